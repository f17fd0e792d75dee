/* Stand-in for the in-app billing helper and the store behind it: no billing service runs here.
 * The store answers unpaid; only a test's own call to setPaid(true) makes it pay. */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	private static final String TAG = "IabHelper";

	// The store outlives an activity: its catalog (sku to price) and the purchases not yet consumed.
	private static final Map<String, String> sCatalog = new HashMap<String, String>();
	private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();
	private static boolean sPaid;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	private boolean mAsyncInProgress;
	private boolean mDisposed;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * The context and key are ignored. The sample helper verifies purchase signatures with the
	 * key.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** Stocks the store's catalog. */
	public static void addSku(String sku, String price) {
		sCatalog.put(sku, price);
	}

	/** For tests alone: whether the store pays for what is bought. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** For tests alone: a purchase the store holds, paid and not consumed. */
	public static void addPurchase(String sku) {
		sOwned.put(sku, new Purchase(sku, ""));
	}

	/** For tests alone: an empty, unpaid store. */
	public static void reset() {
		sCatalog.clear();
		sOwned.clear();
		sPaid = false;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Succeeds without binding any billing service, unlike the sample helper.
		mMainHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) {
					listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
				}
			}
		});
	}

	/**
	 * There is no setup check, and querySkuDetails and the subscription list are ignored, unlike
	 * the sample.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreItemSkus,
			List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		answerLater("refresh inventory", new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				for (String sku : moreItemSkus) {
					if (sCatalog.containsKey(sku)) {
						inv.mSkuMap.put(sku, new SkuDetails(sCatalog.get(sku)));
					}
				}
				inv.mPurchaseMap.putAll(sOwned);
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData)
			throws IabAsyncInProgressException {
		answerLater("launchPurchaseFlow", new Runnable() {
			public void run() {
				if (!sPaid) {
					listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
					return;
				}
				Purchase purchase = new Purchase(sku, extraData);
				sOwned.put(sku, purchase);
				listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		answerLater("consume", new Runnable() {
			public void run() {
				if (sOwned.remove(purchase.getSku()) == null) {
					listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned: " + purchase.getSku()));
				} else {
					listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
				}
			}
		});
	}

	/** No purchase screen opens here, so no activity result is the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void disposeWhenFinished() {
		// Drops queued answers at once, while the sample waits for the running operation.
		mDisposed = true;
	}

	// One operation at a time; it ends before its listener is called, so the listener may start the next.
	private void answerLater(final String operation, final Runnable answer) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation is in progress.");
		}
		mAsyncInProgress = true;
		if (mDebugLog) {
			Log.d(TAG, "Starting async operation: " + operation);
		}
		mMainHandler.post(new Runnable() {
			public void run() {
				mAsyncInProgress = false;
				if (!mDisposed) {
					answer.run();
				}
			}
		});
	}
}
