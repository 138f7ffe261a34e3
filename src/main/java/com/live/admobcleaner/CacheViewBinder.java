/*
 * Binder for SimpleAdapter rows. It puts Drawable data into ImageViews and claims Integer or
 * Drawable data aimed at a LinearLayout without changing that view.
 */
package com.live.admobcleaner;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

public class CacheViewBinder implements SimpleAdapter.ViewBinder {
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {

		if ((view instanceof ImageView) & (data instanceof Drawable)) {
			ImageView iv = (ImageView) view;
			iv.setImageDrawable((Drawable) data);
			return true;
		} else if ((view instanceof LinearLayout) & (data instanceof Integer)) {
			// Returning true marks the view as handled, so SimpleAdapter does no default binding
			// for it.
			return true;
		} else if ((view instanceof LinearLayout) & (data instanceof Drawable)) {
			return true;
		} else {
			// Returning false lets SimpleAdapter apply its default binding.
			return false;
		}

	}

}
