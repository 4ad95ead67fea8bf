/*
 * Connects a store billing client to the game's billing layer. Construction registers a receiver
 * for purchase-update broadcasts, initialises GMPUtils and, unless a token is already held, sends
 * a setup request to a server. Purchases reported back pass through processPurchase, which maps
 * the store SKU to a local item id and hands a Bundle to a receiver class looked up by reflection.
 * checkPurchase, getPurchaseStatus and getAllPurchases use the same reflective hand-off to report
 * owned items. Ownership is read from the PurchaseStore as per-item "0"/"1" values, while
 * purchasesByKey and pendingKeys are static and shared by every instance.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftA8HMD.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftA8HMD.MainActivity;
import com.solsatra.android.ANMP.GloftA8HMD.R;
import com.solsatra.android.ANMP.GloftA8HMD.iab.common.Base64;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMPHelper extends BillingHelperBase{
	
	/**
	 * Overwritten by each constructor call, so getInstance returns the most recently built helper,
	 * or null before any is built.
	 */
	private static GMPHelper instance;
	
	/**
	 * Read by the store's current item id in checkPurchase and getPurchaseStatus and iterated by
	 * getAllPurchases; nothing in this class adds entries.
	 */
	static HashMap<String, PurchaseInfo> purchasesByKey = new HashMap<String, PurchaseInfo>();
	/**
	 * Holds keys from getPurchaseKey for purchases already forwarded by processPurchase, so a
	 * repeated delivery of the same purchase is ignored until onPurchaseFinished removes its key.
	 */
	private static Vector<String> pendingKeys = new Vector<String>();
	
	String pendingSku = null;
	/**
	 * startSetup only does work while this is empty; once it holds a value, later setup calls
	 * return without sending anything.
	 */
	String token = null;
	
	/**
	 * Refilled by loadPayload before each setup request and placed both in the request body and in
	 * the ResponseCallback.
	 */
	private String payload = null;
	/**
	 * Set when an activity result arrives and cleared by the next onResume that finds store items,
	 * so that resume skips one purchase query.
	 */
	private boolean busy;
	
	PurchaseReceiver receiver = null;
	
	public void setPendingSku(String sku)
	{
		pendingSku = sku;
	}
	
	public String getToken()
	{
		return token;
	}
	
	private void loadPayload()
	{
    	payload = InAppBilling.getString(18, 1);
	}
	
	public PurchaseStore getStore()
	{
		return store;
	}
	
	public GMPHelper(PurchaseStore store) 
	{
		super(store);
		busy = false;
		instance = this;
		receiver = new PurchaseReceiver(new PurchaseVerifier());
		IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		MainActivity.getActivityContext().registerReceiver(receiver, filter);
		GMPUtils.getInstance().init(InAppBillingPlugin.getActivityContext());
		// restoreCallback is already non-null here because field initialisers run after
		// super(store) and before this constructor body.
		GMPUtils.getInstance().setCallback(restoreCallback);
		
		// Setup runs last, after GMPUtils has been initialised and given its callback. A null
		// callback means a failed attempt is retried on a background thread rather than reported.
		startSetup(null, new Bundle());
	}

	public static GMPHelper getInstance()
	{
		return instance;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		GMPUtils utils = GMPUtils.getInstance();
		// Marks the return from the purchase screen so the onResume that follows does not start a
		// second purchase query.
		busy = true;
		return utils.handleActivityResult(requestCode, resultCode, data);
	}
	
	public void setBusy(boolean state)
	{
		busy = state;
	}
	
	@Override
	public void onResume()
	{
		PurchaseStore store = getStore();
		if(store != null)
		{
			store.load();
			// With no items in the store nothing is queried and busy is left as it was.
			if (store.getItemCount() != 0)
			{
				GMPUtils utils = GMPUtils.getInstance();
				if(utils.isSetupDone() && !busy)
				{
					utils.queryPurchases(InAppBillingPlugin.getActivityContext(), purchaseCallback);
				}
				// Cleared whether or not the query ran, so only one resume is skipped after an
				// activity result.
				busy = false;
			}
		}
	}
	
	@Override
	public void onPurchaseFinished(String purchase)
	{
		if(!TextUtils.isEmpty(purchase))
		{	
			String purchaseToken = null;
			// Expects "orderId|token", e.g. "A1|T9" gives token "T9".
			// Without "|" nothing is consumed, but result 7 is still sent.
			if(purchase.contains("|"))
			{
				String[] parts = purchase.split("\\|");
				purchaseToken = parts[1];
			}
			
			if(!TextUtils.isEmpty(purchaseToken))
			{
				PurchaseInfo info = new PurchaseInfo();
				info.itemType = InAppBilling.itemType;
				info.purchaseToken = purchaseToken;
				
				GMPUtils utils = GMPUtils.getInstance();
				// The key is computed from this partly filled info, so it is the purchase token
				// whenever getOrderId is empty. That matches the key processPurchase stored for a
				// purchase without an order id.
				removePending(info);
				utils.consumePurchase(InAppBillingPlugin.getActivityContext(), info, null);
			}
			
			InAppBilling.getInstance().setResult(7);
			InAppBilling.getInstance().sendResult();
		}
	}
	
	@Override
	public boolean onQueryPurchase(String sku)
	{
		store.load();
		store.setCurrentItem(sku);
		// An owned, recorded item is answered with a type 6 Bundle inside checkPurchase. A false
		// result, including one from consuming in state 3, starts a new purchase flow instead. The
		// method always returns true.
		if(!checkPurchase(sku, true))
		{
			sendPurchaseRequest();
		}
		
		return true;
	}
	
	private void sendPurchaseRequest()
	{
		String sku = store.getCurrentItem();
		// Attributes are read for InAppBilling.itemId, not for the store's current item.
		String storeId = store.getItemAttribute(InAppBilling.itemId, InAppBilling.getString(0, 56)); 
    	String activeValue = store.getItemValue(InAppBilling.itemId, InAppBilling.getString(0, 76)); 
    	String flaggedValue = store.getItemValue(InAppBilling.itemId, InAppBilling.getString(0, 77));
    	
    	// Falls back to InAppBilling.itemId when no current item is set.
    	if(TextUtils.isEmpty(sku)) sku = InAppBilling.itemId;
		
		// processPurchase and getAllPurchases decode this Base64 payload back into
		// SignedPurchaseData, so the two encodings must stay in step.
		String developerPayload = Base64.encode((new SignedPurchaseData(storeId, activeValue, flaggedValue)).toString().getBytes());    	
		GMPUtils.getInstance().launchPurchaseFlow(InAppBillingPlugin.getActivityContext(), sku, 1357, queryCallback, developerPayload);
	}
	
	@Override
	public void onError(int error, String message)
	{
		// Code 3 gives a toast. Every other code gives a dialog, and code 1 picks the full-error
		// strings.
		if(error ==  3)
		{
			showToast(message);
		}
		else
		{
			showErrorDialog(error, message);
		}
	}
	
	private void showToast(String message)
	{
		Activity activity = InAppBillingPlugin.getActivityContext();
		// Posted to the UI thread so showToast can be called from any thread.
		activity.runOnUiThread(new ToastRunnable(this, message));
	}
	
	private void showErrorDialog(int errorCode, String errorMessage)
	{
		int titleResource = (errorCode == 1) ? R.string.IDS_FULL_ERROR_TITLE: R.string.IDS_ERROR_TITLE;
    	int messageResource = (errorCode == 1) ? R.string.IDS_FULL_ERROR_MESSAGE : R.string.IDS_ERROR_MESSAGE;
    	
    	Activity activity = InAppBillingPlugin.getActivityContext();
		activity.runOnUiThread(new ErrorToastRunnable(this, titleResource, messageResource, errorMessage));
	}
	
	@Override
	public boolean queryInventory()
	{
		GMPUtils utils = GMPUtils.getInstance();
		// Two queries are issued, one for the default type and one for "subs", both reporting to
		// consumeCallback; true is returned before either answers.
		utils.queryPurchases(InAppBillingPlugin.getActivityContext(), consumeCallback);
		utils.queryPurchases(InAppBillingPlugin.getActivityContext(), consumeCallback, "subs");
		return true;
	}
	
	@Override
	public void consumeItem(String sku)
	{
		GMPUtils utils = GMPUtils.getInstance();
		// In any other consume mode the call does nothing.
		if(InAppBilling.consumeMode == 0)
		{
			utils.consumeItem(InAppBillingPlugin.getActivityContext(), broadcastCallback, sku);
		}
	}
	
	@Override
	public void getPurchaseStatus(String sku) 
	{
		store.load();
		store.setCurrentItem(sku);
		
		JSONObject resp = new JSONObject();
		try 
		{
			JSONObject purchase = null;
			// True only when the item is active or flagged and its current-item key is in
			// purchasesByKey.
			boolean isPurchased = isPurchased(sku);
			
			if(isPurchased)
			{
				boolean flagged = isFlagged(sku);
				// An item that is purchased but only active, not flagged, is reported like an
				// unpurchased one, with code -3.
				if(flagged)
				{
					String key = getStore().getCurrentItem();
					PurchaseInfo info = GMPHelper.purchasesByKey.get(key);
					// info.toString() must produce JSON text, or the JSONException below leaves
					// resp without a result code.
					purchase = new JSONObject(info.toString());
					resp.put(InAppBilling.getString(0, 77), purchase);
					resp.put(InAppBilling.getString(0, 79), 1);
				}
				else
				{
					resp.put(InAppBilling.getString(0, 79), -3);
				}
			}else
			{
				resp.put(InAppBilling.getString(0, 79), -3);
			}
			
		}catch (JSONException e) { }
		
		String purchase = resp.toString();
		Bundle returnBundle = new Bundle();
		// Result type 16; a null id, user or session becomes an empty byte array rather than being
		// omitted.
		returnBundle.putInt(InAppBilling.getString(0, 14), 16);
		String temp = new String();
		byte[] tmp = temp.getBytes();
		returnBundle.putByteArray(InAppBilling.getString(0,23) , (InAppBilling.itemId != null) ? InAppBilling.itemId.getBytes() : tmp);
		returnBundle.putByteArray(InAppBilling.getString(0,30) , (InAppBilling.userIgp != null) ? InAppBilling.userIgp.getBytes() : tmp);
		returnBundle.putByteArray(InAppBilling.getString(0, 24) , (InAppBilling.sessionIgp != null) ? InAppBilling.sessionIgp.getBytes() : tmp);
		returnBundle.putInt(InAppBilling.getString(0,16) , 1);
		returnBundle.putByteArray(InAppBilling.getString(0, 15), purchase.getBytes());
		
		// Hand the result bundle to the receiver class looked up by name
		try 
		{
			Class<?> BillingReceiverClass = Class.forName(InAppBilling.getString(5,136));
			Method method = BillingReceiverClass.getMethod(InAppBilling.getString(0,150), Bundle.class);
			// The target method is static, hence the null receiver. Any failure here is swallowed,
			// so no reply is delivered at all.
			method.invoke(null, returnBundle);
		}catch(Exception e){ }	
	}

	@Override
	public void getAllPurchases() 
	{
		store.load();
		JSONObject reply = new JSONObject();
		JSONArray purchase = new JSONArray();
		try
    	{
    		// Reply codes: 1 with an array of purchases, or -3 when the map is empty or no entry
    		// qualifies.
    		if(GMPHelper.purchasesByKey.isEmpty() == false)
    		{
    			Iterator<Map.Entry<String, PurchaseInfo>> iterator = GMPHelper.purchasesByKey.entrySet().iterator();
    			// Written first and replaced by -3 further down if no entry passes the flag check,
    			// since put overwrites an existing key.
    			reply.put(InAppBilling.getString(0, 79), 1);
    			while(iterator.hasNext())
    			{
    				Map.Entry<String, PurchaseInfo> entry = iterator.next();
    				SignedPurchaseData info = null;
    				try 
    				{
    					PurchaseInfo preparedInfo = entry.getValue();
    					byte[] bytes = Base64.decode(preparedInfo.getDeveloperPayload());
    					String dataString = new String(bytes);
    					info = new SignedPurchaseData(dataString);
    				} 
    				catch (Exception e) {}
    				
    				String activeValue = (info != null) ? info.getFlag() : null;
            		// Only entries whose decoded flag is exactly "1" are listed. For example, a
            		// flag of "0" or an empty flag excludes the purchase.
            		if(!TextUtils.isEmpty(activeValue) && activeValue.equals("1"))
    				{
    					PurchaseInfo value = entry.getValue();
    					purchase.put(new JSONObject(value.toString()));
    				}
    			}
    			
				if(purchase.length() > 0)
				{
					reply.put(InAppBilling.getString(0, 78), purchase);
				}
				else
				{
					reply.put(InAppBilling.getString(0, 79), -3);
				}
    			
    		}
    		else
    		{
    			reply.put(InAppBilling.getString(0, 79), -3);
    		}
    	}
    	catch (JSONException e) { }
		
		String replyString = reply.toString();
		Bundle returnBundle = new Bundle();
		// Result type 17 distinguishes this reply from the single-item status reply (16).
		returnBundle.putInt(InAppBilling.getString(0, 14), 17);
		String temp = new String();
		byte[] tmp = temp.getBytes();
		returnBundle.putByteArray(InAppBilling.getString(0,23) , (InAppBilling.itemId != null) ? InAppBilling.itemId.getBytes() : tmp);
		returnBundle.putByteArray(InAppBilling.getString(0,30) , (InAppBilling.userIgp != null) ? InAppBilling.userIgp.getBytes() : tmp);
		returnBundle.putByteArray(InAppBilling.getString(0, 24) , (InAppBilling.sessionIgp != null) ? InAppBilling.sessionIgp.getBytes() : tmp);
		returnBundle.putInt(InAppBilling.getString(0,16) , 2);
		returnBundle.putByteArray(InAppBilling.getString(0, 15), replyString.getBytes());
		try 
		{
			Class<?> BillingReceiverClass = Class.forName(InAppBilling.getString(5,136));
			Method method = BillingReceiverClass.getMethod(InAppBilling.getString(0,150), Bundle.class);
			method.invoke(null, returnBundle);
		}catch(Exception e){ }	
	}
	
	private String buildRequestPayload()
	{
		JSONObject payloadJSON = new JSONObject();
		// Local value that shadows the token field; it comes from the same source as the igp query
		// parameter in startSetup.
		String token = null;
		try
		{
			token = InAppBilling.getString(19, 2);
			// Returns null when this value is empty, which sends startSetup down its retry path.
			if(!TextUtils.isEmpty(token))
			{
				payloadJSON.put(InAppBilling.getString(0, 122), token);
				payloadJSON.put(InAppBilling.getString(0, 123), InAppBilling.getString(20, 3));
				payloadJSON.put(InAppBilling.getString(0, 124), InAppBilling.getString(21, 4));
				payloadJSON.put(InAppBilling.getString(0, 125), payload);
				return payloadJSON.toString();
			}
		}
		catch(JSONException e){}
		
		return null;
	}
	
	public void startSetup(ResultCallback callback, Bundle setupBundle)
	{
		// Returns silently once a token is held, so it is harmless to call repeatedly.
		if(TextUtils.isEmpty(this.token)) 
		{
			String registry = InAppBilling.getString(23, 2);
			loadPayload();
			String payloadString = buildRequestPayload();
			if(!TextUtils.isEmpty(payloadString) && !TextUtils.isEmpty(registry))
			{
				String url = registry + InAppBilling.getString(0, 132);
		    	StringBuffer queryParams = new StringBuffer();
		    	queryParams.append("igp=" + InAppBilling.getString(19, 2));
		    	
		    	String injectedIGP = SUtils.getInjectedIGP(InAppBillingPlugin.getActivityContext());
		    	if(!TextUtils.isEmpty(injectedIGP))
		    	{
		    		queryParams.append("&injected_igp=" + injectedIGP);
		    	}
				// ResponseCallback receives the callback and bundle so a failed request can be
				// reported or retried with the same state.
				IABRequestHandler.getInstance().sendRequest(url, queryParams.toString(), payloadString, new ResponseCallback(this, payload, callback, setupBundle));
			}
			else
			{
				// Count the attempt and either report it or retry in the background
				final int retries = setupBundle.getInt(InAppBilling.getString(0, 115), 0);
				// The count is stored in a copy, so the caller's bundle is never changed.
				Bundle extrasBundle = new Bundle(setupBundle);
				extrasBundle.putInt(InAppBilling.getString(0, 115), retries + 1);
				if(callback != null)
				{
					GMPUtils utils = GMPUtils.getInstance();
					try
					{
						// Sleeps on the calling thread for 3 seconds before reporting failure to
						// the caller.
						Thread.sleep(3000L);
					}
					catch(Exception e){}
					utils.notifySetupResult(InAppBillingPlugin.getActivityContext(), callback, extrasBundle);
				}
				else if (extrasBundle.getInt(InAppBilling.getString(0, 115), 0) < 3)
				{
					new Thread(new RetryRunnable(this, callback, extrasBundle)).start();
				}
			}
		}
	}
	
	public void processPurchase(PurchaseInfo info)
	{
		PurchaseStore store = getStore();
		// The key is added before any lookup, so a purchase whose item cannot be matched, or whose
		// handling throws, stays pending and is not forwarded again.
		if(!isPending(info))
    	{
    		try
    		{
    			addPending(info);
    			String itemId = store.findItemId(info.getSku());
    			byte[] bytes = Base64.decode(info.getDeveloperPayload());
    			String dataString = new String(bytes);
    			SignedPurchaseData signedData = new SignedPurchaseData(dataString);
    			
    			// Falls back to the SKU carried in the decoded developer payload when the store
    			// SKU maps to no local item.
    			if(TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(signedData.getSku()))
    			{
    				itemId = store.findItemId(signedData.getSku());
    			}
    			
    			if(!TextUtils.isEmpty(itemId))
    			{
    				store.setCurrentItem(itemId);
		    		Bundle bundle = new Bundle();
		    		bundle.putInt(InAppBilling.getString(0, 14), 2);
		    		String temp = new String();
		    		byte[] tmp = temp.getBytes();
		    		// Uses the "orderId|token" format that onPurchaseFinished later splits to find
		    		// the token to consume.
		    		String protectedData = info.getOrderId() + "|" + info.getPurchaseToken();
		    		bundle.putByteArray(InAppBilling.getString(0,19) , (itemId != null) ? itemId.getBytes() : tmp);
		    		bundle.putByteArray(InAppBilling.getString(0,23) , (InAppBilling.purchaseItemId != null) ? InAppBilling.purchaseItemId.getBytes() : tmp);
		    		bundle.putByteArray(InAppBilling.getString(0,20) , (info.getSku() != null) ? info.getSku().getBytes() : tmp);
		    		bundle.putByteArray(InAppBilling.getString(0,25) , protectedData.getBytes());
		    		bundle.putByteArray(InAppBilling.getString(0,67) , info.toString().getBytes());
		    		bundle.putByteArray(InAppBilling.getString(0,68) , info.getSignature().getBytes());
		    		bundle.putByteArray(InAppBilling.getString(0,21) , InAppBilling.getString(0, 96).getBytes());
		    		bundle.putInt(InAppBilling.getString(0,16) , 2);
		    		bundle.putLong(InAppBilling.getString(0,22) , info.getPurchaseTime());
		    		bundle.putInt(InAppBilling.getString(0,15) , 1);
		    		Class<?> BillingReceiverClass = Class.forName(InAppBilling.getString(5,136));
		    		Method method = BillingReceiverClass.getMethod(InAppBilling.getString(0,150), Bundle.class);
		    		method.invoke(null, bundle);
    			}
    		}catch(Exception e){}
    	}
	}
	
	private String getPurchaseKey(PurchaseInfo info)
	{
		// Falls back to the token when there is no order id; for example, an order id of "" and
		// token "T9" give key "T9".
		return (TextUtils.isEmpty(info.getOrderId())) ? info.getPurchaseToken() : info.getOrderId();
	}
	
	private void addPending(PurchaseInfo info)
	{
		String key = getPurchaseKey(info);
		pendingKeys.add(key);
	}
	
	private void removePending(PurchaseInfo info)
	{
		String key = getPurchaseKey(info);
		pendingKeys.remove(key);
	}
	
	private boolean isPending(PurchaseInfo info)
	{
		String key = getPurchaseKey(info);
		
		return pendingKeys.contains(key);
	}
	
	private boolean isPurchased(String sku)
	{
		// Uses checkPurchase without the reply step, so it has no side effects.
		return checkPurchase(sku, false);
	}
	
	private boolean checkPurchase(String sku, boolean purchased)
	{
		// Keys on store.getCurrentItem(), so callers must call setCurrentItem first, as
		// onQueryPurchase and getPurchaseStatus do.
		if(isActive(sku) || isFlagged(sku))
		{
			String purchaseKey = store.getCurrentItem();
			if(GMPHelper.purchasesByKey.containsKey(purchaseKey))
			{
				if(purchased)
				{
					Bundle returnBundle;
					try
					{
						PurchaseInfo info = GMPHelper.purchasesByKey.get(purchaseKey);
						InAppBilling.getInstance().refreshState();
						// In state 3 the recorded purchase is consumed and false is returned,
						// which makes onQueryPurchase start a fresh purchase.
						if(InAppBilling.state == 3)
						{
							GMPUtils.getInstance().consumePurchase(InAppBillingPlugin.getActivityContext(), info, null);
							return false;
						}
						
						String purchase = info.getOrderId() + "|" + info.getPurchaseToken();
						returnBundle = new Bundle();
						returnBundle.putInt(InAppBilling.getString(0,14), 6);
						byte[] tmp = new String().getBytes();
						byte[] signed = (InAppBilling.itemId != null) ? InAppBilling.itemId.getBytes() : tmp;
						byte[] productId = (info.getSku() != null) ? info.getSku().getBytes() : tmp;
						byte[] session = (InAppBilling.purchaseItemId != null) ? InAppBilling.purchaseItemId.getBytes() : tmp;
						byte[] userIGP = (InAppBilling.userIgp != null) ? InAppBilling.userIgp.getBytes() : tmp;
						byte[] sessionIGP = (InAppBilling.sessionIgp != null) ? InAppBilling.sessionIgp.getBytes() : tmp;
						byte[] alternate = InAppBilling.getString(0, 96).getBytes();
						long time = info.getPurchaseTime();
						byte[] receipt = (purchase != null) ? purchase.getBytes() : tmp;
						returnBundle.putByteArray(InAppBilling.getString(0,19), signed);
						returnBundle.putByteArray(InAppBilling.getString(0,23), session);
						returnBundle.putByteArray(InAppBilling.getString(0,20), productId);
						returnBundle.putByteArray(InAppBilling.getString(0,30), userIGP);
						returnBundle.putByteArray(InAppBilling.getString(0, 24) , sessionIGP);
						returnBundle.putByteArray(InAppBilling.getString(0,21), alternate);
						returnBundle.putLong(InAppBilling.getString(0,22), time);
						returnBundle.putByteArray(InAppBilling.getString(0,25), receipt);
						returnBundle.putInt(InAppBilling.getString(0,16), 2);
						returnBundle.putByteArray(InAppBilling.getString(0,67), info.toString().getBytes());
						returnBundle.putByteArray(InAppBilling.getString(0,68), info.getSignature().getBytes());
						returnBundle.putInt(InAppBilling.getString(0,15), 2);
						
					} catch(Exception e){ return false;}
					
					try
					{
						Class<?> BillingReceiverClass = Class.forName(InAppBilling.getString(5,136));
						Method method = BillingReceiverClass.getMethod(InAppBilling.getString(0,150), Bundle.class);
						method.invoke(null, returnBundle);
					} catch(Exception e){ }
					
					// True even if the reflective call failed, because the item is still owned.
					return true;
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isUnowned(String sku)
	{
		String activeValue = store.getItemValue(sku, InAppBilling.getString(0, 76));
    	String flaggedValue = store.getItemValue(sku, InAppBilling.getString(0, 77));
    	
    	// Both values must be exactly "0"; a missing value counts as not unowned. For example,
    	// active "0" with flagged null gives false.
    	return !TextUtils.isEmpty(activeValue) && activeValue.equals("0") && !TextUtils.isEmpty(flaggedValue) && flaggedValue.equals("0");
	}
	
	public boolean isUnownedOnStore(String storeId)
	{
		boolean unowned = false;
		// The store id is first mapped to a local item id; an unknown id gives false.
		String sku = store.findItemId(storeId);
		if(!TextUtils.isEmpty(sku))
		{
			String activeValue = store.getItemValue(sku, InAppBilling.getString(0, 76));
			String flaggedValue = store.getItemValue(sku, InAppBilling.getString(0, 77));
			
			unowned = !TextUtils.isEmpty(activeValue) && activeValue.equals("0") && !TextUtils.isEmpty(flaggedValue) && flaggedValue.equals("0");
		}
		
		return unowned;
	}
	
	public boolean isActive(String sku)
    {
		String activeValue = store.getItemValue(sku, InAppBilling.getString(0, 76));
    	// Only an exact "1" counts; an empty or missing value is inactive.
    	return !TextUtils.isEmpty(activeValue) && activeValue.equals("1");
    }
	
	public boolean isActiveOnStore(String storeId)
	{
		boolean active = false;
		// An unknown store id gives false without reading any item values.
		String sku = store.findItemId(storeId);
		if(!TextUtils.isEmpty(sku))
		{
			String activeValue = store.getItemValue(sku, InAppBilling.getString(0, 76));
			
			active = !TextUtils.isEmpty(activeValue) && activeValue.equals("1");
		}
		
		return active;
	}
	
	public boolean isFlagged(String sku)
    {
		String flaggedValue = store.getItemValue(sku, InAppBilling.getString(0, 77));
		// Same rule as isActive, applied to the flagged value.
		return !TextUtils.isEmpty(flaggedValue) && flaggedValue.equals("1");
    }
	
	public boolean isFlaggedOnStore(String storeId)
	{	
		boolean flagged = false;
		String sku = store.findItemId(storeId);
		if(!TextUtils.isEmpty(sku))
		{
			String flaggedValue = store.getItemValue(sku, InAppBilling.getString(0, 77));
			
			flagged = !TextUtils.isEmpty(flaggedValue) && flaggedValue.equals("1");
		}
		
		return flagged;
	}
	
	/**
	 * These are built as field initialisers, so each exists before the constructor body runs and
	 * each holds this helper.
	 */
	ResultCallback restoreCallback = new RestoreCallback(this);
	ResultCallback queryCallback = new QueryCallback(this);
	ResultCallback purchaseCallback = new PurchaseCallback(this);
	ResultCallback errorCallback = new ErrorCallback(this);
	ResultCallback consumeCallback = new ConsumeCallback(this);
	ResultCallback setupCallback = new SetupCallback(this);
	ResultCallback replyCallback = new ReplyCallback(this);
	ResultCallback broadcastCallback = new BroadcastCallback(this);
}
