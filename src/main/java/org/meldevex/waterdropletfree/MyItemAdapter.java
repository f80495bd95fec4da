/*
 * Turns the pack's score strings into MyItem rows for the level ListView and draws each row with
 * an icon and a caption. createItems runs in the constructor. While it sorts the scores it records
 * the row marked -1 in ClearGLSurfaceView.levelPos, which LevelList reads.
 */
package org.meldevex.waterdropletfree;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyItemAdapter  extends BaseAdapter {  
	private LayoutInflater inflater;  
    
    /** 
     * 所有项目的列表 
     */  
    private List<MyItem> list = new ArrayList<MyItem>();  
    
    public MyItemAdapter(Context context, String[] scoreString){       
        inflater = LayoutInflater.from(context);  
        list = createItems(scoreString);
    }    
    
    //项目的总数
	@Override  
    public int getCount() {   
        return list.size();
    }  

    //获取某个项目 
	@Override     
	public Object getItem(int position) {     
        return position<list.size()?list.get(position):null;    
    }  

    //获取某个 项目的ID
    @Override     
    public long getItemId(int position) {     
        return position<list.size()?list.get(position).getId():-1;    
    }

    //主事件。项目Item的view的设置都在本函数进行
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        MyItem item = list.get(position);  

        //设置Holder，用于快速刷新view
        View v = null;  
        // A recycled view is reused only when its id is R.id.listview; any other view is replaced
        // by a newly inflated row.
        if (convertView != null && convertView.getId()==R.id.listview) {  
            v = convertView;  
        } else {
            v = inflater.inflate(R.layout.listitem, parent, false);  
        }  
        
        // The holder is cached in the view's tag, so findViewById runs once per inflated row.
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        if (holder == null) {
            holder = new ItemViewHolder();
            holder.myImageView = (ImageView) v.findViewById(R.id.list);
            holder.myTextView = (TextView) v.findViewById(R.id.info);
            v.setTag(holder);
        }
         
        if (item != null) {
            holder.myImageView.setImageResource(item.getIcon());
            // An empty score dims the caption, and the colour is never set back here.
            if(item.getScore().equals("")){
            	holder.myTextView.setTextColor(Color.DKGRAY);
            }
            holder.myTextView.setText(item.getCaption());
        }

        return v;
    }
    
	//对项目Item的信息进行初始化
    public List<MyItem> createItems(String[] scoreArray) {  
    	// Scores above 0 get the list icon, 0 the lock and -1 the next-level icon. Other negative
    	// values add no row, so later rows no longer match their level index. Integer.valueOf
    	// throws NumberFormatException on non-numeric strings. Items are appended to the list
    	// field and that same list is returned, so a second call adds duplicates.
    	int icon = 0;
		for(int i = 0; i < scoreArray.length; i++){
    		if(Integer.valueOf(scoreArray[i]) > 0){
    			icon = R.drawable.list;
    			MyItem item = new MyItem(i, String.valueOf(i + 1), scoreArray[i], icon);
        		list.add(item);  
    		} else if(Integer.valueOf(scoreArray[i]) == 0){	
    			icon = R.drawable.lock;
    			MyItem item = new MyItem(i, String.valueOf(i + 1), scoreArray[i], icon);
        		list.add(item);  
    		} else if(Integer.valueOf(scoreArray[i]) == -1){
    			icon = R.drawable.will_next;
    			MyItem item = new MyItem(i, String.valueOf(i + 1), scoreArray[i], icon);
        		list.add(item);
        		// If several entries are -1, the last one sets levelPos.
        		ClearGLSurfaceView.levelPos = i;
    		}
    	}
        return list;    
    } 
}
