package com.welvivik.bilalbooking.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEventDetail;
import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.data.DataEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Each event row shows only its thumbnail. Tapping it opens ActivityEventDetail for that event.
 */
public class AdapterTicketedEventList extends RecyclerView.Adapter<AdapterTicketedEventList.ViewHolder> {

    private ArrayList<DataEvent> eventsList;
    ActivitySuper activity;

    public AdapterTicketedEventList(ActivitySuper activity) {
        this.activity = activity;
        // Fall back to the cached list when the data manager is empty
        if (ApplicationSuper.getDataManager().getTicketedEventsList().size() == 0)
            ApplicationSuper.getDataManager().setTicketedEventsList(ApplicationSuper.getSharedPrefrence().loadTicketedEventList(activity));
        // The list is read once here. getItemCount and binding use this reference from then on.
        eventsList = ApplicationSuper.getDataManager().getTicketedEventsList();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AdapterTicketedEventList.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_events, parent, false);

        return new ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final DataEvent event = eventsList.get(position);

        Picasso.with(activity.getApplicationContext())
                .load(event.getThumbnail())
                .placeholder(R.drawable.default_img)
                .into(holder.imageViewEventThumbnail);

        // A new listener is set on every bind so a recycled row opens the event now bound to it,
        // not the one it showed before.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity.getApplicationContext(), ActivityEventDetail.class);
                // The "eventId" key must match the key the detail screen reads.
                i.putExtra("eventId",event.getEventId());
                activity.startActivity(i);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewEventTitle;
        public View parentView;
        public ImageView imageViewEventThumbnail;

        public ViewHolder(View v) {
            super(v);
            parentView = v;

            imageViewEventThumbnail = v.findViewById(R.id.image_view_item_events_thumbnail);
        }
    }
}
