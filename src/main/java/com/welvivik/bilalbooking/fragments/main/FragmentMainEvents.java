/*
 * Shows an event banner pager and two horizontal lists, one for ticketed events and one for free
 * events. onCreateView sets up the lists and the banner, then starts one events fetch with no
 * progress dialog. Its result is parsed, new adapters are attached on the UI thread, and each
 * section that has entries is made visible. Each list's pull-to-refresh repeats the fetch,
 * attaches adapters if none exist yet, notifies both lists and stops its own spinner. The two
 * adapter fields are shared by all these callbacks and are always set together.
 */
package com.welvivik.bilalbooking.fragments.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.adapters.AdapterFreeEventList;
import com.welvivik.bilalbooking.adapters.AdapterTicketedEventList;
import com.welvivik.bilalbooking.adapters.DHomeBannerPagerAdapter2;
import com.welvivik.bilalbooking.data.DMainEventBanner;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebParserFactory;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class FragmentMainEvents extends FragmentSuper {

    /**
     * Created only when the data manager holds at least one event banner. Otherwise it stays null
     * and the pager gets no adapter.
     */
    DHomeBannerPagerAdapter2 mCustomPagerAdapter;
    ViewPager                mViewPager;
    ActivitySuper            activity;

    LinearLayout             dTicktedEventsLL;
    LinearLayout             dFreeEventsLL;
    FrameLayout              dEventBannerFL;

    /**
     * Null until the first fetch result or a pull-to-refresh attaches one. The refresh callbacks
     * call attachMissingAdapters before notifying, so this field is filled by then.
     */
    private RecyclerView.Adapter ticketedEventsAdapter;
    private RecyclerView         ticketedEventsRecyclerView;

    private RecyclerView.Adapter freeEventsAdapter;
    private RecyclerView         freeEventsRecyclerView;

    private SwipeRefreshLayout   swipeRefreshLayout;
    private SwipeRefreshLayout   swipeRefreshLayout2;

    /**
     * Handed to the banner pager adapter; it starts empty, and nothing in this fragment adds to
     * it.
     */
    ArrayList<DMainEventBanner> dMainBanner = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_events_list, container, false);

        mViewPager = v.findViewById(R.id.item_image_pager);
        dTicktedEventsLL = v.findViewById(R.id.ticketed_events_linearlayout);
        dFreeEventsLL = v.findViewById(R.id.free_events_linearlayout);
        dEventBannerFL = v.findViewById(R.id.events_banner_framelayout);
        swipeRefreshLayout = v.findViewById(R.id.ticketed_events_swipe_refresh_layout);
        swipeRefreshLayout2 = v.findViewById(R.id.free_events_swipe_refresh_layout);

        // The cast assumes an ActivitySuper host. The same activity is then reused for every
        // adapter and web task below.
        activity = (ActivitySuper) getActivity();
        ticketedEventsRecyclerView = v.findViewById(R.id.ticketed_events_recycler_view);
        // setHasFixedSize tells the RecyclerView that its own size does not change with the
        // adapter's contents, so item changes skip a full relayout.
        ticketedEventsRecyclerView.setHasFixedSize(true);

        freeEventsRecyclerView = v.findViewById(R.id.free_events_recycler_view);
        freeEventsRecyclerView.setHasFixedSize(true);

        // Each RecyclerView needs its own layout manager, because one instance cannot be attached
        // to two lists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ticketedEventsRecyclerView.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        freeEventsRecyclerView.setLayoutManager(layoutManager2);

        // The pager and indicator are wired only when banners exist. With no banners, the frame is
        // hidden just below, so the unwired pager is never seen.
        if (ApplicationSuper.getDataManager().getEventBannerList().size() > 0) {
            mCustomPagerAdapter = new DHomeBannerPagerAdapter2(activity, dMainBanner);
            mViewPager.setAdapter(mCustomPagerAdapter);
            CirclePageIndicator mIndicator = v.findViewById(R.id.indicator);
            mIndicator.setViewPager(mViewPager);
        }

        if (ApplicationSuper.getDataManager().getEventBannerList().size() == 0) {
            dEventBannerFL.setVisibility(View.GONE);
        } else {
            dEventBannerFL.setVisibility(View.VISIBLE);
        }


        // The first load. The views above must already be bound, because reloadAdapter touches
        // them.
        WebTask task = WebTaskFactory.getEvents(activity, new WebTask.WebTaskListener() {
            @Override
            public void onResult(WebJsonObject object) {
                // Parsing fills the data manager's event lists. reloadAdapter then reads those
                // lists to decide which sections to show.
                WebParserFactory.parseEvents(activity, object);
                reloadAdapter();
            }

            // Runs on the UI thread because it changes views. A section is made visible only when
            // its list has entries. An empty list leaves that section's visibility untouched,
            // since nothing here hides it.
            void reloadAdapter() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ApplicationSuper.getDataManager().getTicketedEventsList().size() > 0) {
                            dTicktedEventsLL.setVisibility(View.VISIBLE);
                        }

                        if (ApplicationSuper.getDataManager().getFreeEventsList().size() > 0) {
                            dFreeEventsLL.setVisibility(View.VISIBLE);
                        }

                        // Fresh adapters are attached on every result instead of notifying old
                        // ones. This also sets the fields that the refresh callbacks and
                        // attachMissingAdapters check.
                        ticketedEventsAdapter = new AdapterTicketedEventList(activity);
                        ticketedEventsRecyclerView.setAdapter(ticketedEventsAdapter);
                        ticketedEventsAdapter.notifyDataSetChanged();

                        freeEventsAdapter = new AdapterFreeEventList(activity);
                        freeEventsRecyclerView.setAdapter(freeEventsAdapter);
                        freeEventsAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(String message) {

            }
        });
        // Called before execute, so the load starts without a dialog covering the screen.
        task.disableProgressDialog();
        task.execute("");


        // Ticketed refresh: it refetches all events, so both lists are notified.
        // stopRefreshAnimation runs on result, cancel and error, so the spinner stops on every
        // outcome.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WebTask task = WebTaskFactory.getEvents(activity, new WebTask.WebTaskListener() {
                    @Override
                    public void onResult(WebJsonObject object) {
                        // The data is parsed before stopRefreshAnimation runs, so the notifies
                        // below already see the new lists.
                        WebParserFactory.parseEvents(activity, object);
                        stopRefreshAnimation();
                    }

                    @Override
                    public void onCancelled() {
                        stopRefreshAnimation();
                    }

                    @Override
                    public void onError(String message) {
                        stopRefreshAnimation();
                    }

                    void stopRefreshAnimation() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Must come before the notifies: if the first load never produced
                                // adapters, both fields would still be null here.
                                attachMissingAdapters();
                                ticketedEventsAdapter.notifyDataSetChanged();
                                freeEventsAdapter.notifyDataSetChanged();
                                // Stops only this layout's spinner; the free-events layout keeps
                                // its own refreshing state.
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                });
                task.disableProgressDialog();
                task.execute("");
            }
        });

        // Free-events refresh: it mirrors the ticketed one with its own refresh layout.
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same request and parsing as the ticketed pull; only the spinner it stops
                // differs.
                WebTask task = WebTaskFactory.getEvents(activity, new WebTask.WebTaskListener() {
                    @Override
                    public void onResult(WebJsonObject object) {
                        WebParserFactory.parseEvents(activity, object);
                        stopRefreshAnimation();
                    }

                    @Override
                    public void onCancelled() {
                        stopRefreshAnimation();
                    }

                    @Override
                    public void onError(String message) {
                        stopRefreshAnimation();
                    }

                    void stopRefreshAnimation() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Same order as the ticketed pull: attach any missing adapters,
                                // notify both lists, then stop this spinner.
                                attachMissingAdapters();
                                ticketedEventsAdapter.notifyDataSetChanged();
                                freeEventsAdapter.notifyDataSetChanged();
                                // Stops the free-events spinner, the one whose pull started this
                                // task.
                                swipeRefreshLayout2.setRefreshing(false);
                            }
                        });
                    }
                });
                task.disableProgressDialog();
                task.execute("");
            }
        });

        return v;
    }

    /** The first fetch may not have answered yet, or it failed: a pull gives the lists their adapters then. */
    private void attachMissingAdapters() {
        // Checking one field is enough. Both adapters are only ever assigned together, here and in
        // reloadAdapter, so either both are null or neither is.
        if (ticketedEventsAdapter == null) {
            ticketedEventsAdapter = new AdapterTicketedEventList(activity);
            ticketedEventsRecyclerView.setAdapter(ticketedEventsAdapter);
            freeEventsAdapter = new AdapterFreeEventList(activity);
            freeEventsRecyclerView.setAdapter(freeEventsAdapter);
        }
    }
}
