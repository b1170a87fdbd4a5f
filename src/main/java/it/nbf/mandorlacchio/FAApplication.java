package it.nbf.mandorlacchio;

import android.app.Application;
import android.content.Context;

import com.facebook.e0.g;

import it.nbf.mandorlacchio.helpers.CrashLogger;

public class FAApplication extends Application {
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	    	b.q.a_2.l(this);
	}
	
	@Override
	public void onCreate() {
		     super.onCreate();
		     g.a(this);
		   	 CrashLogger.initCrashlytics();
		     getResources();
	}


 }
