/*
 * Login form for the first sign-in. If the "remenber" preference is 1, it hands the stored
 * username and password to Login and finishes. Otherwise it sizes the form from the screen width,
 * shows placeholder text in both fields and waits for input. Pressing login saves both fields to
 * the "Delivery" preferences, runs LoginThread and polls for its reply; when the reply's
 * agentid_username matches the entered name, the raw reply is passed to Delivery as the "json"
 * extra. The checkbox only writes the "remenber" flag that the next launch reads.
 */
package com.ralvatia.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvatia.delivery.net.JsonAnalyse;
import com.ralvatia.delivery.net.thread.LoginThread;

public class FirstLogin extends Activity {

	private EditText username;

	private EditText password;

	private Button login;

	private CheckBox remenber;

	private ImageView logo;

	private SharedPreferences sp = null;

	private WindowManager windowManager;

	private Display display;

	private Point outSize = new Point();

	private int screenWidth;

	private RelativeLayout.LayoutParams lp;

	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlogin);

		username = findViewById(R.id.username);
		password = findViewById(R.id.password);
		login = findViewById(R.id.login);
		remenber = findViewById(R.id.remenber);
		logo = findViewById(R.id.logo);

		sp = this.getSharedPreferences("Delivery", Context.MODE_PRIVATE);

		// The stored values come from the last login press, and "0" is only the fallback when a
		// key was never written.
		if (sp.getInt("remenber", 0) == 1) {
			String usernamestr = sp.getString("username", "0");
			String passwordstr = sp.getString("password", "0");
			intent.putExtra("username", usernamestr);
			intent.putExtra("password", passwordstr);
			intent.setClass(FirstLogin.this, Login.class);
			startActivity(intent);
			finish();
		}

		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		display.getSize(outSize);

		screenWidth = outSize.x;

		lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		lp.width = screenWidth * 3 / 5;
		lp = (RelativeLayout.LayoutParams) username.getLayoutParams();
		lp.width = screenWidth * 3 / 5;
		// Field height keeps a 280:60 ratio to width, evaluated left to right. For 1080 pixels
		// this gives 648 * 60 / 280 = 138.
		lp.height = screenWidth * 3 / 5 * 60 / 280;
		lp = (RelativeLayout.LayoutParams) password.getLayoutParams();
		lp.width = screenWidth * 3 / 5;
		lp.height = screenWidth * 3 / 5 * 60 / 280;
		lp = (RelativeLayout.LayoutParams) remenber.getLayoutParams();
		lp.width = screenWidth * 2 / 5;
		lp.height = screenWidth * 3 / 5 * 60 / 280;
		// Centres the two-fifths-wide checkbox horizontally.
		lp.leftMargin = (screenWidth - screenWidth * 2 / 5) / 2;
		lp = (RelativeLayout.LayoutParams) login.getLayoutParams();
		lp.width = screenWidth * 3 / 5;
		lp.height = screenWidth * 3 / 5 * 60 / 280;

		username.setText("请输入用户名");

		// Input starts as plain text so the placeholder can be read, and the touch listener
		// switches the field to password input.
		password.setInputType(InputType.TYPE_CLASS_TEXT);
		password.setText("请输入密码");

		username.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Clears only the placeholder, so text the user typed is kept. Returning false
				// lets the field handle the touch normally.
				if (username.getText().toString().equals("请输入用户名")) {
					username.setText("");
				}
				return false;
			}
		});

		password.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (password.getText().toString().equals("请输入密码")) {
					password.setText("");
				}
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				return false;
			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Credentials are written before the request, so the saved pair reflects the last
				// attempt whether or not it succeeds.
				sp.edit()
						.putString("username", username.getText().toString())
						.commit();
				sp.edit()
						.putString("password", password.getText().toString())
						.commit();
				String[] loginmyclient = { username.getText().toString(),
						password.getText().toString() };
				LoginThread loginThread = new LoginThread(loginmyclient);
				loginThread.start();
				int time = 0;
				// Gives up after about seven one-second sleeps, because time must exceed 5.
				while (loginThread.getRetun() == null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (time > 5) {
						Toast.makeText(FirstLogin.this, "连接超时，请检查网络",
								Toast.LENGTH_LONG).show();
						break;
					}
					time++;
				}
				if (loginThread.getRetun() != null) {
					String result = loginThread.getRetun();
					// The two exact error replies end the handler with a toast, and any other
					// reply is parsed as JSON.
					switch (result) {
					case "{\"error\":-1}":
						Toast.makeText(FirstLogin.this, "用户名密码错误",
								Toast.LENGTH_LONG).show();
						return;
					case "{\"error\":0}":
						Toast.makeText(FirstLogin.this, "信息不全",
								Toast.LENGTH_LONG).show();
						return;
					}
					try {
						String loginresult = JsonAnalyse.getJSONObject(result)
								.optString("agentid_username");
						// If the name in the reply differs from the entered one, nothing happens
						// and the form stays open.
						if (loginresult.equals(username.getText().toString())) {
							intent.putExtra("json", result);
							intent.setClass(FirstLogin.this, Delivery.class);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		remenber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (remenber.isChecked()) {
					sp.edit().putInt("remenber", 1).commit();
				} else {
					sp.edit().putInt("remenber", 0).commit();
				}
			}
		});
	}
}
