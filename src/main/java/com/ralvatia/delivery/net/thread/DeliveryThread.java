/*
 * Fetches one agent's pending-delivery orders on a worker thread and returns them as parallel
 * arrays of order ids and titles through getRetun.
 */
package com.ralvatia.delivery.net.thread;

import com.ralvatia.delivery.net.InterfaceConfig;
import com.ralvatia.delivery.net.JsonAnalyse;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeliveryThread extends Thread{
	private String value;
	private JSONObject json;
	private ArrayList<String[]> result;

	public DeliveryThread(String value) {
		this.value = value;
	}

	public ArrayList<String[]> getRetun() {
		return this.result;
	}

	@Override
	public void run() {
		super.run();
		try {
			json = JsonAnalyse.getMainJson(InterfaceConfig.ORDERS_SEND_URL
					+ this.value);
			// A missing or non-array "orders" throws; the catch below handles it, and result stays
			// null.
			int index = json.getJSONArray("orders").length();
			String[] orderid = new String[index];
			String[] title = new String[index];
			for (int i = 0; i < index; i++) {
				orderid[i] = json.getJSONArray("orders").getJSONObject(i)
						.getString("orderid");
				title[i] = json.getJSONArray("orders").getJSONObject(i)
						.getString("title");
			}
			// Index 0 holds order ids and index 1 holds titles; position i in both arrays
			// describes the same order.
			ArrayList<String[]> results = new ArrayList<String[]>();
			results.add(orderid);
			results.add(title);
			this.result = results;
		} catch (Exception e) {
			// After any failure result stays null, so callers must check it after join().
			e.printStackTrace();
		}
	}
}
