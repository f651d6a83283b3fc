/*
 * Supplies a view pager with the bus booking steps as four fragments, built once in the
 * constructor in page order: timings, seating, info and confirmation. getItem and getCount both
 * read that one list, so a page index is the same as a list index.
 */
package com.welvivik.bilalbooking.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.fragments.FragmentFactory;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.fragments.busdetail.FragmentBusDetail2Timings;

import java.util.ArrayList;

public class AdapterBusDetailFragment extends FragmentPagerAdapter {

    ActivitySuper activity;
    private String busTitle;

    private ArrayList<FragmentSuper> fragmentArrayList =
            new ArrayList<>();

    public AdapterBusDetailFragment(ActivitySuper activity, FragmentManager fm, String busTitle) {
        super(fm);

        // The timings page takes no position argument; it stays first because it is added while
        // the list is empty.
        fragmentArrayList.add(FragmentBusDetail2Timings.Companion.newInstance());
        // Each factory call gets the list size before its fragment is added, which is that
        // fragment's own page position: seating 1, info 2, confirmation 3.
        fragmentArrayList.add(FragmentFactory.getFragmentBusDetail3SeatingInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentBusDetail5InfoInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentBusDetail6ConfirmationInstance(fragmentArrayList.size()));
        this.activity = activity;

        this.busTitle = busTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }
}
