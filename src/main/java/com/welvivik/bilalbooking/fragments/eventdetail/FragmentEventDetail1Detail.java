/*
 * Fills the event detail tab from the event held in the hosting ActivityEventDetail's booking
 * data, so it only works when attached to that activity type. Everything happens once in
 * onCreateView: the views are looked up, the venue and banner are bound, up to four ticket rows
 * are filled, and the discount, duration and detail sections are shown or hidden depending on
 * whether their data is present.
 */
package com.welvivik.bilalbooking.fragments.eventdetail;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEventDetail;
import com.welvivik.bilalbooking.data.DataEvent;
import com.welvivik.bilalbooking.data.DataEventTicket;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentEventDetail1Detail extends FragmentSuper {

    ImageView imageViewEventThumbnail;
    /**
     * Ticket rows are fixed slots numbered 1 to 4, each with a type, price and discount view,
     * filled from the ticket at index slot minus one.
     */
    TextView textViewVenue, textViewTickettype1, textViewTicketPrice1, textViewDuration, textViewEventDetails, textViewTicketDiscount1, textViewTicketDiscount2,textViewTicketDiscount3,textViewTicketDiscount4,textViewTicketPrice2,textViewTicketPrice3,textViewTicketPrice4,textViewTickettype2,textViewTickettype3, textViewTickettype4;
    NestedScrollView nestedScrollView;
    LinearLayout linearLayoutDuration, linearLayoutEventDetails ,linearLayoutDiscount;

    public FragmentEventDetail1Detail() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail_1_detail, container, false);


        nestedScrollView = view.findViewById(R.id.nested_scroll_view_movie_detail_1);
        nestedScrollView.setVerticalFadingEdgeEnabled(false);
        imageViewEventThumbnail = view.findViewById(R.id.image_view_event_detail_thumbnail);
        textViewVenue = view.findViewById(R.id.text_view_event_detail_venue);
        textViewTickettype1 = view.findViewById(R.id.text_view_event_detail_ticket_type1);
        textViewTickettype2 = view.findViewById(R.id.text_view_event_detail_ticket_type2);
        textViewTickettype3 = view.findViewById(R.id.text_view_event_detail_ticket_type3);
        textViewTickettype4 = view.findViewById(R.id.text_view_event_detail_ticket_type4);
        textViewTicketPrice1 = view.findViewById(R.id.text_view_event_detail_ticket_price1);
        textViewTicketPrice2 = view.findViewById(R.id.text_view_event_detail_ticket_price2);
        textViewTicketPrice3 = view.findViewById(R.id.text_view_event_detail_ticket_price3);
        textViewTicketPrice4 = view.findViewById(R.id.text_view_event_detail_ticket_price4);
        textViewTicketDiscount1 = view.findViewById(R.id.text_view_event_detail_ticket_discount1);
        textViewTicketDiscount2 = view.findViewById(R.id.text_view_event_detail_ticket_discount2);
        textViewTicketDiscount3 = view.findViewById(R.id.text_view_event_detail_ticket_discount3);
        textViewTicketDiscount4 = view.findViewById(R.id.text_view_event_detail_ticket_discount4);
        textViewDuration = view.findViewById(R.id.text_view_event_detail_duration);
        textViewEventDetails = view.findViewById(R.id.text_view_event_detail_detail);
        linearLayoutDuration = view.findViewById(R.id.linear_layout_event_detail_duration);
        linearLayoutEventDetails = view.findViewById(R.id.event_detail_linearlayout);
        linearLayoutDiscount = view.findViewById(R.id.event_detail_discount_linearlayout);


        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        ActivityEventDetail activity = (ActivityEventDetail) getActivity();
        final DataEvent event = activity.getDataEventBooking().getEvent();
        textViewVenue.setText(event.getVenue());
        String banner = event.getBanner();
        // A null or empty banner skips the Picasso load and leaves the image view as the layout
        // defines it; otherwise the default image shows as a placeholder until the download
        // finishes.
        if (banner != null && banner.length() > 0) {
            Picasso.with(activity).load(banner).placeholder(R.drawable.default_img).into(imageViewEventThumbnail);
        }


        ArrayList<DataEventTicket>eventTickets = event.getTicketList();
        JSONArray ticketPrice = event.getTicketPrice();
        boolean hasDiscount = false;

        // Every ticket is checked for a discount, but only indexes 0 to 3 have views, so a fifth
        // ticket can set hasDiscount without being displayed.
        for (int i = 0; i < eventTickets.size(); i++) {
            try {
                DataEventTicket ticket = eventTickets.get(i);
                // The returned object is not used; the call matters only because a JSONException
                // here, for example when the price array is shorter than the ticket list, jumps to
                // the catch and skips both the discount check and the row for this ticket.
                ticketPrice.getJSONObject(i);
                // A discount counts only when it is neither empty nor "0"; with discounts "", "0"
                // and "15", only the third ticket sets the flag.
                if(!ticket.getTicketDiscount().equals("") && !ticket.getTicketDiscount().equals("0")){
                    hasDiscount = true;
                }

                if(i == 0){
                    textViewTicketPrice1.setText(ticket.getTicketPrice());
                    textViewTickettype1.setText(ticket.getTicketType());
                    textViewTicketDiscount1.setText(ticket.getTicketDiscount());
                }
                else if(i == 1){
                    textViewTicketPrice2.setText(ticket.getTicketPrice());
                    textViewTickettype2.setText(ticket.getTicketType());
                    textViewTicketDiscount2.setText(ticket.getTicketDiscount());
                }
                else if(i == 2){
                    textViewTicketPrice3.setText(ticket.getTicketPrice());
                    textViewTickettype3.setText(ticket.getTicketType());
                    textViewTicketDiscount3.setText(ticket.getTicketDiscount());
                }
                else if(i == 3){
                    textViewTicketPrice4.setText(ticket.getTicketPrice());
                    textViewTickettype4.setText(ticket.getTicketType());
                    textViewTicketDiscount4.setText(ticket.getTicketDiscount());
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        // The discount column is shown or hidden as a whole, so once any ticket has a discount,
        // tickets without one show their own discount text, such as "0", beside it.
        if (hasDiscount == true){
            linearLayoutDiscount.setVisibility(View.VISIBLE);
        }
        else{
            linearLayoutDiscount.setVisibility(View.GONE);
        }


        // Duration and detail sections are hidden entirely when their text is null or empty,
        // rather than showing an empty label.
        if (event.getDuration() != null && !event.getDuration().isEmpty()) {
            textViewDuration.setText(event.getDuration());
            linearLayoutDuration.setVisibility(View.VISIBLE);
        } else {
            linearLayoutDuration.setVisibility(View.GONE);
        }
        if (event.getDetail() != null && event.getDetail().length() > 0) {
            linearLayoutEventDetails.setVisibility(View.VISIBLE);
            textViewEventDetails.setText(event.getDetail());
        } else {
            linearLayoutEventDetails.setVisibility(View.GONE);
        }

        return view;
    }

}
