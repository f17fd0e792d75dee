/* Stand-in for the Cocos2d-x engine's activity: no engine and no GL thread run here. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	/** Runs the task on the main looper, in place of the GL thread. */
	public void runOnGLThread(Runnable runnable) {
		mMainHandler.post(runnable);
	}
}
