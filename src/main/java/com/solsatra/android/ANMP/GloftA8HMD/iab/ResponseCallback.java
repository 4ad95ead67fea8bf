/*
 * Handles the setup request's reply: it takes the token from the answer when the answer echoes
 * this request's payload, then asks GMPUtils to report the setup result.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import org.json.JSONObject;

/** Reads the billing server's answer to setup. */
public class ResponseCallback
{
	private final GMPHelper helper;
	private final String payload;
	private final ResultCallback callback;
	private final Bundle bundle;
	
	public ResponseCallback(GMPHelper helper, String payload, ResultCallback callback, Bundle bundle)
	{
		this.helper = helper;
		this.payload = payload;
		this.callback = callback;
		this.bundle = bundle;
	}
	
	/** answer is the server's JSON, or null when the request failed. */
	public void onResponse(String answer)
	{
		try
		{
			// Only an answer to this request's payload carries the helper's token
			JSONObject json = new JSONObject(answer);
			if(payload.equals(json.getString(InAppBilling.getString(0, 125))))
			{
				helper.token = json.getString(InAppBilling.getString(0, 126));
			}
		}
		catch(Exception e){}
		// Reached on the request thread even for a null, unreadable or mismatched answer, with the
		// token unchanged; notifySetupResult moves the report to the UI thread.
		GMPUtils.getInstance().notifySetupResult(InAppBillingPlugin.getActivityContext(), callback, bundle);
	}
}
