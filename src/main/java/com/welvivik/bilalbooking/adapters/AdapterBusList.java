/*
 * Shows the facilities as bus rows in a RecyclerView, each with a title and a thumbnail loaded by
 * Picasso, and opens the bus detail screen for a tapped row. The constructor fills the shared data
 * manager's facilities list from shared preferences only when that list is empty, and then reads
 * the list from the manager. Binding, the item count and the click handler all index into that one
 * list, so a row's position and its click refer to the same facility.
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
import com.welvivik.bilalbooking.activities.ActivityBusDetail;
import com.welvivik.bilalbooking.activities.ActivitySuper;
import com.welvivik.bilalbooking.data.FacilitiesData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterBusList extends RecyclerView.Adapter<AdapterBusList.ViewHolder> {

    ActivitySuper activity;
    private ArrayList<FacilitiesData> facilitiesList;

    public AdapterBusList(ActivitySuper activity) {
        this.activity = activity;

        Log.d("Bus List", "Load before");
        // A size of zero means nothing is held in memory yet, so the saved copy is loaded; a list
        // that is not empty is used as it is, and the saved data does not replace it.
        if (ApplicationSuper.getDataManager().getFacilitiesList().size() == 0) {
            ApplicationSuper.getDataManager().setFacilitiesList(ApplicationSuper.getSharedPrefrence().loadFacilityList(activity));
        }
        Log.d("Bus List", "Load after");

        facilitiesList = ApplicationSuper.getDataManager().getFacilitiesList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position comes from the RecyclerView and is within getItemCount, which is the size
        // of this same list.
        FacilitiesData item = facilitiesList.get(position);

        holder.textViewBusTitle.setText(item.getname());

        // Rows with a null image make no Picasso request; they drop any pending one and show the
        // placeholder, so a recycled row does not keep the icon it last showed.
        if (item.getImage() != null) {
            // The placeholder shows while the image loads, and also stays in place if the load
            // fails.
            Picasso.with(activity).load(item.getImage()).placeholder(R.drawable.default_img).into(holder.imageViewBusThumbnail);
        } else {
            Picasso.with(activity).cancelRequest(holder.imageViewBusThumbnail);
            holder.imageViewBusThumbnail.setImageResource(R.drawable.default_img);
        }
    }

    @Override
    public int getItemCount() {
        return facilitiesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewBusThumbnail;
        public TextView textViewBusTitle;

        public ViewHolder(View v) {

            super(v);
            imageViewBusThumbnail = v.findViewById(R.id.image_view_item_bus_thumbnail);
            textViewBusTitle = v.findViewById(R.id.text_view_item_bus_title);

            // The listener is set once per holder and reads getAdapterPosition only when tapped,
            // so a recycled holder opens the bus it shows now rather than the one it was created
            // for.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, ActivityBusDetail.class);
                    // The detail screen receives the facility id under the key busId.
                    i.putExtra("busId", facilitiesList.get(getAdapterPosition()).getId());
                    activity.startActivity(i);
                }
            });
        }
    }

}
