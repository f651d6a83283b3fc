/*
 * Runs the main screen. On creation it reads a position from GPSTracker, reverse-geocodes it to a
 * city saved in shared preferences, wires the side menu and shows either the login item or the
 * account and wallet items for the stored user. If no movie list is stored it first fetches all
 * data with the coordinates and builds the pages when that request ends; otherwise it builds them
 * at once. loadContent sets up a three-page ViewPager titled Movies, Buses and Events that opens
 * on Buses. Login and profile are started with request code 3, whose return refreshes the menu;
 * other results go to the fragment at page 1.
 */
package com.welvivik.bilalbooking.activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.adapters.AdapterMainFragment;
import com.welvivik.bilalbooking.data.DataBusBooking;
import com.welvivik.bilalbooking.data.DataUser;
import com.welvivik.bilalbooking.utils.GPSTracker;
import com.welvivik.bilalbooking.utils.SharedPreference;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebParserFactory;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ActivityMain extends ActivitySuper {

    /**
     * Created empty here and handed to the pages through getDataBusBooking.
     */
    DataBusBooking dataBusBooking;
    TextView title;
    double lat, lng;

    String city;
    Geocoder geocoder;

    ImageView mMenu;

    private RelativeLayout mMenuLayout;
    private LinearLayout layoutClose, layoutAboutnUs, layoutContactUs, layoutFAQ, layoutTerms, layoutFaceBook, logOutLL, walletLL, layoutTwitter;

    private ImageView login, myAccount;

    AdapterMainFragment adapterFragmentMain;
    ViewPager viewPager;
    GPSTracker gps;

    /**
     * Filled from the GPS fix in onCreate and later sent as strings to getAllData. Without a fix
     * they stay 0.0.
     */
    double latitude,longitude;

    boolean isGPSEnabled = false;
    String bestProvider;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    List<Address> user = null;
    protected LocationManager locationManager;

    Location location;

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        mMenuLayout =findViewById(R.id.menu_bar);

        gps = new GPSTracker(ActivityMain.this);

        // check if GPS enabled
        if(gps.canGetLocation()){

            // The locals are copied into the fields so enterAsGuestUser can send the same position
            // later.
            double latitude = gps.getLatitude();
            double longitude =gps.getLongitude();
            this.latitude=latitude;
            this.longitude=longitude;


            Geocoder gcd = new Geocoder(getApplicationContext(),
                    Locale.getDefault());
            List<Address> addresses = null;
            try {
                // One result is enough because only its locality is used. An IOException leaves
                // addresses null, and the city is not saved.
                addresses = gcd.getFromLocation(
                        this.latitude, this.longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Without an address, or without a fix at all, setCurrentCity is not called, so
            // whatever city was stored before remains.
            if (addresses != null && addresses.size() > 0) {


                System.out.println(addresses.get(0).getLocality());


                city = addresses.get(0).getLocality();
                // Rawalpindi is stored as Islamabad, as the splash stores it; the match ignores case.
                if("rawalpindi".equalsIgnoreCase(city)){city="Islamabad";}
                ApplicationSuper.getSharedPrefrence().setCurrentCity(ActivityMain.this, city);
            }


        }

        dataBusBooking = new DataBusBooking();
        title = findViewById(R.id.title_text);
        mMenu = findViewById(R.id.ic_menu);

        // The menu icon only shows the overlay. The close row and each link row hide it again.
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuLayout.setVisibility(View.VISIBLE);

            }
        });

        layoutClose = findViewById(R.id.layout1);
        layoutAboutnUs = findViewById(R.id.layout2);
        layoutContactUs = findViewById(R.id.layout3);
        layoutFAQ = findViewById(R.id.layout4);
        layoutTerms = findViewById(R.id.layout5);
        layoutFaceBook = findViewById(R.id.layout6);
        login = findViewById(R.id.login);
        logOutLL = findViewById(R.id.layout10);
        walletLL = findViewById(R.id.layout11);
        myAccount = findViewById(R.id.myAccount);
        layoutTwitter = findViewById(R.id.layout7);

        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuLayout.setVisibility(View.GONE);
            }
        });

        // Each info and social row opens its page in an external viewer through openBrowser, which
        // also hides the menu.
        layoutAboutnUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://bookme.pk/about");
            }
        });

        layoutContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://bookme.pk/contact-us");
            }
        });

        layoutFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://bookme.pk/faq");
            }
        });

        layoutFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://www.facebook.com/bookmepk");
            }
        });
        layoutTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://twitter.com/bookmepk");
            }
        });
        // Request code 3 ties this screen and the profile screen to the menu refresh in
        // onActivityResult.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.this.startActivityForResult(new Intent(v.getContext(), ActivityLogin.class), 3);
            }
        });
        // After the stored login is cleared, checkWalletMode finds no user id and switches the
        // menu back to the login icon.
        logOutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            SharedPreference.clearLogin(v.getContext());
                checkWalletMode();
            }
        });
        myAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.this.startActivityForResult(new Intent(v.getContext(), ActivityProfile.class), 3);

            }
        });
        walletLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startActivity(new Intent(v.getContext(), MyWallet.class));
            }
        });


        // Runs before any content loads, so the menu matches the stored user from the start.
        checkWalletMode();


        // A non-null stored movie list lets the pages be built without waiting for a fetch. With
        // none, they are built after getAllData ends.
        if(ApplicationSuper.getSharedPrefrence().loadMovieList(this)==null){
            enterAsGuestUser();
        }
        else{
            loadContent();
        }

    }

    /**
     * A missing user or an empty or null user id counts as a guest: the login icon shows and the
     * account and wallet items are hidden. Any other user gets the reverse.
     */
    private void checkWalletMode() {
        DataUser loggedInUser= ApplicationSuper.getSharedPrefrence().getDataUser(ActivityMain.this);
        if(loggedInUser==null||TextUtils.isEmpty(loggedInUser.getUserId())){
            myAccount.setVisibility(View.GONE); login.setVisibility(View.VISIBLE); walletLL.setVisibility(View.GONE);
        }
        else{
            walletLL.setVisibility(View.VISIBLE); login.setVisibility(View.GONE); myAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result on code 3 refreshes the menu, whether or not the login succeeded.
        if(requestCode== 3){
            // login returned now check wallet Mode
            checkWalletMode();
        }else {
            // Other request codes are forwarded to the fragment at page 1, the Buses page.
            adapterFragmentMain.getItem(1).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void openBrowser(String url)
    {
        mMenuLayout.setVisibility(View.GONE);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Asks the geocoder for up to 10 addresses. Each non-empty locality overwrites cityName, so
     * the last one found is returned. With no match, or on an IOException, it returns "Not Found".
     */
    public String getLocationName(double lat, double longitude)
    {
        String cityName = "Not Found";
        Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(lat, longitude, 10);
            for (Address adrs : addresses) {
                if (adrs != null) {
                    String city = adrs.getLocality();
                    if (city != null && !city.equals("")) {
                        cityName = city;
                        System.out.println("city ::  " + cityName);
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cityName;
    }

   

    public DataBusBooking getDataBusBooking() {
        return dataBusBooking;
    }

    /**
     * Expands the collapsible app bar by sending its behavior a fling with vertical velocity
     * -10000; the negative value makes the behavior fling the bar open. Without a behavior nothing
     * happens. It is called on each page change, so every page starts with the full toolbar.
     */
    public void expandToolbar() {
        AppBarLayout appBar = findViewById(R.id.app_bar_layout);

        CoordinatorLayout pageContent = findViewById(R.id.main_coordinator_layout);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();

        if (behavior != null) {
            behavior.onNestedFling(pageContent, appBar, null, 0, -10000, false);
        }
    }

    /**
     * Fetches all data for the saved coordinates, stores the user and movies, then builds the
     * pages on the UI thread. Success and error both end in loadContent, while a cancelled request
     * builds nothing.
     */
    public void enterAsGuestUser(){
        WebTask.WebTaskListener listener=new WebTask.WebTaskListener() {
            @Override
            public void onResult(WebJsonObject object) {
                WebParserFactory.parseUserData(ActivityMain.this,object,false);

               Log.d("LOG ALTERNATIVE1",""+ApplicationSuper.getSharedPrefrence().getLogAlternative(ActivityMain.this));
                WebParserFactory.parseMovies(ActivityMain.this,object);
                Log.d("LOG ALTERNATIVE2",""+ApplicationSuper.getSharedPrefrence().getLogAlternative(ActivityMain.this));
                delayLoadContent();
            }

            // loadContent touches views, so it is posted to the UI thread instead of running
            // inside the callback.
            void delayLoadContent(){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("LOG ALTERNATIVE3",""+ApplicationSuper.getSharedPrefrence().getLogAlternative(ActivityMain.this));
                        loadContent();

                    }
                });
            }

            @Override
            public void onError(String error) {
                // The pages are built without it: Buses and Events fetch their own, a pull on Movies
                // fetches it again.
                delayLoadContent();
            }

            @Override
            public void onCancelled() {
            }
        };
        // The coordinates are sent as strings, for example "0.0" for both when there was no fix.
        WebTaskFactory.getAllData(this, listener, String.valueOf(latitude), String.valueOf(longitude)).execute("");
    }

    /**
     * Back always finishes this screen, even while the side menu is open.
     */
    @Override
    public void onBackPressed() {
            finish();
    }

    /**
     * Builds the page adapter and connects it to the pager and the hidden tab strip. It runs
     * either straight from onCreate or later from the data fetch.
     */
    public void loadContent(){

        Log.d("LOG ALTERNATIVE4",""+ApplicationSuper.getSharedPrefrence().getLogAlternative(ActivityMain.this));
        viewPager = findViewById(R.id.view_pager_main);

        // A limit of 2 on each side of the current page keeps all three pages alive while Buses,
        // the middle one, is shown.
        viewPager.setOffscreenPageLimit(2);

        // toolbar is reused if already set; otherwise it is looked up in this layout.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        Log.d("Content Load", "Load before");
        FragmentManager fragmentManager = getSupportFragmentManager();


        // The stored event flag is read only when the adapter is built, so a later change takes
        // effect at the next loadContent.
        boolean eventEnabled = ApplicationSuper.getSharedPrefrence().getEventCheck(this);
        adapterFragmentMain = new AdapterMainFragment(ActivityMain.this, fragmentManager, eventEnabled);

        viewPager.setAdapter(adapterFragmentMain);

        TabLayout tabLayout = findViewById(R.id.sliding_tab_layout_main);
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip stays linked to the pager, which supplies its tabs, while it is hidden
        // from view.
        tabLayout.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                expandToolbar();
                // Positions map to titles as 0 Movies, 1 Buses, 2 Events. Any other position
                // leaves the title unchanged.
                if (position == 0) {
                    title.setText("Movies");

                } else if (position == 1) {
                    title.setText("Buses");
                } else if (position == 2) {
                    title.setText("Events");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tabs get their custom views from the adapter after setupWithViewPager has created
        // one tab per page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapterFragmentMain.getTabView(i));
        }
        // The listener is already attached, so the move to page 1 also sets the "Buses" title and
        // expands the toolbar.
        viewPager.setCurrentItem(1);

    }
}
