/*
 * Sets up process-wide services before any screen runs: multidex is installed while the base
 * context is attached, then onCreate starts Facebook app-event logging and crash reporting.
 */
package it.nbf.mandorlacchio;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.appevents.AppEventsLogger;

import it.nbf.mandorlacchio.helpers.CrashLogger;

public class FAApplication extends Application {
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	    	MultiDex.install(this);
	}
	
	@Override
	public void onCreate() {
		     super.onCreate();
		     AppEventsLogger.activateApp(this);
		   	 CrashLogger.initCrashlytics();
		     getResources();
	}


 }
