/*
 * Retries only a failed setup, and only while the count in extras under the getString(0, 115) key
 * is below 3; a missing count reads as 0.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** A failed setup is tried again in the background, up to three attempts. */
public class SetupCallback implements ResultCallback
{
	private final GMPHelper helper;
	
	public SetupCallback(GMPHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void onResult(int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		if(response != GMPUtils.OK && extras.getInt(InAppBilling.getString(0, 115), 0) < 3)
		{
			new Thread(new RetryRunnable(helper, this, extras)).start();
		}
	}
}
