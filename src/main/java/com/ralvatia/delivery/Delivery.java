/*
 * Shows the agent's pending orders as a scrolling table and lets each one be marked as shipped.
 * onCreate sizes the layout from the screen, then init reads the agentid from the login JSON
 * passed in the "json" intent extra, fetches order columns through DeliveryThread and builds one
 * row per order. Each row's button sends the agentid and that row's order number through
 * SendOrderThread and, on success, restarts this activity to reload the list. Both network calls
 * are waited on in the calling thread by polling once per second.
 */
package com.ralvatia.delivery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvatia.delivery.net.JsonAnalyse;
import com.ralvatia.delivery.net.thread.DeliveryThread;
import com.ralvatia.delivery.net.thread.SendOrderThread;

import java.util.ArrayList;

public class Delivery extends Activity {

	private WindowManager windowManager;

	private Display display;

	private Point outSize = new Point();

	private int screenWidth;

	private int screenHeight;

	private ScrollView delivery;

	private LinearLayout deliverylayout;

	private LinearLayout bottom1;

	private LinearLayout bottom2;

	private DeliveryThread deliveryThread;

	private LinearLayout.LayoutParams lp;

	private RelativeLayout.LayoutParams rp;

	/**
	 * Row views are kept in parallel arrays indexed by order position, so row i uses order[i],
	 * ordernumber[i], ordername[i], the divider images and receive[i]; each array holds 256
	 * entries.
	 */
	private RelativeLayout order[] = new RelativeLayout[256];

	private ImageView orderwidth[] = new ImageView[256];

	private ImageView orderheight1[] = new ImageView[256];

	private ImageView orderheight2[] = new ImageView[256];

	private TextView ordernumber[] = new TextView[256];

	private TextView ordername[] = new TextView[256];

