/*
 * Shows movies as thumbnail rows and opens the movie detail screen for a tapped row. The intent
 * carries the movie id, the fixed value now under mov, and show dates picked from the movie's
 * cities. The constructor loads the saved movie list into the shared data manager only when the
 * in-memory list is empty, and then reads the list from the manager for binding, counting and
 * click handling.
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
import com.welvivik.bilalbooking.data.DataMovie;
import com.welvivik.bilalbooking.data.ShowCity;
import com.welvivik.bilalbooking.data.ShowDate;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterMovieList extends RecyclerView.Adapter<AdapterMovieList.ViewHolder> {

    ActivitySuper activity;
    private ArrayList<DataMovie> moviesList;

    public AdapterMovieList(ActivitySuper activity) {
        this.activity = activity;

        Log.d("Movie List", "Load before");
        // A list that already has movies is kept, and shared preferences are read only while it is
        // empty.
        if (ApplicationSuper.getDataManager().getMoviesList().size() == 0) {
            ApplicationSuper.getDataManager().setMoviesList(ApplicationSuper.getSharedPrefrence().loadMovieList(activity));
        }
        Log.d("Movie List", "Load after");

        moviesList = ApplicationSuper.getDataManager().getMoviesList();
        Log.d("MOVIE LIST SIZE",  moviesList.size() + "" );
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movies, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DataMovie movie = moviesList.get(position);

        Log.d("MOVIE THUMBNAIL", movie.getThumbnail());
        // This list uses the logo drawable as its placeholder, unlike the other lists, which use
        // the default image.
        Picasso.with(activity.getApplicationContext()).load(movie.getThumbnail()).placeholder(R.drawable.bookme_logo_2).into(holder.imageViewMovieThumbnail);

        // Set on each bind, so the id and mov extras come from the movie bound here, while the
        // show dates come from the holder's position at tap time.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityMovieDetail.class);
                intent.putExtra("movieId", movie.getMovieId());
                intent.putExtra("mov", "now");
                // The dates travel as a parcelable list, so ShowDate must be Parcelable for the
                // detail screen to read them back.
                intent.putParcelableArrayListExtra("showDates", getShowDates(holder));

                activity.startActivity(intent);
            }
        });

    }

    // Picks the show dates of the last listed city among Lahore, Islamabad and Karachi.
    private ArrayList<ShowDate> getShowDates(ViewHolder holder) {
        // Works on the movie at the holder's current adapter position, which is read when the row
        // is tapped.
        ArrayList<ShowCity> shows = moviesList.get(holder.getAdapterPosition()).getCities();

        // Starts out empty, so a movie with none of the three cities passes an empty list.
        ArrayList<ShowDate> dates = new ArrayList<>();

        for (int i = 0; i < shows.size(); i++) {
            ShowCity city = shows.get(i);
            // Names are compared without regard to case, so LAHORE and lahore both match.
            if (city.getCityName().equalsIgnoreCase("Lahore")
                    || city.getCityName().equalsIgnoreCase("Islamabad")
                    || city.getCityName().equalsIgnoreCase("Karachi")) {
                // Each match replaces the earlier result, so a later matching city wins; for
                // example, cities Karachi then Lahore give Lahore's dates.
                dates = shows.get(i).getDates();
            }
        }

        return dates;
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewMovieThumbnail;
        public TextView textViewMovieTitle;
        public TextView textViewMovieRating;
        public TextView textViewMoviePoints;
        public View parentView;

        public ViewHolder(View v) {

            super(v);
            parentView = v;
            imageViewMovieThumbnail = v.findViewById(R.id.image_view_item_movies_thumbnail);

        }
    }

}
