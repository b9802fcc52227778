/*
 * Small replacement for the wheel library's adapter base, written for this project: it gives
 * WheelView the number of items and the view of each.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	public abstract View getItem(int index, View cachedView, ViewGroup parent);
}
