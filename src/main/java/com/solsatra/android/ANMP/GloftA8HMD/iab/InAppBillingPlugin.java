/*
 * Gives the iab classes the activity MainActivity last stored; null before its first onCreate.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.app.Activity;

import com.solsatra.android.ANMP.GloftA8HMD.MainActivity;

public class InAppBillingPlugin
{
	public static Activity getActivityContext()
	{
		return MainActivity.getActivityContext();
	}
}
