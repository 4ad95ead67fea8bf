package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** The purchase screen's result: a paid purchase goes to processPurchase, anything else is an error. */
public class QueryCallback implements ResultCallback
{
	private final GMPHelper helper;
	
	public QueryCallback(GMPHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void onResult(int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		if(response != GMPUtils.OK)
		{
			helper.onError(response, "Purchase not completed (" + response + ")");
		}
		for(PurchaseInfo info : purchases)
		{
			ResultCallback.hold(helper, info);
			helper.processPurchase(info);
		}
	}
}
