package com.ralvatia.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ralvatia.delivery.net.HttpGet;
import com.ralvatia.delivery.net.InterfaceConfig;

import stubs.DeliveryServer;

/** The jobs of shared/PROJECT.md, run from the launcher screen against the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	private DeliveryServer server;

	@Before
	public void startBackEnd() throws Exception {
		server = new DeliveryServer(Integer.getInteger("http.proxyPort"),
				Paths.get(getClass().getResource("/orders.txt").toURI()));
	}

	@After
	public void stopBackEnd() {
		server.stop();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that the given one started last, as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static FirstLogin launch() {
		return start(FirstLogin.class, new Intent());
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Taps the field, which clears its prompt, types the text, then taps it again to move the cursor. */
	private static void enter(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		field.append(text);
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static Delivery logIn(String username, String password) {
		FirstLogin first = launch();
		enter(first, R.id.username, username);
		enter(first, R.id.password, password);
		first.findViewById(R.id.login).performClick();
		return next(first, Delivery.class);
	}

	/** The list's rows, each as its texts joined by "|". */
	private static List<String> rows(Activity screen, int list) {
		ViewGroup layout = (ViewGroup) screen.findViewById(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) layout.getChildAt(i);
			rows.add(((TextView) row.getChildAt(0)).getText() + "|"
					+ ((TextView) row.getChildAt(2)).getText() + "|"
					+ ((TextView) row.getChildAt(4)).getText());
		}
		return rows;
	}

	private static TextView cell(Activity screen, int list, int row, int column) {
		ViewGroup layout = (ViewGroup) screen.findViewById(list);
		return (TextView) ((ViewGroup) layout.getChildAt(row)).getChildAt(column);
	}

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Delivery", Context.MODE_PRIVATE);
	}

	@Test
	public void logInOpensDeliveryAndSavesTheAccount() {
		Delivery delivery = logIn("li", "pw1");
		assertTrue(delivery.getIntent().getStringExtra("json").contains("\"agentid\":\"7\""));
		assertEquals("li", saved().getString("username", null));
		assertEquals("pw1", saved().getString("password", null));
	}

	@Test
	public void rememberedAccountGoesStraightToLogin() {
		FirstLogin first = launch();
		first.findViewById(R.id.remenber).performClick();
		type(first, R.id.username, "li");
		type(first, R.id.password, "pw1");
		first.findViewById(R.id.login).performClick();

		Login login = next(launch(), Login.class);
		assertEquals("li", login.getIntent().getStringExtra("username"));
		assertEquals("pw1", login.getIntent().getStringExtra("password"));
	}

	@Test
	public void quickLoginOpensDeliveryAndCancelForgetsTheAccount() {
		saved().edit().putString("username", "li").putString("password", "pw1").putInt("remenber", 1).commit();
		Login login = next(launch(), Login.class);
		login.findViewById(R.id.login2).performClick();
		next(login, Delivery.class);

		login.findViewById(R.id.cancel).performClick();
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}

	@Test
	public void deliveryListsTheAgentsWaitingOrders() {
		Delivery delivery = logIn("li", "pw1");
		assertEquals(List.of("101|大米|发货", "102|牛奶|发货"), rows(delivery, R.id.deliverylayout));
		delivery.findViewById(R.id.bottom1).performClick();
		next(delivery, Delivery.class);
		delivery.findViewById(R.id.bottom2).performClick();
		next(delivery, Order.class);
	}

	@Test
	public void shippingMovesTheOrderIntoDelivery() {
		Delivery delivery = logIn("li", "pw1");
		cell(delivery, R.id.deliverylayout, 0, 4).performClick();
		assertEquals("成功发货", ShadowToast.getTextOfLatestToast());
		Delivery reloaded = next(delivery, Delivery.class);
		assertEquals(List.of("102|牛奶|发货"), rows(reloaded, R.id.deliverylayout));
		reloaded.findViewById(R.id.bottom2).performClick();
		assertTrue(rows(next(reloaded, Order.class), R.id.orderdetailslayout).get(0).startsWith("101|大米|"));
	}

	@Test
	public void shippingAnOrderShippedMeanwhileFails() {
		Delivery delivery = logIn("li", "pw1");
		HttpGet.setHttpPOST(InterfaceConfig.SENDEDORDER_KEY, new String[] { "7", "101" }, InterfaceConfig.SENDEDORDER_URL);
		cell(delivery, R.id.deliverylayout, 0, 4).performClick();
		assertEquals("发货失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(delivery).getNextStartedActivity());
	}

	private Order inDelivery() {
		Delivery delivery = logIn("li", "pw1");
		delivery.findViewById(R.id.bottom2).performClick();
		return next(delivery, Order.class);
	}

	@Test
	public void orderListsTheOrdersInDelivery() {
		Order order = inDelivery();
		assertEquals(List.of("201|12.5元 鸡蛋|详情", "202|面包|详情"), rows(order, R.id.orderdetailslayout));
		order.findViewById(R.id.bottom1).performClick();
		next(order, Delivery.class);
		order.findViewById(R.id.bottom2).performClick();
		next(order, Order.class);
	}

	private OrderDetails details(int row) {
		Order order = inDelivery();
		cell(order, R.id.orderdetailslayout, row, 4).performClick();
		return next(order, OrderDetails.class);
	}

	@Test
	public void orderDetailsShowTheAddress() {
		OrderDetails details = details(0);
		assertEquals("西路 2 号", ((TextView) details.findViewById(R.id.inf01text)).getText().toString());
		assertEquals("李四", ((TextView) details.findViewById(R.id.inf02text)).getText().toString());
		assertEquals("13800000002", ((TextView) details.findViewById(R.id.inf03text)).getText().toString());
		details.findViewById(R.id.bottom1).performClick();
		next(details, Delivery.class);
		details.findViewById(R.id.bottom2).performClick();
		next(details, Order.class);
	}

	@Test
	public void rightCodeConfirmsReceipt() {
		OrderDetails details = details(0);
		type(details, R.id.code, "4321");
		details.findViewById(R.id.submit).performClick();
		assertEquals(List.of("202|面包|详情"), rows(next(details, Order.class), R.id.orderdetailslayout));
	}

	@Test
	public void informationClosesCancelled() {
		Information information = start(Information.class, new Intent());
		information.findViewById(R.id.bottom1).performClick();
		assertTrue(information.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(information).getResultCode());
	}

	@Test
	public void wrongPasswordAndEmptyFieldAreRefused() {
		FirstLogin first = launch();
		type(first, R.id.username, "li");
		type(first, R.id.password, "nope");
		first.findViewById(R.id.login).performClick();
		assertEquals("用户名密码错误", ShadowToast.getTextOfLatestToast());
		type(first, R.id.password, "");
		first.findViewById(R.id.login).performClick();
		assertEquals("信息不全", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void noAnswerTimesOut() throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			FirstLogin first = launch();
			type(first, R.id.username, "li");
			type(first, R.id.password, "pw1");
			first.findViewById(R.id.login).performClick();
			assertEquals("连接超时，请检查网络", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(first).getNextStartedActivity());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void repliesAfterTheFifthPollAreStillUsed() {
		server.delay = 5500;
		Order order = inDelivery();
		assertEquals(2, rows(order, R.id.orderdetailslayout).size());
		cell(order, R.id.orderdetailslayout, 0, 4).performClick();
		OrderDetails details = next(order, OrderDetails.class);
		assertEquals("李四", ((TextView) details.findViewById(R.id.inf02text)).getText().toString());
		type(details, R.id.code, "4321");
		details.findViewById(R.id.submit).performClick();
		assertEquals(Order.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderWithoutAddressShowsNone() {
		OrderDetails details = details(1);
		assertEquals("暂无详细信息", ShadowToast.getTextOfLatestToast());
		assertEquals("暂无", ((TextView) details.findViewById(R.id.inf01text)).getText().toString());
		assertEquals("暂无", ((TextView) details.findViewById(R.id.inf03text)).getText().toString());
	}

	@Test
	public void wrongCodeKeepsTheOrder() {
		OrderDetails details = details(0);
		type(details, R.id.code, "0000");
		details.findViewById(R.id.submit).performClick();
		assertEquals("收货失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());
		assertEquals(2, rows(inDelivery(), R.id.orderdetailslayout).size());
	}

	@Test
	public void unpaidRowIsRedWithItsPriceInYuan() {
		Order order = inDelivery();
		assertEquals(Color.RED, cell(order, R.id.orderdetailslayout, 0, 0).getCurrentTextColor());
		assertEquals(Color.RED, cell(order, R.id.orderdetailslayout, 0, 2).getCurrentTextColor());
		assertTrue(Color.RED != cell(order, R.id.orderdetailslayout, 1, 2).getCurrentTextColor());
		assertEquals("12.5元 鸡蛋", cell(order, R.id.orderdetailslayout, 0, 2).getText().toString());
	}
}
