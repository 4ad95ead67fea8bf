/*
 * Hosts the billing helper: onCreate publishes the activity in a static field for
 * InAppBillingPlugin and builds a GMPHelper over a new PurchaseStore, and resume and activity
 * results are then forwarded to that helper.
 */
package com.solsatra.android.ANMP.GloftA8HMD;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftA8HMD.iab.GMPHelper;
import com.solsatra.android.ANMP.GloftA8HMD.iab.PurchaseStore;

public class MainActivity extends Activity
{
	/**
	 * Null before the first onCreate; each newly created instance replaces it.
	 */
	private static MainActivity activity;
	private GMPHelper helper;
	
	public static Activity getActivityContext()
	{
		return activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		helper = new GMPHelper(new PurchaseStore());
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		helper.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		helper.onActivityResult(requestCode, resultCode, data);
	}
}
