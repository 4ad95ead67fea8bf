/*
 * Shows the message as a long toast on the activity InAppBillingPlugin returns when run.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.widget.Toast;

public class ToastRunnable implements Runnable
{
	private final String message;
	
	public ToastRunnable(GMPHelper helper, String message)
	{
		this.message = message;
	}
	
	@Override
	public void run()
	{
		Toast.makeText(InAppBillingPlugin.getActivityContext(), message, Toast.LENGTH_LONG).show();
	}
}
