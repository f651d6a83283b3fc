/*
 * Shows the end of a bus booking: onCreateView inflates the confirmation layout and wires a share
 * button that offers a fixed subject and web address as plain text through the system chooser. The
 * host then calls setData with the booking number and sets the message through
 * getConfirmationScreenText; both use views found in onCreateView, so they must come after it.
 */
package com.welvivik.bilalbooking.fragments.busdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityBusDetail;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

public class FragmentBusDetail6Confirmation extends FragmentSuper {
    ActivityBusDetail parentActivity;
    TextView confirmationScreenText;
    TextView orderNo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bus_detail_6_confirmation, container, false);
        parentActivity = (ActivityBusDetail) getActivity();
        confirmationScreenText = root.findViewById(R.id.confirmation_text);
        orderNo = root.findViewById(R.id.orderNo);
        Button btnShare=root.findViewById(R.id.button_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share=new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT,"TicketHub");
                share.putExtra(Intent.EXTRA_TEXT,"https://tickethub.example/");
                startActivity(Intent.createChooser(share,"Share via"));
            }
        });
        return root;
    }

    /**
     * A null number hides the order line; any other value, even an empty string, shows it.
     */
    public void setData(String bookingNo) {
        if (bookingNo == null) {
            orderNo.setVisibility(View.GONE);
        } else {
            orderNo.setVisibility(View.VISIBLE);
            orderNo.setText(bookingNo);
        }
    }

    /**
     * Hands out the message view itself, so the host activity can set its text.
     */
    public TextView getConfirmationScreenText() {
        return confirmationScreenText;
    }
}
