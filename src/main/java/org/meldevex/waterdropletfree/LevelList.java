/*
 * Lets the player pick a level from ClearGLSurfaceView.scorePack, shown through MyItemAdapter,
 * with a Buzzcity banner and random interstitial ads. Rows past ClearGLSurfaceView.levelPos, which
 * the adapter sets while building its items, are refused with a toast. Choosing an open level
 * stores it in currentLevel, starts Game and finishes this list. The progress dialog shown during
 * that switch is dismissed in onDestroy.
 */
package org.meldevex.waterdropletfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.sd.ads.InterstitialAd;
import com.sd.ads.OfferWallAd;

import java.util.Random;

public class LevelList extends Activity {
	/**
	 * Static, so the value is shared by every instance; a value above 1 shows an ad when the list
	 * opens.
	 */
	public static int     LEVEL          = -1;
	private SharedPreferences preferences;
	private Context context;
	private ProgressDialog dialog;
	
	DialogInterface.OnClickListener xListener=new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface v, int which) {

        }

    };
	
    DialogInterface.OnClickListener buyListener=new DialogInterface.OnClickListener() {

         public void onClick(DialogInterface v, int which) {
            Uri uri=Uri.parse("http://www.publisher.example/");
             Intent intent=new Intent(Intent.ACTION_VIEW,uri);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(intent);
            LevelList.this.finish();
         }

    };
    
    /**
     * Finishes the list and then shows one of the interstitial ads.
     */
    DialogInterface.OnClickListener pListener=new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface v, int which) {
        	LevelList.this.finish();
        	loadAD();
        }
    };
	
	private void loadAD() {
		//随机加载AppLovin或SD广告
		int ran = (new Random()).nextInt(4);
		// The values 0 and 1 both show AppLovin, so it appears half the time and each SD format a
		// quarter of the time.
		if (ran == 0) {
			AppLovinInterstitialAd.show(this);
		} else 
		if (ran == 1) {
			AppLovinInterstitialAd.show(this);
		} else
		if (ran == 2) {
			new InterstitialAd(this, "YOUR_SD_APP_ID").show();
		} else {
			new OfferWallAd(this, "YOUR_SD_APP_ID").show();
		}
	}
	//加载广告，返回false则继续显示关卡列表
    private boolean gotoBuy(){
    	// The ad is shown and false is returned, so onCreate goes on to build the list.
    	loadAD();
		return false;
    }

	//点击广告
	public void doAdLink() {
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		if (LEVEL > 1) {
			if(gotoBuy()){
				return;
			}
		}
		setContentView(R.layout.listview);
	
		preferences = getSharedPreferences("setting", MODE_PRIVATE);
		
		//加载Buzzcity广告
		BuzzcityAD bAD = new BuzzcityAD(320, 32, (ImageView) findViewById(R.id.ImageView), true);
		bAD.fillADImage();
		bAD.imgViewAD.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doAdLink();
			}
		});
		
		// Building the adapter sets ClearGLSurfaceView.levelPos, and the scroll and click checks
		// below read it, so this must come first.
		MyItemAdapter myItemAdapter = new MyItemAdapter(this, ClearGLSurfaceView.scorePack);
		ListView lv = (ListView) findViewById(R.id.listview); 
		lv.setAdapter(myItemAdapter);
		
		ImageView closeImageView = (ImageView)findViewById(R.id.close);
		closeImageView.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		// Scrolls so the current level has three rows above it, e.g. levelPos 10 selects row 7.
		if(ClearGLSurfaceView.levelPos > 3){
			lv.setSelection(ClearGLSurfaceView.levelPos - 3);
		}

		//点击关卡事件
		lv.setOnItemClickListener(new OnItemClickListener() {  
		    @Override  
		    public void onItemClick(AdapterView<?> arg0, View view,  
		            int pos, long id) {  
		    	// Positions are zero-based, so with levelPos 4 a tap on row 6 is refused and the
		    	// toast asks for level 5.
		    	if(pos > ClearGLSurfaceView.levelPos){
		    		Toast toast = Toast.makeText(context, "Please complete level " + String.valueOf(ClearGLSurfaceView.levelPos + 1) + " to continue!", Toast.LENGTH_SHORT);
		    		toast.setGravity(Gravity.CENTER, 0,0);
		    		toast.show();
					if(ClearGLSurfaceView.levelPos > 3){
						lv.setSelection(ClearGLSurfaceView.levelPos - 3);
					}
		    	} else {
			    	ClearGLSurfaceView.currentLevel = pos;
			    	context.startActivity(new Intent(context, Game.class));
					// Kept in a field so that onDestroy, which follows the finish below, can
					// dismiss it before the window goes away.
					dialog = ProgressDialog.show(LevelList.this, "", "Please wait for few seconds...", true);
					LevelList.this.finish();
		    	}
		    }  
		});  
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// dialog stays null unless a level was chosen.
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
