/*
 * Shows three detail fields for one order, filled from the full_adress, name and phone keys, and
 * lets the user submit a receipt code to confirm that order. onCreate sizes the fixed layout from
 * the screen and reads the agentid and orderid extras set by Order. It then runs
 * OrderDetailsThread and polls it on the UI thread before filling the fields. The submit button
 * sends agent id, order id and the typed code through ConfirmOrderThread with the same polling,
 * and returns to the order list unless the reply is the failure string. The incoming intent is
 * reused for every navigation, so its json extra is still there when Order reloads.
 */
package com.ralvatia.delivery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvatia.delivery.net.JsonAnalyse;
import com.ralvatia.delivery.net.thread.ConfirmOrderThread;
import com.ralvatia.delivery.net.thread.OrderDetailsThread;

public class OrderDetails extends Activity
{
	private WindowManager windowManager;
	private Display display;
	private int screenWidth;
	private int screenHeight;
	private Point outSize;
	private LinearLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams rp;
	
	private ScrollView delivery;
	private LinearLayout inf01layout;
	private LinearLayout inf02layout;
	private LinearLayout inf03layout;
	private LinearLayout inf04layout;
	private TextView inf01tittle;
	private TextView inf02tittle;
	private TextView inf03tittle;
	private TextView inf01text;
	private TextView inf02text;
	private TextView inf03text;
	private EditText code;
	private Button submit;
	
