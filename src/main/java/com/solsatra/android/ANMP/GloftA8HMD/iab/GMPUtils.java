/*
 * Wraps the InAppBillingService calls in one singleton: init completes setup on the main looper
 * and queries owned purchases, launchPurchaseFlow and handleActivityResult form one pending
 * purchase flow, and consume calls report back. Results go through post, which drops them when the
 * activity or callback is null; handleActivityResult reports to whichever activity init or
 * launchPurchaseFlow set last.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/** The only class that talks to the billing service. Every callback runs on the UI thread. */
public class GMPUtils
{
	/** The billing service's response codes. */
	static final int OK = 0, CANCELED = 1, ERROR = 6, NOT_OWNED = 8;
	
	private static GMPUtils instance = new GMPUtils();
	
	private Activity activity;
	/**
	 * callback receives the owned purchases once init's posted task runs; flowCallback belongs to
	 * the one pending purchase flow and is cleared when its result is read.
	 */
	private ResultCallback callback, flowCallback;
	private int flowRequestCode;
	private boolean setupDone;
	
	public static GMPUtils getInstance()
	{
		return instance;
	}
	
	/** Sets up the billing service; once it is done, the owned purchases go to the callback that setCallback set. */
	public void init(final Activity activity)
	{
		this.activity = activity;
		setupDone = false;
		// Setup finishes in a main-looper task, so a setCallback made right after init on the main
		// thread still reaches the first query.
		new Handler(Looper.getMainLooper()).post(() -> {
			setupDone = true;
			queryPurchases(activity, callback);
		});
	}
	
	public void setCallback(ResultCallback callback)
	{
		this.callback = callback;
	}
	
	public boolean isSetupDone()
	{
		return setupDone;
	}
	
	public void queryPurchases(Activity activity, ResultCallback callback)
	{
		queryPurchases(activity, callback, "inapp");
	}
	
	public void queryPurchases(Activity activity, ResultCallback callback, String type)
	{
		post(activity, callback, OK, owned(type), null);
	}
	
	private static List<PurchaseInfo> owned(String type)
	{
		List<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
		// An entry whose JSON fails to parse is skipped; the others are still returned.
		for(String json : InAppBillingService.getPurchases(type))
		{
			try
			{
				purchases.add(new PurchaseInfo(type, json, InAppBillingService.getSignature(json)));
			}
			catch(JSONException e){}
		}
		return purchases;
	}
	
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, ResultCallback callback, String payload)
	{
		this.activity = activity;
		flowRequestCode = requestCode;
		flowCallback = callback;
		// The item type is read from InAppBilling.itemType at launch; a second launch replaces the
		// pending request code and callback.
		activity.startActivityForResult(InAppBillingService.getBuyIntent(sku, InAppBilling.itemType, payload), requestCode);
	}
	
	/** Reads the purchase screen's result; false when it is not the result of the flow launched last. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		ResultCallback callback = flowCallback;
		if(requestCode != flowRequestCode || callback == null)
		{
			return false;
		}
		// Cleared before reporting, so a repeated result for the same request returns false
		// instead of reporting twice.
		flowCallback = null;
		List<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
		// RESULT_OK with data takes RESPONSE_CODE, or ERROR (6) when that extra is absent; a
		// cancelled screen or null data becomes CANCELED (1).
		int response = (resultCode == Activity.RESULT_OK && data != null) ? data.getIntExtra("RESPONSE_CODE", ERROR) : CANCELED;
		if(response == OK)
		{
			try
			{
				purchases.add(new PurchaseInfo(InAppBilling.itemType, data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE")));
			}
			catch(Exception e)
			{
				// Nothing was added, so a non-OK result always carries an empty list.
				response = ERROR;
			}
		}
		post(activity, callback, response, purchases, null);
		return true;
	}
	
	public void consumePurchase(Activity activity, final PurchaseInfo info, ResultCallback callback)
	{
		int response = InAppBillingService.consumePurchase(info.getPurchaseToken());
		if(response == OK)
		{
			// Every held entry with this token is removed, whatever item id it sits under.
			GMPHelper.purchasesByKey.values().removeIf(held -> info.getPurchaseToken().equals(held.getPurchaseToken()));
		}
		// Reported with the service's code either way; ConsumeCallback passes a null callback, so
		// nothing is reported then.
		post(activity, callback, response, Collections.singletonList(info), null);
	}
	
	/** Consumes the owned purchase of that sku. */
	public void consumeItem(Activity activity, ResultCallback callback, String sku)
	{
		for(PurchaseInfo info : owned(InAppBilling.itemType))
		{
			if(info.getSku().equals(sku))
			{
				consumePurchase(activity, info, callback);
				return;
			}
		}
		post(activity, callback, NOT_OWNED, Collections.emptyList(), null);
	}
	
	/** Tells the callback whether setup is done: the billing service set up and the helper holding a token. */
	public void notifySetupResult(Activity activity, ResultCallback callback, Bundle bundle)
	{
		GMPHelper helper = GMPHelper.getInstance();
		boolean done = setupDone && helper != null && !TextUtils.isEmpty(helper.getToken());
		post(activity, callback, done ? OK : ERROR, Collections.emptyList(), bundle);
	}
	
	private void post(Activity activity, ResultCallback callback, int response, List<PurchaseInfo> purchases, Bundle extras)
	{
		if(callback != null && activity != null)
		{
			// runOnUiThread runs at once on the UI thread and queues otherwise, so the callback
			// may not have run yet when post returns.
			activity.runOnUiThread(() -> callback.onResult(response, purchases, extras));
		}
	}
}
