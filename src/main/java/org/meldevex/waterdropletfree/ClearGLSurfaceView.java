/*
 * Hosts the GL renderer and keeps game-wide state in static fields that the activities read and
 * write: the renderer, the UI handler, score, timing, mode flags, and the level and score packs
 * read from the "setting" preferences. Touches get a bottom-origin y and are queued onto the GL
 * thread. initLevel and goToChallenge fill dataPack from preferences, then start LevelList or
 * Game, so context must be set before either runs. getScore turns elapsed play time into points.
 */
package org.meldevex.waterdropletfree;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Vector;

public class ClearGLSurfaceView extends GLSurfaceView {
    /**
     * Replaced by each new view. Game and GameOver call repeat on whichever renderer was made
     * last.
     */
    public static ClearRenderer mRenderer;
    
    public static float width = 480;
    public static float height = 720;
    /**
     * Set by Game.onCreate. Game handles message codes 1 to 4 sent through it.
     */
    public static Handler mHandler;
    public static float screenWidth;
    public static float screenHeight;
    public static String score = "0";
    public static int levelPos;
    public static int currentLevel;
    public static int timeStamp;
    public static long beginTime;
    public static boolean challengeMode = false;
    public static boolean failed = false;
    public static Context context;
    public static ProgressDialog dialog;
    
    public static String[] dataPack;
    public static String[] scorePack;
    public static String dataPackName;
    public static String scorePackName;
    
    public static Item[] itemType;

    public ClearGLSurfaceView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        
        //disable surfaceview overlapping
        setZOrderOnTop( true );
        
        // set background color to tranparent
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // The 8-bit alpha channel in the config and the translucent surface format together let
        // views behind the surface show through.
        getHolder().setFormat( PixelFormat.TRANSLUCENT );
        
        mRenderer = new ClearRenderer(context);
        setRenderer(mRenderer);
    }

    public boolean onTouchEvent(final MotionEvent event) {
        // Read here: the framework may recycle the event before the GL thread runs.
        final int action = event.getAction();
        // screenHeight must be set before touches arrive. With screenHeight 720, a touch at y 100
        // reaches the renderer as 620.
        final float x = event.getX(), y = ClearGLSurfaceView.screenHeight - event.getY();
        queueEvent(new Runnable(){
            public void run() {
                mRenderer.touchEvent(action, x, y);
            }});
        try {
			// Blocks the UI thread for 200 ms after every touch event, which limits how often
			// touches reach the renderer.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        return true;
    }
    
    public static void initLevel(int num) {
		
		SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		dataPackName = "data_pack" + String.valueOf(num);
		scorePackName = "score_pack" + String.valueOf(num);
		// Packs are ";"-joined strings. A missing key gives "", which splits into a one-element
		// array holding "".
		dataPack = pref.getString(dataPackName, "").split(";");
		scorePack = pref.getString(scorePackName, "").split(";");
		
		LevelList.LEVEL = num;
		context.startActivity(new Intent(context, LevelList.class));
		
		
	}
    
    public static void initChallenge() {
		
		SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		String[] pack1 = pref.getString("challenge_pack", "").split(";");
		String[] pack2 = pref.getString("data_pack2", "").split(";");
		String[] pack3 = pref.getString("data_pack3", "").split(";");

		// Picks 10, 30 and 10 entries, so the challenge dataPack has 50 levels, with pack1 first
		// and pack3 last.
		pack1 = randomStrlist(pack1, 10);
		pack2 = randomStrlist(pack2, 30);
		pack3 = randomStrlist(pack3, 10);
		
		String[] array = AddStringArray(pack1,pack2);
		dataPack = AddStringArray(array,pack3);
		
	}
    
    public static void goToChallenge() {
		
    	// Set before Game starts, because Game.onCreate reads it to choose the label and hide the
    	// repeat button.
    	ClearGLSurfaceView.challengeMode = true;
    	initChallenge();
    	ClearGLSurfaceView.currentLevel = 1;
		context.startActivity(new Intent(context, Game.class));
		
	}
    
    public static String[] AddStringArray(String[] array1, String[] array2){
		
		//ini values
		String[] array_out = new String[array1.length + array2.length];
		
		// merge the arrays
		for(int i = 0; i < array_out.length; i++){
			// With array1 of length 2 and array2 of length 3, index 3 takes array2[1].
			if(i < array1.length)
				array_out[i] = array1[i];
			else
				array_out[i] = array2[i - array1.length];
		}
		
		//return result
		return array_out;
		
	}
    
    public static String[] randomStrlist(String[] strlist, int n){

		// ini values
		boolean find = false;
		int range = strlist.length;
        int value = 0;
        
        Vector<String> numlist = new Vector<String>();
        String[] strlist_new = new String[n];
        
        /** Generate Randomlist (entries may repeat) */
		for(int i = 0; i < n; i++){
			do{
	            // value falls in 0 to range-1. A zero-length strlist would make strlist[0] throw.
	            value = (int)(Math.random() * range);
	        } while(find);
			numlist.add(strlist[value]);
		}
		
        /** Generate Textlist */
		for(int i = 0; i < numlist.size(); i++){
			// numlist always holds n entries here, so every slot of strlist_new is filled.
			strlist_new[i] = numlist.get(i);
		}
		
		//return result
		return strlist_new;
		
	}
    
    private boolean find(int value, Vector<Integer> vector){
		
		//ini values
		boolean result = false;
		
		//search
		for(int i = 0; i < vector.size(); i++){
			if(value == vector.get(i)){
				result = true;
				break;
			}
		}
		
		//return result
		return result;
		
	}
    
    public static String getScore(int timestamp) {
		// timestamp is in milliseconds, and integer division gives whole seconds. 25 s or less
		// scores 1000. 50000 ms gives 25000/50 = 500. The first branch also covers 0, so the
		// division never divides by zero.
		int diff = timestamp/1000;
		if(diff <= 25)
			return "1000";
		else
			return String.valueOf(25000/diff);
	}
}
