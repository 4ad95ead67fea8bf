/*
 * Calls startSetup again with the same callback and setup bundle, on whichever thread runs it;
 * SetupCallback starts it on a new thread.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

/** One more setup attempt. */
public class RetryRunnable implements Runnable
{
	private final GMPHelper helper;
	private final ResultCallback callback;
	private final Bundle bundle;
	
	public RetryRunnable(GMPHelper helper, ResultCallback callback, Bundle bundle)
	{
		this.helper = helper;
		this.callback = callback;
		this.bundle = bundle;
	}
	
	@Override
	public void run()
	{
		helper.startSetup(callback, bundle);
	}
}
