package org.meldevex.waterdropletfree;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time across its whole width. A horizontal drag or fling moves
 * to the next or previous page, wrapping round; a touch that ends where it began opens the page:
 * pages 1 to 3 open their pack's level list, page 4 the challenge.
 */
public class FlingGallery extends FrameLayout {
	private Adapter mAdapter;
	private int mCurrentPosition = 0;
	private float mDownX;
	/**
	 * A tap may travel up to this many pixels sideways.
	 */
	private int mTouchSlop;

	public FlingGallery(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentPosition = 0;
		showPage();
	}

	/**
	 * One child at a time: the old page is dropped and the adapter builds the new one, with no
	 * view to reuse.
	 */
	private void showPage() {
		removeAllViews();
		addView(mAdapter.getView(mCurrentPosition, null, this),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Only the x of down and up count; moves between them are ignored.
	 */
	public boolean onGalleryTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - mDownX;
			int count = mAdapter.getCount();
			if (dx < -mTouchSlop) {
				// Wraps: with 4 pages, (3 + 1) % 4 = 0.
				mCurrentPosition = (mCurrentPosition + 1) % count;
				showPage();
			} else if (dx > mTouchSlop) {
				// Adding count keeps it from going negative: from 0 with 4 pages, (0 + 4 - 1) % 4
				// = 3.
				mCurrentPosition = (mCurrentPosition + count - 1) % count;
				showPage();
			} else if (mCurrentPosition < 3) {
				ClearGLSurfaceView.initLevel(mCurrentPosition + 1);
			} else {
				ClearGLSurfaceView.goToChallenge();
			}
			return true;
		}
		return false;
	}
}
