/*
 * Fills a RecyclerView with upcoming movie thumbnails. The constructor takes the movie list from
 * the app-wide data manager, first loading it from the shared-preference cache if the manager's
 * list is empty. Each bound row loads its thumbnail with Picasso. Tapping a row opens
 * ActivityMovieDetail with the movie id and a "mov" extra set to "coming".
 */
package com.welvivik.bilalbooking.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.data.DataUpcomingMovie;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterUpcomingMovieList extends RecyclerView.Adapter<AdapterUpcomingMovieList.ViewHolder> {

    /**
     * getItemCount and onBindViewHolder both read this list, so it must not change size without
     * the adapter being told.
     */
    private ArrayList<DataUpcomingMovie> moviesList;
    ActivitySuper activity;

    public AdapterUpcomingMovieList(ActivitySuper activity) {
        this.activity = activity;
        Log.d("Movie List","Load before");
        // The cache is read only when the manager's list is empty; if the cache is empty too, the
        // adapter shows no rows.
        if (ApplicationSuper.getDataManager().getUpcomingMoviesList().size() == 0)
            ApplicationSuper.getDataManager().setUpcomingMoviesList(ApplicationSuper.getSharedPrefrence().loadUpcomingMovieList(activity));
        Log.d("Movie List","Load after");
        moviesList = ApplicationSuper.getDataManager().getUpcomingMoviesList();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AdapterUpcomingMovieList.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movies2, parent, false);

        return new ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Final so the click listener below can capture this row's movie.
        final DataUpcomingMovie movie = moviesList.get(position);

        Picasso.with(activity.getApplicationContext())
                .load(movie.getThumbnail())
                .placeholder(R.drawable.bookme_logo_2)
                .into(holder.imageViewMovieThumbnail);

        // A new listener is set on every bind, so a recycled holder always opens the movie it was
        // last bound to.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity.getApplicationContext(), ActivityMovieDetail.class);
                // ActivityMovieDetail receives the movie id under "movieId" and the string
                // "coming" under "mov".
                i.putExtra("movieId",movie.getMovieId());
                i.putExtra("mov","coming");
                activity.startActivity(i);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View parentView;
        /**
         * These text views are never looked up, so they stay null.
         */
        public TextView textViewMovieTitle, textViewMovieRating, textViewMoviePoints;
        public ImageView imageViewMovieThumbnail;

        public ViewHolder(View v) {
            super(v);
            parentView = v;

            // Only the thumbnail is looked up from the item_movies2 layout.
            imageViewMovieThumbnail = v.findViewById(R.id.image_view_item_movies_thumbnail);
        }
    }
}