	private Button receive[] = new Button[256];

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery);

		bottom1 = findViewById(R.id.bottom1);
		bottom2 = findViewById(R.id.bottom2);
		delivery = findViewById(R.id.delivery);

		deliverylayout = findViewById(R.id.deliverylayout);

		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		display.getSize(outSize);

		screenWidth = outSize.x;
		screenHeight = outSize.y;

		lp = (LinearLayout.LayoutParams) bottom1.getLayoutParams();
		lp.width = screenWidth / 2;
		lp = (LinearLayout.LayoutParams) bottom2.getLayoutParams();
		lp.width = screenWidth / 2;
		lp = (LinearLayout.LayoutParams) delivery.getLayoutParams();
		// The scroll area gets the screen height minus 180 pixels, the same 180 that init
		// subtracts before dividing by eight, so eight rows fill it.
		lp.height = screenHeight - 60 * 3;

		intent = getIntent();
		init(intent);

		bottom1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the incoming intent, which still carries the "json" extra, to relaunch
				// this screen and so fetch the orders again.
				intent.setClass(Delivery.this, Delivery.class);
				finish();
				startActivity(intent);
			}
		});

		bottom2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same intent on, so the Order screen also receives the "json" extra.
				intent.setClass(Delivery.this, Order.class);
				startActivity(intent);
				finish();
			}
		});

	}

	private void init(Intent intent) {
		// Stays empty if the extra is missing or cannot be parsed, and DeliveryThread is then
		// built with an empty agentid.
		String agentid = "";
		try {
			agentid = JsonAnalyse
					.getJSONObject(intent.getStringExtra("json"))
					.optString("agentid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		deliveryThread = new DeliveryThread(agentid);
		deliveryThread.start();
		// Poll the worker thread once per second, giving up after a few tries
		int time = 0;
		// Counting the sleeps, time goes from 0 to 6 over six passes and is 6 on the seventh, so
		// the wait gives up after about seven seconds with no result.
		while (deliveryThread.getRetun() == null) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (time > 5) {
				Toast.makeText(Delivery.this, "连接超时，请检查网络", Toast.LENGTH_LONG)
						.show();
				break;
			}
			time++;
		}
		if (deliveryThread.getRetun() != null) {
			try {
				ArrayList<String[]> deliveryreturn = deliveryThread.getRetun();

				// Column 0 of the result holds order numbers and column 1 the names, and the row
				// count comes from column 0. Any exception while building, such as a shorter
				// column 1, is logged by the outer catch and rows already added stay on screen.
				for (int i = 0; i < deliveryreturn.get(0).length; i++) {
					order[i] = new RelativeLayout(this);
					deliverylayout.addView(order[i], screenWidth,
							(screenHeight - 180) / 8 + 2);
					lp = (LinearLayout.LayoutParams) order[i].getLayoutParams();
					lp.width = screenWidth;
					lp.height = (screenHeight - 180) / 8 + 2;

					ordernumber[i] = new TextView(this);
					ordernumber[i].setText(deliveryreturn.get(0)[i]);
					ordernumber[i].setGravity(Gravity.CENTER);
					order[i].addView(ordernumber[i]);
					rp = (RelativeLayout.LayoutParams) ordernumber[i]
							.getLayoutParams();
					// Widths use screenWidth minus 4 to leave room for the two 2-pixel dividers: a
					// quarter for the number, a half for the name and the last quarter for the
					// button.
					rp.width = (screenWidth - 4) / 4;
					rp.height = (screenHeight - 180) / 8 - 2;
					rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					orderheight1[i] = new ImageView(this);
					orderheight1[i].setImageResource(R.drawable.height);
					order[i].addView(orderheight1[i]);
					rp = (RelativeLayout.LayoutParams) orderheight1[i]
							.getLayoutParams();
					rp.width = 2;
					rp.height = (screenHeight - 180) / 8 - 2;
					rp.leftMargin = (screenWidth - 4) / 4;

					ordername[i] = new TextView(this);
					ordername[i].setText(deliveryreturn.get(1)[i]);
					ordername[i].setGravity(Gravity.CENTER);
					order[i].addView(ordername[i]);
					rp = (RelativeLayout.LayoutParams) ordername[i]
							.getLayoutParams();
					rp.width = (screenWidth - 4) / 2;
					rp.height = (screenHeight - 180) / 8 - 2;
					// Starts just past the first divider, which sits at (screenWidth - 4) / 4.
					rp.leftMargin = (screenWidth - 4) / 4 + 2;

					orderheight2[i] = new ImageView(this);
					orderheight2[i].setImageResource(R.drawable.height);
					order[i].addView(orderheight2[i]);
					rp = (RelativeLayout.LayoutParams) orderheight2[i]
							.getLayoutParams();
					rp.width = 2;
					rp.height = (screenHeight - 180) / 8 - 2;
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// A right margin of one quarter puts this divider at the start of the button
					// column.
					rp.rightMargin = (screenWidth - 4) / 4;

					receive[i] = new Button(this);
					order[i].addView(receive[i]);
					receive[i].setText("发货");
					rp = (RelativeLayout.LayoutParams) receive[i]
							.getLayoutParams();
					rp.width = (screenWidth - 4) / 5;
					// The button is five sevenths of one eighth of the scroll height, with one
					// seventh as its top margin. For a 1920-pixel screen it is 1740 * 5 / 56 - 2 =
					// 153 tall and sits 1740 / 56 - 2 = 29 down.
					rp.height = (screenHeight - 180) * 5 / 56 - 2;
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rp.topMargin = (screenHeight - 180) / 56 - 2;
					// Centres the fifth-wide button in the quarter-wide column. For 1080 pixels
					// this gives (269 - 215) / 2 = 27.
					rp.rightMargin = ((screenWidth - 4) / 4 - (screenWidth - 4) / 5) / 2;

					orderwidth[i] = new ImageView(this);
					orderwidth[i].setImageResource(R.drawable.width);
					order[i].addView(orderwidth[i]);
					rp = (RelativeLayout.LayoutParams) orderwidth[i]
							.getLayoutParams();
					rp.width = screenWidth;
					rp.height = 1;
					// A 1-pixel line along the bottom of the row separates it from the next row.
					rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					// The order number is stored on the button so the shared click handler knows
					// which row was pressed.
					receive[i].setTag(deliveryreturn.get(0)[i]);
					receive[i]
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String[] sendorderinformation = null;
									try {
										// The agentid is parsed again from the intent instead of
										// reusing init's local value.
										sendorderinformation = new String[] {
												JsonAnalyse
														.getJSONObject(
																intent.getStringExtra("json"))
														.optString("agentid"),
												v.getTag().toString() };
									} catch (Exception e) {
										e.printStackTrace();
									}
									SendOrderThread sendOrderThread = new SendOrderThread(
											sendorderinformation);
									sendOrderThread.start();
									int time = 0;
									while (sendOrderThread.getRetun() == null) {
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										if (time > 5) {
											Toast.makeText(
													Delivery.this,
													"连接超时，请检查网络",
													Toast.LENGTH_LONG).show();
											break;
										}
										time++;
									}
									if (sendOrderThread.getRetun() != null) {
										// Only this exact response text counts as failure. Any
										// other non-null reply is treated as success.
										if (sendOrderThread.getRetun().equals("{\"code\":\"-1\"}")) {
											Toast.makeText(Delivery.this, "发货失败",
													Toast.LENGTH_LONG).show();
											return;
										}
										Toast.makeText(Delivery.this, "成功发货",
												Toast.LENGTH_LONG).show();
										// Relaunching with the same intent fetches the order list
										// again.
										intent.setClass(Delivery.this,
												Delivery.class);
										startActivity(intent);
										finish();
									}
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
