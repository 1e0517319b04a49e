package com.obvetro.cutemirror;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

/** Tells what the app is; its button ends the reminder that every fifth exit opens. */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		Button btNoNag = (Button) findViewById(R.id.btNoNag);
		btNoNag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
						.putBoolean("nag", false).commit();
				finish();
			}
		});
	}
}
