/*
 * Sets a ListView's height to the summed height of every row its adapter produces.
 */
package com.sellenex.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SetViewHeight {
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		// Each row adds its measured height plus one divider: three rows of 40 px with a 2 px
		// divider give 3 × 42 = 126. Must run after setAdapter. measure(0, 0) measures each row
		// unconstrained.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight() + listView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
