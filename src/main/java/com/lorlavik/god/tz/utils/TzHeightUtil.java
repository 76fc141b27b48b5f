/*
 * Computes the pixel height a ListView needs to show all its rows at once. It builds each row from
 * the adapter, measures it at its natural size, sums the heights and adds the dividers between
 * rows.
 */
package com.lorlavik.god.tz.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TzHeightUtil {

    /**
     * The height the list needs to show every row: the rows measured, plus the dividers.
     */
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return 0;
        int height = 0;
        // Each row is built fresh with no convertView, so rows are measured independently and the
        // work grows with the adapter's count.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED in both directions lets a row report its own size instead of one bounded
            // by the list.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // Dividers sit only between rows, so three rows with a 2px divider add 4px; max(count - 1,
        // 0) keeps an empty adapter at 0.
        return height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }
}
