/*
 * Parses a purchase JSON once into fields that the getters return, keeping the raw JSON for
 * toString and the signature beside it.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the billing service reports it: its JSON and signature. */
public class PurchaseInfo
{
	String itemType, purchaseToken;
	private String orderId, sku, developerPayload, json, signature;
	private long purchaseTime;
	
	public PurchaseInfo()
	{
	}
	
	/**
	 * Throws JSONException when json is not an object; missing keys do not throw but read as an
	 * empty string, or 0 for purchaseTime.
	 */
	public PurchaseInfo(String itemType, String json, String signature) throws JSONException
	{
		JSONObject purchase = new JSONObject(json);
		this.itemType = itemType;
		this.json = json;
		this.signature = signature;
		orderId = purchase.optString("orderId");
		sku = purchase.optString("productId");
		purchaseTime = purchase.optLong("purchaseTime");
		developerPayload = purchase.optString("developerPayload");
		purchaseToken = purchase.optString("purchaseToken");
	}
	
	public String getOrderId()
	{
		return orderId;
	}
	
	public String getSku()
	{
		return sku;
	}
	
	public long getPurchaseTime()
	{
		return purchaseTime;
	}
	
	public String getDeveloperPayload()
	{
		return developerPayload;
	}
	
	public String getPurchaseToken()
	{
		return purchaseToken;
	}
	
	public String getSignature()
	{
		return signature;
	}
	
	@Override
	public String toString()
	{
		// Null for an instance made by the no-argument constructor.
		return json;
	}
}
