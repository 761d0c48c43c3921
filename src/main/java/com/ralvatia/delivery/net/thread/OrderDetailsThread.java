/*
 * Appends the order id to ORDERADDRESS_URL and fetches the text with HttpGet.getHtml on a worker
 * thread; result stays null if the call throws.
 */
package com.ralvatia.delivery.net.thread;

import com.ralvatia.delivery.net.HttpGet;
import com.ralvatia.delivery.net.InterfaceConfig;

public class OrderDetailsThread extends Thread{
	private String value;
	private String result;

	public OrderDetailsThread(String value) {
		this.value = value;
		this.result = null;
	}

	public String getRetun() {
		return this.result;
	}

	@Override
	public void run() {
		super.run();
		try {
			this.result = HttpGet.getHtml(InterfaceConfig.ORDERADDRESS_URL
					+ this.value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
