/*
 * Shows the order summary for an event booking and lets the user pick a payment method.
 * refreshData reads the hosting activity's booking, computes ticket, discount, handling and
 * optional ride-estimate amounts, writes them to the screen and back into the booking, then calls
 * checkWallet. checkWallet reads the total back from the screen to decide whether the wallet
 * option or the other methods are shown. Each payment option's click handler dims the other
 * options, stores a payment code in the booking, and sets or waits for Popup.paymentMethod, a
 * static value shared with the Popup dialogs.
 */
package com.welvivik.bilalbooking.fragments.eventdetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEventDetail;
import com.welvivik.bilalbooking.activities.MyWallet;
import com.welvivik.bilalbooking.data.DataCareemEstimate;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.data.ManagerPreferences;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

public class FragmentEventDetail4Summary extends FragmentSuper
{
    TextView textViewEventName, textViewVenue, textViewCity, textViewDate, textViewPasses, textViewAmount, textViewTotalAmount, textViewDiscount, textViewHandlingCharges, textViewCareem;
    LinearLayout easyPaisaLL, codLL, creditLL, mwalletLL, jazzCashLL, linearLayoutCareem, lineraLayoutDiscount;
    ActivityEventDetail parentActivity;
    /**
     * Short payment code copied into the booking by the click handlers: "jc", "mw" or "ep".
     */
    String payment_type;
    View rootView;

    public FragmentEventDetail4Summary() {}

    /**
     * Returns the screen to its no-selection state when the user goes back: all five options
     * become fully opaque and both the booking's payment type and the shared Popup.paymentMethod
     * are emptied.
     */
    public void updateUIOnBackPress()
    {
        easyPaisaLL.setAlpha(1);
        mwalletLL.setAlpha(1);
        creditLL.setAlpha(1);
        codLL.setAlpha(1);
        jazzCashLL.setAlpha(1f);
        parentActivity.getDataEventBooking().setPaymentType("");
        Popup.paymentMethod = "";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_event_detail_4_summary, container, false);
        easyPaisaLL = rootView.findViewById(R.id.easypaisaLinearLayout);
        codLL = rootView.findViewById(R.id.codLinearLayout);
        creditLL = rootView.findViewById(R.id.creditLinearLayout);
        mwalletLL = rootView.findViewById(R.id.mwalletLinearLayout);
        jazzCashLL = rootView.findViewById(R.id.jazzCashLL);

        textViewEventName = rootView.findViewById(R.id.text_view_event_detail_summary_event_name);
        textViewVenue = rootView.findViewById(R.id.text_view_event_detail_summary_event_venue);
        textViewCity = rootView.findViewById(R.id.text_view_event_detail_summary_city);
        textViewDate = rootView.findViewById(R.id.text_view_event_detail_summary_date);
        textViewPasses = rootView.findViewById(R.id.text_view_event_detail_summary_passes);
        textViewAmount = rootView.findViewById(R.id.text_view_event_detail_summary_amount);
        textViewDiscount = rootView.findViewById(R.id.text_view_event_detail_summary_discount);
        textViewHandlingCharges = rootView.findViewById(R.id.text_view_event_detail_summary_handling_charges);
        textViewTotalAmount = rootView.findViewById(R.id.text_view_event_detail_summary_total_amount);
        textViewCareem = rootView.findViewById(R.id.text_view_event_detail_summary_careem);
        lineraLayoutDiscount = rootView.findViewById(R.id.linear_layout_event_summary_discount);
        linearLayoutCareem = rootView.findViewById(R.id.linear_layout_event_detail_info_careem);
        // The cast assumes the fragment is hosted by ActivityEventDetail; any other host throws
        // ClassCastException here.
        parentActivity = (ActivityEventDetail) getActivity();

        jazzCashLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Full opacity on the tapped option and 0.5 on the rest shows which one is
                // selected; the same pattern repeats in every handler below.
                payment_type = "jc";
                jazzCashLL.setAlpha(1f);
                mwalletLL.setAlpha(0.5f);
                codLL.setAlpha(0.5f);
                easyPaisaLL.setAlpha(0.5f);
                creditLL.setAlpha(0.5f);
                checkValid(true);
                parentActivity.getDataEventBooking().setPaymentType(payment_type);

