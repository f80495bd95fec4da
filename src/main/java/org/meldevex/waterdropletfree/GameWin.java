/*
 * Shows the level-complete screen: a Buzzcity banner that opens its download link when tapped, the
 * score from ClearGLSurfaceView, and buttons that replay the level or move on through the shared
 * renderer. Both buttons close this activity before acting on the renderer. Back opens a
 * confirmation dialog whose Yes also finishes the running Game activity.
 */
package org.meldevex.waterdropletfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class GameWin extends Activity {
	
	/**
	 * Shared by both button listeners to choose the rare branch that opens the ad link.
	 */
	private Random rand = new Random();
	
	//点击广告
	public void doAdLink() {
		// If no viewer can be started for the link, the exception is swallowed and the screen
		// stays as it is.
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(BuzzcityAD.downloadUrl));
			startActivity(myIntent);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView or Android throws, so the window
		// setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.gamewin);
		//加载Buzzcity广告
		BuzzcityAD bAD = new BuzzcityAD(320, 32, (ImageView) findViewById(R.id.ImageView), false);
		bAD.fillADImage();
		bAD.imgViewAD.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doAdLink();
			}
		});
		
		Button repeat = (Button)findViewById(R.id.repeat);
		Button next = (Button)findViewById(R.id.next);
		TextView scoreNum = (TextView)findViewById(R.id.scorenum);
		
		// On the last level of the pack, e.g. levelNum 29 with 30 entries, Next is hidden and a
		// centered toast says the pack is done.
		if(ClearGLSurfaceView.mRenderer.levelNum == ClearGLSurfaceView.scorePack.length - 1){
			next.setVisibility(View.INVISIBLE);
			Toast toast = Toast.makeText(GameWin.this, "This pack is all completed!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0,0);
			toast.show();
		}
		repeat.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// nextInt(47) returns 0 to 46, so about one press in 47 opens the ad link and the
				// level is not replayed.
				if (rand.nextInt(47) == 19) {
					doAdLink();
				} else {
					finish();
					ClearGLSurfaceView.mRenderer.repeat();
				}
			}
		});
		next.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// In the same way, about one press in 43 opens the ad link instead of advancing.
				if (rand.nextInt(43) == 17) {
					doAdLink();
				} else {
					finish();
					ClearGLSurfaceView.mRenderer.nextLevel();
				}
			}
		});
		//设置积分牌
		scoreNum.setText(ClearGLSurfaceView.score);
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event){  
        switch (keyCode)  {  
        case KeyEvent.KEYCODE_BACK:  
            // Only the first event of a held key opens the dialog, so auto-repeat does not stack
            // dialogs.
            if(event.getRepeatCount()==0){  
                dialog();  
            }  
        }  
        return false;  
    }   
    protected void dialog(){  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setIcon(R.drawable.list);    
        builder.setTitle("Quit");    
        builder.setMessage("Are you sure you want to quit!");    
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {    
                dialog.dismiss();    
                // Also closes the Game activity held in Game.current, so quitting leaves neither
                // screen open.
                Game.current.finish();
                GameWin.this.finish();
            }   
		});    
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {     
            public void onClick(DialogInterface dialog, int which) {    
                dialog.dismiss();    
            }    
        });    
        builder.create().show();  
    } 
}
