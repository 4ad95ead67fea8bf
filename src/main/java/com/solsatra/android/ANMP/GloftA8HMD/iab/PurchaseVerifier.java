/*
 * Rebuilds the expected payload from the catalog entry of the purchase's sku and compares it with
 * the Base64-decoded developer payload, e.g. com.solsatra.gold|1|0 for gold in the test catalog.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import com.solsatra.android.ANMP.GloftA8HMD.iab.common.Base64;

/** Checks that a purchase carries the payload that sendPurchaseRequest makes for its item. */
public class PurchaseVerifier
{
	public boolean verify(PurchaseStore store, PurchaseInfo info)
	{
		try
		{
			String item = store.findItemId(info.getSku());
			String made = new SignedPurchaseData(store.getItemAttribute(item, InAppBilling.getString(0, 56)), store.getItemValue(item, InAppBilling.getString(0, 76)), store.getItemValue(item, InAppBilling.getString(0, 77))).toString();
			return item != null && made.equals(new String(Base64.decode(info.getDeveloperPayload())));
		}
		catch(Exception e)
		{
			// Bad Base64 or any other exception counts as not verified.
			return false;
		}
	}
}
