/*
 * Ignores the response code and, for each returned purchase, first holds it in
 * GMPHelper.purchasesByKey and then consumes it with no callback, so a successful consume removes
 * the just-held entry again and nothing is reported.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** Consumes each purchase that a query returns. */
public class ConsumeCallback implements ResultCallback
{
	private final GMPHelper helper;
	
	public ConsumeCallback(GMPHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void onResult(int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		for(PurchaseInfo info : purchases)
		{
			ResultCallback.hold(helper, info);
			GMPUtils.getInstance().consumePurchase(InAppBillingPlugin.getActivityContext(), info, null);
		}
	}
}
