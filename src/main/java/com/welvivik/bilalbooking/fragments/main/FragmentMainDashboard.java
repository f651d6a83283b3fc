/*
 * Shows the user's name and reward points and two perk spinners, and lets the user claim a perk
 * from the second spinner. Views and adapters are bound once in onCreateView. initData then
 * refills the texts from the data manager and notifies both adapters, on every resume and whenever
 * adapterNotifyDataSetChanged is called. Picking a claim entry opens a confirm dialog. Confirming
 * sends a redeem request, and its result lowers the shown total by the perk's cost on the UI
 * thread.
 */
package com.welvivik.bilalbooking.fragments.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityMain;
import com.welvivik.bilalbooking.activities.ActivityProfile;
import com.welvivik.bilalbooking.adapters.AdapterSpinnerDashboard;
import com.welvivik.bilalbooking.data.DataPerks;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

public class FragmentMainDashboard extends FragmentSuper {

    /**
     * Both spinner adapters use the same row layout and differ only in the list they are given and
     * their final boolean flag. The claim adapter is also read back by position when an entry is
     * picked.
     */
    AdapterSpinnerDashboard adapterPerks;
    AdapterSpinnerDashboard adapterClaim;
    TextView            userName;
    TextView            totalRewardPoints;
    /**
     * The hosting activity, kept so the redeem result can be posted to its UI thread.
     */
    ActivityMain        parentActivity;
    Spinner             perks;
    Spinner             claim;
    LinearLayout        buttonProfile;

    /**
     * Public hook for callers that changed the user or perk data. It needs onCreateView to have
     * run, because initData uses the views and adapters bound there.
     */
    public void adapterNotifyDataSetChanged() {
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_dashboard, container, false);
        // The cast assumes the fragment is hosted by ActivityMain; any other host would throw a
        // ClassCastException here.
        parentActivity = (ActivityMain) getActivity();
        userName = view.findViewById(R.id.user_name);
        totalRewardPoints = view.findViewById(R.id.total_rewards_points);
        perks = view.findViewById(R.id.spinner_dashboard_perks);
        claim = view.findViewById(R.id.spinner_dashboard_claim_points);
        buttonProfile = view.findViewById(R.id.profile_button);
        // Opens the profile screen. Coming back from it resumes this fragment, so initData reloads
        // the name and points.
        buttonProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(getActivity(),ActivityProfile.class);
                getActivity().startActivity(intent);
            }
        });

        adapterPerks = new AdapterSpinnerDashboard(
                getActivity(),
                R.layout.spinner_layout_dashboard_view,
                ApplicationSuper.getDataManager().getPerksList(),true);
        perks.setAdapter(adapterPerks);

        adapterClaim = new AdapterSpinnerDashboard(
                getActivity(),
                R.layout.spinner_layout_dashboard_view,
                ApplicationSuper.getDataManager().getClaimPerksList(),false);
        claim.setAdapter(adapterClaim);

        claim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 acts as the idle entry and opens no dialog. Any other pick shows the
                // confirm dialog and at once resets the spinner to 0. The row never stays
                // selected, and the same perk can be picked again, since the listener fires only
                // when the selection changes.
                if (position != 0){
                    alertMessage("You are about to claim\n",(DataPerks)adapterClaim.getItem(position));
                    claim.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, so points changed elsewhere show up without
        // rebuilding the view.
        initData();
    }

    public void initData () {
        // The user is read fresh from the data manager on each call, so these texts follow
        // whatever user the manager holds at that moment.
        userName.setText(getString(ApplicationSuper.getDataManager().getDataUser().getUserName()));
        totalRewardPoints.setText(getString(ApplicationSuper.getDataManager().getDataUser().getUserPoints()));

        // Only redraws the spinners' rows; no new adapters are made, so the adapters from
        // onCreateView stay in use.
        adapterPerks.notifyDataSetChanged();
        adapterClaim.notifyDataSetChanged();

    }


    /**
     * Builds the confirm dialog for one perk. The message is the given prefix followed by the perk
     * name, the positive button claims the perk and the negative one just closes the dialog.
     */
    public void alertMessage(String message, final DataPerks dataPerk) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Query-string parameters for the redeem call, each starting with '&'. A
                        // user id of 7 and a perk id of 12 give "&user_id=7&perk_id=12".
                        String userParams = "&user_id="+ApplicationSuper.getDataManager().getDataUser().getUserId()+ "&perk_id="+
                                dataPerk.getPerkId();
                        // onResult does not touch the view directly; it hands the update to the
                        // activity's UI thread, where text views must be changed.
                        WebTaskFactory.redeemPerks(getActivity(), new WebTask.WebTaskListener() {
                            @Override
                            public void onResult(WebJsonObject object) {
                                parentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The new total is worked out locally, not read from the
                                        // response: 500 shown minus a 150-point perk gives 350.
                                        // Cancel and error leave the shown total as it was, and so
                                        // does an empty one (the user's points are unknown).
                                        if (totalRewardPoints.getText().length() > 0) {
                                            int points = (Integer.parseInt(totalRewardPoints.getText().toString()) - Integer.parseInt(dataPerk.getPerkPoints()));
                                            totalRewardPoints.setText(""+points);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onError(String message) {

                            }
                        },userParams).execute("");

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message+dataPerk.getPerkName()).setPositiveButton(getResources().getString(R.string.label_claim), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.label_cancel), dialogClickListener).show();
    }

    /**
     * Maps null to the empty string so setText never receives null; any other value is returned
     * unchanged.
     */
    public String getString (String value) {
        if (value == null)
            return "";
        else
            return value;
    }


}
