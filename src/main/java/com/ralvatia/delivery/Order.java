/*
 * Shows a scrollable list of orders for the agent named in the incoming intent's JSON, and lets
 * the user open one order's details. onCreate sizes the fixed views from the screen size. init
 * then starts an OrderThread and polls it on the UI thread until it replies or gives up, building
 * one RelativeLayout row per entry in the reply. Each row's button stores its index as a tag, so
 * its click can look up the matching order number and pass it, with the agent id, to OrderDetails.
 * The same intent object is changed and forwarded on every navigation, so its extras travel to the
 * next screen.
 */
package com.ralvatia.delivery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvatia.delivery.net.JsonAnalyse;
import com.ralvatia.delivery.net.thread.OrderThread;

import java.util.ArrayList;

public class Order extends Activity
{
	private WindowManager windowManager;
	private Display display;
	private int screenWidth;
	private int screenHeight;
	private Point outSize;
	private LinearLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams rp;
	
	private ScrollView orderdetails;
	private LinearLayout orderdetailslayout;
	private OrderThread orderThread;
	private RelativeLayout[] order;
	private ImageView[] orderwidth;
	private ImageView[] orderheight1;
	private ImageView[] orderheight2;
	private ImageView[] orderheight3;
	private TextView[] ordernumber;
	private TextView[] ordername;
	private Button[] receive;
	private EditText[] ordercode;
	
	private LinearLayout bottom1;
	private LinearLayout bottom2;
	
