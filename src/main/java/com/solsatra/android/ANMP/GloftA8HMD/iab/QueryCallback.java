/*
 * Reports a non-OK response through onError and still calls the parent, which then gets the empty
 * list that handleActivityResult gives on failure, so nothing is delivered.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** The purchase screen's result: a paid purchase is handed on as PurchaseCallback does, anything else is an error. */
public class QueryCallback extends PurchaseCallback
{
	public QueryCallback(GMPHelper helper)
	{
		super(helper);
	}
	
	@Override
	public void onResult(int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		if(response != GMPUtils.OK)
		{
			helper.onError(response, "Purchase not completed (" + response + ")");
		}
		super.onResult(response, purchases, extras);
	}
}
