/*
 * A LinearLayout row that inflates tz_item_list into itself and shows a name beside a delete icon.
 * Clicks on the icon are passed to a listener set through setOnDelBtnClickListener.
 */
package com.lorlavik.god.tz.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlavik.god.tz.R;

public class TzListView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so initViews, which runs from both constructors, can inflate the layout.
     */
    private final Context mContext;
    private TextView itemName;

    public TzListView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public TzListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    protected void initViews() {
        // Passing this as the root attaches the inflated layout as children of this row, so the
        // returned view is the row itself.
        View view = inflate(mContext, R.layout.tz_item_list, this);
        itemName = view.findViewById(R.id.tv_item_name);
        ImageView del = view.findViewById(R.id.iv_del);
        del.setOnClickListener(this);
    }

    public void setData(String name) {
        // A null name leaves the previously shown text unchanged.
        if (name != null) {
            itemName.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        // No null check is made, so a listener must be set before the delete icon can be clicked.
        mOnDelBtnClickListener.onDelBtnClicked();
    }

    /**
     * The listener interface for receiving delete button clicks. It is
     * registered with {@link #setOnDelBtnClickListener(OnDelBtnClickListener)}.
     */
    public interface OnDelBtnClickListener {

        /**
         * Del btn clicked.
         */
        void onDelBtnClicked();
    }

    /**
     * The single receiver of delete clicks; setting another replaces it.
     */
    private OnDelBtnClickListener mOnDelBtnClickListener;

    /**
     * Sets the on del btn listener.
     *
     * @param onDelBtnClickListener an object of OnDelBtnClickListener
     */
    public void setOnDelBtnClickListener(OnDelBtnClickListener onDelBtnClickListener) {
        mOnDelBtnClickListener = onDelBtnClickListener;
    }
}
