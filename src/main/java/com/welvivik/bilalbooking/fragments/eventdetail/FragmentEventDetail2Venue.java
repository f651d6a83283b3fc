/*
 * Collects the venue choices for a booking through four cascading spinners (city, date, number of
 * passes and pass type) plus a checkbox, writing each choice into the booking object held by the
 * hosting ActivityEventDetail. Each spinner has a prompt at row 0 that means no choice. Picking a
 * city rebuilds the date list filtered by that city, and picking a date rebuilds the passes list.
 * On view creation, choices already in the booking are restored in that same cascade order before
 * the listeners are attached, and venueValidate reports through checkValid whether all four
 * spinners hold a real choice.
 */
package com.welvivik.bilalbooking.fragments.eventdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEventDetail;
import com.welvivik.bilalbooking.data.DataEvent;
import com.welvivik.bilalbooking.data.DataEventTicket;
import com.welvivik.bilalbooking.fragments.FragmentSuper;

import java.util.ArrayList;
import java.util.List;

public class FragmentEventDetail2Venue extends FragmentSuper {

    ArrayAdapter<String> adapterCity;
    ArrayAdapter<String> adapterDate;
    ArrayAdapter<String> adapterPasses;
    ArrayAdapter<String> adapterPassType;
    CheckBox checkBox;
    Spinner spinnerCity, spinnerDate,spinnerPasses, spinnerPassType;
    ActivityEventDetail parentActivity;
    /**
     * Kept as a field, so it outlives a recreated view while the fragment instance lives;
     * onCreateView therefore rebuilds its contents instead of appending.
     */
    ArrayList<String> passes = new ArrayList<>();

