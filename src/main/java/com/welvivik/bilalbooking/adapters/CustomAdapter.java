/*
 * Builds the cinema-and-showtimes list for a movie. Each row is one cinema, with buttons for the
 * shows whose cinema name matches, filled in showList order. Before a button is enabled it is
 * checked against the static WebParserFactory.houseFullFlags list and disabled if its show is
 * marked full. Tapping a button copies that show's id, cinema name, time, price and date into the
 * parent activity's booking data and then moves the pager forward one page.
 */
package com.welvivik.bilalbooking.adapters;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMovieDetail;
import com.welvivik.bilalbooking.data.DataShow;
import com.welvivik.bilalbooking.data.ShowCinema;
import com.welvivik.bilalbooking.web.WebParserFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists cinemas from cinemaList, nearest first. Each cinema gets up to eight show buttons taken
 * from showList by matching cinema name. Button tags hold indexes into showList, not row positions.
 */
public class CustomAdapter extends ArrayAdapter<ShowCinema> implements View.OnClickListener{

    /**
     * All shows for the movie across every cinema; rows pick out their own shows by cinema name.
     */
    private ArrayList<DataShow> showList;
    private ArrayList<ShowCinema> cinemaList;
    ActivityMovieDetail parentActivity;
    /**
     * Running number of matching shows within a single getView call.
     */
    private int count=0;

    public CustomAdapter(ArrayList<DataShow> shows, ArrayList<ShowCinema> cinemas, ActivityMovieDetail parentActivity) {
        super(parentActivity, R.layout.item_shows, cinemas);
        this.showList = shows;
        // Sorts the passed list in place. That same list was given to super, so ArrayAdapter and
        // cinemaList see the same order.
        this.cinemaList = sortByDistance(cinemas);
        this.parentActivity = parentActivity;

    }

    /**
     * Sorts ascending by the numeric part of the distance text. For example "2.5km" sorts before
     * "10km", while plain string order would put "10km" first.
     */
    private ArrayList<ShowCinema> sortByDistance (ArrayList<ShowCinema> cinemas){
        Collections.sort(cinemas, new Comparator<ShowCinema>() {
            @Override
            public int compare(ShowCinema showCinema, ShowCinema otherShowCinema) {
                return getFloat(showCinema.getCinemaDistance()).compareTo(getFloat(otherShowCinema.getCinemaDistance()));
            }
        });

        return cinemas;
    }

    // Drops the two-character unit suffix from the distance text
    private Float getFloat(String str){
        // Text of two characters or fewer counts as 0, so "km" sorts to the top. If the text left
        // after the cut is not a number, parseFloat throws NumberFormatException and the sort
        // stops.
        if (str.length()>2){
            return Float.parseFloat(str.substring(0, str.length()-2));
        }

        return 0.0f;
    }

    @Override
    public void onClick(View v) {

        // The tag is the showList index stored in getView, so the selected show is found regardless
        // of the cinema row's position.
        int position=(Integer) v.getTag();
        DataShow show= showList.get(position);
        Log.d("datas", show.getCinemaName());
        // The booking fields are set before the pager moves so the next page reads this show's
        // data.
        parentActivity.getDataMovieBooking().setShowId(show.getShowId());
        parentActivity.getDataMovieBooking().setCinemaName(show.getCinemaName());
        parentActivity.getDataMovieBooking().setShowTime(show.getShowTime());
        parentActivity.getDataMovieBooking().setTicketPrice(show.getTicketPrice());
        parentActivity.getDataMovieBooking().setShowDate(show.getShowDate());
        parentActivity.movePagerBy(1);
    }

    /**
     * The button is re-enabled first because a recycled row may have been disabled for an earlier
     * cinema's show. Every flag whose show id matches and whose house-full value is "1"
     * (case-insensitive) disables it and replaces the time and price text, which getView set just
     * before this call.
     */
    private void checkHouseFull(TextView button, String showID){

        button.setEnabled(true);
        for (int i=0; i<WebParserFactory.houseFullFlags.size(); i++){
            DataShow showFlg = WebParserFactory.houseFullFlags.get(i);
            if (showID.equals(showFlg.getShowId())){
                if (showFlg.getHouseFull().equalsIgnoreCase("1")){
                    button.setText("House\nFull");
                    button.setEnabled(false);
                }
            }
        }

    }

    /**
     * Eight fixed show buttons; shows2 is made visible only once a fifth show exists.
     */
    private static class ViewHolder {
        TextView cinemaName;
        TextView city;
        TextView distance;
        Button show1;
        Button show2;
        Button show3;
        Button show4;
        Button show5;
        Button show6;
        Button show7;
        Button show8;
        LinearLayout shows2;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final View result;

        // Same list object that was passed to super and sorted in the constructor, so positions
        // agree with ArrayAdapter.
        final ShowCinema cinema = cinemaList.get(position);

        ViewHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_shows, parent, false);
            viewHolder.cinemaName = convertView.findViewById(R.id.Cinema_name);
            viewHolder.city = convertView.findViewById(R.id.city);
            viewHolder.distance = convertView.findViewById(R.id.distance);
            viewHolder.show1 = convertView.findViewById(R.id.show1);
            viewHolder.show2 = convertView.findViewById(R.id.show2);
            viewHolder.show3 = convertView.findViewById(R.id.show3);
            viewHolder.show4 = convertView.findViewById(R.id.show4);
            viewHolder.show5 = convertView.findViewById(R.id.show5);
            viewHolder.show6 = convertView.findViewById(R.id.show6);
            viewHolder.show7 = convertView.findViewById(R.id.show7);
            viewHolder.show8 = convertView.findViewById(R.id.show8);
            viewHolder.shows2 = convertView.findViewById(R.id.shows2);

