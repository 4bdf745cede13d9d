/*
 * Loads two asset fonts into public fields that subclasses use for their text, and calls
 * DBHanlder.getInstance with the application context each time an activity is created.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;

import com.zalrovik.diarywithlock.personaldiarywithlock.db.DBHanlder;

public class BaseActivity extends Activity {
	public Typeface typeFace=null,typeFaceOpenSansRegular=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeFace=Typeface.createFromAsset(this.getAssets(), "fonts/LobsterTwo-BoldItalic.otf");
		typeFaceOpenSansRegular=Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Regular.ttf");
		DBHanlder.getInstance(getApplicationContext());
	}
}