    public FragmentEventDetail2Venue() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail_2_venue, container, false);


        parentActivity = (ActivityEventDetail) getActivity();
        spinnerCity = view.findViewById(R.id.spinner_event_detail_2_city);
        spinnerDate = view.findViewById(R.id.spinner_event_detail_2_date);
        spinnerPasses = view.findViewById(R.id.spinner_event_detail_2_passes);
        spinnerPassType = view.findViewById(R.id.spinner_event_detail_2_passestype);
        checkBox =  view.findViewById(R.id.checkBoxCareem);

        // Each change is copied straight into the booking; the checkbox's initial state is not
        // read back from the booking here.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    parentActivity.getDataEventBooking().setCareemCheck(true);


                }else{
                    parentActivity.getDataEventBooking().setCareemCheck(false);
                    }
            }
        });

        // Both branches leave the list as the prompt followed by "1" to "5", six entries; clearing
        // first stops a second onCreateView from doubling the list.
        if (passes != null && passes.size() > 0) {
            passes.clear();
            passes.add("Select passes");
            passes.add("1");
            passes.add("2");
            passes.add("3");
            passes.add("4");
            passes.add("5");
            refreshPassesAdapter();
        } else {
            passes.add("Select passes");
            passes.add("1");
            passes.add("2");
            passes.add("3");
            passes.add("4");
            passes.add("5");
            refreshPassesAdapter();
        }


            // Restore order matters: the city must already be in the booking before
            // refreshDateAdapter runs, since the date list is filtered by the stored city, and
            // each level is restored only when the level above it holds a value.
            refreshCityAdapter();
            refreshPassTypeAdapter();

            if (parentActivity.getDataEventBooking().getEventCity() != null && parentActivity.getDataEventBooking().getEventCity().length() > 0) {
                // The stored position is used directly, so it must still match the current city
                // list; passing false skips the selection animation.
                spinnerCity.setSelection(parentActivity.getDataEventBooking().getEventCityPos(), false);
                refreshDateAdapter();
                if (parentActivity.getDataEventBooking().getEventDate() != null && parentActivity.getDataEventBooking().getEventDate().length() > 0) {
                    spinnerDate.setSelection(parentActivity.getDataEventBooking().getEventDatePos(), false);
                    refreshPassesAdapter();
                    if (parentActivity.getDataEventBooking().getEventPasses() != null && parentActivity.getDataEventBooking().getEventPasses().length() > 0) {
                        spinnerPasses.setSelection(parentActivity.getDataEventBooking().getEventPassesPos(), false);
                        refreshPassTypeAdapter();
                        if (parentActivity.getDataEventBooking().getEventTicket() != null && parentActivity.getDataEventBooking().getEventTicket().getTicketType().length() > 0) {
                            spinnerPassType.setSelection(parentActivity.getDataEventBooking().getEventPassTypePos(), false);
                        }
                    }
                }



        }

            // Run once before any user action, so checkValid already reflects whether the restored
            // choices complete the form.
            venueValidate();

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking row 0 clears the stored city but still records position 0, so a later
                // restore skips the whole cascade.
                if (position != 0) {
                    parentActivity.getDataEventBooking().setEventCity(adapterCity.getItem(position));
                    parentActivity.getDataEventBooking().setEventCityPos(position);
                } else if (position == 0) {
                    parentActivity.getDataEventBooking().setEventCityPos(position);
                    parentActivity.getDataEventBooking().setEventCity(null);

                }
                venueValidate();
                // Setting a new adapter puts the date spinner back at its prompt row, so changing
                // the city drops the chosen date and validation fails until a new date is picked.
                refreshDateAdapter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

            spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        parentActivity.getDataEventBooking().setEventDate(adapterDate.getItem(position));
                        parentActivity.getDataEventBooking().setEventDatePos(position);
                    } else if (position == 0) {
                        parentActivity.getDataEventBooking().setEventDatePos(position);
                        parentActivity.getDataEventBooking().setEventDate(null);

                    }
                    venueValidate();
                    // The passes spinner is likewise reset to its prompt whenever a date is
                    // chosen.
                    refreshPassesAdapter();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        spinnerPasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    parentActivity.getDataEventBooking().setEventPasses(adapterPasses.getItem(position));
                    parentActivity.getDataEventBooking().setEventPassesPos(position);

                } else if (position == 0) {
                    parentActivity.getDataEventBooking().setEventPassesPos(position);
                    parentActivity.getDataEventBooking().setEventPasses(null);

                }
                venueValidate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

            spinnerPassType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the prompt row here leaves the stored ticket and position
                    // unchanged; validation still fails because venueValidate reads spinner
                    // positions, not the booking.
                    if (position != 0) {
                        DataEventTicket ticket = null;
                        // Row n of the spinner maps to ticket n-1 because of the prompt row. For
                        // example, row 1 maps to ticket 0.
                        ticket = parentActivity.getDataEventBooking().getEvent().getTicketList().get(position-1);
                            parentActivity.getDataEventBooking().setEventTicket(ticket);
                            parentActivity.getDataEventBooking().setEventPassTypePos(position);

                    }
                    venueValidate();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        return view;
    }


    /**
     * Only on-screen spinner positions are checked; for example city 2, date 1, passes 0 and type
     * 3 give checkValid(false) because passes is still at its prompt.
     */
    public void venueValidate() {
        if (spinnerCity.getSelectedItemPosition() != 0 && spinnerDate.getSelectedItemPosition() != 0 && spinnerPasses.getSelectedItemPosition() != 0 && spinnerPassType.getSelectedItemPosition() != 0 ) {
            checkValid(true);
        } else {
            checkValid(false);
        }
    }


    void refreshCityAdapter() {
        // Every listener treats row 0 of this list as no choice, whatever text the event supplies
        // there.
        adapterCity = new ArrayAdapter<>(parentActivity, R.layout.spinner_layout, parentActivity.getDataEventBooking().getEvent().getCitiesList(parentActivity));
        spinnerCity.setAdapter(adapterCity);

    }


    void refreshDateAdapter() {
        // A null city, as after picking the city prompt, is passed unchanged to the filter.
        adapterDate = new ArrayAdapter<>(parentActivity, R.layout.spinner_layout, parentActivity.getDataEventBooking().getEvent().getDatesListFiltered(parentActivity.getDataEventBooking().getEventCity()));
        spinnerDate.setAdapter(adapterDate);
    }

    void refreshPassesAdapter() {
        adapterPasses = new ArrayAdapter<>(parentActivity,R.layout.spinner_layout,passes);
        spinnerPasses.setAdapter(adapterPasses);
    }

    /**
     * Each call builds a fresh adapter with the prompt first, so row n holds ticket n minus 1,
     * which the pass type listener relies on.
     */
    void refreshPassTypeAdapter(){
        adapterPassType = new ArrayAdapter<String>(parentActivity, R.layout.spinner_layout);
        // Labels take the form "type / Rs price", for example "Gold / Rs 500", one row per ticket
        // in ticket order.
        List<String> ticketLabels = new ArrayList<>();
        DataEvent event = parentActivity.getDataEventBooking().getEvent();
        adapterPassType.add("Select Pass Type");
        ArrayList<DataEventTicket> eventTickets = event.getTicketList();
        for (int i = 0; i < eventTickets.size();i++) {
            DataEventTicket ticket = eventTickets.get(i);
            ticketLabels.add(ticket.getTicketType()+" / "+"Rs "+ticket.getTicketPrice());
        }
        adapterPassType.addAll(ticketLabels);
        spinnerPassType.setAdapter(adapterPassType);
    }
}
