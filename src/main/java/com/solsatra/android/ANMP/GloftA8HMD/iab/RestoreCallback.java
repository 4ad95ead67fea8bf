/*
 * Ignores the response and only fills GMPHelper.purchasesByKey; nothing reaches processPurchase,
 * and a sku missing from the catalog is not held.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** Holds the owned purchases that the billing service reports once setup is done. */
public class RestoreCallback implements ResultCallback
{
	private final GMPHelper helper;
	
	public RestoreCallback(GMPHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void onResult(int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		for(PurchaseInfo info : purchases)
		{
			ResultCallback.hold(helper, info);
		}
	}
}
