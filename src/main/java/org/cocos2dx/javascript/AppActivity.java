/*
 * Hosts the Cocos2d-x JavaScript game and connects it to Google Play in-app billing, AppsFlyer
 * event tracking and Google Analytics. On create it builds the product ids hero1 to hero5 and
 * starts the billing helper. Once setup succeeds, it registers for purchase-update broadcasts and
 * queries inventory, which fills the price list and consumes any purchases still owned. A purchase
 * started by buySku stores its zero-based index in the static purchaseID, passes through the
 * purchase-finished listener into consumption, and is reported to the script as paymentOK or
 * paymentFailed on the GL thread. Static fields hold the activity, helper and lists so static
 * methods called from script can reach them, which requires onCreate to have run first. The back
 * key becomes a handler message that calls the script's back-button function.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.example.android.trivialdrivesample.util.IabBroadcastReceiver;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity implements
		IabBroadcastReceiver.IabBroadcastListener {

	// Debug tag, for logging
	private static final String TAG = "Hero Store";

	public static AppActivity appActivity;
	// The helper object
	private static IabHelper mHelper;

	// Provides purchase notification while this app is running
	IabBroadcastReceiver mBroadcastReceiver;

	public String m_args;

	/**
	 * Prefix shared by the generated product ids, by getSkuId's parsing and by the purchase
	 * listener's SKU match.
	 */
	private static String SKU_ID = "hero100";
	private static int SKU_COUNT = 5;

	private static ArrayList<String> skuList;
	/**
	 * Null until the first successful inventory query; getItemPrice and the consume listener both
	 * check for that.
	 */
	private static ArrayList<String> skuPriceList;

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Log.d(TAG, "Cocos2dxGLSurfaceView");
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
		Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// Requests 5, 6 and 5 bits for red, green and blue, no alpha, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// Set first so the static methods and listeners, which reach the activity only through
		// this field, work from here on.
		appActivity = this;

		// Must run before setup starts, because the inventory query issued on setup success reads
		// skuList.
		initSkuListFun();

		String base64EncodedPublicKey = "";

		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

		Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");

		// Setup finishes asynchronously; on failure nothing is registered or queried, so
		// skuPriceList stays null and getItemPrice returns an empty string.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				if (!result.isSuccess()) {

					Log.e(TAG, "" + result);
					return;
				}

				// Rechecked because onDestroy may have nulled the helper before setup completed.
				if (mHelper != null) {
					mBroadcastReceiver = new IabBroadcastReceiver(
							AppActivity.this);
					IntentFilter broadcastFilter = new IntentFilter(
							"com.android.vending.billing.PURCHASES_UPDATED");
					registerReceiver(mBroadcastReceiver, broadcastFilter);
					try {
						// Passing true asks for product details as well as owned purchases, which
						// the inventory listener needs to build the price list.
						mHelper.queryInventoryAsync(true, skuList, null,
								mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {

					}
				}
			}
		});

		Log.e(TAG, "AppsFlyer!!!");
		AppsFlyerLib.getInstance().setImeiData("GET_DEVICE_IMEI");
		AppsFlyerLib.getInstance().setAndroidIdData("GET_DEVICE_ANDROID_ID");
		AppsFlyerLib.getInstance().setCustomerUserId("");
		AppsFlyerLib.getInstance().setCurrencyCode("");
		Log.e(TAG, "AppsFlyer@@@");
		AppsFlyerLib.getInstance().startTracking(this.getApplication(), "");	
		
		
		Log.e(TAG, "GoogleAnalytics!!!");
		// The cast requires the application class to be MyApp; any other class throws
		// ClassCastException here.
		MyApp application = (MyApp) getApplication();
		

		Tracker tracker = application.getDefaultTracker();		
		String name = "MainActivity";
		Log.i(TAG, "Setting screen name: " + name);
		tracker.setScreenName("Image~" + name);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());		
		Log.e(TAG, "GoogleAnalytics@@@");
		
	}
	
