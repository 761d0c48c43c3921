/*
 * Holds the server endpoints and request parameter names for the delivery client; every URL is
 * MAIN followed by a path and query string. The order-list and address URLs end in an open
 * agentid= or orderid= parameter, and callers complete it by appending the id.
 */
package com.ralvatia.delivery.net;

public class InterfaceConfig {
	// 主地址
	public final static String MAIN = "http://www.orders.example/";
	// 登陆链接
	public final static String LOGIN_URL = MAIN	+ "home/Api/admincplogin?action=login&json=1";
	// 待派送订单链接
	public final static String ORDERS_SEND_URL = MAIN	+ "home/Api/admincplogin?action=order&orderby=2&json=1&agentid=";
	// 配送中订单链接
	public final static String ORDERS_RECEIVE_URL = MAIN + "home/Api/admincplogin?action=order&orderby=3&json=1&agentid=";
	// 领取派送订单链接
	public final static String SENDEDORDER_URL = MAIN + "home/api/admincplogin?action=sendorder&json=1";
	// 签收订单链接
	public final static String CONFIRMORDER_URL = MAIN + "home/api/admincplogin?action=confirmorder&json=1";
	// 获取订单信息链接
	public final static String ORDERADDRESS_URL = MAIN + "home/Api/admincplogin?action=getaddress&json=1&orderid=";
	
	// 参数key
	public final static String[] LOGIN_KEY = {"username", "password"};
	/**
	 * Each key array lines up by index with the value array a caller passes, so the values must
	 * come in this order.
	 */
	public final static String[] ORDERS_KEY = {"agentid"};
	public final static String[] SENDEDORDER_KEY = {"agentid", "orderid"};
	public final static String[] CONFIRMORDER_KEY = {"agentid", "orderid", "code"};
	public final static String[] ORDERADDRESS_KEY = {"orderid"};

}
