/*
 * Fetches one agent's in-delivery orders on a worker thread and returns four parallel arrays,
 * holding ids, titles, pay methods and prices.
 */
package com.ralvatia.delivery.net.thread;

import com.ralvatia.delivery.net.InterfaceConfig;
import com.ralvatia.delivery.net.JsonAnalyse;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderThread extends Thread{
	private String value;
	private JSONObject json;
	private ArrayList<String[]> result;

	public OrderThread(String value) {
		this.value = value;
	}

	public ArrayList<String[]> getRetun() {
		return this.result;
	}

	@Override
	public void run() {
		super.run();
		try {
			json = JsonAnalyse.getMainJson(InterfaceConfig.ORDERS_RECEIVE_URL
					+ this.value);
			// Each order must have all four string fields, because one missing key throws and the
			// whole list is lost.
			int index = json.getJSONArray("orders").length();
			String[] orderid = new String[index];
			String[] title = new String[index];
			String[] pay_way = new String[index];
			String[] pay_price = new String[index];
			for (int i = 0; i < index; i++) {
				orderid[i] = json.getJSONArray("orders").getJSONObject(i)
						.getString("orderid");
				title[i] = json.getJSONArray("orders").getJSONObject(i)
						.getString("title");
				pay_way[i] = json.getJSONArray("orders").getJSONObject(i)
						.getString("pay_way");
				pay_price[i] = json.getJSONArray("orders").getJSONObject(i)
						.getString("pay_price");
			}
			// The list order is fixed at orderid, title, pay_way and pay_price; for two orders it
			// holds four arrays of length 2.
			ArrayList<String[]> results = new ArrayList<String[]>();
			results.add(orderid);
			results.add(title);
			results.add(pay_way);
			results.add(pay_price);
			this.result = results;
		} catch (Exception e) {
			// On failure result keeps its initial null, so callers must test for null.
			e.printStackTrace();
		}
	}
}
