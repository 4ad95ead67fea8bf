/*
 * Passes only non-OK responses to the helper's onError with the code embedded in the text, e.g.
 * ERROR (6) gives "Billing error (6)"; an OK response is dropped.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** Reports a failed call as an error. */
public class ErrorCallback implements ResultCallback
{
	private final GMPHelper helper;
	
	public ErrorCallback(GMPHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void onResult(int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		if(response != GMPUtils.OK)
		{
			helper.onError(response, "Billing error (" + response + ")");
		}
	}
}
