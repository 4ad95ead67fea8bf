/*
 * On any broadcast it re-queries the owned in-app purchases, drops those PurchaseVerifier rejects
 * against the helper's catalog, and passes the rest, with the query's response, to the helper's
 * purchaseCallback.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears that purchases were updated, queries them again and hands the verified ones on as PurchaseCallback does. */
public class PurchaseReceiver extends BroadcastReceiver
{
	private final PurchaseVerifier verifier;
	
	public PurchaseReceiver(PurchaseVerifier verifier)
	{
		this.verifier = verifier;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		GMPHelper helper = GMPHelper.getInstance();
		GMPUtils.getInstance().queryPurchases(InAppBillingPlugin.getActivityContext(), (response, purchases, extras) -> {
			// removeIf works because queryPurchases hands over a mutable list.
			purchases.removeIf(info -> !verifier.verify(helper.getStore(), info));
			helper.purchaseCallback.onResult(response, purchases, extras);
		});
	}
}
