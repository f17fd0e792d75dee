/*
 * Runs the app once for a person to watch rather than to check. Logs go to standard output, the
 * store gets the same five products as the tests, and the price of each index from 0 to 4 is
 * printed.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: Robolectric hosts the app as Android would (mvn -q test -Dtest=Launch). */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		for (int i = 1; i <= 5; i++) {
			IabHelper.addSku("hero100" + i, "$" + i + ".99");
		}
		Robolectric.buildActivity(AppActivity.class).setup();
		// Without this idle, the stub's posted inventory answer would not have run before the
		// prices are printed.
		shadowOf(Looper.getMainLooper()).idle();
		for (int id = 0; id < 5; id++) {
			System.out.println("getItemPrice(" + id + ") = " + AppActivity.getItemPrice(id));
		}
	}
}
