/*
 * Ignores the response code: each listed purchase is first held under its catalog item id and then
 * passed to the helper's processPurchase, so an empty list does nothing.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** Holds the owned purchases and hands those that the game has not had yet to processPurchase. */
public class PurchaseCallback implements ResultCallback
{
	final GMPHelper helper;
	
	public PurchaseCallback(GMPHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public void onResult(int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		for(PurchaseInfo info : purchases)
		{
			ResultCallback.hold(helper, info);
			helper.processPurchase(info);
		}
	}
}
