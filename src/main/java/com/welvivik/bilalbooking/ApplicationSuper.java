/*
 * Holds process-wide state for the app. onCreate starts Crashlytics through Fabric, keeps a static
 * reference to the instance and builds a fresh ManagerData. getDataManager returns that
 * ManagerData until resetDataManager replaces it, and the SharedPreference helper is created
 * lazily on first request.
 */
package com.welvivik.bilalbooking;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.welvivik.bilalbooking.data.ManagerData;
import com.welvivik.bilalbooking.utils.SharedPreference;

import io.fabric.sdk.android.Fabric;

/**
 * Base Class for Application
 */
public class ApplicationSuper extends Application {
 

	
	private static ApplicationSuper base;
	
    public static final int MAX_ATTEMPTS = 3;
 
    
    private static ManagerData managerData;
    private static SharedPreference mShared;
     
    
    
    /**
     * Returns null if called before onCreate has run.
     */
    public static ManagerData getDataManager() {
        return managerData;
    }
    
    public static  void resetDataManager() {
        managerData = new ManagerData();
    }
     

    public static SharedPreference getSharedPrefrence() {
        if (mShared==null)
            mShared = new SharedPreference();
        return mShared;
    }
    
    
 
    @Override
    public void onCreate() {
        super.onCreate();
        
        //initialize Crashlytics
        Fabric.with(this, new Crashlytics());
    
        base = this;
         
        managerData = new ManagerData();
    }


}
