/*
 * Fills a detail page for an upcoming movie taken from the host ActivityMovieDetail's booking: a
 * banner image plus title, rating, release date, length, genre, cast, producer and synopsis. The
 * banner loads asynchronously through Picasso into a Target kept in a field, which puts the bitmap
 * on the thumbnail view when it arrives. setColors can tint the scroll view background from a
 * palette once onCreateView has run.
 */
package com.welvivik.bilalbooking.fragments.moviedetail;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.data.DataMovieBooking;
import com.welvivik.bilalbooking.data.DataUpcomingMovie;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class FragmentMovieDetail1Times extends Fragment {

  NestedScrollView nestedScrollView;
   ImageView img;
    // Picasso keeps only a weak reference to its target, so the fragment holds it while it loads.
    Target target;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_movie_detail_1_times, container, false);

        nestedScrollView = view.findViewById(R.id.nested_scroll_view_movie_detail_1);

        // Turns off the fade drawn at the top and bottom edges of the scrolling content.
        nestedScrollView.setVerticalFadingEdgeEnabled(false);

         img=view.findViewById(R.id.image_view_event_detail_thumbnail);
        TextView title = view.findViewById(R.id.text_view_movie_detail_reward_points);
        TextView imdbRating = view.findViewById(R.id.text_view_movie_detail_imdb_rating);
        TextView releaseDate = view.findViewById(R.id.text_view_movie_detail_release_date);
        TextView duration = view.findViewById(R.id.text_view_movie_detail_duration);
        TextView genre = view.findViewById(R.id.text_view_movie_detail_genre);
        TextView cast = view.findViewById(R.id.text_view_movie_detail_cast);
        TextView producer = view.findViewById(R.id.text_view_movie_detail_producer);
        TextView synopsis = view.findViewById(R.id.text_view_movie_detail_synopsis);

        // The host must be an ActivityMovieDetail, or this cast throws ClassCastException.
        DataMovieBooking dataMovieBooking = ((ActivityMovieDetail) getActivity()).getDataMovieBooking();
        DataUpcomingMovie upcomingMovie = dataMovieBooking.getUpcomingMovie();
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                img.setImageBitmap(bitmap);

            }

            // A failed load leaves the image view as the layout set it.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {


            }
        };
        Picasso.with(getActivity()).load(upcomingMovie.getBanner()).into(target);


        // The layout's reward points view shows the movie title.
        title.setText(upcomingMovie.getTitle());
        // Example: a rank of 7 is shown as 7.0.
        imdbRating.setText(upcomingMovie.getRank()+".0");
        releaseDate.setText(upcomingMovie.getReleaseDate());
        // Example: a length of 120 is shown as 120 min.
        duration.setText(upcomingMovie.getLength() + " min");
        genre.setText(upcomingMovie.getGenre());
        cast.setText(upcomingMovie.getCast());
        producer.setText(upcomingMovie.getProducer());
        synopsis.setText(upcomingMovie.getSynopsis());

        return view;
    }

    /**
     * This is not an override, since the class extends the platform Fragment. A null palette, or a
     * call before onCreateView has set nestedScrollView, does nothing. Otherwise the background
     * takes the light vibrant swatch, or transparent when the palette has none.
     */
    public void setColors(Palette palette) {
        if (palette == null) {
            return;
        }

        if (nestedScrollView != null) {
            nestedScrollView.setBackgroundColor(palette.getLightVibrantColor(Color.TRANSPARENT));
        }
    }
}
