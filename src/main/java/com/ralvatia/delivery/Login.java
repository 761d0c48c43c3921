/*
 * Quick sign-in screen reached when credentials were remembered. The login button takes the
 * username and password extras that FirstLogin put on the intent, runs LoginThread and polls for
 * the reply. When the reply's agentid_username equals that username, it forwards the reply to
 * Delivery as the "json" extra. The checkbox turns remembering off or back on through the shared
 * "Delivery" preferences.
 */
package com.ralvatia.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvatia.delivery.net.JsonAnalyse;
import com.ralvatia.delivery.net.thread.LoginThread;

public class Login extends Activity {

	private Button login;

	private CheckBox cancel;

	private ImageView logo;

	private WindowManager windowManager;

	private Display display;

	private Point outSize = new Point();

	private int screenWidth;

	private RelativeLayout.LayoutParams lp;

	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		login = findViewById(R.id.login2);
		cancel = findViewById(R.id.cancel);
		logo = findViewById(R.id.logo2);
		sp = this.getSharedPreferences("Delivery", Context.MODE_PRIVATE);

		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		display.getSize(outSize);

		screenWidth = outSize.x;

		lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		lp.width = screenWidth * 3 / 5;
		// Centres the logo. For example, a 1080-pixel screen gives a 648-wide logo with a 216 left
		// margin.
		lp.leftMargin = (screenWidth - screenWidth * 3 / 5) / 2;
		lp = (RelativeLayout.LayoutParams) cancel.getLayoutParams();
		lp.width = screenWidth * 2 / 5;
		lp.height = screenWidth * 3 / 5 * 60 / 280;
		lp = (RelativeLayout.LayoutParams) login.getLayoutParams();
		lp.width = screenWidth * 3 / 5;
		lp.height = screenWidth * 3 / 5 * 60 / 280;
		lp.leftMargin = (screenWidth - screenWidth * 3 / 5) / 2;
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the intent that started the screen, so it still carries both credential
				// extras when it is passed on to Delivery.
				Intent intent = getIntent();
				String usernamestr = intent.getStringExtra("username");
				String passwordstr = intent.getStringExtra("password");
				String[] loginmyclient = { usernamestr, passwordstr };
				LoginThread loginThread = new LoginThread(loginmyclient);
				loginThread.start();
				int time = 0;
				// Same wait as on the first login: about seven one-second sleeps before the
				// timeout toast.
				while (loginThread.getRetun() == null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (time > 5) {
						Toast.makeText(Login.this, "连接超时，请检查网络",
								Toast.LENGTH_LONG).show();
						break;
					}
					time++;
				}
				if (loginThread.getRetun() != null) {
					String result = loginThread.getRetun();
					// The switch needs a non-null result, which the check above ensures.
					switch (result) {
					case "{\"error\":-1}":
						Toast.makeText(Login.this, "用户名密码错误", Toast.LENGTH_LONG)
								.show();
						return;
					case "{\"error\":0}":
						Toast.makeText(Login.this, "信息不全", Toast.LENGTH_LONG)
								.show();
						return;
					}
					try {
						String loginresult = JsonAnalyse.getJSONObject(result)
								.optString("agentid_username");
						if (loginresult.equals(usernamestr)) {
							intent.putExtra("json", result);
							intent.setClass(Login.this, Delivery.class);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works the opposite way to FirstLogin: checking this box writes 0, so the next
				// launch shows the full form, and unchecking it writes 1 again.
				if (cancel.isChecked()) {
					sp.edit().putInt("remenber", 0).commit();
				} else {
					sp.edit().putInt("remenber", 1).commit();
				}
			}
		});
	}
}
