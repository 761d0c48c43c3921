/*
 * Sends the confirm-order request on its own thread and keeps the returned string, which getRetun
 * exposes only once run has finished.
 */
package com.ralvatia.delivery.net.thread;

import com.ralvatia.delivery.net.HttpGet;
import com.ralvatia.delivery.net.InterfaceConfig;

public class ConfirmOrderThread extends Thread{
	private String[] value;
	private String result;

	public ConfirmOrderThread(String[] value) {
		this.value = value;
		this.result = null;
	}

	public String getRetun() {
		return this.result;
	}

	@Override
	public void run() {
		super.run();
		this.result = HttpGet.setHttpPOST(InterfaceConfig.CONFIRMORDER_KEY,
				this.value, InterfaceConfig.CONFIRMORDER_URL);
	}
}
