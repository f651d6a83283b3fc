/*
 * Collects the pickup and drop-off places, the booking type and an optional later pickup time for
 * an event's ride, fetches a fare estimate, and stores the results in the host activity's booking
 * data. Two autocomplete fields, each backed by a PlaceArrayAdapter, suggest places through a
 * GoogleApiClient using the Places geo data API. Picking a suggestion looks the place up by id,
 * and its callback writes the coordinates into the shared pickup or drop-off fields.
 * validateEstimateRequest gates the estimate button, which builds a query string from those fields
 * and runs a web task whose parsed reply is stored in the event booking. refreshData fills the
 * city and date from the booking and narrows the suggestion bounds, and saveCareem copies the form
 * into a booking record; both rely on the views and adapters that onCreateView creates.
 */
package com.welvivik.bilalbooking.fragments.eventdetail;

import android.app.TimePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welvivik.bilalbooking.Popup;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEventDetail;
import com.welvivik.bilalbooking.adapters.PlaceArrayAdapter;
import com.welvivik.bilalbooking.data.DataCareemBooking;
import com.welvivik.bilalbooking.data.DataEventBooking;
import com.welvivik.bilalbooking.fragments.FragmentSuper;
import com.welvivik.bilalbooking.web.CareemWebTask;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebParserFactory;
import com.welvivik.bilalbooking.web.WebTaskFactory;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

