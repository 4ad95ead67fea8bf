/*
 * Holds the catalog JSON and answers lookups on it: load replaces it from the asset, get walks
 * item, then attributes or values, then name, and findItemId maps a store id back to the catalog
 * key.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

/** The item catalog, from the asset catalog.json: items by id, each with attributes and values. */
public class PurchaseStore
{
	private JSONObject items = new JSONObject();
	private String currentItem = null;
	
	public void load()
	{
		// Any failure, including no activity yet, keeps the previous catalog; before a successful
		// load it is empty, so lookups return null and the count is 0.
		try
		{
			Scanner scanner = new Scanner(InAppBillingPlugin.getActivityContext().getAssets().open("catalog.json"), "UTF-8");
			items = new JSONObject(scanner.useDelimiter("\\A").next());
			scanner.close();
		}
		catch(Exception e){}
	}
	
	public int getItemCount()
	{
		return items.length();
	}
	
	public void setCurrentItem(String item)
	{
		currentItem = item;
	}
	
	public String getCurrentItem()
	{
		return currentItem;
	}
	
	public String getItemAttribute(String item, String name)
	{
		return get(item, "attributes", name);
	}
	
	public String getItemValue(String item, String name)
	{
		return get(item, "values", name);
	}
	
	private String get(String item, String part, String name)
	{
		JSONObject entry = items.optJSONObject(item);
		entry = (entry != null) ? entry.optJSONObject(part) : null;
		// A value that is present but not a string comes back as text, e.g. the number 1 as "1".
		return (entry != null && entry.has(name)) ? entry.optString(name) : null;
	}
	
	/** The catalog's item id for an item id or for an item's store id; null when none matches. */
	public String findItemId(String id)
	{
		// An exact catalog key wins before any store id is compared.
		if(id == null || items.has(id))
		{
			return id;
		}
		Iterator<String> keys = items.keys();
		while(keys.hasNext())
		{
			String item = keys.next();
			if(id.equals(getItemAttribute(item, InAppBilling.getString(0, 56))))
			{
				return item;
			}
		}
		return null;
	}
}
