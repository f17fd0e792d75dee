/* Stand-in for the AppsFlyer SDK: nothing is sent, it logs what it is told. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyerLib";
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void setImeiData(String imei) {
		Log.i(TAG, "setImeiData: " + imei);
	}

	public void setAndroidIdData(String androidId) {
		Log.i(TAG, "setAndroidIdData: " + androidId);
	}

	public void setCustomerUserId(String id) {
		Log.i(TAG, "setCustomerUserId: " + id);
	}

	public void setCurrencyCode(String currencyCode) {
		Log.i(TAG, "setCurrencyCode: " + currencyCode);
	}

	public void startTracking(Application application, String devKey) {
		Log.i(TAG, "startTracking: " + application.getPackageName() + " key=" + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent: " + eventName + " " + eventValues);
	}
}
