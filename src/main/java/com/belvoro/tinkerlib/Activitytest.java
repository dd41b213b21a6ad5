/*
 * Activity with no logic of its own that only shows the activity_main1 layout when created.
 */
package com.belvoro.tinkerlib;

import android.app.Activity;
import android.os.Bundle;

public class Activitytest extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
	}
}
