/*
 * Shows a list of DataPerks in a spinner. The closed spinner (getView) and the first drop-down row
 * show a fixed header, either a perks icon with "Perks" or a claim-points icon with "Claim
 * Points", chosen by isForPerks. Drop-down rows from position 1 on show the item's own image, name
 * and points. Both view methods write the shared viewHolder field, but only getView reuses
 * convertView through its tag; getDropDownView inflates a new view every time.
 */
package com.welvivik.bilalbooking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.data.DataPerks;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterSpinnerDashboard extends ArrayAdapter {

    /**
     * Reassigned on every view call, so it only refers to the holder built or fetched in the
     * current call.
     */
    ViewHolder viewHolder;
    /**
     * True gives the "Perks" header, false gives the "Claim Points" header, in both the closed
     * view and drop-down row 0.
     */
    boolean isForPerks = false;

    /**
     * Position 0 is always drawn as the header, so the item at index 0 is never displayed; it only
     * has to be non-null for the header text and icon to be set.
     */
    public AdapterSpinnerDashboard(Context context, int resource, ArrayList<DataPerks> objects, boolean isForPerks) {
        super(context, resource, objects);
        this.isForPerks = isForPerks;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Row 0 uses the closed-spinner layout so the top of the open list looks like the closed
        // spinner.
        if (position == 0) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is replaced without checking it, because header and item rows use
            // different layouts and a recycled view could be of the wrong kind.
            convertView = inflater.inflate(R.layout.spinner_layout_dashboard_view, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.perkThumbnail = convertView.findViewById(R.id.perk_img);
            viewHolder.perkName = convertView.findViewById(R.id.perk_name);
            viewHolder.perkPoints = convertView.findViewById(R.id.points);

            // The adapter is a raw ArrayAdapter, so items come back as Object and must be cast.
            DataPerks dataPerks = (DataPerks) getItem(position);

            // A null item leaves the inflated layout's default text and image in place.
            if (dataPerks != null) {

                if (isForPerks){
                    viewHolder.perkThumbnail.setImageResource(R.drawable.perks_icn);
                    viewHolder.perkName.setText("Perks");
                }else {
                    viewHolder.perkThumbnail.setImageResource(R.drawable.calim_points);
                    viewHolder.perkName.setText("Claim Points");
                }
            }
        } else {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_layout_dashboard_dropdown, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.perkThumbnail = convertView.findViewById(R.id.perk_img);
            viewHolder.perkName = convertView.findViewById(R.id.perk_name);
            viewHolder.perkPoints = convertView.findViewById(R.id.points);

            DataPerks dataPerks = (DataPerks) getItem(position);

            if (dataPerks != null) {

                // Picasso loads the image asynchronously; gift_icon is shown until it arrives.
                Picasso.with(getContext())
                        .load(dataPerks.getPerkImage())
                        .placeholder(R.drawable.gift_icon)
                        .into(viewHolder.perkThumbnail);

                // getString turns a null name or points value into an empty string.
                viewHolder.perkName.setText(getString(dataPerks.getPerkName()));
                viewHolder.perkPoints.setText(getString(dataPerks.getPerkPoints()));
            }
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and looked up; the holder is kept in its tag so recycled
        // views skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_layout_dashboard_view, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.perkThumbnail = convertView.findViewById(R.id.perk_img);
            viewHolder.perkName = convertView.findViewById(R.id.perk_name);
            viewHolder.perkPoints = convertView.findViewById(R.id.points);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The item is checked only for null; none of its fields appear in the closed view.
        DataPerks dataPerks = (DataPerks) getItem(position);

        if (dataPerks != null) {

            if (isForPerks){
                viewHolder.perkThumbnail.setImageResource(R.drawable.perks_icn);
                viewHolder.perkName.setText("Perks");
            }else {
                viewHolder.perkThumbnail.setImageResource(R.drawable.calim_points);
                viewHolder.perkName.setText("Claim Points");
            }
        }

        return convertView;
    }

    /**
     * Returns "" for null and the same string otherwise.
     */
    public String getString(String str) {
        if (str == null) {
            return "";
        }

        return str;
    }

    public static class ViewHolder {
        ImageView perkThumbnail;
        TextView perkName;
        TextView perkPoints;
    }
}
