/*
 * Stand-in for the game, which receives billing results through the class and static method that
 * settings entries (5,136) and (0,150) name. It keeps every bundle that it receives and answers
 * each with the state that it holds, which InAppBilling.refreshState reads.
 */
package com.solsatra.android.ANMP.GloftA8HMD;

import android.os.Bundle;

import com.solsatra.android.ANMP.GloftA8HMD.iab.InAppBilling;

import java.util.ArrayList;
import java.util.List;

public class Game
{
	public static final List<Bundle> received = new ArrayList<Bundle>();
	public static int state = 0;
	
	public static Bundle onBillingResult(Bundle bundle)
	{
		received.add(bundle);
		Bundle answer = new Bundle();
		answer.putInt(InAppBilling.getString(0, 151), state);
		return answer;
	}
}