@SuppressWarnings("ALL")
public class FragmentEventDetailCareem extends FragmentSuper implements TimePickerDialog.OnTimeSetListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    private static final String LOG_TAG = "MainActivity";
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private AutoCompleteTextView mAutocompleteTextView;

    Button buttonEstimateFare;

    ArrayAdapter<String> adapterCity;
    ArrayAdapter<String> adapterNowLater;
    ArrayAdapter<String> adapterDate;
    /**
     * Each box is given as its southwest corner, then its northeast corner. refreshData picks one
     * box by the event's city, and the country-wide box is both the starting bounds and the
     * fallback.
     */
    LatLngBounds BOUNDS_LAHORE = new LatLngBounds(
            new LatLng(31.362969, 74.116768), new LatLng(31.617230, 74.474467));

    LatLngBounds BOUNDS_KARACHI = new LatLngBounds(
            new LatLng(24.789160, 66.616963), new LatLng(25.045724, 67.491749));

    LatLngBounds BOUNDS_ISLAMABAD = new LatLngBounds(
            new LatLng(33.523209, 72.805752), new LatLng(33.770145, 73.166240));

    LatLngBounds BOUNDS_PAKISTAN = new LatLngBounds(
            new LatLng(23.634501, 60.872972), new LatLng(37.084107, 77.840516));
    private PlaceArrayAdapter mPlaceArrayAdapter;

    private PlaceArrayAdapter mPlaceArrayAdapterDropOff;
    private AutoCompleteTextView mAutocompleteDropOffTextView;

    private GoogleApiClient mGoogleApiClient;
    TextView textViewCity;
    Spinner spinnerNowLater;
    Spinner spinnerDate;
    TextView textViewTime;
    EditText editTextPromoCode;
    /**
     * Holds the default pickup time, which onCreateView resets to now plus one hour. The time
     * picker opens at this time, and refreshData prints it into the time field.
     */
    Calendar cal = Calendar.getInstance();
    /**
     * These lists back the adapters, and refreshData keeps city and careemDate at exactly one
     * entry each.
     */
    ArrayList<String> city = new ArrayList<String>();
    ArrayList<String> nowlater = new ArrayList<String>();
    ArrayList<String> careemDate = new ArrayList<String>();
    LinearLayout linearlayoutLater;
    LinearLayout linearlayoutCareemDetails;

    //dropoff lat long
    double dropoffLat;
    double dropoffLong;
    //pick up lat long
    double pickupLat;
    double pickupLong;
    ActivityEventDetail parentActivity;
    private TimePickerDialog careem_time_picker;
    /**
     * Milliseconds since the epoch for a LATER booking. It is recomputed when LATER is chosen or a
     * time is set, and saveCareem sends it.
     */
    long pickupTimestamp;

    /**
     * month is 1-based, while Calendar months are 0-based, so month 3 becomes index 2 (March). The
     * default Calendar uses the device time zone, and seconds and milliseconds are zeroed so equal
     * inputs always give equal timestamps.
     */
    long componentTimeToTimestamp(int year, int month, int day, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Handles the pickup place lookup. On failure it logs and returns, leaving the old pickup
     * coordinates in place. On success it takes the first place in the buffer.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Log.e(LOG_TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                return;
            }
            // Selecting the first object buffer.
            final Place place = places.get(0);
            CharSequence attributions = places.getAttributions();
            pickupLat = place.getLatLng().latitude;
            pickupLong = place.getLatLng().longitude;

        }
    };
    /**
     * Maps the tapped row to its suggestion in the pickup adapter and requests the place details
     * asynchronously. The coordinates are set only when the callback runs, so a validation right
     * after the tap can still see the old values.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i(LOG_TAG, "Selected: " + item.description);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // parentActivity is assigned in onCreateView, which the fragment lifecycle runs before
        // onActivityCreated. Only connection callbacks are registered with this builder.
        mGoogleApiClient = new GoogleApiClient.Builder(parentActivity)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Works like the pickup callback but fills the drop-off coordinates.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallbackDropoff
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Log.e(LOG_TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                return;
            }
            // Selecting the first object buffer.
            final Place place = places.get(0);
            CharSequence attributions = places.getAttributions();
            dropoffLat = place.getLatLng().latitude;
            dropoffLong = place.getLatLng().longitude;

        }
    };
    /**
     * Works like the pickup listener, but reads from the drop-off adapter and its callback.
     */
    private AdapterView.OnItemClickListener mAutocompleteDropoffClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapterDropOff.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i(LOG_TAG, "Selected: " + item.description);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallbackDropoff);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {


        // On the first view creation the client is still null, because it is built later in
        // onActivityCreated. On later views this reconnects the client that onDestroyView
        // disconnected.
        if (mGoogleApiClient != null) {
            if(!mGoogleApiClient.isConnected())
            {
                mGoogleApiClient.connect();
            }
        }
        View rootView = inflater.inflate(R.layout.fragment_event_detail_careem, container, false);
        // The default pickup time is one hour ahead of now, for every new view.
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.HOUR, 1);
        // The host must be ActivityEventDetail, or this cast throws ClassCastException.
        parentActivity = (ActivityEventDetail) getActivity();
        //UI
        textViewCity = rootView.findViewById(R.id.spinner_careem_city);
        spinnerNowLater = rootView.findViewById(R.id.spinner_careem_now_later);
        // Clearing first keeps a recreated view from duplicating the entries. Position 0 is the
        // prompt, 1 is NOW and 2 is LATER, and the selection listener and validateEstimateRequest
        // depend on these positions.
        nowlater.clear();
        nowlater.add("* Select Booking Type");
        nowlater.add("NOW");
        nowlater.add("LATER");
        refreshNowLaterAdapter();
        spinnerDate = rootView.findViewById(R.id.spinner_careem_date);
        refreshDateAdapter();
        textViewTime = rootView.findViewById(R.id.text_view_careem_later_time);
        editTextPromoCode = rootView.findViewById(R.id.edit_text_careem_promo_code);
        linearlayoutLater = rootView.findViewById(R.id.linear_layout_careem_later_date_time);
        linearlayoutCareemDetails = rootView.findViewById(R.id.linear_layout_careem_details);
        mAutocompleteTextView = rootView.findViewById(R.id.autoCompletePickUpTextView);
        buttonEstimateFare = rootView.findViewById(R.id.button_careem_estimate_fare);
        // Suggestions appear only after three characters have been typed.
        mAutocompleteTextView
                .setThreshold(3);
        // Both adapters start bounded to the whole country until refreshData narrows them to the
        // event's city.
        mPlaceArrayAdapter = new PlaceArrayAdapter(parentActivity, android.R.layout.simple_list_item_1,
                BOUNDS_PAKISTAN, null);
        mAutocompleteTextView.setOnItemClickListener(mAutocompleteClickListener);
        mAutocompleteTextView.setAdapter(mPlaceArrayAdapter);

        mAutocompleteDropOffTextView = rootView.findViewById(R.id.autoCompleteDropOffTextView);
        mAutocompleteDropOffTextView.setThreshold(3);
        mAutocompleteDropOffTextView.setOnItemClickListener(mAutocompleteDropoffClickListener);
        mPlaceArrayAdapterDropOff = new PlaceArrayAdapter(parentActivity, android.R.layout.simple_list_item_1,
                BOUNDS_PAKISTAN, null);

        mAutocompleteDropOffTextView.setAdapter(mPlaceArrayAdapterDropOff);


        spinnerNowLater.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Validation runs for every selection, including the prompt, and its result is
                // passed to checkValid.
                checkValid(validateEstimateRequest());
                if (position == 1) {
                    linearlayoutLater.setVisibility(View.GONE);
                } else if (position == 2) {
                    linearlayoutLater.setVisibility(View.VISIBLE);
                    // The date entry is expected as three hyphen-separated numbers and the time
                    // text as "HH:mm". If either splits into a different count of parts,
                    // pickupTimestamp is left unchanged, and a non-numeric part makes parseInt
                    // throw NumberFormatException.
                    String dateParts[] = spinnerDate.getSelectedItem().toString().split("-");
                    if (dateParts.length == 3) {
                        String timeParts[] = textViewTime.getText().toString().split(":");
                        if (timeParts.length == 2) {
                        pickupTimestamp =    componentTimeToTimestamp(Integer.parseInt(dateParts[0]),
                                    Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]), Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]));

                        }


                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The picker is created just below, before any click can reach this listener.
        textViewTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                careem_time_picker.show();
            }
        });

        // The picker opens at the hour and minute held in cal and uses 24-hour format. The
        // fragment is its listener, so the chosen time arrives in onTimeSet.
        careem_time_picker = new TimePickerDialog(parentActivity, android.R.style.Theme_Holo_Light_Dialog, this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true) {

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Make dialog background transparent
                getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            }
        };
