/*
 * Shows a movie banner pager and two horizontal movie lists, one for current movies and one for
 * upcoming movies, each with its own pull-to-refresh. Adapters are attached once in onCreateView
 * before any fetch, so a refresh only has to parse new data and notify. Each pull runs the full
 * data request and parses its movies. On result, cancel or error, it notifies just its own list's
 * adapter and stops its own spinner on the UI thread. The lifecycle overrides only log.
 */
package com.welvivik.bilalbooking.fragments.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.adapters.AdapterMovieList;
import com.welvivik.bilalbooking.adapters.AdapterUpcomingMovieList;
import com.welvivik.bilalbooking.adapters.DHomeBannerPagerAdapter;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.utils.TabChangeAnimation;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebParserFactory;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentMainMovies extends FragmentSuper {

    ViewPager mViewPager;
    ActivitySuper activity;
    private GridLayoutManager layoutManager;
    /**
     * Set in onCreateView and never replaced, so the refresh callbacks can notify it without a
     * null check. getAdapter returns null before onCreateView has run.
     */
    private RecyclerView.Adapter moviesAdapter;
    private RecyclerView.Adapter upcomingMovieAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout swipeRefreshLayout2;

    /**
     * Lets other code notify the current-movies list after changing its data. Only the current
     * list is exposed, not the upcoming one.
     */
    public RecyclerView.Adapter getAdapter(){
        return moviesAdapter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_main_movies_list, container, false);
        Log.e("FragmentMainMovies", "onCreate()");
        activity = (ActivitySuper) getActivity();
		LinearLayout mainLayout = view.findViewById(R.id.mainLayoutMoviesList);
        RelativeLayout animationLayout = view.findViewById(R.id.animationLayoutMoviesList);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout2 = view.findViewById(R.id.swipe_refresh_layout1);

        // The RecyclerViews stay local; after setup they are reached only through their adapters.
        RecyclerView moviesRecyclerView = view.findViewById(R.id.recycler_view_movies);
        moviesRecyclerView.setHasFixedSize(true);

        RecyclerView upcomingRecyclerView = view.findViewById(R.id.recycler_view_movies1);
        upcomingRecyclerView.setHasFixedSize(true);

        // Each list gets its own horizontal LinearLayoutManager, since one manager can serve only
        // one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moviesRecyclerView.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        upcomingRecyclerView.setLayoutManager(layoutManager1);

        // No fetch starts when the view is created; the lists change only after a pull below.
        moviesAdapter = new AdapterMovieList(activity);
        moviesRecyclerView.setAdapter(moviesAdapter);

        upcomingMovieAdapter = new AdapterUpcomingMovieList(activity);
        upcomingRecyclerView.setAdapter(upcomingMovieAdapter);


        // The banners come from the list saved in shared preferences and are read once here. A
        // pull does not rebuild this pager.
        DHomeBannerPagerAdapter mCustomPagerAdapter = new DHomeBannerPagerAdapter(activity,
                ApplicationSuper.getSharedPrefrence().loadMoviesBannerList(activity));

        mViewPager = view.findViewById(R.id.item_image_pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        CirclePageIndicator mIndicator  = view.findViewById(R.id.indicator);
        // Binds the dot indicator to the pager. This needs the pager's adapter set first, which
        // the line above does.
        mIndicator.setViewPager(mViewPager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The full data request, called with two null arguments. Only the movie part of
                // its response is parsed here.
                WebTask task = WebTaskFactory.getAllData(activity, new WebTask.WebTaskListener() {
                    @Override
                    public void onResult(WebJsonObject object) {
                        WebParserFactory.parseMovies(activity, object);
                        // Every outcome ends in stopRefreshAnimation, so the spinner stops even
                        // when the request fails or is cancelled.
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
                    void stopRefreshAnimation(){
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Only the current-movies list is redrawn, though the whole movie
                                // response was parsed.
                                moviesAdapter.notifyDataSetChanged();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                },null,null);
                task.disableProgressDialog();
                task.execute("");
            }
        });

        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same request and parsing as the first pull. It differs only in the adapter it
                // notifies and the spinner it stops.
                WebTask task = WebTaskFactory.getAllData(activity, new WebTask.WebTaskListener() {
                    @Override
                    public void onResult(WebJsonObject object) {
                        WebParserFactory.parseMovies(activity, object);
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
                    void stopRefreshAnimation(){
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Redraws just the upcoming list, then stops the second layout's
                                // spinner.
                                upcomingMovieAdapter.notifyDataSetChanged();
                                swipeRefreshLayout2.setRefreshing(false);
                            }
                        });
                    }
                },null,null);
                task.disableProgressDialog();
                task.execute("");
            }
        });

		// Runs last, after every view and listener is set up, using the main and animation layouts
		// found above.
		TabChangeAnimation.onChangeTab(view, getActivity(), mainLayout, animationLayout);

        return view;
    }

    /**
     * onStart through onDestroy each add only a log line to their lifecycle step.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("FragmentMainMovies","onCreate()");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("FragmentMainMovies","onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("FragmentMainMovies","onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("FragmentMainMovies","onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("FragmentMainMovies","onDestroy()");
    }
}