	/**
	 * Kept from getIntent and reused by every click handler; setClass and putExtra change this one
	 * object, so the original "json" extra rides along to whichever screen is started next.
	 */
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		getWindow().setSoftInputMode(//当界面刷开的时候，避免输入框主动获得焦点
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// These are parallel arrays indexed by row number and hold at most 256 rows; a reply with
		// more entries throws inside the building loop, and the catch in init then stops after the
		// rows already added.
		order = new RelativeLayout[256];
		orderwidth = new ImageView[256];
		orderheight1 = new ImageView[256];
		orderheight2 = new ImageView[256];
		orderheight3 = new ImageView[256];
		ordernumber = new TextView[256];
		ordername = new TextView[256];
		receive = new Button[256];
		ordercode = new EditText[256];
		outSize = new Point();
		
		orderdetails = findViewById(R.id.orderdetails);
		bottom1 = findViewById(R.id.bottom1);
		bottom2 = findViewById(R.id.bottom2);
		orderdetailslayout = findViewById(R.id.orderdetailslayout);
		
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		// getSize fills outSize in pixels, and that width and height drive every size set below.
		display.getSize(outSize);
		screenWidth = outSize.x;
		screenHeight = outSize.y;
		
		lp = (LinearLayout.LayoutParams)bottom1.getLayoutParams();
		lp.width = screenWidth/2;
		lp = (LinearLayout.LayoutParams)bottom2.getLayoutParams();
		lp.width = screenWidth/2;
		// The list gets the screen height less 180 px; init splits the same (screenHeight-180)
		// base into eighths, one per row.
		lp = (LinearLayout.LayoutParams)orderdetails.getLayoutParams();
		lp.height = screenHeight-180;
		
		intent = getIntent();
		// init blocks here until the order list arrives or polling gives up, so the bottom buttons
		// are wired only afterwards.
		init(intent);
		
		bottom1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				intent.setClass(Order.this, Delivery.class);
				startActivity(intent);
				finish();
			}
		});
		
		bottom2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Restarts this same screen with the same intent, which runs init again and
				// fetches the list again.
				intent.setClass(Order.this, Order.class);
				finish();
				startActivity(intent);
			}
		});
	}
	
	private void init(Intent intent)
	{
		//创建订单列表线程，使用intent传过来的内容
		String agentid = "";
		// agentid stays empty if the json extra is missing or won't parse, and the thread is still
		// started with that empty id.
		try {
			agentid = JsonAnalyse.getJSONObject(intent.getStringExtra("json")).optString("agentid");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		orderThread = new OrderThread(agentid);
		orderThread.start();
		//检测网络状态
		int connectoutime = 0;
		while(orderThread.getRetun() == null)
		{
			// Each pass sleeps a full second on the UI thread, so the screen does not respond
			// while waiting.
			try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
			if(connectoutime > 5)
			{
				Toast.makeText(Order.this, "连接超时，请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
			connectoutime ++;
		}
		// A reply after the sixth sleep also leaves the counter at 6, so the reply itself tells a
		// result from a timeout; no rows are built on timeout.
		if(orderThread.getRetun() != null)
		{
			try
			{
				// The reply holds column arrays: index 0 is order numbers, 1 contents, 2 status
				// flags and 3 prices. The row count comes from index 0, so the other arrays must
				// be at least that long.
				ArrayList<String[]> results = orderThread.getRetun();
				//根据订单数量创建订单
				for(int i=0;i<results.get(0).length;i++)
				{
					//每个订单都是相对布局
					order[i] = new RelativeLayout(Order.this);
					// Row height is an eighth of the list height plus 2; on a 1080x1920 screen
					// that is 1740/8+2 = 219 px, with width 1080.
					orderdetailslayout.addView(order[i], screenWidth, (screenHeight-180)/8+2);
					lp = (LinearLayout.LayoutParams)order[i].getLayoutParams();
					lp.width = screenWidth;
					lp.height = (screenHeight-180)/8+2;
					//左边是订单号，状态为0时字体变红
					ordernumber[i] = new TextView(Order.this);
					ordernumber[i].setText(results.get(0)[i]);
					if(results.get(2)[i].equals("0"))ordernumber[i].setTextColor(Color.RED);
					ordernumber[i].setGravity(Gravity.CENTER);
					order[i].addView(ordernumber[i]);//居中左边
					// Params are fetched after addView because RelativeLayout supplies default
					// params there; editing them in place takes effect at the next layout pass.
					rp = (RelativeLayout.LayoutParams)ordernumber[i].getLayoutParams();
					// Columns split screenWidth-4 into quarters: at width 1080 the number column
					// is 1076/4 = 269 px, the middle column is 538 px starting at 269, and a 2 px
					// divider sits at each boundary.
					rp.width = (screenWidth-4)/4;
					rp.height = (screenHeight-180)/8-2;
					rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					//间隔线
					orderheight1[i] = new ImageView(Order.this);
					orderheight1[i].setImageResource(R.drawable.height);
					order[i].addView(orderheight1[i]);
					rp = (RelativeLayout.LayoutParams)orderheight1[i].getLayoutParams();
					rp.width = 2;
					rp.height = (screenHeight-180)/8-2;
					rp.leftMargin = (screenWidth-4)/4;
					//中间是订单内容，状态为0时在内容前加上金额
					ordername[i] = new TextView(Order.this);
					ordername[i].setText(results.get(1)[i]);
					ordername[i].setGravity(Gravity.CENTER);
					if(results.get(2)[i].equals("0"))
					{
						ordername[i].setTextColor(Color.RED);
						//金额由分换算为元
						double priceDouble = Integer.parseInt(results.get(3)[i])/100.0;
						ordername[i].setText(priceDouble+"元 "+ordername[i].getText().toString());
					}
						
					order[i].addView(ordername[i]);
					rp = (RelativeLayout.LayoutParams)ordername[i].getLayoutParams();
					rp.width = (screenWidth-4)/2;
					rp.height = (screenHeight-180)/8-2;
					rp.leftMargin = (screenWidth-4)/4;
					//间隔线
					orderheight2[i] = new ImageView(Order.this);
					orderheight2[i].setImageResource(R.drawable.height);
					order[i].addView(orderheight2[i]);
					rp = (RelativeLayout.LayoutParams)orderheight2[i].getLayoutParams();
					rp.width = 2;
					rp.height = (screenHeight-180)/8-2;
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rp.rightMargin = (screenWidth-4)/4;
					//最后是详情按钮
					receive[i] = new Button(Order.this);
					order[i].addView(receive[i]);
					receive[i].setText("详情");
					rp = (RelativeLayout.LayoutParams)receive[i].getLayoutParams();
					rp.width = (screenWidth-4)/5;
					// For a 1920 px screen: height 1740*5/56-2 = 153 px, top margin 1740/56-2 = 29
					// px, width 1076/5 = 215 px, and right margin (269-215)/2 = 27 px, which
					// centres the button in the right quarter.
					rp.height = ((screenHeight-180)*5/56-2);
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rp.topMargin = (screenHeight-180)/56-2;
					rp.rightMargin = (((screenWidth-4)/4)-((screenWidth-4)/5))/2;
	
					//最底部添加分割线
					orderwidth[i] = new ImageView(Order.this);
					order[i].addView(orderwidth[i]);
					orderwidth[i].setImageResource(R.drawable.width);
					rp = (RelativeLayout.LayoutParams)orderwidth[i].getLayoutParams();
					rp.width = screenWidth;
					rp.height = 1;
					rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// The tag carries the loop index so the listener knows its row; the listener
					// cannot capture i because i is not effectively final.
					receive[i].setTag(i);
					receive[i].setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View view)
						{
							try {
								// Reads the agent id again from the json extra instead of using
								// the local in init, then adds the agentid and orderid extras that
								// OrderDetails reads.
								intent.putExtra("agentid", JsonAnalyse.getJSONObject(intent.getStringExtra("json")).optString("agentid"));
								intent.putExtra("orderid", ordernumber[(int) view.getTag()].getText().toString());
								intent.setClass(Order.this, OrderDetails.class);
								startActivity(intent);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
