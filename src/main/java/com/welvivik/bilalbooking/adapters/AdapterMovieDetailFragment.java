/*
 * Supplies the movie booking pager with five steps in page order: detail, seating, summary, info
 * and confirmation. The list is built once in the constructor, and getFragmentArrayList exposes it
 * so callers can reach a step fragment by its page index.
 */
package com.welvivik.bilalbooking.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.fragments.FragmentFactory;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

import java.util.ArrayList;

public class AdapterMovieDetailFragment extends FragmentPagerAdapter {

    ActivitySuper activity;
    String movieTitle;

    ArrayList<FragmentSuper> fragmentArrayList =
            new ArrayList<>();

    public AdapterMovieDetailFragment(ActivitySuper activity, FragmentManager fm, String movieTitle) {
        super(fm);

        // Each fragment receives the list size before it is added, which is its own page position,
        // 0 through 4.
        fragmentArrayList.add(FragmentFactory.getFragmentMovieDetail1DetailInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentMovieDetail3SeatingInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentMovieDetail4SummaryInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentMovieDetail5InfoInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentMovieDetail6ConfirmationInstance(fragmentArrayList.size()));
        this.activity = activity;

        this.movieTitle = movieTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    /**
     * Returns the list itself, the same object getItem and getCount read, so a change made by a
     * caller changes what the pager serves.
     */
    public ArrayList<FragmentSuper> getFragmentArrayList() {
        return fragmentArrayList;
    }
}