//	-----------------------------------AppsFlyer

	/**
	 * 服務購買事件
	 */
	public static void pushPurchaseEvent(String price, String type,
			int ID) {
		// The event name is "Purchase " plus type; the consume listener passes the SKU as type, so
		// buying index 0 sends "Purchase hero1" with the price text as revenue.
		Map<String, Object> eventValue = new HashMap<String, Object>();

		eventValue.put(AFInAppEventParameterName.REVENUE,price);
		eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, type);
		eventValue.put(AFInAppEventParameterName.CONTENT_ID, ID);		
		eventValue.put(AFInAppEventParameterName.CURRENCY, "");
		
		AppsFlyerLib.getInstance().trackEvent(appActivity,"Purchase "+type, eventValue);
	}

	/**
	 * 玩家到達XX等級事件
	 */
	public static void pushLevelAchievedInAppEvent(int level) {
		Log.d(TAG, "pushLevelAchievedInAppEvent.level = "+level);
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.LEVEL, "null");
		eventValue.put(AFInAppEventParameterName.SCORE, "null");
		
		// The level appears only in the event name, so level 3 becomes "LEVEL3"; the map values
		// are the literal text "null".
		AppsFlyerLib.getInstance().trackEvent(appActivity, "LEVEL" +level, eventValue);
		Log.d(TAG, "pushLevelAchievedInAppEvent.eventValue = "+eventValue);
	}

//-----------------------------------價格計算
	public static String getItemPrice(int id) {
		String reStr = "";

		if (skuPriceList != null && skuPriceList.size() > 0) 
		{
			Log.d(TAG, "getItemPrice" + skuPriceList.size());
			Log.d(TAG, "getItemPrice !");
			Log.d(TAG, "getItemPrice ! = " + skuPriceList.get(id));
			Log.d(TAG, "getItemPrice ! = " + id);
			// id is zero-based; prices are appended only for SKUs that returned details, so
			// indexes match skuList only when all did, and an id at or past size throws
			// IndexOutOfBoundsException.
			reStr = skuPriceList.get(id);
		} 
		else 
		{
			Log.d(TAG, "skuPriceList.get(id) = null");
		}

		return reStr;
	}
	
