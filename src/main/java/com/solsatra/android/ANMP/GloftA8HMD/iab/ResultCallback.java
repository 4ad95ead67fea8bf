/*
 * One callback type for every billing call, plus the hold step the callbacks share.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** What a call to the billing service hands back, on the UI thread. */
public interface ResultCallback
{
	/**
	 * response is the billing service's code (GMPUtils.OK when it succeeded); purchases are those
	 * that the call found, made or consumed; extras is the setup bundle, or null.
	 */
	void onResult(int response, List<PurchaseInfo> purchases, Bundle extras);
	
	/** Holds an owned purchase in GMPHelper.purchasesByKey under its catalog item id. */
	static void hold(GMPHelper helper, PurchaseInfo info)
	{
		String item = helper.getStore().findItemId(info.getSku());
		// A sku with no catalog entry is not held, and a later purchase of the same item replaces
		// the earlier one.
		if(item != null)
		{
			GMPHelper.purchasesByKey.put(item, info);
		}
	}
}
