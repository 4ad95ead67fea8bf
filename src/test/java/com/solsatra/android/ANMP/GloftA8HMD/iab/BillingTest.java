/*
 * Runs each scenario through a freshly set up MainActivity: screen and buy drive the purchase
 * screen through onActivityResult, while received, last and data read back the bundles recorded in
 * Game.received by their type. Static state persists between tests, so start clears it first.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.android.vending.billing.InAppBillingService.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftA8HMD.Game;
import com.solsatra.android.ANMP.GloftA8HMD.MainActivity;
import com.solsatra.android.ANMP.GloftA8HMD.R;
import com.solsatra.android.ANMP.GloftA8HMD.iab.common.Base64;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying, re-delivery, finishing, resume, inventory, consume, status, errors, item state and updates, on the app that MainActivity starts, with results read from the game stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	private ActivityController<MainActivity> controller;
	private Activity activity;
	private GMPHelper helper;
	
	@Before
	public void start()
	{
		Game.received.clear();
		Game.state = 0;
		owned.clear();
		GMPHelper.purchasesByKey.clear();
		// itemType is not reset here, so a test that changes it must restore it, as the inventory
		// test does.
		InAppBilling.consumeMode = 0;
		// setup runs create, start and resume, so the helper's onResume has already run once.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		helper = GMPHelper.getInstance();
	}
	
	private List<Bundle> received(int type)
	{
		// A bundle without a type int reads -99 and matches none of the types used here.
		return Game.received.stream().filter(bundle -> bundle.getInt("type", -99) == type).collect(Collectors.toList());
	}
	
	private Bundle last(int type)
	{
		List<Bundle> bundles = received(type);
		return bundles.isEmpty() ? null : bundles.get(bundles.size() - 1);
	}
	
	private static String text(Bundle bundle, String key)
	{
		return new String(bundle.getByteArray(key));
	}
	
	private JSONObject data(int type) throws Exception
	{
		// Throws when no bundle of that type arrived.
		return new JSONObject(text(last(type), "data"));
	}
	
	private IntentForResult screen(String item)
	{
		InAppBilling.itemId = item;
		helper.onQueryPurchase(item);
		// Null when the helper started no purchase screen.
		return shadowOf(activity).getNextStartedActivityForResult();
	}
	
	private PurchaseInfo buy(String item) throws Exception
	{
		IntentForResult screen = screen(item);
		// The intent from pay is fed back as the screen's result, through
		// MainActivity.onActivityResult.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, pay(screen.intent));
		return GMPHelper.purchasesByKey.get(item);
	}
	
	@Test
	public void buyHandsThePaidPurchaseToTheGame() throws Exception
	{
		IntentForResult screen = screen("gold");
		assertEquals(1357, screen.requestCode);
		// The payload is the Base64 of the item's store id and two catalog values; the type-2
		// bundle carries item, sku, the receipt as orderId|token, and the raw data and signature.
		assertEquals("com.solsatra.gold|1|0", new String(Base64.decode(screen.intent.getStringExtra("payload"))));
		Intent paid = pay(screen.intent);
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, paid);
		PurchaseInfo info = GMPHelper.purchasesByKey.get("gold");
		Bundle bundle = last(2);
		assertEquals("gold", text(bundle, "item"));
		assertEquals("gold", text(bundle, "sku"));
		assertEquals(info.getOrderId() + "|" + info.getPurchaseToken(), text(bundle, "receipt"));
		assertEquals(paid.getStringExtra("INAPP_PURCHASE_DATA"), text(bundle, "purchase_data"));
		assertEquals(paid.getStringExtra("INAPP_DATA_SIGNATURE"), text(bundle, "signature"));
	}
	
	@Test
	public void cancelledPurchaseShowsTheErrorAndGivesNoPurchase()
	{
		IntentForResult screen = screen("gems");
		// RESULT_CANCELED becomes CANCELED (1), which QueryCallback passes to onError; error 1 is
		// the case shown as the full error dialog.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		assertNull(last(2));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
	
	@Test
	public void heldPurchaseIsDeliveredAgainOrInState3ConsumedAndBoughtAnew() throws Exception
	{
		PurchaseInfo held = buy("gold");
		// The held purchase is re-sent as a type-6 bundle with its receipt and no screen starts;
		// in Game.state 3 it is consumed and a new screen starts instead.
		helper.onQueryPurchase("gold");
		assertEquals(held.getOrderId() + "|" + held.getPurchaseToken(), text(last(6), "receipt"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		Game.state = 3;
		helper.onQueryPurchase("gold");
		assertTrue(getPurchases("inapp").isEmpty());
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
	}
	
	@Test
	public void finishConsumesTheTokenAndSendsResult7() throws Exception
	{
		PurchaseInfo held = buy("gold");
		// A string without | still yields a type-7 bundle but consumes nothing; the real
		// orderId|token receipt consumes the purchase and empties purchasesByKey.
		helper.onPurchaseFinished("no separator");
		assertEquals(1, received(7).size());
		assertEquals(1, getPurchases("inapp").size());
		helper.onPurchaseFinished(held.getOrderId() + "|" + held.getPurchaseToken());
		assertEquals(2, received(7).size());
		assertTrue(getPurchases("inapp").isEmpty());
		assertTrue(GMPHelper.purchasesByKey.isEmpty());
	}
	
	@Test
	public void resumeDeliversAPurchaseWhoseResultNeverCameOnce() throws Exception
	{
		// Paid but its result never fed back; the next resume delivers it, and a second resume
		// does not deliver it again.
		pay(screen("gold").intent);
		controller.pause().resume();
		controller.pause().resume();
		assertEquals(1, received(2).size());
	}
	
	@Test
	public void inventoryConsumesEveryInAppPurchaseButNoSubscription() throws Exception
	{
		pay(screen("gold").intent);
		// vip is bought as a subscription; restoring inapp before queryInventory keeps the other
		// tests on in-app items.
		InAppBilling.itemType = "subs";
		pay(screen("vip").intent);
		InAppBilling.itemType = "inapp";
		helper.queryInventory();
		assertTrue(getPurchases("inapp").isEmpty());
		assertEquals(1, getPurchases("subs").size());
	}
	
	@Test
	public void consumeItemConsumesOnlyInConsumeMode0() throws Exception
	{
		buy("gold");
		// Mode 1 leaves the purchase owned; mode 0 consumes it with a 7, and a third call finds
		// nothing owned and yields -3.
		InAppBilling.consumeMode = 1;
		helper.consumeItem("gold");
		assertEquals(1, getPurchases("inapp").size());
		InAppBilling.consumeMode = 0;
		helper.consumeItem("gold");
		assertTrue(getPurchases("inapp").isEmpty());
		assertEquals(1, received(7).size());
		helper.consumeItem("gold");
		assertEquals(1, received(-3).size());
	}
	
	@Test
	public void statusGivesTheHeldFlaggedPurchaseOrMinus3() throws Exception
	{
		// Type-16 status is -3 for an unheld item and for held gold, which the catalog marks
		// active rather than flagged; held vip gives 1 with its purchase under flagged.
		helper.getPurchaseStatus("vip");
		assertEquals(-3, data(16).getInt("status"));
		PurchaseInfo vip = buy("vip");
		buy("gold");
		helper.getPurchaseStatus("gold");
		assertEquals(-3, data(16).getInt("status"));
		helper.getPurchaseStatus("vip");
		JSONObject status = data(16);
		assertEquals(1, status.getInt("status"));
		assertEquals(vip.getPurchaseToken(), status.getJSONObject("flagged").getString("purchaseToken"));
	}
	
	@Test
	public void allPurchasesListsTheHeldOnesWithFlag1OrMinus3() throws Exception
	{
		// Type-17 status is -3 with only vip held; once gold is held it lists exactly one
		// purchase, gold's.
		helper.getAllPurchases();
		assertEquals(-3, data(17).getInt("status"));
		buy("vip");
		helper.getAllPurchases();
		assertEquals(-3, data(17).getInt("status"));
		PurchaseInfo gold = buy("gold");
		helper.getAllPurchases();
		JSONObject reply = data(17);
		assertEquals(1, reply.getInt("status"));
		assertEquals(1, reply.getJSONArray("purchases").length());
		assertEquals(gold.getPurchaseToken(), reply.getJSONArray("purchases").getJSONObject(0).getString("purchaseToken"));
	}
	
	@Test
	public void errorsShowAToastOrADialog()
	{
		// Code 3 shows a toast, 1 the full error dialog and 5 the plain one.
		helper.onError(3, "toast text");
		assertEquals("toast text", ShadowToast.getTextOfLatestToast());
		helper.onError(1, "full");
		assertDialog(R.string.IDS_FULL_ERROR_TITLE, R.string.IDS_FULL_ERROR_MESSAGE, "full");
		helper.onError(5, "plain");
		assertDialog(R.string.IDS_ERROR_TITLE, R.string.IDS_ERROR_MESSAGE, "plain");
	}
	
	private void assertDialog(int title, int message, String errorMessage)
	{
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(title), dialog.getTitle().toString());
		assertEquals(activity.getString(message) + "\n" + errorMessage, dialog.getMessage().toString());
	}
	
	@Test
	public void itemStateAnswersFromTheCatalog()
	{
		// gold is active, vip flagged and gems unowned in the catalog; the OnStore forms take
		// store ids, and an unknown one is none of the three.
		assertTrue(helper.isActive("gold") && !helper.isFlagged("gold"));
		assertTrue(helper.isFlagged("vip") && !helper.isActive("vip"));
		assertTrue(helper.isUnowned("gems") && !helper.isUnowned("gold"));
		assertTrue(helper.isActiveOnStore("com.solsatra.gold") && helper.isFlaggedOnStore("com.solsatra.vip") && helper.isUnownedOnStore("com.solsatra.gems"));
		assertFalse(helper.isActiveOnStore("unknown") || helper.isFlaggedOnStore("unknown") || helper.isUnownedOnStore("unknown"));
	}
	
	@Test
	public void purchasesUpdatedDeliversOnlyPurchasesThatThisAppMade() throws Exception
	{
		// gems is bought outside the app with a payload the catalog does not produce for it, so
		// PurchaseVerifier rejects it and only gold arrives.
		pay(getBuyIntent("gems", "inapp", Base64.encode("com.solsatra.gems|1|1".getBytes())));
		pay(screen("gold").intent);
		activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		// idle runs the receiver and the UI-thread callbacks it posts before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received(2).size());
		assertEquals("gold", text(last(2), "item"));
	}
}
