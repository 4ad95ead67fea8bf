/*
 * Stand-in for the billing server that setup calls: a small HTTP server on loopback at the URL that
 * settings entry (23,2) names. It answers a setup request with its payload and a token computed
 * from the query, which holds the igp, and the payload JSON's values.
 */
package com.solsatra.android.ANMP.GloftA8HMD;

import com.solsatra.android.ANMP.GloftA8HMD.iab.InAppBilling;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.UUID;

import org.json.JSONObject;

public class BillingServer
{
	/** The last request's query and body, the token of its answer, and how many requests came. */
	public static String query, body, token;
	public static int requests = 0;
	private static HttpServer server;
	
	public static void start() throws IOException
	{
		URI registry = URI.create(InAppBilling.getString(23, 2));
		server = HttpServer.create(new InetSocketAddress(registry.getHost(), registry.getPort()), 0);
		server.createContext(InAppBilling.getString(0, 132), BillingServer::answer);
		server.start();
	}
	
	public static void stop()
	{
		server.stop(0);
	}
	
	private static void answer(HttpExchange exchange) throws IOException
	{
		requests++;
		byte[] answer = new byte[0];
		int status = 200;
		try
		{
			query = exchange.getRequestURI().getQuery();
			body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			JSONObject request = new JSONObject(body);
			String seed = query;
			for(int index = 122; index <= 125; index++)
			{
				seed += "|" + request.getString(InAppBilling.getString(0, index));
			}
			token = UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString();
			answer = new JSONObject()
				.put(InAppBilling.getString(0, 125), request.getString(InAppBilling.getString(0, 125)))
				.put(InAppBilling.getString(0, 126), token)
				.toString().getBytes("UTF-8");
		}
		catch(Exception e)
		{
			status = 400;
		}
		exchange.sendResponseHeaders(status, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
}
