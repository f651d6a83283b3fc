/*
 * Lists a movie's show dates as rows, each showing the day of month and a three-letter weekday,
 * with one date highlighted as selected. The selection lives in each ShowDate's selected flag. A
 * tap clears all flags, sets the tapped one and passes that date, the movie and its weekday to the
 * detail fragment's setadapter. Binding reads the flag to pick the selected or plain style, so the
 * highlight follows the data and not the view.
 */
package com.welvivik.bilalbooking.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.data.DataMovie;
import com.welvivik.bilalbooking.data.ShowDate;
import com.welvivik.bilalbooking.fragments.moviedetail.FragmentMovieDetail1Detail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdapterCalenderList extends RecyclerView.Adapter<AdapterCalenderList.ViewHolder> {

    ActivitySuper activity;
    ActivityMovieDetail parentActivity;
    List<ShowDate> adapterDate;
    DataMovie movie;
    FragmentMovieDetail1Detail fr;
    /**
     * Set by the first tap and never cleared; until then each new holder marks a date as selected
     * in its constructor.
     */
    boolean dateTapped;

    public AdapterCalenderList(ActivityMovieDetail activity, List<ShowDate> adapterDate, DataMovie movie, FragmentMovieDetail1Detail fr) {
        this.activity = activity;
        this.movie = movie;
        this.fr = fr;
        this.adapterDate = adapterDate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calender, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The selected style is a filled border with white text; every other date gets a plain
        // border with black text.
        if (adapterDate.get(position).isSelected()) {
            holder.date.setBackgroundResource(R.drawable.round_border_selected);
            holder.date.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.date.setBackgroundResource(R.drawable.round_border);
            holder.date.setTextColor(activity.getResources().getColor(R.color.black));

        }
        String showDate = adapterDate.get(position).getdate();
        // Dates are read in the form yyyy-MM-dd, so the third part after splitting on hyphens is
        // the day of month, shown as it is with any leading zero; a value with fewer than two
        // hyphens throws here.
        String[] dateParts = showDate.split("-");
        holder.date.setText(dateParts[2]);
        // The full weekday name stays on the holder for the click handler, while the row shows
        // only its first three letters; for example, Wednesday shows as Wed.
        holder.weekday = getDayFromDateString(showDate);
        holder.day.setText(holder.weekday.toString().substring(0, 3));


    }

    @Override
    public int getItemCount() {

        return adapterDate.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        Button date;
        TextView day;
        /**
         * Holds 0 until a tap on this holder stores its adapter position here.
         */
        int position;
        String weekday;


        ViewHolder(View v) {
            super(v);

            parentView = v;
            day = v.findViewById(R.id.day);
            date = v.findViewById(R.id.date);
            // The first date starts selected; once a date is tapped, new rows leave the flags alone.
            if (!dateTapped)
                adapterDate.get(position).setSelected(true);
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every flag is cleared first, so after the tap only the tapped date is
                    // selected.
                    clearAllSelections();
                    dateTapped = true;
                    // The position is read at tap time, so a recycled holder acts on the date it
                    // now shows.
                    position = getAdapterPosition();
                    adapterDate.get(position).setSelected(true);
                    Log.d("abdvcj", adapterDate.toString());


                    // weekday is the full day name stored by the most recent bind of this holder.
                    fr.setadapter(adapterDate.get(position).getdate(), movie,weekday);
                }
            });
            // A tap anywhere on the row is passed on as a tap on the date button, so both run the
            // same handler.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    date.performClick();
                }
            });

        }

    }

    /**
     * Parses a yyyy-MM-dd string and maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7
     * for Saturday, onto the English names by subtracting one; for example, 4 becomes index 3,
     * Wednesday. Any parse failure returns an empty string.
     */
    private static String getDayFromDateString(String stringDate) {
        String dayOfWeek = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(stringDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String[] days = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
            int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            dayOfWeek = days[index < 0 ? index + 7 : index];
        } catch (Exception e) {
            e.printStackTrace();
            dayOfWeek = "";
        }
        return dayOfWeek;
    }

    /**
     * Resets the flag of every date in the list; the click handler then sets the one that was
     * chosen.
     */
    private void clearAllSelections() {
        for (int index = 0; index < adapterDate.size(); index++) {
            adapterDate.get(index).setSelected(false);
        }
    }
}
