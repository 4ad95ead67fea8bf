/*
 * Declares the billing operations a helper must provide, from purchase-screen results and resume
 * to consume, status and inventory queries, and keeps the item catalog passed to the constructor
 * in the protected store field for subclasses.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.content.Intent;

public abstract class BillingHelperBase
{
	protected PurchaseStore store;
	
	public BillingHelperBase(PurchaseStore store)
	{
		this.store = store;
	}
	
	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onResume();
	public abstract void onPurchaseFinished(String purchase);
	public abstract boolean onQueryPurchase(String sku);
	public abstract void onError(int error, String message);
	public abstract boolean queryInventory();
	public abstract void consumeItem(String sku);
	public abstract void getPurchaseStatus(String sku);
	public abstract void getAllPurchases();
}
