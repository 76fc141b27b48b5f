/*
 * Only the attribute constructor exists, so this view is built by inflating a layout that names
 * it.
 */
package com.lorlavik.god.tz.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 账号下拉列表 (the list in tz_pop_user_list).
 */
public class TzUserListView extends ListView {

    public TzUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
