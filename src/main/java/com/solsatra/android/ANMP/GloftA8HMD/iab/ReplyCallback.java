/*
 * Sends the response code unchanged, e.g. 0 for OK or 8 for NOT_OWNED, unlike BroadcastCallback;
 * the purchases and extras are ignored.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** Replies to the game with the billing service's response. */
public class ReplyCallback implements ResultCallback
{
	public ReplyCallback(GMPHelper helper)
	{
	}
	
	@Override
	public void onResult(int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		InAppBilling.getInstance().setResult(response);
		InAppBilling.getInstance().sendResult();
	}
}
