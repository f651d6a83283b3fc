/*
 * Supplies the main screen's pager with three fragments, for movies, buses and events, and builds
 * a custom tab view for each page. A tab's title and icon come from the matching fragment's
 * arguments under TITLE and ICON, so getPageTitle, getPageIcon and getTabView rely on the factory
 * methods having set those arguments.
 */
package com.welvivik.bilalbooking.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.fragments.FragmentFactory;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

import java.util.ArrayList;

public class AdapterMainFragment extends FragmentPagerAdapter {

    ActivitySuper activity;

    private ArrayList<FragmentSuper> fragmentArrayList =
            new ArrayList<>();

    public AdapterMainFragment(ActivitySuper activity, FragmentManager fm, boolean isFreeTicket) {
        super(fm);

        // The order of these adds fixes the page order and tab order: movies 0, buses 1, events 2.
        fragmentArrayList.add(FragmentFactory.getFragmentMoviesInstance(activity.getApplicationContext()));
        fragmentArrayList.add(FragmentFactory.getFragmentBusesInstance(activity.getApplicationContext()));
        fragmentArrayList.add(FragmentFactory.getFragmentEventsInstance(activity.getApplicationContext()));
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentArrayList.get(position).getArguments().getString("TITLE");
    }

    public int getPageIcon(int position) {
        // Bundle.getInt returns 0 when ICON is absent, and the caller receives that value as the
        // resource id.
        return fragmentArrayList.get(position).getArguments().getInt("ICON");
    }

    public View getTabView(int position) {
        // Inflated with no parent, so the returned view is not attached anywhere and the caller
        // places it in the tab.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_tab, null);

        TextView textViewTab = v.findViewById(R.id.text_view_tab);
        ImageView imageViewTab = v.findViewById(R.id.image_view_tab);

        textViewTab.setText(getPageTitle(position));
        imageViewTab.setImageResource(getPageIcon(position));
        return v;
    }
}
