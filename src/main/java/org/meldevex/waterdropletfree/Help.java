/*
 * Opens a full-screen activity with no title bar whose content is whatever layout() returns; a
 * subclass overrides only layout() to show another screen in the same window.
 */
package org.meldevex.waterdropletfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Help extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout());
	}

	protected int layout() {
		return R.layout.help;
	}
}
