/*
 * Robolectric tests of the app's start: building MainActivity registers GMPHelper's receiver and
 * runs setup against BillingServer, which the first test starts and always stops in finally so its
 * port is freed. Setup finishes asynchronously, so the tests poll or sleep before they check the
 * token, the request that was sent, that a repeat setup sends nothing, and the retries and
 * callback when one setting reads empty.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftA8HMD.BillingServer;
import com.solsatra.android.ANMP.GloftA8HMD.MainActivity;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The start, and setup with the billing server. README's start command runs the first test. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startRegistersTheHelperAndSetupGetsTheServersToken() throws Exception
	{
		BillingServer.start();
		try
		{
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			GMPHelper helper = GMPHelper.getInstance();
			List<ShadowApplication.Wrapper> receivers = shadowOf(activity.getApplication()).getRegisteredReceivers();
			assertEquals(1, receivers.size());
			assertSame(helper.receiver, receivers.get(0).broadcastReceiver);
			assertTrue(receivers.get(0).intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED"));
			// Up to 50 polls of 100 ms each give setup about five seconds to obtain the token.
			for(int i = 0; i < 50 && helper.getToken() == null; i++)
			{
				Thread.sleep(100);
			}
			assertNotNull(helper.getToken());
			assertEquals(BillingServer.token, helper.getToken());
			assertEquals("igp=A8HM", BillingServer.query);
			JSONObject payload = new JSONObject(BillingServer.body);
			assertEquals("A8HM", payload.getString("igp"));
			assertEquals("A8HMD-setup", payload.getString("payload"));
			// Once a token is held, a second startSetup must not contact the server, so the
			// request count must be unchanged after the wait.
			int requests = BillingServer.requests;
			helper.startSetup(null, new Bundle());
			Thread.sleep(300);
			assertEquals(requests, BillingServer.requests);
		}
		finally
		{
			BillingServer.stop();
		}
	}
	
	@Test
	public void withTheServerDownTheAppStartsWithoutAToken() throws Exception
	{
		// No BillingServer runs here, so setup's request fails and no token is set.
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(500);
		assertNull(GMPHelper.getInstance().getToken());
	}
	
	@Test
	public void setupWithoutIgpRetriesThreeAttemptsOrTellsTheCallback() throws Exception
	{
		Properties saved = InAppBilling.settings;
		AtomicInteger attempts = new AtomicInteger();
		// saved becomes the defaults table, so every key except 19.2 (which reads as empty) falls
		// back to it, and each read of 23.2 counts as one attempt.
		InAppBilling.settings = new Properties(saved)
		{
			@Override
			public String getProperty(String key)
			{
				if(key.equals("23.2"))
				{
					attempts.incrementAndGet();
				}
				return key.equals("19.2") ? "" : super.getProperty(key);
			}
		};
		try
		{
			Robolectric.buildActivity(MainActivity.class).setup();
			Thread.sleep(500);
			assertEquals(3, attempts.get());
			Bundle[] heard = new Bundle[1];
			int[] response = {GMPUtils.OK};
			// No wait follows this call, so the callback must run before startSetup returns; it
			// reports one attempt, which brings the reads of 23.2 to four.
			GMPHelper.getInstance().startSetup((code, purchases, extras) -> {
				response[0] = code;
				heard[0] = extras;
			}, new Bundle());
			assertNotEquals(GMPUtils.OK, response[0]);
			assertEquals(1, heard[0].getInt("attempts"));
			assertEquals(4, attempts.get());
		}
		finally
		{
			InAppBilling.settings = saved;
		}
	}
}
