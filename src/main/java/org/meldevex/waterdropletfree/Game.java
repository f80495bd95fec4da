/*
 * Runs one play screen: it shows an image ad, loads three sounds and installs the shared handler
 * through which the renderer reports events. Message 1 is a win. In level mode it scores the
 * elapsed time, keeps the best score, marks the next level and saves the pack. In challenge mode
 * it adds to the running total and opens GameOver. Message 2 plays a drop sound, message 3
 * refreshes the level label, and message 4 marks a failure and opens GameOver.
 */
package org.meldevex.waterdropletfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Game extends Activity {
	private SoundManager soundManager;
	private TextView levelStr;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * GameOver uses this to finish the game screen. onDestroy compares against it so that only the
	 * latest instance resets the shared handler.
	 */
	public static Activity current;
	
	private static Context context;
	
	public void doAdLink() {
		try
        {
          Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BuzzcityAD.downloadUrl));
          startActivity(myIntent);
        }
        catch (Exception e)
        {
        }
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//make it full screen
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		current = this;
		setContentView(R.layout.game);
		
		
		// fillADImage downloads and decodes the image synchronously here, on the UI thread, before
		// the rest of setup runs.
		BuzzcityAD bAD =  new BuzzcityAD(480, 48, (ImageView)findViewById(R.id.ImageView), false);
		bAD.fillADImage();
		//show image advertisement;
		// set onclick
		bAD.imgViewAD.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					doAdLink();
				}

		});

		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		soundManager.addSound(1, R.raw.win);
		soundManager.addSound(2, R.raw.water);
		soundManager.addSound(3, R.raw.failed);
		
		// Reset on every start so a new run begins with no score and no failure.
		ClearGLSurfaceView.score = "0";
		ClearGLSurfaceView.failed = false;
		
		context = this;
		// Shared so ClearGLSurfaceView's static launchers can start activities from this screen.
		ClearGLSurfaceView.context = context;
		preferences = getSharedPreferences("setting", MODE_PRIVATE);
		editor = preferences.edit();
		
		levelStr = (TextView)findViewById(R.id.levelstr);
		// levelNum is zero-based, so level index 0 is shown as "Level 1".
		if (ClearGLSurfaceView.challengeMode) 
			levelStr.setText("Score: " + ClearGLSurfaceView.score);
		else
			levelStr.setText("Level " + String.valueOf(ClearGLSurfaceView.mRenderer.levelNum + 1));
		
		Button repeatButton = (Button) findViewById(R.id.repeat);
		if (ClearGLSurfaceView.challengeMode)
			repeatButton.setVisibility(View.INVISIBLE);
		repeatButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ClearGLSurfaceView.mRenderer.repeat();
			}
		});
		
		// Created on the UI thread, so handleMessage runs there and may update views and start
		// activities.
		ClearGLSurfaceView.mHandler = new Handler() {
			public void handleMessage(Message msg){
				switch(msg.what) {
				case 1:
					//game win
					if (preferences.getBoolean("soundState", true))
		            	soundManager.playSound(1);
					// Elapsed milliseconds since beginTime, cast to int.
					ClearGLSurfaceView.timeStamp = (int) (System.currentTimeMillis() - ClearGLSurfaceView.beginTime);	//calculate play time
					if (!ClearGLSurfaceView.challengeMode) {
						ClearGLSurfaceView.score = ClearGLSurfaceView.getScore(ClearGLSurfaceView.timeStamp);
						// Each scorePack entry must parse as an integer. The new score is stored
						// only when it beats the saved one.
						if(Integer.valueOf(ClearGLSurfaceView.score) > Integer.valueOf(ClearGLSurfaceView.scorePack[ClearGLSurfaceView.mRenderer.levelNum]))
							ClearGLSurfaceView.scorePack[ClearGLSurfaceView.mRenderer.levelNum] = ClearGLSurfaceView.score;
						// Only when a following level exists and its saved score is "0", that
						// score becomes "-1". On the last level nothing changes.
						if (ClearGLSurfaceView.mRenderer.levelNum < ClearGLSurfaceView.scorePack.length - 1)
							if(Integer.valueOf(ClearGLSurfaceView.scorePack[ClearGLSurfaceView.mRenderer.levelNum + 1]) == 0)
								ClearGLSurfaceView.scorePack[ClearGLSurfaceView.mRenderer.levelNum + 1] = "-1";
						// Saved under the same key initLevel read the pack from, in the same ";"
						// format.
						editor.putString(ClearGLSurfaceView.scorePackName, toStrings(ClearGLSurfaceView.scorePack));
						editor.commit();
						context.startActivity(new Intent(context, GameWin.class));
					} else {
						// A run flagged as failed by message 4 adds no points, but GameOver still
						// opens.
						if (!ClearGLSurfaceView.failed) {
							ClearGLSurfaceView.score = String.valueOf(Integer.valueOf(ClearGLSurfaceView.score) + Integer.valueOf(ClearGLSurfaceView.getScore(ClearGLSurfaceView.timeStamp)));
							levelStr.setText("Score: " + ClearGLSurfaceView.score);
						}
						context.startActivity(new Intent(context, GameOver.class));
					}
					break;
				case 2:
					//plop
					if (preferences.getBoolean("soundState", true))
		            	soundManager.playSound(2);
					break;
				case 3:
					levelStr.setText("Level " + String.valueOf(ClearGLSurfaceView.mRenderer.levelNum + 1));
					break;
				case 4:
					//game over
					ClearGLSurfaceView.failed = true;
					// Sound plays unless the soundState preference is false. It defaults to on.
					if (preferences.getBoolean("soundState", true))
		            	soundManager.playSound(3);
					context.startActivity(new Intent(context, GameOver.class));
				}
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press opens the quit dialog, and the method returns false
		// for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
		}
		return false;
	}
	
	public String toStrings(String[] strs) {
		String str = "";
		
		// ["1000","-1","0"] becomes "1000;-1;0", the format initLevel splits.
		for(int i = 0; i < strs.length; i++) {
			if(i == 0)
				str = str + strs[i];
			else
				str = str + ";" + strs[i];
		}
		return str;
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Game.this);
		builder.setIcon(R.drawable.list);
		builder.setTitle("Quit");
		builder.setIcon(R.drawable.list);
		builder.setMessage("Are you sure you want to quit!");
		// "Yes" finishes this activity. "No" only closes the dialog.
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Releases drawable callbacks and views, and the shared handler with its queued messages; it
	 * also resets challengeMode so the next Game starts in level mode.
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    
	    // Skipped when a newer Game has already replaced current, so its handler is kept.
	    if (current == this) {
	    	ClearGLSurfaceView.mHandler.removeCallbacksAndMessages(null);
	    	// A fresh empty Handler drops later messages instead of running this screen's sound
	    	// and activity code.
	    	ClearGLSurfaceView.mHandler = new Handler();
	    }
	    unbindDrawables(findViewById(R.id.game));
	    System.gc();
	    
	    ClearGLSurfaceView.challengeMode = false;
	  }
	  
	  /**
	   * Depth first, clears each background drawable's callback, then removes the children of each
	   * group.
	   */
	  private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	  }
}
