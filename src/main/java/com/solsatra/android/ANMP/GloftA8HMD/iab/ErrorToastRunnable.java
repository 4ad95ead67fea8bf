/*
 * Shows a modal dialog over the activity InAppBillingPlugin returns, titled by one string
 * resource, with the other resource's text and the error message on the next line, and a single OK
 * button that just closes it.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.app.Activity;
import android.app.AlertDialog;

/** An error dialog: the title and message resources, and the error's own message. */
public class ErrorToastRunnable implements Runnable
{
	private final int titleResource;
	private final int messageResource;
	private final String errorMessage;
	
	public ErrorToastRunnable(GMPHelper helper, int titleResource, int messageResource, String errorMessage)
	{
		this.titleResource = titleResource;
		this.messageResource = messageResource;
		this.errorMessage = errorMessage;
	}
	
	@Override
	public void run()
	{
		Activity activity = InAppBillingPlugin.getActivityContext();
		new AlertDialog.Builder(activity)
			.setTitle(titleResource)
			.setMessage(activity.getString(messageResource) + "\n" + errorMessage)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
