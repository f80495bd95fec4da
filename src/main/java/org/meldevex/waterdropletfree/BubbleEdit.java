/*
 * Shows the main layout full screen with no title bar. After about one second, a background thread
 * closes this screen and starts Welcome.
 */
package org.meldevex.waterdropletfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class BubbleEdit extends Activity 
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//make it full screen
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Both window changes come before setContentView at the end of onCreate, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//thread for displaying the SplashScreen
		Thread splashThread = new Thread() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// The loop sleeps ten times for 100 ms, so the wait totals 1000 ms.
					int waited = 0;
					while(waited < 1000) 
					{
						sleep(100);
						waited += 100;
					}
				} 
				catch (InterruptedException e)
				{
					// do nothing
				}
				finally
				{
					// The finally block also runs when the sleep is interrupted, so Welcome then
					// starts early instead of never.
					finish();
					startActivity(new Intent(BubbleEdit.this, Welcome.class));
				}
			}
		};
		splashThread.start();
		setContentView(R.layout.main);
	}
}
