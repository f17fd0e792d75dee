/* Stand-in for the Cocos2d-x JavaScript bridge: no JavaScript runs here, each script is logged. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

	public static void evalString(String value) {
		Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + value);
	}
}
