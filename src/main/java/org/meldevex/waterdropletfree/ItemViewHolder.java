/*
 * Holds a list row's views so MyItemAdapter looks them up once per inflated row.
 */
package org.meldevex.waterdropletfree;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewHolder {
	public LinearLayout linearLayout;
	public ImageView myImageView;
	public TextView myTextView;
}
