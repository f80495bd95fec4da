/*
 * Runs a merge-the-bubbles puzzle on an OpenGL ES 1.x (GL10) surface: a grid of bubbles whose
 * values are powers of two from 1 to 128, with drifting background bubbles behind it. A level
 * arrives as a space-separated list of ids, taken from ClearGLSurfaceView.dataPack or built by
 * initItems, and editDataString turns it into itemArrayVector, with every cell sliding in from the
 * left edge. touchEvent turns a drag into a merge by marking the start bubble MOVING toward the
 * nearest equal bubble in that direction. drawFrame animates the move, doubles the target on
 * arrival and posts codes 1, 2 or 4 to ClearGLSurfaceView.mHandler. onSurfaceCreated must run
 * first, because it stores the GL handle that makeDrawModel loads textures through and the
 * itemType table that level parsing reads.
 */
package org.meldevex.waterdropletfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ClearRenderer implements GLSurfaceView.Renderer{
	
	/**
	 * Draw sizes indexed by an Item's scaleXY, one per value tier: tier 0 (value 1) draws at 30
	 * and tier 7 (value 128) draws at 70.
	 */
	private int[] scaleArray;
	/**
	 * Assigned in onSurfaceCreated. Every makeDrawModel call loads its texture through it, so no
	 * model can be made before that callback.
	 */
	private GL10 gl;
	
	private SharedPreferences preferences;
	private Context context;
	private String[] dataArray;
	/**
	 * Table indexed by level ids. editDataString reads each id's grid position and value from it.
	 */
	private Item[] itemType;
	/**
	 * Scratch list of free cells for createItem, emptied at the end of each call that fills it.
	 */
	private Vector<Item> vectorTempList = new Vector<Item>();
	/**
	 * Work queue for initItems: bubbles that may still be split.
	 */
	private Vector<Item> itemVector = new Vector<Item>();
	/**
	 * Plain bubble model per value, with keys 1, 2, 4 … 128. Any other value, such as 0, maps to
	 * null.
	 */
	private Map <Integer, DrawModel> idNumMap = new HashMap<Integer, DrawModel>();
	/**
	 * Same keys as idNumMap, for the face a bubble shows while it is MOVING toward a merge.
	 */
	private Map <Integer, DrawModel> idSmileMap = new HashMap<Integer, DrawModel>();
	public int levelNum;
	
	/**
	 * Static, so it is shared by every renderer instance. initFlyBubble empties it before
	 * refilling it.
	 */
	public static Vector<FlyBubble> flyBubbles = new Vector<FlyBubble>();
	private DrawModel flyModel;
	
	/**
	 * While true, drawFrame skips the board. If it is still true when a frame ends, onDrawFrame
	 * rebuilds the board from dataString and clears it.
	 */
	private boolean GameStop = false;
	
	/**
	 * Merge targets that a moving bubble has not reached yet. sameItem checks this list so such a
	 * cell can be neither dragged nor targeted again.
	 */
	private Vector<Item> usedItems = new Vector<Item>();
	
	/**
	 * Bubble count for a generated board. Only 2, 4, 6, 9, 12, 16, 20 and 30 change the grid size
	 * in initItems.
	 */
	public int maxValue;
	
	public ClearRenderer(Context c){
		levelNum = ClearGLSurfaceView.currentLevel;
		context = c;
	}
	
	/**
	 * Loads the next dataPack entry at once. GameStop is raised during the reload so that a frame
	 * drawn meanwhile skips the half-built board.
	 */
	public void nextLevel(){
		levelNum++;
		GameStop = true;
		readData(levelNum);
		GameStop = false;
	}
	
	public void previousLevel(){
		levelNum--;
		GameStop = true;
		readData(levelNum);
		GameStop = false;
	}
	
	/**
	 * Leaves the work to onDrawFrame: the next frame skips the board, then rebuilds it from the
	 * unchanged dataString, which restarts the level.
	 */
	public void repeat(){
		GameStop = true;
	}
	
	/**
	 * winNum and dataString are reset first because initItems appends to dataString. The generated
	 * board is drawn as it is, with no slide-in, because initItems leaves its bubbles in SHOW at
	 * their final positions.
	 */
	public void create(){
		GameStop = true;
		winNum=0;
		dataString = "";
		initItems();
		GameStop = false;
	}
	
	public void save(String slevel){
		SharedPreferences.Editor editor = preferences.edit();
		String data = preferences.getString("data",null);
		// The new level is appended to the saved "data" string as "level = ids"; the first one
		// saved starts the string.
		data = (data == null ? "" : data + ";") + slevel + " = " + dataString;
		// commit writes synchronously, so the read-back below logs the string that was just
		// stored.
		editor.putString("data",data);
		editor.commit();
		data = preferences.getString("data",null);
		Log.i("data........",data);
	}
	
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// GL_REPLACE makes texels replace the fragment colour, so bubbles draw in their texture
		// colours only.
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		drawFrame();
		// The reload runs after drawing, so a frame with GameStop set shows only the background
		// bubbles.
		if(GameStop){
			editDataString(dataString);
			GameStop=false;
		}
	}
	
	private void drawFrame(){
		if(flyBubbles.size()>0){
			for(int i=0;i<flyBubbles.size();i++){
				FlyBubble fb = flyBubbles.get(i);
				// With the y-up projection, a bubble 50 units above the top is replaced in the
				// same slot by a fresh one at -50, so the bubble count stays constant.
				if(fb.posY > (ClearGLSurfaceView.height+50)){
					flyBubbles.remove(i);
					flyBubbles.add(i,createFlyBubble());
					fb = flyBubbles.get(i);
				}
				fb.swayAngle += fb.stepX;
				// The horizontal sway is cos(angle)*radiusX. For example, radiusX 40 swings the
				// bubble between posX-40 and posX+40.
				float newX = (float)(Math.cos(fb.swayAngle)*fb.radiusX);
				fb.posY +=fb.stepY;
				fb.drawModel.draw(gl,fb.posX+newX,fb.posY,0,0,fb.scale,fb.scale);
			}
		}
		if(GameStop==true)
			return;
		for(int i=0;i<cols;i++){
			for(int j=0;j<rows;j++){
				if(itemArrayVector[i][j].state==BEGIN){
					float disX = itemArrayVector[i][j].targetX-itemArrayVector[i][j].posXPixes;
					// A BEGIN bubble moves right by a twentieth of its targetX, so it arrives in
					// about 20 frames. The last step snaps exactly onto the target and switches to
					// SHOW.
					if(disX>itemArrayVector[i][j].moveStepX)
						itemArrayVector[i][j].posXPixes += itemArrayVector[i][j].moveStepX;
					else{
						itemArrayVector[i][j].posXPixes = itemArrayVector[i][j].targetX;
						itemArrayVector[i][j].state=SHOW;
					}
					// After the first wrap, textureNum cycles through 5..79, and |10-textureNum/4|
					// runs through frames 9 down to 0 and back up to 9. Each frame is a 200-texel
					// slice of a 2048-wide atlas. For example, textureNum 44 gives frame 1, so u
					// runs from about 0.098 to 0.195.
					if(itemArrayVector[i][j].textureNum>=80)
						itemArrayVector[i][j].textureNum=5;
					textureNum = Math.abs(10-itemArrayVector[i][j].textureNum/4);
					itemArrayVector[i][j].drawModel.setTextureCoord(new float[]{
						(textureNum)*200/2048.0f+0.0f	,	1.0f	,
						(textureNum+1)*200/2048.0f+0.0f	,	1.0f	,
						(textureNum+1)*200/2048.0f+0.0f	,	0.0f	,
						(textureNum)*200/2048.0f+0.0f	,	0.0f
						});
					itemArrayVector[i][j].drawModel.draw(gl,
							itemArrayVector[i][j].posXPixes,
							itemArrayVector[i][j].posYPixes, 0.0f, 0.0f,scaleArray[itemArrayVector[i][j].scaleXY],scaleArray[itemArrayVector[i][j].scaleXY]);
					itemArrayVector[i][j].textureNum++;
				}else if(itemArrayVector[i][j].state==SHOW){
					if(itemArrayVector[i][j].textureNum>=80)
						itemArrayVector[i][j].textureNum=5;
					textureNum = Math.abs(10-itemArrayVector[i][j].textureNum/4);
					itemArrayVector[i][j].drawModel.setTextureCoord(new float[]{
							(textureNum)*200/2048.0f+0.0f	,	1.0f	,
							(textureNum+1)*200/2048.0f+0.0f	,	1.0f	,
							(textureNum+1)*200/2048.0f+0.0f	,	0.0f	,
							(textureNum)*200/2048.0f+0.0f	,	0.0f
							});
					itemArrayVector[i][j].drawModel.draw(gl,
							itemArrayVector[i][j].posXPixes,
							itemArrayVector[i][j].posYPixes, 0.0f, 0.0f,scaleArray[itemArrayVector[i][j].scaleXY],scaleArray[itemArrayVector[i][j].scaleXY]);
					itemArrayVector[i][j].textureNum++;
				}else if(itemArrayVector[i][j].state==MOVING){
					// The target lies in the same row or column, so one step component is 0 and
					// its test always passes. The other axis decides, and with steps of a 27th of
					// the distance the bubble moves for about 27 frames.
					float disX = itemArrayVector[i][j].targetItem.posXPixes - itemArrayVector[i][j].posXPixes;
					float disY = itemArrayVector[i][j].targetItem.posYPixes - itemArrayVector[i][j].posYPixes;
					if((Math.abs(disX)>=Math.abs(itemArrayVector[i][j].moveStepX)) && (Math.abs(disY)>=Math.abs(itemArrayVector[i][j].moveStepY))){
						itemArrayVector[i][j].posXPixes+=itemArrayVector[i][j].moveStepX;
						itemArrayVector[i][j].posYPixes+=itemArrayVector[i][j].moveStepY;
						itemArrayVector[i][j].drawModel.draw(gl, 
								itemArrayVector[i][j].posXPixes,
								itemArrayVector[i][j].posYPixes,
								0.0f, 0.0f,scaleArray[itemArrayVector[i][j].scaleXY],scaleArray[itemArrayVector[i][j].scaleXY]);
					}else{
						// On arrival, message 2 is posted for every merge. The target takes double
						// the value, one larger tier and the matching model, and the mover becomes
						// an empty HIDE cell. Message 1 follows if the target reached 128,
						// otherwise message 4 if failed finds no merge left.
						ClearGLSurfaceView.mHandler.sendEmptyMessageDelayed(2, 0);
						itemArrayVector[i][j].targetItem.value=itemArrayVector[i][j].value*2;
						itemArrayVector[i][j].targetItem.drawModel=idNumMap.get(itemArrayVector[i][j].targetItem.value);
						itemArrayVector[i][j].targetItem.scaleXY++;
						itemArrayVector[i][j].state=HIDE;
						itemArrayVector[i][j].value=0;
						usedItems.remove(itemArrayVector[i][j].targetItem);
						if(itemArrayVector[i][j].targetItem.value==128)
							ClearGLSurfaceView.mHandler.sendEmptyMessageDelayed(1, 0);
						else if(failed())
							ClearGLSurfaceView.mHandler.sendEmptyMessageDelayed(4, 0);
					}
				}
			}
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	public void onSurfaceCreated(GL10 glc, EGLConfig config) {
		gl=glc;
		// Sets up a logical space of ClearGLSurfaceView.width by height with the origin at the
		// bottom left and y pointing up. All bubble positions are in these units.
		GLU.gluOrtho2D(gl, 0.0f, ClearGLSurfaceView.width, 0.0f, ClearGLSurfaceView.height);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Wrapping matters because animation frame 10, used while textureNum is 0..3, spans u from
		// about 0.977 to 1.074.
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		// These loads need gl, so they must come after it is assigned above.
		addIdNumMap();
		addIdSmile();
		scaleArray = new int[]{30,35,40,45,50,55,60,70};
		preferences = ClearGLSurfaceView.context.getSharedPreferences("data", Context.MODE_PRIVATE);
		itemType = ClearGLSurfaceView.itemType;
		
		initFlyBubble();
		
		// itemType and the GL models must already exist here, because editDataString uses both.
		dataString = ClearGLSurfaceView.dataPack[levelNum];
		editDataString(dataString);
	}
	
	private void initFlyBubble(){
		// Creates 5 or 6 background bubbles.
		int flyNum = (int)Math.floor(Math.random()*2+5);
		flyBubbles.removeAllElements();
		// All background bubbles share one texture, loaded once per GL context.
		flyModel = makeDrawModel(R.drawable.bubble3);
		for(int i=0;i<flyNum;i++){
			flyBubbles.add(createFlyBubble());
		}
	}

	private void initItems(){

		// The bubble count maps to a grid: for example 12 gives 3 columns by 4 rows. Any other
		// maxValue keeps the previous cols and rows.
		if(maxValue==2){
			cols = 1;
			rows = 2;
		}else if(maxValue==4){
			cols = 2;
			rows = 2;
		}else if(maxValue==6){
			cols = 2;
			rows = 3;
		}else if(maxValue==9){
			cols = 3;
			rows = 3;
		}else if(maxValue==12){
			cols = 3;
			rows = 4;
		}else if(maxValue==16){
			cols = 4;
			rows = 4;
		}else if(maxValue==20){
			cols = 4;
			rows = 5;
		}else if(maxValue==30){
			cols = 5;
			rows = 6;
		}
		initItemArrayVector();
		
		int randomCols = (int)Math.floor(Math.random()*cols);
		int randomRows = (int)Math.floor(Math.random()*rows);
		// The seed is 128 and each split turns one value m into two cells of m/2, so a generated
		// board's values always sum to 128.
		itemArrayVector[randomCols][randomRows].value=128;
		itemArrayVector[randomCols][randomRows].state=SHOW;
		itemVector.add(itemVector.size(), itemArrayVector[randomCols][randomRows]);
		// Keep halving bubbles onto free cells in their row or column until none can split further
		while(itemVector.size()>0){
			int count = itemVector.size();
			for(int i=0;i<itemVector.size();i++){
				createItem(i);
			}
			for(int i=0;i<itemVector.size();i++){
				if(itemVector.get(i).value==1){
					itemVector.remove(i);
				}
			}
		}
		// The id encodes column, row and tier as k*5+j+30*tier. For example, value 8 (tier 3) at
		// column 1, row 2 gives 2*5+1+90 = 101.
		for(int j=0;j<cols;j++){
			for(int k=0;k<rows;k++){
				itemArrayVector[j][k].textureNum = (int) Math.floor(Math.random()*30);
				itemArrayVector[j][k].posXPixes = widthUnit*j + widthUnit/2.0f;
				itemArrayVector[j][k].posYPixes = heightUnit*k + heightUnit/2.0f;
				int number = itemArrayVector[j][k].value;
						itemArrayVector[j][k].drawModel=idNumMap.get(itemArrayVector[j][k].value);
						if(number==1){
							itemArrayVector[j][k].scaleXY=0;
							itemArrayVector[j][k].id=k*5+j;
						}
						else if(number==2){
							itemArrayVector[j][k].scaleXY=1;
							itemArrayVector[j][k].id=k*5+j+30;
						}
						else if(number==4){
							itemArrayVector[j][k].scaleXY=2;
							itemArrayVector[j][k].id=k*5+j+60;
						}
						else if(number==8){
							itemArrayVector[j][k].scaleXY=3;
							itemArrayVector[j][k].id=k*5+j+90;
						}
						else if(number==16){
							itemArrayVector[j][k].scaleXY=4;
							itemArrayVector[j][k].id=k*5+j+120;
						}
						else if(number==32){
							itemArrayVector[j][k].scaleXY=5;
							itemArrayVector[j][k].id=k*5+j+150;
						}
						else if(number==64){
							itemArrayVector[j][k].scaleXY=6;
							itemArrayVector[j][k].id=k*5+j+180;
						}
						else if(number==128){
							itemArrayVector[j][k].scaleXY=7;
							itemArrayVector[j][k].id=k*5+j+210;
						}
			}
		}
		// Ids are written row by row, each followed by a space. String.split drops the trailing
		// empty piece when the string is parsed back.
		for(int k=0;k<rows;k++){
			for(int j=0;j<cols;j++){
				if(itemArrayVector[j][k].state==SHOW)
					dataString+=(String.valueOf(itemArrayVector[j][k].id)+" ");
			}
		}
		Log.i("dataString===", dataString);
		Log.i("winNummmmmmmm", String.valueOf(winNum));
	}
	
	private void initItemArrayVector(){
		// The board uses the height minus offsetHeight. Each call builds a fresh grid, so all old
		// cells and their animations are dropped.
		widthUnit = ClearGLSurfaceView.width / cols;
		heightUnit = (ClearGLSurfaceView.height-offsetHeight) / rows;
		Item[][] item = new Item[cols][rows];
		  for (int i = 0; i < item.length; i++) {
		   for (int j = 0; j < item[0].length; j++) {
		    item[i][j] = new Item(i,j);
		   }
		  }
		itemArrayVector = item;
	}
	
	public void readData(int level){ 
		// Throws if level is outside dataPack's bounds, as array indexing does.
		dataString = ClearGLSurfaceView.dataPack[level];
		editDataString(dataString);
	}
	
	/**
	 * Size of one grid cell in logical units. touchEvent maps touch points to cells by dividing by
	 * these.
	 */
	float widthUnit;
	float heightUnit;
	int cols;
	int rows;
	public Item[][] itemArrayVector;
	public String dataString;
	/**
	 * Cell states are compared with ==, which works because every assignment uses these same
	 * fields.
	 */
	public String SHOW = "show";
	public String HIDE = "hide";
	public String MOVING = "moving";
	public String BEGIN = "begin";
	float startX = 0;
	float startY = 0;
	/**
	 * x,y is the cell where the drag started. x1,y1 is the cell being scanned in the drag
	 * direction.
	 */
	int x=0,y=0,x1=0,y1=0;
	/**
	 * A drag must exceed this many logical units along its main axis before any scan starts.
	 */
	int slideLength = 20;
	/**
	 * Height, in logical units, left out of the board area.
	 */
	float offsetHeight = 54;
	int textureNum=0;

	private void editDataString(String dataString){
		
		// Pending merge targets from the old board are dropped. Message 3 is posted on each load
		// unless challenge mode is on.
		usedItems.removeAllElements();
		if(ClearGLSurfaceView.challengeMode!=true)
			ClearGLSurfaceView.mHandler.sendEmptyMessageDelayed(3,0);
		Log.i("datastring;;;", dataString);
		dataArray = dataString.split(" ");
		// The grid size comes only from the id count, so a level lists one id per cell. Other
		// counts keep the previous cols and rows.
		if(dataArray.length==2){
			cols = 1;
			rows = 2;
		}else if(dataArray.length==4){
			cols = 2;
			rows = 2;
		}else if(dataArray.length==6){
			cols = 2;
			rows = 3;
		}else if(dataArray.length==9){
			cols = 3;
			rows = 3;
		}else if(dataArray.length==12){
			cols = 3;
			rows = 4;
		}else if(dataArray.length==16){
			cols = 4;
			rows = 4;
		}else if(dataArray.length==20){
			cols = 4;
			rows = 5;
		}else if(dataArray.length==30){
			cols = 5;
			rows = 6;
		}
		initItemArrayVector();
		for(int i=0;i<dataArray.length;i++){
			int id=Integer.valueOf(dataArray[i]);
			// The position comes from the table entry, not from the id's order in the string.
			int x=itemType[id].position.getX();
			int y=itemType[id].position.getY();
			Log.i("id==", String.valueOf(id));
			itemArrayVector[x][y].value=itemType[id].value;
		}
		
		for(int j=0;j<cols;j++){
			for(int k=0;k<rows;k++){
				// Every cell restarts at x = 0 in its row and slides to the centre of its column,
				// with a random animation phase.
				itemArrayVector[j][k].state = BEGIN;
				itemArrayVector[j][k].textureNum = (int) Math.floor(Math.random()*38);
				itemArrayVector[j][k].posXPixes = 0.0f;
				itemArrayVector[j][k].posYPixes = heightUnit*k + heightUnit/2.0f;
				itemArrayVector[j][k].targetX = widthUnit*j + widthUnit/2.0f;
				itemArrayVector[j][k].targetY = itemArrayVector[j][k].posYPixes;
				itemArrayVector[j][k].moveStepX = (widthUnit*j + widthUnit/2.0f)/20.0f;	
				int number = itemArrayVector[j][k].value;
				itemArrayVector[j][k].drawModel=idNumMap.get(itemArrayVector[j][k].value);
				if(number==1)
					itemArrayVector[j][k].scaleXY=0;
				else if(number==2)
					itemArrayVector[j][k].scaleXY=1;
				else if(number==4)
					itemArrayVector[j][k].scaleXY=2;
				else if(number==8)
					itemArrayVector[j][k].scaleXY=3;
				else if(number==16)
					itemArrayVector[j][k].scaleXY=4;
				else if(number==32)
					itemArrayVector[j][k].scaleXY=5;
				else if(number==64)
					itemArrayVector[j][k].scaleXY=6;
				else if(number==128)
					itemArrayVector[j][k].scaleXY=7;
			}
		}
		// Marks the moment the board was (re)loaded.
		ClearGLSurfaceView.beginTime = System.currentTimeMillis();
	}
	
	/**
	 * Builds a unit quad from -1 to 1 with five indices that close the outline back to vertex 0. v
	 * is 1 at the bottom vertices and 0 at the top.
	 */
	public DrawModel makeDrawModel(int img){
		float[] VERTS = {
				-1.0f, -1.0f, 0.0f,
				1.0f, -1.0f, 0.0f,
				1.0f, 1.0f, 0.0f,
				-1.0f, 1.0f, 0.0f
		};
		
		float[] textureCoords = { 
				0.0f,	1.0f, 	
				1.0f,	1.0f,	
				1.0f,	0.0f, 	
				0.0f,	0.0f
				};
		
		short[] indices = {0, 1, 2, 3, 0};
		
		DrawModel dm = new DrawModel(
				VERTS,
				textureCoords,
				indices,
				5
			);
		dm.loadTexture(gl, context, img);
		return dm;
	}
	
	/**
	 * Splits the queued bubble c, if its value is above 1, onto a random cell that is still HIDE
	 * in its own row or column, halving both. For example, 8 at (1,2) becomes 4 there and 4 on a
	 * free cell of row 2 or column 1, which is then queued. A bubble with value 1 or with no free
	 * cell leaves the queue.
	 */
	public void createItem(int c){
		Item item = itemVector.get(c);
		int y = item.position.getY();
		int x = item.position.getX();
		if(item.value>1){
			int m = item.value;
			for(int i=0;i<cols;i++){
				if(itemArrayVector[i][y].state==HIDE)
					vectorTempList.add(vectorTempList.size(), itemArrayVector[i][y]);
			}
			for(int j=0;j<rows;j++){
				if(itemArrayVector[x][j].state==HIDE)
					vectorTempList.add(vectorTempList.size(), itemArrayVector[x][j]);
			}
			if(vectorTempList.size()>0){
				int index = (int) Math.floor(Math.random()*vectorTempList.size());
				int gx = vectorTempList.get(index).position.getX();
				int gy = vectorTempList.get(index).position.getY();
				itemArrayVector[gx][gy].value=m/2;
				itemArrayVector[x][y].value=m/2;
				itemArrayVector[gx][gy].state=SHOW;
				itemVector.add(itemVector.size(),itemArrayVector[gx][gy]);
			}
			else if(vectorTempList.size()==0){
				itemVector.remove(c);
			}
			vectorTempList.removeAllElements();
		}
		else if(item.value==1){
			itemVector.remove(c);
		}
	}

	/**
	 * Once set, later move events of the same drag do nothing. ACTION_UP clears it.
	 */
	boolean stop=false;
	// Returns true only for move events
	public boolean touchEvent(int event,float startx,float starty){
		// Converts screen pixels to the board's logical units.
		float touchX= (ClearGLSurfaceView.width*startx)/ClearGLSurfaceView.screenWidth;
		float touchY= (ClearGLSurfaceView.height*starty)/ClearGLSurfaceView.screenHeight;
		if(event==MotionEvent.ACTION_DOWN){
			startX=touchX;
			startY=touchY;
			// For example, with widthUnit 120, a touch at x 250 falls in column 2.
			x = (int) Math.floor(startX / widthUnit);
			y = (int) Math.floor(startY / heightUnit);
			// A drag starting outside the grid, on an empty cell, on a bubble still sliding in or
			// moving, or on a bubble already targeted by a merge is ignored until ACTION_UP.
			if(x<0 || x>=cols || y<0 || y>=rows)
				stop=true;
			else if(itemArrayVector[x][y].state!=SHOW)
				stop=true;
			else if(itemArrayVector[x][y].state==SHOW){
					if(sameItem(itemArrayVector[x][y]))
						stop = true;
					else{
						x1 = x;
						y1 = y;
						stop = false;
					}
			}	
		}
		if(event==MotionEvent.ACTION_UP){
			stop = false;
			startX = 0;
			startY = 0;
			x = 0;
			y = 0;
			x1 = 0;
			y1 = 0;
		}
		if(event==MotionEvent.ACTION_MOVE){
			if(!stop){
			float dx = touchX-startX;
			float dy = touchY-startY;
			// Every move of the drag scans from the start cell again.
			x1 = x;
			y1 = y;
			// The larger axis decides the direction. If |dx| equals |dy|, nothing is scanned.
			if(Math.abs(dx)>Math.abs(dy)){
				if(dx>slideLength){
					// Scans cell by cell away from the start until findItem reports a blocking
					// bubble or the edge is reached. If only empty cells are crossed, stop stays
					// false and the next move scans again.
					while(x1<cols-1 && !stop){
						x1++;
						stop = findItem(itemArrayVector[x][y], itemArrayVector[x1][y1]);
					}
				}
				x1 = x;
				if(dx<-slideLength){
					while(x1>0 && !stop){
						x1--;
						stop = findItem(itemArrayVector[x][y], itemArrayVector[x1][y1]);
					}
				}
			}else if(Math.abs(dx)<Math.abs(dy)){
				x1 = x;
				if(dy>slideLength){
					while(y1<rows-1 && !stop){
						y1++;
						stop = findItem(itemArrayVector[x][y], itemArrayVector[x1][y1]);
					}
				}
				y1 = y;
				if(dy<-slideLength){
					while(y1>0 && !stop){
						y1--;
						stop = findItem(itemArrayVector[x][y], itemArrayVector[x1][y1]);
					}
				}
			}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Matches by grid position against the pending merge targets.
	 */
	private boolean sameItem(Item itemNow){
		if(usedItems.size()>0){
			for(int i=0;i<usedItems.size();i++){
				int used_x = usedItems.get(i).position.getX();
				int used_y = usedItems.get(i).position.getY();
				if(used_x==itemNow.position.getX() && used_y==itemNow.position.getY())
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true when itemEnd holds a SHOW bubble, which ends the scan whether or not a merge
	 * starts. A merge starts only for an equal value on a cell that is not already a target: the
	 * mover then steps a 27th of the distance per frame and the target is reserved in usedItems.
	 */
	private boolean findItem(Item itemStart,Item itemEnd){
		boolean returnBool;
		if(itemEnd.state == SHOW){
			returnBool = true;
			if(!sameItem(itemEnd)){
				if(itemEnd.value==itemStart.value){
					itemStart.state=MOVING;
					itemStart.targetItem = itemEnd;
					itemStart.drawModel=idSmileMap.get(itemStart.value);
					itemStart.moveStepX=(itemEnd.posXPixes-itemStart.posXPixes)/27f;
					itemStart.moveStepY=(itemEnd.posYPixes-itemStart.posYPixes)/27f;
					usedItems.add(itemEnd);
				}
			}
		}else			
			returnBool = false;
		return returnBool;
	}
	
	/**
	 * Unlike findItem, the merge is applied immediately, with no animation. This is used on the
	 * copied boards in searchMerges.
	 */
	private boolean mergeItem(Item itemStart,Item itemEnd){
		boolean returnBool;
		if(itemEnd.state == SHOW){
			returnBool = true;
			if(itemEnd.value==itemStart.value){
				itemStart.state=HIDE;
				itemEnd.value=itemStart.value*2;
				itemEnd.drawModel=idNumMap.get(itemEnd.value);
				itemEnd.scaleXY++;
				itemStart.value = 0;
			}
		}else			
			returnBool = false;
		return returnBool;
	}
	
	/**
	 * Looks in each of the four directions for the nearest SHOW cell and collects it only if its
	 * value equals ii's. The result therefore holds zero to four cells.
	 */
	private Vector<Item> vectorList(Item ii,Item[][] myItem){
		boolean isOk = true;
		Vector<Item> vectorGoalItems = new Vector<Item>();
		int myValue = ii.value;
		int myX = ii.position.getX();
		int myY = ii.position.getY();
		for(int x=myX, y=myY;x>0;){
			if(isOk==false)
				break;
			x--;
			if(myItem[x][y].state == SHOW){
				if(myItem[x][y].value==myValue)
					vectorGoalItems.add(myItem[x][y]);
				isOk=false;
			}
		}
		isOk = true;
		for(int x=myX, y=myY;x<cols-1;){
			if(isOk==false)
				break;
			x++;
			if(myItem[x][y].state == SHOW){
				if(myItem[x][y].value==myValue)
					vectorGoalItems.add(myItem[x][y]);
				isOk=false;
			}
		}
		isOk = true;
		for(int x=myX, y=myY;y>0;){
			if(isOk==false)
				break;
			y--;
			if(myItem[x][y].state == SHOW){
				if(myItem[x][y].value==myValue)
					vectorGoalItems.add(myItem[x][y]);
				isOk=false;
			}
		}
		isOk = true;
		for(int x=myX, y=myY;y<rows-1;){
			if(isOk==false)
				break;
			y++;
			if(myItem[x][y].state == SHOW){
				if(myItem[x][y].value==myValue)
					vectorGoalItems.add(myItem[x][y]);
				isOk=false;
			}
		}
		return vectorGoalItems;
	}
	
	/**
	 * A detached copy of value, state and position is made, so a trial merge in searchMerges does not
	 * touch the live board.
	 */
	private Item[][] createVectorItems(Item[][] myItems){
		Item[][] tt = new Item[cols][rows];
		  for (int i = 0; i < tt.length; i++) {
		   for (int j = 0; j < tt[0].length; j++) {
		    tt[i][j] = new Item(i,j);
		    tt[i][j].value=myItems[i][j].value;
		    tt[i][j].state=myItems[i][j].state;
			tt[i][j].posXPixes=myItems[i][j].posXPixes;
			tt[i][j].posYPixes=myItems[i][j].posYPixes;
		   }
		  }
		return tt;
	}
	
	private boolean slideAble(){
		for(int i=0;i<cols;i++){
			for(int j=0;j<rows;j++){
				if(itemArrayVector[i][j].state==SHOW){
					
				}
			}
		}
		return false;
	}
	
	/**
	 * Counts two-bubble endings found by searchMerges. It is reset by create.
	 */
	int winNum=0;
	/**
	 * Tries every merge open to item on its own copy of the board. If more than two bubbles remain
	 * and winNum is at most 1, it recurses from each bubble of that copy. If exactly two remain in
	 * one row or column and winNum is at most 4, it counts a win, merges them and nulls the copy.
	 */
	private void searchMerges(Item item,Item[][] myItem){
		Vector<Item> goalItems = vectorList(item,myItem);
		if(goalItems.size()>0){
			for(int i=0;i<goalItems.size();i++){
				Item[][] newItemsList = createVectorItems(myItem);
				mergeItem(newItemsList[item.position.getX()][item.position.getY()], newItemsList[goalItems.get(i).position.getX()][goalItems.get(i).position.getY()]);
				Vector<Item> itemCount = getItemCount(newItemsList);
				if(itemCount.size()>2 && winNum<=1){
					for(int j=0;j<cols;j++){
						for(int k=0;k<rows;k++){
							if(newItemsList[j][k].state==SHOW){
								searchMerges(newItemsList[j][k],newItemsList);
							}
						}
					}
				}else if(itemCount.size()==2 && winNum<=4){
					if(itemCount.get(0).position.getX()==itemCount.get(1).position.getX() || itemCount.get(0).position.getY()==itemCount.get(1).position.getY()){
						winNum++;
						Log.i("winNummmmmmmmmm", String.valueOf(winNum));
						mergeItem(newItemsList[itemCount.get(0).position.getX()][itemCount.get(0).position.getY()],newItemsList[itemCount.get(1).position.getX()][itemCount.get(1).position.getY()]);
						clearBoard(newItemsList);
					}
				}
			}
		}
	}
	/**
	 * Collects the SHOW cells of the given board, scanning column by column.
	 */
	private Vector<Item>getItemCount(Item[][] itemList){
		Vector<Item> vectorCount = new Vector<Item>();
		for(int i=0;i<cols;i++){
			for(int j=0;j<rows;j++){
				if(itemList[i][j].state==SHOW){
					vectorCount.add(itemList[i][j]);
				}
			}
		}
		return vectorCount;
	}
	
	/**
	 * Counts the SHOW cells on the live board.
	 */
	private int getItemNum(){
		int y =0;
		for(int i=0;i<cols;i++){
			for(int j=0;j<rows;j++){
				if(itemArrayVector[i][j].state==SHOW){
					y++;
				}
			}
		}
		return y;
	}
	
	/**
	 * Nulls every cell of the given board. The array must not be read afterwards.
	 */
	private void clearBoard(Item[][] i){
		for(int m=0;m<cols;m++){
			for(int n=0;n<rows;n++)
				i[m][n]=null;
		}
	}
	
	/**
	 * Each value has its own texture. A merge looks up the doubled value here, so keys must cover
	 * 1 to 128.
	 */
	private void addIdNumMap(){
		idNumMap.put(1, makeDrawModel(R.drawable.bubble_1));
		idNumMap.put(2, makeDrawModel(R.drawable.bubble_2));
		idNumMap.put(4, makeDrawModel(R.drawable.bubble_3));
		idNumMap.put(8, makeDrawModel(R.drawable.bubble_4));
		idNumMap.put(16, makeDrawModel(R.drawable.bubble_5));
		idNumMap.put(32, makeDrawModel(R.drawable.bubble_6));
		idNumMap.put(64, makeDrawModel(R.drawable.bubble_7));
		idNumMap.put(128, makeDrawModel(R.drawable.bubble_8));
	}
	
	private void addIdSmile(){
		idSmileMap.put(1, makeDrawModel(R.drawable.s_1));
		idSmileMap.put(2, makeDrawModel(R.drawable.s_2));
		idSmileMap.put(4, makeDrawModel(R.drawable.s_3));
		idSmileMap.put(8, makeDrawModel(R.drawable.s_4));
		idSmileMap.put(16, makeDrawModel(R.drawable.s_5));
		idSmileMap.put(32, makeDrawModel(R.drawable.s_6));
		idSmileMap.put(64, makeDrawModel(R.drawable.s_7));
		idSmileMap.put(128, makeDrawModel(R.drawable.s_8));
	}
	
	
	/**
	 * Random start across the width just below the bottom edge, with a sway speed in [0, 0.1)
	 * radians per frame, a rise speed in [0.1, 1.1) units per frame, a sway radius in [0, 50) and
	 * a size of 32, 36 or 40.
	 */
	public FlyBubble createFlyBubble(){
		float posX = (float)(Math.random()*ClearGLSurfaceView.width);
		float posY = -50;
		float stepX = (float) (Math.random()*0.1f);
		float stepY = (float) (Math.random()*1)+0.1f;
		float radiusX = (float) (Math.random()*50);
		int temp = (int) Math.floor(Math.random()*3);
		int s[] = new int[]{32,36,40};
		int scale = s[temp];
		FlyBubble fb = new FlyBubble(posX,posY,radiusX,stepX,stepY,scale);
		fb.drawModel= flyModel;
		return fb;
	}
	
	/**
	 * Returns false as soon as any non-HIDE cell has an equal value on the nearest non-HIDE cell
	 * in some direction, because a drag could still merge them. The first non-HIDE cell ends each
	 * direction's search. Returns true only when no such pair exists, e.g. 2 and 4 alone in one
	 * row.
	 */
	public boolean failed(){
		for(int i=0; i<cols; i++) {
			for(int j=0; j<rows; j++){
				if(itemArrayVector[i][j].state != HIDE){
					for(int a=i,b=j; a<cols-1; ) {
						a++;
						if(itemArrayVector[a][b].state != HIDE){
							if(itemArrayVector[a][b].value == itemArrayVector[i][j].value){
								a=cols;
								return false;
							}
							a=cols;
						}
					}
					for(int a=i,b=j; a>0; ) {
						a--;
						if(itemArrayVector[a][b].state != HIDE){
							if(itemArrayVector[a][b].value == itemArrayVector[i][j].value){
								a=0;
								return false;
							}
							a=0;
						}
					}
					for(int a=i,b=j; b<rows-1; ) {
						b++;
						if(itemArrayVector[a][b].state != HIDE){
							if(itemArrayVector[a][b].value == itemArrayVector[i][j].value){
								b=rows;
								return false;
							}
							b=rows;
						}
					}
					for(int a=i,b=j; b>0; ) {
						b--;
						if(itemArrayVector[a][b].state != HIDE){
							if(itemArrayVector[a][b].value == itemArrayVector[i][j].value){
								b=0;
								return false;
							}
							b=0;
						}
					}
				}
			}
		}
		return true;
	}
}
