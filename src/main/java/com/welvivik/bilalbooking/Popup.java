/*
 * Shows modal dialogs: a payment-type picker for Easypaisa or JazzCash, and a plain message alert
 * with one OK button. The picker stores the user's choice in the static fields paymentMethod and
 * mode, which callers read after it closes. Each call overwrites them, starting with the shop
 * option preselected. The alert overloads build the dialog on the activity's UI thread and do
 * nothing for a null activity.
 */
package com.welvivik.bilalbooking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.jetbrains.annotations.Nullable;

/**
 * Simple dialog popup utility class
 */
public class Popup {
 

	
	/**
	 * Code string for the chosen payment option. It is set to the shop code when the picker opens,
	 * switched by the image taps, and cleared to empty when the back key closes the picker.
	 */
	public static String paymentMethod = "";
	/**
	 * Label of the chosen option, copied from the on-screen TextView, so for Easypaisa it follows
	 * the layout's own wording.
	 */
	public static String mode = "";

	public enum PaymentType {EASYPAISA, JAZZCASH}


    /**
     * Shows the dialog before looking up its views and returns it already visible; being
     * non-cancelable, it closes only through the OK button or the back key.
     */
    public static Dialog selectPaymentTypeDialog(final Context context, final PaymentType paymentType) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_type_dialog);
        dialog.show();
        final ImageView mw = dialog.findViewById(R.id.mw);
        final ImageView otc = dialog.findViewById(R.id.otc);
        final TextView otcLabel = dialog.findViewById(R.id.otcTxt);
        final TextView mwLabel = dialog.findViewById(R.id.mwTxt);
        // For a null type neither branch runs, so paymentMethod keeps its previous value and the
        // layout's default images stay.
        if (paymentType == PaymentType.EASYPAISA) {
            otc.setImageResource(R.drawable.easypaisa_otc);
            mw.setImageResource(R.drawable.easypaisa_mw_off);
            paymentMethod = "OTC_PAYMENT_METHOD";
        } else if (paymentType == PaymentType.JAZZCASH) {
            otc.setImageResource(R.drawable.jazz_otc);
            mw.setImageResource(R.drawable.jazzcash_mw_off);
            otcLabel.setText("Jazzcash Shop");
            mwLabel.setText("Jazzcash Mobile Wallet");
            paymentMethod = "OTC";
        }
        // mode takes the shop label here; for Easypaisa that is the layout text, since only the
        // JazzCash branch rewrites the labels.
        mode = otcLabel.getText().toString();

        // Tapping the shop image lights it, dims the wallet image and restores the shop code; any
        // type other than EASYPAISA uses the JazzCash codes.
        otc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentType == PaymentType.EASYPAISA) {
                    paymentMethod = "OTC_PAYMENT_METHOD";
                    mw.setImageResource(R.drawable.easypaisa_mw_off);
                    otc.setImageResource(R.drawable.easypaisa_otc);
                    mode = otcLabel.getText().toString();
                } else {
                    paymentMethod = "OTC";
                    mw.setImageResource(R.drawable.jazzcash_mw_off);
                    otc.setImageResource(R.drawable.jazz_otc);
                    mode = otcLabel.getText().toString();
                }
            }
        });
        mw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentType == PaymentType.EASYPAISA) {
                    paymentMethod = "MA_PAYMENT_METHOD";
                    otc.setImageResource(R.drawable.easypaisa_otc_off);
                    mw.setImageResource(R.drawable.easypaisa_mw);
                    mode = mwLabel.getText().toString();
                } else {
                    paymentMethod = "MWALLET";
                    otc.setImageResource(R.drawable.jazzcash_otc_off);
                    mw.setImageResource(R.drawable.jazz_mw);
                    mode = mwLabel.getText().toString();
                }

            }
        });
        final TextView ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With an empty paymentMethod, OK shows a "Choose a Type" prompt and stays
                // disabled for 3000 ms before its label is restored, instead of closing the
                // dialog.
                if (TextUtils.isEmpty(paymentMethod)) {
                    ok.setText("Choose a Type");
                    ok.setEnabled(false);
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            ok.setText(R.string.label_ok);
                            ok.setEnabled(true);
                        }
                    }, 3000);
                } else {
                    dialog.dismiss();
                }

            }
        });


        // Consumes every key by returning true: back clears paymentMethod to signal no choice and
        // dismisses, while other keys are swallowed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    paymentMethod = "";
                    dialog.dismiss();
                }
                return true;
            }
        });

        return dialog;
    }

    /**
     * Single-argument overload whose OK button just dismisses the alert.
     */
    public static void show(@Nullable final Activity activity, final String message) {
        show(activity, message, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }
    public static void show(@Nullable final Activity activity, final String message,
            final android.content.DialogInterface.OnClickListener onClickListener) {
        // A null activity is ignored; runOnUiThread lets callers on background threads post the
        // alert.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(message);
                    // A null listener falls back to a plain dismiss, so the alert still gets a
                    // working OK button.
                    if (onClickListener != null) {
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.label_ok), onClickListener);
                    } else {
                        alertDialog.setButton(
                                DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.label_ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    }
                    alertDialog.show();
                }
            });
        }
    }



 
}
