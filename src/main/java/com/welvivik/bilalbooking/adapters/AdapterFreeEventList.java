/*
 * Shows the free events as rows with only a thumbnail and opens the event detail screen for a
 * tapped row. The constructor loads the saved free-event list into the shared data manager only
 * when the in-memory list is empty, and then reads the list from the manager. Binding and the item
 * count both use that list.
 */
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
import com.welvivik.bilalbooking.data.DataFreeEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterFreeEventList extends RecyclerView.Adapter<AdapterFreeEventList.ViewHolder> {

    ActivitySuper activity;

    private ArrayList<DataFreeEvent> eventsList;

    public AdapterFreeEventList(ActivitySuper activity) {
        this.activity = activity;

        // Only an empty in-memory list is refilled from shared preferences; a list that already
        // has events is used as it is.
        if (ApplicationSuper.getDataManager().getFreeEventsList().size() == 0) {
            ApplicationSuper.getDataManager().setFreeEventsList(ApplicationSuper.getSharedPrefrence().loadFreeEventList(activity));
        }
        eventsList = ApplicationSuper.getDataManager().getFreeEventsList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_events, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final DataFreeEvent event = eventsList.get(position);
        // Picasso is given the application context, and the placeholder shows until the thumbnail
        // arrives.
        Picasso.with(activity.getApplicationContext()).load(event.getThumbnail()).placeholder(R.drawable.default_img).into(holder.imageViewEventThumbnail);

        // The listener is set again on each bind and captures the event bound here, so a recycled
        // row opens the event it currently shows.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity.getApplicationContext(), ActivityEventDetail.class);
                // The detail screen receives the event id under the key eventId.
                intent.putExtra("eventId", event.getEventId());

                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewEventThumbnail;
        public TextView textViewEventTitle;
        /**
         * The row's root view, which takes the click listener set at bind time.
         */
        public View parentView;

        public ViewHolder(View v) {

            super(v);
            parentView = v;
            imageViewEventThumbnail = v.findViewById(R.id.image_view_item_events_thumbnail);
        }
    }

}
