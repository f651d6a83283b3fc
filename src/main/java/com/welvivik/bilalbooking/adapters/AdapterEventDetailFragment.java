package com.welvivik.bilalbooking.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.fragments.FragmentFactory;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

import java.util.ArrayList;

/**
 * Pager for the event booking steps, in page order: detail, venue, ride, summary, info,
 * confirmation. The ride page is passed over unless its box on the venue page is ticked.
 */
public class AdapterEventDetailFragment extends FragmentPagerAdapter {

    ActivitySuper activity;
    String eventTitle;

    ArrayList<FragmentSuper> fragmentArrayList =
            new ArrayList<>();

    public AdapterEventDetailFragment(ActivitySuper activity, FragmentManager fm, String eventTitle) {
        super(fm);

        // Each fragment is given the list size before it is added, which is its own page position,
        // 0 through 5.
        fragmentArrayList.add(FragmentFactory.getFragmentEventDetail1DetailInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentEventDetail2VenueInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentEventDetailCareemInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentEventDetail4SummaryInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentEventDetail5InfoInstance(fragmentArrayList.size()));
        fragmentArrayList.add(FragmentFactory.getFragmentEventDetail6ConfirmationInstance(fragmentArrayList.size()));
        this.activity = activity;

        this.eventTitle = eventTitle;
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
     * Returns the adapter's own list, so callers can reach step fragments directly. Adding or
     * removing entries changes getCount().
     */
    public ArrayList<FragmentSuper> getFragmentArrayList() {
        return fragmentArrayList;
    }
}