buttonEstimateFare.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

        // Nothing is sent unless validateEstimateRequest passes, and that check may also move
        // focus to a missing field.
        if(validateEstimateRequest()) {

            // Builds a form-style query string. booking_type carries the spinner text, NOW or
            // LATER, and product_id carries the same fixed value that saveCareem stores.
            String parameters = "start_latitude="+Double.toString(pickupLat);
            parameters+="&start_longitude="+Double.toString(pickupLong);
            parameters+="&end_latitude="+Double.toString(dropoffLat);
            parameters+="&end_longitude="+Double.toString(dropoffLong);
            parameters+="&booking_type="+spinnerNowLater.getSelectedItem().toString();
            parameters+="&product_id=124";
            // For LATER bookings the pickup time is recomputed from the current date and time text
            // rather than read from pickupTimestamp.
            if(spinnerNowLater.getSelectedItem().toString().equalsIgnoreCase("later")) {
                String dateParts[] = spinnerDate.getSelectedItem().toString().split("-");
                if (dateParts.length == 3) {
                    String timeParts[] = textViewTime.getText().toString().split(":");
                    if (timeParts.length == 2) {
                       long pickupTimeStamp = componentTimeToTimestamp(Integer.parseInt(dateParts[0]),
                                Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]), Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]));
                        parameters+="&pickup_time="+Long.toString(pickupTimeStamp);

                    }
                }
            }
            // The estimate is stored only when parsing returns non-null, so a failed parse keeps
            // whatever estimate was there, which onCreateView cleared. All view updates are posted
            // through runOnUiThread.
            WebTaskFactory.careemGetEstimate(getActivity(), new CareemWebTask.WebTaskListener() {
                @Override
                public void onResult(final WebJsonObject jsonObject) {

                    if (WebParserFactory.parseCareemEstimate(parentActivity, jsonObject) != null) {
                        parentActivity.getDataEventBooking().setCareemEstimate(WebParserFactory.parseCareemEstimate(parentActivity,jsonObject));
                    }
                    parentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left the page before the reply came
                            if (!isAdded()) {
                                return;
                            }
                            try {
                                // A reply that carries a "code" value is shown raw in a popup. A
                                // JSONException from the lookup is caught and only printed, so in
                                // that case the popup is skipped.
                                if(jsonObject.getString("code")!= null)
                                {
                                    Popup.show(parentActivity,jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The button text shows the estimate. checkValid is set to true, then
                            // reset to false if the estimate text is null or empty.
                            if(parentActivity.getDataEventBooking().getCareemEstimate() != null) {
                                buttonEstimateFare.setText("Estimate: " + parentActivity.getDataEventBooking().getCareemEstimate().getEstimate());
                                checkValid(true);
                                if (parentActivity.getDataEventBooking().getCareemEstimate().getEstimate() == null
                                        || parentActivity.getDataEventBooking().getCareemEstimate().getEstimate().length() == 0) {
                                    checkValid(false);
                                }
                            }
                        }

                    });
                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onCancelled() {

                }
            }, parameters).execute("");
        }
    }
});
      // Each new view starts valid and without any estimate left over from an earlier view.
      checkValid(true);
       parentActivity.getDataEventBooking().clearCareemEstimate();
        return rootView;
    }

    /**
     * Zero-pads the hour and minute, so (9, 5) becomes "09:05" and (14, 30) becomes "14:30". It
     * then recomputes pickupTimestamp from the selected date and the new time text.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String strTime = "00:00";
        if (hourOfDay < 10) {
            if (minute < 10) {
                strTime = "0" + hourOfDay + ":0" + minute;
            } else {
                strTime = "0" + hourOfDay + ":" + minute;
            }
        } else if (minute < 10) {
            strTime = hourOfDay + ":0" + minute;
        } else {
            strTime = hourOfDay + ":" + minute;
        }
        textViewTime.setText(strTime);
        String dateParts[] = spinnerDate.getSelectedItem().toString().split("-");
        if (dateParts.length == 3) {
            String timeParts[] = textViewTime.getText().toString().split(":");
            if (timeParts.length == 2) {
                pickupTimestamp =    componentTimeToTimestamp(Integer.parseInt(dateParts[0]),
                        Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]), Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]));

            }


        }

    }


    /**
     * Returns true when a stored estimate has non-empty text. If an estimate exists but its text
     * is empty, it falls back to validateEstimateRequest. Without a stored estimate it returns
     * false.
     */
    public boolean shouldValidate()
    {
        if(parentActivity.getDataEventBooking().getCareemEstimate() != null) {
            if(parentActivity.getDataEventBooking().getCareemEstimate().getEstimate().length() > 0)
            {
                return true;
            }
            else {
                return validateEstimateRequest();
            }
        }
        else {
            return false;
        }
    }
    /**
     * Returns true only when a booking type is chosen, the drop-off text is non-empty and all four
     * coordinates are non-zero. The drop-off is checked before the pickup, and focus moves to the
     * first field found missing. A coordinate of exactly 0 counts as missing.
     */
    public boolean validateEstimateRequest()
    {
        if(spinnerNowLater.getSelectedItemPosition() == 0)
        {
            return false;
        }
        if(mAutocompleteDropOffTextView.getText().length() > 0) {
            if (mAutocompleteDropOffTextView.getText().length() > 0) {
                if ((dropoffLat != 0) && (dropoffLong != 0)) {
                    if ((pickupLat != 0) && (pickupLong != 0)) {
                        return true;
                    } else {
                        //PICKUP COORDINATES EMPTY
                        mAutocompleteTextView.requestFocus();
                        return false;
                    }
                } else {
                    //DROPOFF COORDINATES EMPTY
                    mAutocompleteDropOffTextView.requestFocus();
                    return false;
                }
            } else {
                //DROPOFF FIELD IS EMPTY
                mAutocompleteDropOffTextView.requestFocus();
                return false;
            }
        }
        else {
            //DROPOFF FIELD IS EMPTY
            mAutocompleteDropOffTextView.requestFocus();
        }
        return false;
    }
    /**
     * The city is shown as plain text from the first list entry, so the list must not be empty or
     * get throws IndexOutOfBoundsException. refreshData adds an entry before calling this.
     */
    void refreshCityAdapter() {
        adapterCity = new ArrayAdapter<String>
                (parentActivity, R.layout.spinner_layout, city);
        textViewCity.setText(city.get(0));
    }

    /**
     * Each call replaces the adapter, so the spinner shows the current contents of its list.
     */
    void refreshNowLaterAdapter() {
        adapterNowLater = new ArrayAdapter<String>
                (parentActivity, R.layout.spinner_layout2, nowlater);
        spinnerNowLater.setAdapter(adapterNowLater);
    }

    void refreshDateAdapter() {
        adapterDate = new ArrayAdapter<String>
                (parentActivity, R.layout.spinner_layout, careemDate);
        spinnerDate.setAdapter(adapterDate);
    }

    /**
     * Builds a fresh booking record from the form, writing coordinates as decimal strings and
     * labels from the field texts. When an estimate exists, the surge id is its token, or an empty
     * string if the token is null or empty; without an estimate the surge id is not set. The
     * pickup time is set only for LATER bookings, and a blank promo code is stored as an empty
     * string.
     */
    @Override
    public void saveCareem() {
        DataCareemBooking careemBooking = new DataCareemBooking();
        careemBooking.setDropoffLat(Double.toString(dropoffLat));
        careemBooking.setDropoffLong(Double.toString(dropoffLong));
        careemBooking.setPickupLat(Double.toString(pickupLat));
        careemBooking.setPickupLong(Double.toString(pickupLong));
        careemBooking.setDropoffLabel(mAutocompleteDropOffTextView.getText().toString());
        careemBooking.setPickupLabel(mAutocompleteTextView.getText().toString());
        careemBooking.setProduct_id("124");
        careemBooking.setBookingType(spinnerNowLater.getSelectedItem().toString());
        if (parentActivity.getDataEventBooking().getCareemEstimate() != null) {
            if (parentActivity.getDataEventBooking().getCareemEstimate().getToken() == null || parentActivity.getDataEventBooking().getCareemEstimate().getToken().isEmpty()) {
                careemBooking.setSurge_confirmation_id("");
            } else {
                careemBooking.setSurge_confirmation_id(parentActivity.getDataEventBooking().getCareemEstimate().getToken());
            }
        }

        if(spinnerNowLater.getSelectedItem().toString().equalsIgnoreCase("later"))
        {
            careemBooking.setPickupTime(Long.toString(pickupTimestamp));
        }
        if (editTextPromoCode.getText().length() > 0) {
            careemBooking.setPromoCode(editTextPromoCode.getText().toString());
        } else {
            careemBooking.setPromoCode("");
        }
        parentActivity.getDataEventBooking().setCareemBooking(careemBooking);
    }

    /**
     * Both branches of each list check leave exactly one entry, taken from the booking, before the
     * adapters are rebuilt. The city match ignores case, and an unmatched city gets the country
     * bounds. The time field is then formatted from cal in the same zero-padded way as onTimeSet.
     */
    @Override
    public void refreshData() {
        DataEventBooking booking = ((ActivityEventDetail) getActivity()).getDataEventBooking();
        if (careemDate.size() > 0) {
            careemDate.clear();
            careemDate.add(booking.getEventDate());
        } else {
            careemDate.add(booking.getEventDate());
        }
        if (city.size() > 0) {
            city.clear();
            city.add(booking.getEventCity());
        } else {
            city.add(booking.getEventCity());
        }
        refreshCityAdapter();
        refreshDateAdapter();
        if (booking.getEventCity().equalsIgnoreCase("lahore")) {
            mPlaceArrayAdapterDropOff.changeBounds(BOUNDS_LAHORE);
            mPlaceArrayAdapter.changeBounds(BOUNDS_LAHORE);
        } else if (booking.getEventCity().equalsIgnoreCase("karachi")) {
            mPlaceArrayAdapterDropOff.changeBounds(BOUNDS_KARACHI);
            mPlaceArrayAdapter.changeBounds(BOUNDS_KARACHI);
        } else if (booking.getEventCity().equalsIgnoreCase("islamabad")) {
            mPlaceArrayAdapterDropOff.changeBounds(BOUNDS_ISLAMABAD);
            mPlaceArrayAdapter.changeBounds(BOUNDS_ISLAMABAD);
        } else {
            mPlaceArrayAdapterDropOff.changeBounds(BOUNDS_PAKISTAN);
            mPlaceArrayAdapter.changeBounds(BOUNDS_PAKISTAN);
        }
        String strTime = "00:00";
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
            if (cal.get(Calendar.MINUTE) < 10) {
                strTime = "0" + cal.get(Calendar.HOUR_OF_DAY) + ":0" + cal.get(Calendar.MINUTE);
            } else {
                strTime = "0" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
            }
        } else if (cal.get(Calendar.MINUTE) < 10) {
            strTime = cal.get(Calendar.HOUR_OF_DAY) + ":0" + cal.get(Calendar.MINUTE);
        } else {
            strTime = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
        }

        textViewTime.setText(strTime);
    }

    /**
     * Gives the connected client to both adapters so they can query suggestions.
     * onConnectionSuspended takes it away again by setting null.
     */
    @Override
    public void onConnected(Bundle bundle) {
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
        mPlaceArrayAdapterDropOff.setGoogleApiClient(mGoogleApiClient);
    }

    /**
     * Logs the error code and shows it in a long toast.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(LOG_TAG, "Google Places API connection failed with error code: " + connectionResult.getErrorCode());
        Toast.makeText(parentActivity,
                "Google Places API connection failed with error code:" +
                        connectionResult.getErrorCode(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mPlaceArrayAdapter.setGoogleApiClient(null);
        mPlaceArrayAdapterDropOff.setGoogleApiClient(null);
        Log.e(LOG_TAG, "Google Places API connection suspended.");
    }

    /**
     * Disconnects before the view goes away, and onCreateView reconnects the client when a new
     * view is made.
     */
    @Override
    public void onDestroyView() {
        if (mGoogleApiClient != null) {
            if(mGoogleApiClient.isConnected())
            {
                mGoogleApiClient.disconnect();
            }
        }
        super.onDestroyView();
    }
}