                // The JazzCash and EasyPaisa options open a Popup dialog instead of setting
                // Popup.paymentMethod directly, so the selection is only kept if something fills
                // that value before the dialog closes.
                Popup.selectPaymentTypeDialog(v.getContext(), Popup.PaymentType.JAZZCASH)
                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            // An empty Popup.paymentMethod after dismissal means no method was
                            // chosen, so every option is shown again at full opacity and
                            // checkValid receives false.
                            if (TextUtils.isEmpty(Popup.paymentMethod))
                            {
                                mwalletLL.setAlpha(1);
                                codLL.setAlpha(1);
                                easyPaisaLL.setAlpha(1);
                                creditLL.setAlpha(1);
                                jazzCashLL.setAlpha(1);
                                checkValid(false);
                            }
                        }
                    });
            }
        });

        // The wallet option needs no dialog: it sets the shared method to "MYWALLET" itself before
        // calling checkValid.
        mwalletLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                payment_type = "mw";
                mwalletLL.setAlpha(1);
                codLL.setAlpha(0.5f);
                jazzCashLL.setAlpha(0.5f);
                easyPaisaLL.setAlpha(0.5f);
                creditLL.setAlpha(0.5f);
                parentActivity.getDataEventBooking().setPaymentType(payment_type);
                Popup.paymentMethod = "MYWALLET";
                checkValid(true);
            }
        });

        easyPaisaLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                payment_type = "ep";
                jazzCashLL.setAlpha(0.5f);
                checkValid(true);
                easyPaisaLL.setAlpha(1f);
                codLL.setAlpha(0.5f);
                mwalletLL.setAlpha(0.5f);
                creditLL.setAlpha(0.5f);
                parentActivity.getDataEventBooking().setPaymentType(payment_type);

                Popup.selectPaymentTypeDialog(v.getContext(), Popup.PaymentType.EASYPAISA)
                    .setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            if (TextUtils.isEmpty(Popup.paymentMethod))
                            {
                                mwalletLL.setAlpha(1);
                                codLL.setAlpha(1);
                                easyPaisaLL.setAlpha(1);
                                creditLL.setAlpha(1);
                                jazzCashLL.setAlpha(1f);
                                checkValid(false);
                            }
                        }
                    });
            }
        });

        // This option stores the same "mw" code and "MYWALLET" method as the wallet option, so the
        // booking cannot tell the two apart.
        codLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                payment_type = "mw";
                jazzCashLL.setAlpha(0.5f);
                codLL.setAlpha(1f);
                easyPaisaLL.setAlpha(0.5f);
                mwalletLL.setAlpha(0.5f);
                creditLL.setAlpha(0.5f);
                checkValid(true);
                parentActivity.getDataEventBooking().setPaymentType(payment_type);
                Popup.paymentMethod = "MYWALLET";
            }
        });

        // This option stores the code "ep" in the booking but sets Popup.paymentMethod to
        // "CC_PAYMENT_METHOD", and it opens no dialog.
        creditLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                payment_type = "ep";
                jazzCashLL.setAlpha(0.5f);
                creditLL.setAlpha(1f);
                easyPaisaLL.setAlpha(0.5f);
                mwalletLL.setAlpha(0.5f);
                codLL.setAlpha(0.5f);
                checkValid(true);
                parentActivity.getDataEventBooking().setPaymentType(payment_type);
                Popup.paymentMethod = "CC_PAYMENT_METHOD";
            }
        });

        return rootView;
    }

    /**
     * The option held in codLL is shown only for a saved user with a non-empty id whose wallet
     * balance covers the total. For example, a total of 850 and a balance of 1000 show only that
     * option, while a balance of 500 hides it and shows JazzCash, EasyPaisa and credit instead.
     * mwalletLL's visibility is left as it is.
     */
    private void checkWallet()
    {
        DataUser dataUser = ApplicationSuper.getSharedPrefrence().getDataUser(parentActivity);
        if (dataUser == null || TextUtils.isEmpty(dataUser.getUserId())
                || (getTotal() > MyWallet.Companion.getBalance(parentActivity)))
        {
            codLL.setVisibility(View.GONE);
            jazzCashLL.setVisibility(View.VISIBLE);
            easyPaisaLL.setVisibility(View.VISIBLE);
            creditLL.setVisibility(View.VISIBLE);
        }
        else
        {
            codLL.setVisibility(View.VISIBLE);
            jazzCashLL.setVisibility(View.GONE);
            easyPaisaLL.setVisibility(View.GONE);
            creditLL.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the total from the on-screen text that refreshData wrote, so it is only meaningful
     * after refreshData has run. An empty text becomes -1, which no balance of zero or more is
     * below; text that is not a number throws NumberFormatException.
     */
    private double getTotal()
    {
        String value = textViewTotalAmount.getText().toString();
        if (value.isEmpty())
        {
            value = "-1";
        }
        return Double.parseDouble(value);
    }

    /**
     * Fetches the wallet, then reads the "balance" value saved in preferences and subtracts the
     * on-screen total. That difference is sent to MyWallet.updateWallet with the saved phone and
     * email appended as "&phone=...&email=..." query parameters. Nothing is sent when no balance
     * is saved.
     */
    private void updateWallet()
    {
        MyWallet.Companion.getMyWallet(parentActivity, null);
        String balance = ManagerPreferences.loadString(parentActivity, "balance");
        if (!TextUtils.isEmpty(balance))
        {
            double walletBalance = Double.parseDouble(balance);
            double amount = walletBalance - Double.parseDouble(textViewTotalAmount.getText().toString());
            Log.i("walletUpdateAmount", "" + amount);
            String amountWithParams = amount + "&phone=" + ManagerPreferences.loadString(parentActivity, "contact_number")
                    + "&email=" + ManagerPreferences.loadString(parentActivity, "email");
            MyWallet.Companion.updateWallet(parentActivity, amountWithParams);
        }
    }

    /**
     * Recomputes the whole summary from the booking each time the step is shown and stores the
     * results back into the booking. Every numeric field is parsed with Integer.parseInt, so a
     * missing or non-numeric price, pass count or handling charge throws instead of being skipped.
     */
    @Override
    public void refreshData()
    {
        ActivityEventDetail activityEventDetail = (ActivityEventDetail) getActivity();

        textViewEventName.setText(activityEventDetail.getDataEventBooking().getEvent().getTitle());
        textViewVenue.setText(activityEventDetail.getDataEventBooking().getEvent().getVenue());
        textViewCity.setText(activityEventDetail.getDataEventBooking().getEventCity());
        textViewDate.setText(activityEventDetail.getDataEventBooking().getEventDate());
        textViewPasses.setText(activityEventDetail.getDataEventBooking().getEventPasses());

        // The discount stays 0 and its row is hidden when the per-ticket discount is null, empty
        // or "0".
        int discount = 0;

        /* If discount exists, compute total discount */
        if (activityEventDetail.getDataEventBooking().getEvent().getTicketDiscount() != null
                && !activityEventDetail.getDataEventBooking().getEvent().getTicketDiscount().isEmpty()
                && !activityEventDetail.getDataEventBooking().getEvent().getTicketDiscount().equalsIgnoreCase("0"))
        {
            lineraLayoutDiscount.setVisibility(View.VISIBLE);

            int ticketDiscount = Integer.parseInt(activityEventDetail.getDataEventBooking().getEvent().getTicketDiscount());
            // The discount applies per pass. For example, a discount of 100 with 2 passes gives
            // 200.
            discount = (ticketDiscount * (Integer.parseInt(activityEventDetail.getDataEventBooking().getEventPasses())));
        }
        else
        {
            lineraLayoutDiscount.setVisibility(View.GONE);
        }

        int ticketPrice = Integer.parseInt(activityEventDetail.getDataEventBooking().getEventTicket().getTicketPrice());
        // Ticket price times the number of passes. For example, 500 × 2 = 1000.
        int ticketsAmount = (ticketPrice * (Integer.parseInt(activityEventDetail.getDataEventBooking().getEventPasses())));
        int handlingCharges = Integer.parseInt(activityEventDetail.getDataEventBooking().getEvent().getHandlingCharges());
        new DataCareemEstimate();

        // Continuing the example with handling charges of 50: 1000 + 50 − 200 = 850.
        int totalAmount = ticketsAmount + handlingCharges - discount;

        // The booking's total amount is stored here, before any ride estimate is added. The ride
        // estimate is only included in the later setAmount call and on screen.
        activityEventDetail.getDataEventBooking().setTotalAmount(totalAmount);

        textViewAmount.setText(ticketsAmount + " (" + activityEventDetail.getDataEventBooking().getEventPasses() + " x " + ticketPrice + ")");

        if (activityEventDetail.getDataEventBooking().getCareemCheck())
        {
            // The ride estimate text is split on spaces and its second word is parsed as the fare.
            // An estimate whose second word is 300 turns 850 into 1150, and an estimate with fewer
            // than two words throws ArrayIndexOutOfBoundsException.
            totalAmount = Integer.parseInt(activityEventDetail.getDataEventBooking().getCareemEstimate().getEstimate().split(" ")[1]) + ticketsAmount + handlingCharges - discount;
            textViewCareem.setText(activityEventDetail.getDataEventBooking().getCareemEstimate().getEstimate());
            linearLayoutCareem.setVisibility(View.VISIBLE);

            textViewDiscount.setText(discount + " (" + activityEventDetail.getDataEventBooking().getEventPasses() + " x " + activityEventDetail.getDataEventBooking().getEvent().getTicketDiscount() + ")");
        }
        else
        {
            linearLayoutCareem.setVisibility(View.GONE);
            textViewDiscount.setText(discount + " (" + activityEventDetail.getDataEventBooking().getEventPasses() + " x " + activityEventDetail.getDataEventBooking().getEvent().getTicketDiscount() + ")");
        }

        textViewHandlingCharges.setText(activityEventDetail.getDataEventBooking().getEvent().getHandlingCharges());
        // This text is what getTotal, and therefore checkWallet and updateWallet, read back as the
        // total.
        textViewTotalAmount.setText(totalAmount + "");

        // Fixed booking values for this flow, with the coupon and claim fields cleared on every
        // refresh.
        activityEventDetail.getDataEventBooking().setBookingType("4");
        activityEventDetail.getDataEventBooking().setAmount(String.valueOf(totalAmount));
        activityEventDetail.getDataEventBooking().setTicketAmountOnly(ticketsAmount);
        activityEventDetail.getDataEventBooking().setType("1");
        activityEventDetail.getDataEventBooking().setCouponHistory("");
        activityEventDetail.getDataEventBooking().setClaimId("");
        // Runs last because it depends on the total text set just above.
        checkWallet();
    }
}
