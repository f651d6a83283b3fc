/*
 * Runs at startup. It clears cached lists kept by the data manager and shared preferences, then
 * checks location through GPSTracker. With location, it turns the position into a city, stores it
 * and loads all data for those coordinates. Without location, it offers the location settings and
 * checks again when they return, while Cancel loads data for 0,0. Every route ends in
 * enterAsGuestUser, whose result opens ActivityMain.
 */
package com.welvivik.bilalbooking.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.utils.GPSTracker;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebParserFactory;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ActivitySplash extends AppCompatActivity {

	private ImageView mSplashLogPlaneImg, mBookMeLogoImage;
    private Animation topLeftAnimation, testAnimation;
    private GPSTracker gps;
    String city;
    /**
     * Tags the settings request so onActivityResult can recognise its return.
     */
    private int activityRequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		mSplashLogPlaneImg = findViewById(R.id.splashLogPlaneImg);
		mBookMeLogoImage = findViewById(R.id.imageView5);
		topLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.topleft);
		testAnimation = AnimationUtils.loadAnimation(this, R.anim.test_anim);

        ApplicationSuper.getDataManager().clearAllArrayLists();
        ApplicationSuper.getSharedPrefrence().clearUpcomingMovieList(this);
        ApplicationSuper.getSharedPrefrence().clearMovieList(this);
        ApplicationSuper.getSharedPrefrence().clearBusList(this);
        ApplicationSuper.getSharedPrefrence().clearBusCityList(this);

        gps = new GPSTracker(this);
        // Only logs a city stored by an earlier run; that city plays no part in the decision
        // below.
        if(ApplicationSuper.getSharedPrefrence().getCurrentCity(this) != null)
        Log.d("CITY",ApplicationSuper.getSharedPrefrence().getCurrentCity(this));
        // check if GPS enabled
        if(gps.canGetLocation()){
            enterUser();
        }else{
            showSettingsAlert();
        }

	}


	@Override
	protected void onResume() {
		super.onResume();

	}

	public void showSettingsAlert(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySplash.this);

		alertDialog.setTitle("Enable Location services");

		// Setting Dialog Message
		alertDialog.setMessage(getResources().getString(R.string.locations_enable_message));

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The settings screen's result code is not checked; onActivityResult simply tests
                // location again.
                startActivityForResult(intent, activityRequestCode);
			}
		});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Declining location still enters the app, with 0,0 as coordinates.
				enterAsGuestUser(0.0,0.0);
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request is handled. A new GPSTracker is made so the check reflects the
        // settings as they are now.
        if (requestCode == activityRequestCode) {
            gps = new GPSTracker(this);
            if(gps.canGetLocation()){
                enterUser();
            }else{
                enterAsGuestUser(0.0, 0.0);
            }
        }
    }

    /**
     * Uses the tracker from the latest check and asks the Geocoder for at most one address. If
     * that throws IOException or finds nothing, the stored city is left untouched and the same
     * coordinates are still sent.
     */
    public void enterUser(){
        double latitude,longitude;
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();

        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(latitude,longitude,1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(addresses != null && addresses.size() > 0 ){
            System.out.println(addresses.get(0).getLocality());
            city = addresses.get(0).getLocality();
            // The literal is the receiver, so a null locality simply fails the test. Example:
            // "RAWALPINDI" is stored as "Islamabad".
            if ("rawalpindi".equalsIgnoreCase(city)){
                city = "Islamabad";
            }

            // The locality may be null and is stored as it is.
            ApplicationSuper.getSharedPrefrence().setCurrentCity(this, city);
            enterAsGuestUser(latitude,longitude);
        }
        else{
            enterAsGuestUser(latitude,longitude);
        }
    }


    /**
     * On result, user data and movies are parsed, then the main screen opens and this one finishes
     * so Back cannot return here. On error the main screen opens all the same; on cancel nothing
     * happens and the splash stays shown.
     */
    public void enterAsGuestUser(double latitude, double longitude) {
        {
            // Coordinates go as text through String.valueOf, so 0.0 is sent as "0.0".
            WebTask allData = WebTaskFactory.getAllData(ActivitySplash.this, new WebTask.WebTaskListener() {

                @Override
                public void onResult(WebJsonObject result) {
                    WebParserFactory.parseUserData(ActivitySplash.this, result, false);
                    WebParserFactory.parseMovies(ActivitySplash.this, result);
                    startActivity(new Intent(ActivitySplash.this, ActivityMain.class));
                    finish();
                }

                @Override
                public void onError(String message) {
                    // The main screen fetches again, and builds its pages without the data if
                    // that fails too.
                    startActivity(new Intent(ActivitySplash.this, ActivityMain.class));
                    finish();
                }

                @Override
                public void onCancelled() {

                }
            }, String.valueOf(latitude), String.valueOf(longitude));
            // Called before execute, so the splash shows no progress dialog while data loads.
            allData.disableProgressDialog();
            allData.execute();

        }
    }

}
