/* Stand-in for the billing helper's receiver of the store's PURCHASES_UPDATED broadcast. */
package com.example.android.trivialdrivesample.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

	public interface IabBroadcastListener {
		void receivedBroadcast();
	}

	private final IabBroadcastListener mListener;

	public IabBroadcastReceiver(IabBroadcastListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unlike the sample helper's receiver, calls the listener without checking it for null.
		mListener.receivedBroadcast();
	}
}