//--------------------------------金流	

	public void initSkuListFun() {
		// Suffixes run from 1 to SKU_COUNT, giving hero1 to hero5, so list index 0 holds hero1.
		skuList = new ArrayList<String>();
		for (int i = 1; i < (SKU_COUNT + 1); ++i)
			skuList.add("" + SKU_ID + i);
	}

	public static void buySku(int skuId) {
		Log.d(TAG, "" + skuId);
		try {
			// Stored before launching because the purchase and consume listeners have no other way
			// to know which index was requested.
			purchaseID = skuId;
			Log.d(TAG, "" + skuList.get(skuId));
			mHelper.launchPurchaseFlow(appActivity, skuList.get(skuId),
					RC_REQUEST, mPurchaseFinishedListener, "XXXXXXXXXX");
		} catch (IabHelper.IabAsyncInProgressException e) {
			// Only one async billing operation may run at a time; when another is running, the
			// script receives paymentFailed with the index, and a toast appears only for index 4.
			payRunGameOnGLThread("paymentFailed(" + purchaseID + ")");
			Log.d(TAG, "payment Failed4!");
			if (purchaseID == 4) {
				toastMake("payment Failed!");
			}
		}
	}

	public static void payRunGameOnGLThread(final String str) {
		// Script evaluation is posted to the GL thread, where the JavaScript engine runs, so
		// billing callbacks on other threads can call this.
		appActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Log.e(TAG, "");
				Cocos2dxJavascriptJavaBridge.evalString(str);
			}
		});
	}

	/**
	 * Shared by the setup query and receivedBroadcast; each successful run replaces skuPriceList
	 * entirely.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "");

			if (mHelper == null) {
				Log.d(TAG, "");
				return;
			}

			if (result.isFailure()) {
				Log.d(TAG, "");
				return;
			}

			skuPriceList = new ArrayList<String>();
			Log.d(TAG, "");
			Log.e(TAG, inventory.toString());

			for (int i = 0; i < skuList.size(); i++) {

				SkuDetails details = inventory.getSkuDetails(skuList.get(i));
				Log.d(TAG, "skuDetails " + skuList.get(i));
				if (details != null) {

					String price = details.getPrice();
					Log.d(TAG, "skuDetails" + price);

					skuPriceList.add(price);

				}

			}

			// Consume any items still owned from earlier purchases
			for (int i = 1; i < SKU_COUNT + 1; i++) {
				inventory.hasPurchase(SKU_ID + i);
				Purchase premiumPurchase = inventory.getPurchase(SKU_ID + i);

				if (premiumPurchase != null) {
					try {
						// Returns at the first SKU that meets an operation in progress, so the
						// remaining owned items stay owned until a later query reaches them.
						mHelper.consumeAsync(premiumPurchase,
								mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e1) {
						return;
					}
				}

			}

		}
	};

	@Override
	public void receivedBroadcast() {
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
		try {
			// Runs on the PURCHASES_UPDATED broadcast registered in onCreate, so purchases made
			// outside this flow are also picked up and consumed.
			mHelper.queryInventoryAsync(true, skuList, null,
					mGotInventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			complain("Error querying inventory. Another async operation in progress.");
		}
	}

	/**
	 * Stays -1 until buySku is first called; after that it holds the zero-based index of the
	 * latest request.
	 */
	static public int purchaseID = -1;

	private static int getSkuId(String sku) {
		// Parses the number after the prefix, so "hero3" gives 3, one more than its skuList index:
		// buySku(2) reports paymentOK(3) but paymentFailed(2). A non-numeric suffix throws
		// NumberFormatException.
		return Integer.parseInt(sku.substring(SKU_ID.length()));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (mHelper == null)
			return;

		// The helper claims results for its purchase flow request code; any other result goes to
		// the base class.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}

	}

	
	/**
	 * Request code passed to launchPurchaseFlow and matched by the helper in onActivityResult.
	 */
	static final int RC_REQUEST = 10001;

	static boolean verifyDeveloperPayload(Purchase p) {
		// Returns true for every purchase without comparing the payload.
		p.getDeveloperPayload();
		return true;
	}


	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (mHelper == null)
				return;
			if (result.isFailure()) {
				// The script receives paymentFailed with the stored index, and the toast appears
				// only for index 4, as in buySku.
				payRunGameOnGLThread("paymentFailed(" + purchaseID + ")");

				Log.d(TAG, "payment Failed1!");
				if (purchaseID == 4) {
					toastMake("payment Failed!");
				}

				return;
			}

			if (!verifyDeveloperPayload(purchase)) {
				payRunGameOnGLThread("paymentFailed(" + purchaseID + ")");
				Log.d(TAG, "payment Failed2!");
				if (purchaseID == 4) {
					toastMake("payment Failed!");
				}
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// An indexOf above -1 means the SKU contains the prefix; only such purchases are
			// consumed, and the reward is signalled in the consume listener rather than here.
			if (purchase.getSku().indexOf(SKU_ID) > -1) {
				try {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					payRunGameOnGLThread("paymentFailed(" + purchaseID + ")");

					Log.d(TAG, "payment Failed3!");
					if (purchaseID == 4) {
						toastMake("payment Failed!");
					}
				}
			}

		}
	};

	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (mHelper == null)
				return;

			// Only a successful consume tells the script paymentOK; a failed one is just logged.
			if (result.isSuccess()) {
				payRunGameOnGLThread("paymentOK(" + getSkuId(purchase.getSku())
						+ ")");

				//pushAppsFlyerPurchaseEvent
				if (skuPriceList != null && purchaseID >= 0
						&& purchaseID < skuPriceList.size()) {
					pushPurchaseEvent(skuPriceList.get(purchaseID),skuList.get(purchaseID),purchaseID);
				}
				Log.e(TAG, "Consumption successful. Provisioning.");
			}

			Log.d(TAG, "End consumption flow.");

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver exists only if billing setup succeeded, hence the null check.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.disposeWhenFinished();
			// Nulling the helper makes every listener return early if a callback arrives after
			// destruction.
			mHelper = null;
		}
	}

	static void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	public static void alert(String message) {
		// The dialog is built on the activity, so this must run on the UI thread;
		// receivedBroadcast reaches it from a receiver registered without a handler, which runs on
		// the main thread.
		AlertDialog.Builder bld = new AlertDialog.Builder(appActivity);

		bld.setMessage(message);
		bld.setNeutralButton("", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	public static void toastMake(final String message) {
		// Posted to the UI thread so billing callbacks and script code on the GL thread can show
		// toasts.
		appActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(appActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

//-------------------------Android設頭是否按下OnkeyDown

	
	public static void sendNotificaiton() {
		AppActivity.appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String jsStr = "HandsetbackBtnQ()";

				Cocos2dxJavascriptJavaBridge.evalString(jsStr);
			}
		});
	}

	/**
	 * Bound to the looper of the thread that constructs the activity; message 0 forwards a back
	 * press to the script, and other values are ignored.
	 */
	public Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				sendNotificaiton();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back is always consumed here, so the default back handling does not close the
			// activity; the script decides what happens.
			appActivity.msgHandler.sendEmptyMessage(0);
		}
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_BACK: {
			// Only the first down event counts, so holding or releasing back sends no extra
			// notification, yet every back event is consumed.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				appActivity.msgHandler.sendEmptyMessage(0);
			}
		}
			ret = true;
			break;
		default:
			ret = super.dispatchKeyEvent(event);
			break;
		}
		return ret;
	}
	
	public static void exitGame(){
		// Ends the process immediately, so onDestroy does not run and the receiver and helper are
		// not released along this path.
		System.exit(0);
	}
}
