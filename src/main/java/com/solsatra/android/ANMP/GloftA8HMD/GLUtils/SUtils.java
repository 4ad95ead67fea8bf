/*
 * Looks up the app's own ApplicationInfo with GET_META_DATA, the flag that makes metaData filled
 * in, and reads one key from it; any lookup failure is caught.
 */
package com.solsatra.android.ANMP.GloftA8HMD.GLUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SUtils
{
	/** The igp injected into the package as manifest meta-data "injected_igp", or null. */
	public static String getInjectedIGP(Context context)
	{
		try
		{
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return (meta != null) ? meta.getString("injected_igp") : null;
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
