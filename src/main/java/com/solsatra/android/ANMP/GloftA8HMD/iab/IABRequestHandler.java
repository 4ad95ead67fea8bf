/*
 * Sends one JSON POST per call on a new thread and hands the body of an HTTP 200 reply to the
 * callback on that same thread, not the UI thread.
 */
package com.solsatra.android.ANMP.GloftA8HMD.iab;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class IABRequestHandler
{
	private static IABRequestHandler instance = new IABRequestHandler();
	
	public static IABRequestHandler getInstance()
	{
		return instance;
	}
	
	/** POSTs the payload to url?query off the UI thread; the answer, or null when there is none, goes to the callback. */
	public void sendRequest(String url, String query, String payload, ResponseCallback callback)
	{
		new Thread(() -> {
			String answer = null;
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				out.write(payload.getBytes("UTF-8"));
				out.close();
				if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					// The \A delimiter makes the whole body one token; an empty body throws,
					// leaving answer null, as does any other status code or I/O failure.
					answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
				}
			}
			catch(Exception e){}
			callback.onResponse(answer);
		}).start();
	}
}
