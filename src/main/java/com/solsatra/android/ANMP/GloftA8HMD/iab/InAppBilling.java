/*
 * Keeps the static fields the game sets, resolves setting keys from iab.properties, and reaches
 * the game by reflection: sendResult and refreshState build a Bundle keyed by settings, and send
 * calls a static method the settings name.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Properties;

/** The game's side of billing: the fields that the game sets, the settings, and the way to the game. */
public class InAppBilling
{
	private static InAppBilling instance = new InAppBilling();
	
	/** The values that getString reads, from the settings file iab.properties. */
	static Properties settings = new Properties();
	
	static
	{
		try
		{
			// When the resource is missing or unreadable the exception is caught and settings
			// stays empty, so every getString returns null.
			settings.load(InAppBilling.class.getResourceAsStream("/iab.properties"));
		}
		catch(Exception e){}
	}
	
	// Set by the game
	public static String itemId, purchaseItemId, userIgp, sessionIgp;
	public static String itemType = "inapp";
	public static int consumeMode, state;
	
	private int result;
	
	public static InAppBilling getInstance()
	{
		return instance;
	}
	
	public static String getString(int table, int index)
	{
		// Keys are table and index joined by a dot: getString(0, 14) reads property 0.14.
		return settings.getProperty(table + "." + index);
	}
	
	public void setResult(int result)
	{
		this.result = result;
	}
	
	public void sendResult()
	{
		Bundle bundle = new Bundle();
		bundle.putInt(getString(0, 14), result);
		send(bundle);
	}
	
	/** Asks the game for its state and keeps the answer in state. */
	public void refreshState()
	{
		Bundle request = new Bundle();
		request.putInt(getString(0, 151), state);
		Bundle answer = send(request);
		if(answer != null)
		{
			// A null answer, or one without that key, leaves state as it was.
			state = answer.getInt(getString(0, 151), state);
		}
	}
	
	/** Hands the bundle to the game's receiver class and static method, and returns its answer. */
	private static Bundle send(Bundle bundle)
	{
		try
		{
			Class<?> receiverClass = Class.forName(getString(5, 136));
			Method method = receiverClass.getMethod(getString(0, 150), Bundle.class);
			return (Bundle) method.invoke(null, bundle);
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
