/*
 * Application object that stores itself in a static field in onCreate and sets up the shared image
 * loader with default settings. It holds the login cookie store and a list of added activities
 * that exit finishes together. getVerName reads the app's version name.
 */
package com.obdaro.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;

public class MyApplication extends Application {

	private static MyApplication instance;

	/** The session cookies of the last login, handed to every later client. */
	public static CookieStore cookieStore;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every added activity. */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared after the loop, so a later exit does not finish the same activities again.
		activities.clear();
	}

	public String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			UIUtil.i("MyApplication", e);
			// Returns an empty name when the package info can't be read, and logs the error.
			return "";
		}
	}
}
