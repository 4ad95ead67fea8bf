/*
 * Collapses any billing response other than OK, such as NOT_OWNED (8) or ERROR (6), to a single -3
 * before sendResult, whereas ReplyCallback passes the code unchanged.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.util.List;

/** Tells the game how a consume went: 7 when consumed, -3 when not. */
public class BroadcastCallback implements ResultCallback
{
	public BroadcastCallback(GMPHelper helper)
	{
	}
	
	@Override
	public void onResult(int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		InAppBilling.getInstance().setResult((response == GMPUtils.OK) ? 7 : -3);
		InAppBilling.getInstance().sendResult();
	}
}
