/*
 * Application subclass that creates an analytics tracker with exception reporting on startup and
 * keeps a static reference to itself for global access. It also holds a static context set by
 * callers, and stores a login string in the private "POLL" preferences under "login", read back
 * with an empty default.
 */
package com.dorrevan.Model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.navdrawer.SimpleSideDrawer;
import com.dorrevan.Activity.Home;
import com.dorrevan.R;

public class PollApplication extends Application {
	
	private Tracker mTracker;
	private static Context mContext;
	public static String REGISTER_URL = "https://www.survey-host.example/signup/register.aspx";
	public static String LOGIN_URL = "https://app.survey-host.example/register_device.aspx"; // LOGIN URL
	
	private static PollApplication mInstance;
	private boolean isiAmenPost;
	
	public Home home;
	public SimpleSideDrawer slide;
	public ListView lv ;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Must run before the next line, because getDefaultTracker is what assigns mTracker;
		// otherwise enableExceptionReporting would hit a null field.
		getDefaultTracker();
		mTracker.enableExceptionReporting(true);
		
		mInstance = this;
	
	}

	
	public static Context getCurrentActivityContext() {
		return mContext;
	}

	public static void setCurrentActivityContext(Context context) {
		mContext = context;
	}

	// GET INSTANCE
	public static PollApplication getInstance() {
		return mInstance;
	}
	
	// SET INSTANCE
	public void setmInstance(PollApplication iAmenApplication) {
		PollApplication.mInstance = iAmenApplication;
	}
	
	// GET the status of LOGIN KEY
	public String  getIsUserLoggedIn(){
		String isLoggedIn = "";
		
		Context context = getApplicationContext();
		SharedPreferences loginPref = context.getSharedPreferences("POLL", Context.MODE_PRIVATE);
		// Yields an empty string when nothing was stored yet, never null.
		isLoggedIn  = loginPref.getString("login","");
		
		return isLoggedIn;
	}
	
	// SET LOGIN KEY to the Shared Preference
	public void setUserLoggedIn(String loginState){
		
		// Shared Preference has been initialized to set the login checker
		SharedPreferences sharedPref = getSharedPreferences("POLL", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("login", loginState);
		// commit writes synchronously before returning, so a following getIsUserLoggedIn sees the
		// new value.
		editor.commit();
	}
	
	/**
	 * Synchronized so concurrent first calls build only one tracker; later calls reuse the cached
	 * one.
	 */
	synchronized public Tracker getDefaultTracker() {
	    if (mTracker == null) {
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	      mTracker = analytics.newTracker(R.xml.analytics_tracker);
	    }
	    return mTracker;
	  }
}
