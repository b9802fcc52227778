/*
 * Small replacement for the wheel library's WheelView, written for this project: it shows its
 * adapter's view for the current item. A tap turns it one item on; scroll moves it on by a number
 * of items at once. A cyclic wheel wraps round, any other stops at its ends.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelView extends FrameLayout implements View.OnClickListener {

	private AbstractWheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private boolean mCyclic = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		mAdapter = adapter;
		showCurrentItem();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = mAdapter.getItemsCount();
		if (mCyclic) {
			mCurrentItem = ((index % count) + count) % count;
		} else {
			mCurrentItem = Math.max(0, Math.min(index, count - 1));
		}
		showCurrentItem();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
	}

	/**
	 * Scrolling here is immediate, so there is no motion for the interpolator to shape.
	 */
	public void setInterpolator(Interpolator interpolator) {
	}

	public void scroll(int itemsToScroll, int time) {
		setCurrentItem(mCurrentItem + itemsToScroll);
	}

	@Override
	public void onClick(View v) {
		scroll(1, 0);
	}

	private void showCurrentItem() {
		View cached = getChildCount() > 0 ? getChildAt(0) : null;
		// Re-added each time, so that the item's layout params are turned into this layout's own.
		removeAllViews();
		addView(mAdapter.getItem(mCurrentItem, cached, this));
	}
}
