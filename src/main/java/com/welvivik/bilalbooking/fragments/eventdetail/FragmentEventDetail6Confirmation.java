/*
 * Final booking step: shows the confirmation screen with a share button and the order number. The
 * hosting code fills the confirmation text through getConfirmationScreenText and the order number
 * through setData, both of which need onCreateView to have run first.
 */
package com.welvivik.bilalbooking.fragments.eventdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEventDetail;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

public class FragmentEventDetail6Confirmation extends FragmentSuper
{
    TextView orderNo;
    ActivityEventDetail parentActivity;
    TextView confirmationScreenText;

    public FragmentEventDetail6Confirmation() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.i(this.getClass().getSimpleName(), "runs");
        View view = inflater.inflate(R.layout.fragment_bus_detail_6_confirmation, container, false);
        parentActivity = (ActivityEventDetail) getActivity();

        confirmationScreenText = view.findViewById(R.id.confirmation_text);
        orderNo = view.findViewById(R.id.orderNo);
        Button btnShare = view.findViewById(R.id.button_share);

        btnShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Share opens the system chooser with a plain-text subject and a fixed link as the
                // body.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "TicketHub");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://tickethub.example/");

                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        return view;
    }

    /**
     * Returns null before onCreateView has created the view.
     */
    public TextView getConfirmationScreenText() {
        return confirmationScreenText;
    }

    /**
     * A null order number hides the order line; any other value, even an empty one, is shown.
     * Calling this before onCreateView fails, because orderNo is still null.
     */
    public void setData(String orderNumber)
    {
        if (orderNumber == null)
        {
            orderNo.setVisibility(View.GONE);
        }
        else
        {
            orderNo.setVisibility(View.VISIBLE);
            orderNo.setText(orderNumber);
        }
    }
}