            result=convertView;
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }
        // Every button is hidden before filling, so a recycled row does not keep the previous
        // cinema's shows. INVISIBLE keeps the space buttons take up, while GONE collapses shows2
        // completely.
        viewHolder.shows2.setVisibility(View.GONE);
        viewHolder.show1.setVisibility(View.INVISIBLE);
        viewHolder.show2.setVisibility(View.INVISIBLE);
        viewHolder.show3.setVisibility(View.INVISIBLE);
        viewHolder.show4.setVisibility(View.INVISIBLE);
        viewHolder.show5.setVisibility(View.INVISIBLE);
        viewHolder.show6.setVisibility(View.INVISIBLE);
        viewHolder.show7.setVisibility(View.INVISIBLE);
        viewHolder.show8.setVisibility(View.INVISIBLE);

        // Distance is shown as raw text, including its unit suffix.
        viewHolder.distance.setText(cinema.getCinemaDistance());

        // count is a field, so it is reset here for each row. Shows are numbered in showList order
        // for this cinema.
        count= 0;
        // Every row scans the whole show list, so the work per row grows with the total number of
        // shows.
        for (int i=0; i<showList.size(); i++){
            final DataShow show = showList.get(i);

            // Names are matched ignoring case. Cinema name and city are set only from matching
            // shows, so with no match they are not set in this call.
            if (show.getCinemaName().equalsIgnoreCase(cinema.getCinemaName())){
                viewHolder.cinemaName.setText(show.getCinemaName());
                viewHolder.city.setText(show.getCityName());
                count++;
                // Example: if shows at indexes 3, 7 and 12 match, show1 gets tag 3, show2 tag 7
                // and show3 tag 12. A ninth match or later still raises count but gets no button.
                if(count==1){
                    viewHolder.show1.setText(show.getShowTime()+" \nRs "+show.getTicketPrice());
                    viewHolder.show1.setOnClickListener(this);
                    viewHolder.show1.setTag(i);
                    viewHolder.show1.setVisibility(View.VISIBLE);
                    // Checked after the text is set so a house-full label overrides the time and
                    // price.
                    checkHouseFull(viewHolder.show1,show.getShowId());
                }
                if (count==2){
                    viewHolder.show2.setText(show.getShowTime()+" \nRs "+show.getTicketPrice());
                    viewHolder.show2.setOnClickListener(this);
                    viewHolder.show2.setTag(i);
                    viewHolder.show2.setVisibility(View.VISIBLE);
                    checkHouseFull(viewHolder.show2,show.getShowId());
                }
                if (count==3){
                    viewHolder.show3.setText(show.getShowTime()+" \nRs "+show.getTicketPrice());
                    viewHolder.show3.setOnClickListener(this);
                    viewHolder.show3.setTag(i);
                    viewHolder.show3.setVisibility(View.VISIBLE);
                    checkHouseFull(viewHolder.show3,show.getShowId());
                }
                if (count==4){
                    viewHolder.show4.setText(show.getShowTime()+" \nRs "+show.getTicketPrice());
                    viewHolder.show4.setOnClickListener(this);
                    viewHolder.show4.setTag(i);
                    viewHolder.show4.setVisibility(View.VISIBLE);
                    checkHouseFull(viewHolder.show4,show.getShowId());
                }
                if (count==5){
                    // The second row of buttons is revealed only when a fifth show exists.
                    viewHolder.shows2.setVisibility(View.VISIBLE);
                    viewHolder.show5.setText(show.getShowTime()+" \nRs "+show.getTicketPrice());
                    viewHolder.show5.setOnClickListener(this);
                    viewHolder.show5.setTag(i);
                    viewHolder.show5.setVisibility(View.VISIBLE);
                    checkHouseFull(viewHolder.show5,show.getShowId());
                }
                if (count==6){
                    viewHolder.show6.setText(show.getShowTime()+" \nRs "+show.getTicketPrice());
                    viewHolder.show6.setOnClickListener(this);
                    viewHolder.show6.setTag(i);
                    viewHolder.show6.setVisibility(View.VISIBLE);
                    checkHouseFull(viewHolder.show6,show.getShowId());
                }
                if (count==7){
                    viewHolder.show7.setText(show.getShowTime()+" \nRs "+show.getTicketPrice());
                    viewHolder.show7.setOnClickListener(this);
                    viewHolder.show7.setTag(i);
                    viewHolder.show7.setVisibility(View.VISIBLE);
                    checkHouseFull(viewHolder.show7,show.getShowId());
                }
                if (count==8){
                    viewHolder.show8.setText(show.getShowTime()+" \nRs "+show.getTicketPrice());
                    viewHolder.show8.setOnClickListener(this);
                    viewHolder.show8.setTag(i);
                    viewHolder.show8.setVisibility(View.VISIBLE);
                    checkHouseFull(viewHolder.show8,show.getShowId());
                }
            }

        }

        return convertView;
    }
}
