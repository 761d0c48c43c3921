/*
 * Submits the login values, username then password, on a worker thread; read getRetun after
 * join(), since it is null before then.
 */
package com.ralvatia.delivery.net.thread;

import com.ralvatia.delivery.net.HttpGet;
import com.ralvatia.delivery.net.InterfaceConfig;

public class LoginThread extends Thread{
	private String[] value;
	private String result;

	public LoginThread(String[] value) {
		this.value = value;
		this.result = null;
	}

	public String getRetun() {
		return this.result;
	}

	@Override
	public void run() {
		super.run();
		this.result = HttpGet.setHttpPOST(InterfaceConfig.LOGIN_KEY,
				this.value, InterfaceConfig.LOGIN_URL);
	}
}
