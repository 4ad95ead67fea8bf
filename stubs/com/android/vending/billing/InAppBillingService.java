/*
 * Stand-in for the app store's billing service, which can't be had here: owned purchases by type
 * ("inapp", "subs"), the purchase screen's intent, and consume. It answers unpaid: the purchase
 * screen is never shown, and its result is a cancel unless a test's own call to pay() pays.
 */
package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService
{
	/** The owned purchases by type. */
	public static final Map<String, List<JSONObject>> owned = new HashMap<String, List<JSONObject>>();
	private static int orders = 0;
	
	private static List<JSONObject> purchases(String type)
	{
		return owned.computeIfAbsent(type, key -> new ArrayList<JSONObject>());
	}
	
	/** The JSON of each owned purchase of that type. */
	public static List<String> getPurchases(String type)
	{
		List<String> list = new ArrayList<String>();
		for(JSONObject purchase : purchases(type))
		{
			list.add(purchase.toString());
		}
		return list;
	}
	
	public static String getSignature(String json)
	{
		// The store signs purchase data with RSA under the app's key pair, but this stub's
		// signature is only the hex of the JSON's hash code.
		return Integer.toHexString(json.hashCode());
	}
	
	public static Intent getBuyIntent(String sku, String type, String payload)
	{
		return new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("type", type).putExtra("payload", payload);
	}
	
	/** A test's own call: pays on the purchase screen of that intent and returns the screen's result data. */
	public static Intent pay(Intent buyIntent) throws JSONException
	{
		orders++;
		JSONObject purchase = new JSONObject()
			.put("orderId", "order." + orders)
			.put("productId", buyIntent.getStringExtra("sku"))
			.put("purchaseTime", System.currentTimeMillis())
			.put("developerPayload", buyIntent.getStringExtra("payload"))
			.put("purchaseToken", UUID.randomUUID().toString());
		purchases(buyIntent.getStringExtra("type")).add(purchase);
		String json = purchase.toString();
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", getSignature(json));
	}
	
	/** Consumes the in-app purchase with that token: 0, or 8 when none is owned (a subscription can't be consumed). */
	public static int consumePurchase(String token)
	{
		return purchases("inapp").removeIf(purchase -> purchase.optString("purchaseToken").equals(token)) ? 0 : 8;
	}
}
