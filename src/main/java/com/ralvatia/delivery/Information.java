/*
 * Shows a screen with the same half-width bottom buttons and scroll-area sizing as the order list.
 * Only the first button has an action: it returns RESULT_CANCELED with the starting intent and
 * closes the screen.
 */
package com.ralvatia.delivery;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class Information extends Activity {

	private WindowManager windowManager;

	private Display display;

	private Point outSize = new Point();

	private int screenWidth;

	private int screenHeight;

	private ScrollView delivery;

	private LinearLayout bottom1;

	private LinearLayout bottom2;

	private LinearLayout.LayoutParams lp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);

		delivery = findViewById(R.id.delivery);

		bottom1 = findViewById(R.id.bottom1);
		bottom2 = findViewById(R.id.bottom2);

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
		// Subtracting 180 pixels from the screen height matches the sizing of the order list
		// screen.
		lp.height = screenHeight - 60 * 3;

		bottom1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands back the intent that started this screen, so a caller using
				// startActivityForResult gets its own extras back.
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}
		});
	}
}
