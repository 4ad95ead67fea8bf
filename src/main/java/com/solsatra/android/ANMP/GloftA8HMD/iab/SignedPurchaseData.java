/*
 * Joins three strings with | and splits them back; for com.solsatra.gold|1|0, getSku is
 * com.solsatra.gold and getFlag returns 1, the second value.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.text.TextUtils;

/** The developer payload's three values: the item's store id, its active value and its flagged value. */
public class SignedPurchaseData
{
	private final String[] values;
	
	public SignedPurchaseData(String sku, String activeValue, String flaggedValue)
	{
		values = new String[]{sku, activeValue, flaggedValue};
	}
	
	/** Reads what toString wrote; throws IllegalArgumentException for anything else. */
	public SignedPurchaseData(String data)
	{
		// The -1 limit keeps empty trailing parts, so a|b| parses to three values, while a|b or a
		// value containing | throws.
		values = data.split("\\|", -1);
		if(values.length != 3)
		{
			throw new IllegalArgumentException(data);
		}
	}
	
	public String getSku()
	{
		return values[0];
	}
	
	public String getFlag()
	{
		return values[1];
	}
	
	@Override
	public String toString()
	{
		return TextUtils.join("|", values);
	}
}
