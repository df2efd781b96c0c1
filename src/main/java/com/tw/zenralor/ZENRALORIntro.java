package com.tw.zenralor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher: shows the intro picture (TwView), then opens the home list of card kinds and finishes.
 */
public class ZENRALORIntro extends Activity {
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		handler.postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(ZENRALORIntro.this, ZENRALORClassList.class));
				finish();
			}
		}, 2000);
	}
}