	private LinearLayout bottom1;
	private LinearLayout bottom2;
	private Intent intent;
	/**
	 * Holds agent id, order id and receipt code in that order for ConfirmOrderThread. Index 2 is
	 * refreshed from the input on each submit, because the value read in onCreate is whatever the
	 * field held before the user typed.
	 */
	private String[] value;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetails);
		getWindow().setSoftInputMode(//当界面刷开的时候，避免输入框主动获得焦点
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		outSize = new Point();
		
		bottom1 = findViewById(R.id.bottom1);
		bottom2 = findViewById(R.id.bottom2);
		delivery = findViewById(R.id.delivery);
		inf01layout = findViewById(R.id.inf01layout);
		inf02layout = findViewById(R.id.inf02layout);
		inf03layout = findViewById(R.id.inf03layout);
		inf04layout = findViewById(R.id.inf04layout);
		inf01tittle = findViewById(R.id.inf01tittle);
		inf02tittle = findViewById(R.id.inf02tittle);
		inf03tittle = findViewById(R.id.inf03tittle);
		inf01text = findViewById(R.id.inf01text);
		inf02text = findViewById(R.id.inf02text);
		inf03text = findViewById(R.id.inf03text);
		code = findViewById(R.id.code);
		submit = findViewById(R.id.submit);
		
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		display.getSize(outSize);
		screenWidth = outSize.x;
		screenHeight = outSize.y;
		
		lp = (LinearLayout.LayoutParams)bottom1.getLayoutParams();
		lp.width = screenWidth/2;
		lp = (LinearLayout.LayoutParams)bottom2.getLayoutParams();
		lp.width = screenWidth/2;
		lp = (LinearLayout.LayoutParams)delivery.getLayoutParams();
		// The scroll area gets the screen height less 180 px, and each of the four info rows gets
		// a seventh of that; on a 1920 px screen that is 1740/7 = 248 px.
		lp.height = screenHeight-180;
		lp = (LinearLayout.LayoutParams)inf01layout.getLayoutParams();
		lp.height = (screenHeight-180)/7;
		lp = (LinearLayout.LayoutParams)inf02layout.getLayoutParams();
		lp.height = (screenHeight-180)/7;
		lp = (LinearLayout.LayoutParams)inf03layout.getLayoutParams();
		lp.height = (screenHeight-180)/7;
		lp = (LinearLayout.LayoutParams)inf04layout.getLayoutParams();
		lp.height = (screenHeight-180)/7;
		
		lp = (LinearLayout.LayoutParams)inf01tittle.getLayoutParams();
		// Titles take 3/10 of the width and texts 7/10 less 1 px; at 1080 px that is 324 and 755,
		// summing to 1079.
		lp.width = screenWidth*3/10;
		lp = (LinearLayout.LayoutParams)inf02tittle.getLayoutParams();
		lp.width = screenWidth*3/10;
		lp = (LinearLayout.LayoutParams)inf03tittle.getLayoutParams();
		lp.width = screenWidth*3/10;
		
		lp = (LinearLayout.LayoutParams)inf01text.getLayoutParams();
		lp.width = screenWidth*7/10 - 1;
		lp = (LinearLayout.LayoutParams)inf02text.getLayoutParams();
		lp.width = screenWidth*7/10 - 1;
		lp = (LinearLayout.LayoutParams)inf03text.getLayoutParams();
		lp.width = screenWidth*7/10 - 1;
		
		intent = getIntent();
		
		// Order's detail button sets both extras before starting this screen; if either is absent
		// it is null, and orderid is passed to the thread as is.
		String agentid = intent.getStringExtra("agentid");
		String orderid = intent.getStringExtra("orderid");
		value = new String[]{agentid, orderid, code.getText().toString()};
		
		OrderDetailsThread orderDetailsThread = new OrderDetailsThread(orderid);
		orderDetailsThread.start();
		int connectoutime = 0;
		// Blocks the UI thread, sleeping 1 s per poll for up to about 7 s; once it times out the
		// detail fields are left unset.
		while(orderDetailsThread.getRetun() == null)
		{
			try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
			if(connectoutime > 5)
			{
				Toast.makeText(OrderDetails.this, "连接超时，请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
			connectoutime ++;
		}
		if(orderDetailsThread.getRetun() != null)
		{
			// Only this exact reply string counts as no details; any other reply is parsed as
			// JSON.
			if(orderDetailsThread.getRetun().equals("{\"null\":\"null\"}"))
			{
				Toast.makeText(OrderDetails.this, "暂无详细信息", Toast.LENGTH_LONG).show();
				inf01text.setText("暂无");
				inf02text.setText("暂无");
				inf03text.setText("暂无");
			}
			else
			{
				try {
					// The reply is parsed again for each field; an exception at one field is
					// printed and leaves that field and any later ones unchanged.
					inf01text.setText(JsonAnalyse.getJSONObject(orderDetailsThread.getRetun()).getString("full_adress"));
					inf02text.setText(JsonAnalyse.getJSONObject(orderDetailsThread.getRetun()).getString("name"));
					inf03text.setText(JsonAnalyse.getJSONObject(orderDetailsThread.getRetun()).getString("phone"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		submit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//提交时读取当前输入的收货码
				value[2] = code.getText().toString();
				// Each click starts a new thread and polls it for up to about 7 s on the UI
				// thread, during which the screen does not respond.
				ConfirmOrderThread confirmOrderThread = new ConfirmOrderThread(value);
				confirmOrderThread.start();
				int connectoutime = 0;
				while(confirmOrderThread.getRetun() == null)
				{
					try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
					if(connectoutime > 5)
					{
						Toast.makeText(OrderDetails.this, "连接超时，请检查网络", Toast.LENGTH_LONG).show();
						break;
					}
					connectoutime ++;
				}
				if(confirmOrderThread.getRetun() != null)
				{
					// Only the exact failure string keeps the user on this screen. Any other
					// reply, whatever its content, falls through and reopens the order list, while
					// a timeout does neither.
					switch (confirmOrderThread.getRetun())
					{
						case "{\"code\":\"-1\"}":
							Toast.makeText(OrderDetails.this, "收货失败", Toast.LENGTH_LONG).show();
							return;
						default:
							break;
					}
					// Returning through Order with the same intent reloads the list, because
					// Order.init reads the json extra this intent still carries.
					intent.setClass(OrderDetails.this, Order.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
		bottom1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Delivery receives the same intent, including the json extra and the agentid and
				// orderid extras added by Order.
				intent.setClass(OrderDetails.this, Delivery.class);
				finish();
				startActivity(intent);
			}
		});
		
		bottom2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				intent.setClass(OrderDetails.this, Order.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
