/*
 * Drives AppActivity under Robolectric against the IabHelper stub. That stub's static catalog,
 * owned purchases and paid flag outlive any activity, so they are cleared before every test. Each
 * test stocks the store as it needs, starts the activity, then idles the main looper so that
 * answers the stubs posted run before the assertions. Results are read back from the log, where
 * the bridge, AppsFlyer and tracker stubs write one line per call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.example.android.trivialdrivesample.util.IabHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private static final String PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

	private ActivityController<AppActivity> controller;

	/**
	 * Without this reset, products, leftover purchases or a paid store from an earlier test would
	 * change what the next launch sees.
	 */
	@Before
	public void resetStore() {
		IabHelper.reset();
	}

	/**
	 * setup() takes the activity to resumed. The idle then runs what the billing stub posted, such
	 * as its setup and inventory answers, which would otherwise still be pending.
	 */
	private AppActivity start() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		idle();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Stocks hero1001 to hero1005 at $1.99 to $5.99; for example, i = 3 gives hero1003 at $3.99.
	 * The tests expect index 0 to stand for hero1001.
	 */
	private static void stock() {
		for (int i = 1; i <= 5; i++) {
			IabHelper.addSku("hero100" + i, "$" + i + ".99");
		}
	}

	/**
	 * Counts lines under the tag whose message contains every part, in any order; with no parts,
	 * every line of the tag counts.
	 */
	private static int logged(String tag, String... parts) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			boolean all = true;
			for (String part : parts) {
				all &= item.msg.contains(part);
			}
			count += all ? 1 : 0;
		}
		return count;
	}

	/**
	 * Matches by substring, so "paymentOK(3)" is also found inside a longer script.
	 */
	private static int scripts(String script) {
		return logged("Cocos2dxJavascriptJavaBridge", "evalString: " + script);
	}

	private static boolean receiverRegistered() {
		return !shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(PURCHASES_UPDATED)).isEmpty();
	}

	@Test
	public void launchShowsGameViewAndStartsTracking() {
		AppActivity activity = start();
		assertTrue(activity.getApplication() instanceof MyApp);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(receiverRegistered());
		assertEquals(1, logged("AppsFlyerLib", "startTracking: " + activity.getPackageName() + " key="));
		assertEquals(1, logged("Tracker", "hit {&t=screenview} screen=Image~MainActivity id="));
	}

	@Test
	public void pricesFollowTheStoreAndBroadcastAsksAgain() {
		start();
		// The catalog is still empty here, so no price is known yet.
		assertEquals("", AppActivity.getItemPrice(0));

		stock();
		// The second broadcast arrives while the first query is still pending, so the stub throws
		// IabAsyncInProgressException. The alert checked below is the one expected for that, and
		// the prices still come from the first query.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PURCHASES_UPDATED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PURCHASES_UPDATED));
		idle();
		assertEquals("$1.99", AppActivity.getItemPrice(0));
		assertEquals("$5.99", AppActivity.getItemPrice(4));
		assertEquals("Error: Error querying inventory. Another async operation in progress.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void leftoverPurchaseIsConsumedAtLaunch() {
		stock();
		IabHelper.addPurchase("hero1003");
		start();
		// The later broadcast must not report it again, because the consume removed hero1003 from
		// the store's owned purchases.
		assertEquals(1, scripts("paymentOK(3)"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PURCHASES_UPDATED));
		idle();
		assertEquals(1, scripts("paymentOK(3)"));
	}

	@Test
	public void paidPurchaseIsConsumedAndTracked() {
		stock();
		start();
		// Paying is switched on only after launch, so the launch inventory holds no purchase.
		// Index 1 is hero1002, which is reported as paymentOK(2).
		IabHelper.setPaid(true);
		AppActivity.buySku(1);
		idle();
		assertEquals(1, scripts("paymentOK(2)"));
		assertEquals(1, logged("AppsFlyerLib", "trackEvent: Purchase hero1002 {", "af_revenue=$2.99"));
	}

	@Test
	public void unpaidOrBusyPurchaseFails() {
		stock();
		AppActivity activity = start();
		// Calling receivedBroadcast directly leaves an inventory query pending, so buySku(3) finds
		// the helper busy and is expected to fail with no toast. buySku(4) then reaches the unpaid
		// store, which answers "User canceled.".
		activity.receivedBroadcast();
		AppActivity.buySku(3);
		idle();
		assertEquals(1, scripts("paymentFailed(3)"));
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		AppActivity.buySku(4);
		idle();
		assertEquals(1, scripts("paymentFailed(4)"));
		assertEquals("payment Failed!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, scripts("paymentOK(5)"));
	}

	@Test
	public void levelReachedIsTracked() {
		start();
		AppActivity.pushLevelAchievedInAppEvent(7);
		assertEquals(1, logged("AppsFlyerLib", "trackEvent: LEVEL7 {"));
	}

	@Test
	public void backKeyGoesToTheGameAndOtherKeysDoNot() {
		AppActivity activity = start();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		idle();
		// The scripts are counted only after idle, because the stub's runOnGLThread posts to the
		// main looper.
		assertEquals(2, scripts("HandsetbackBtnQ()"));
	}

	@Test
	public void alertAndToastShowTheMessage() {
		start();
		AppActivity.alert("hello");
		AppActivity.toastMake("saved");
		idle();
		assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shutDownUnregistersReceiverAndStopsBilling() {
		stock();
		start();
		IabHelper.setPaid(true);
		// The purchase answer is still pending when the activity is destroyed. A disposed
		// IabHelper stub skips the answers it posted, so no paymentOK(1) is expected.
		AppActivity.buySku(0);
		controller.pause().stop().destroy();
		idle();
		assertFalse(receiverRegistered());
		assertEquals(0, scripts("paymentOK(1)"));
	}
}
