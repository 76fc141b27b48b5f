/*
 * Builds a binding button for one sign-in platform from an inflated layout: a background
 * container, a row holding an icon and a label, and a state label. Only the two-argument
 * constructor inflates the layout and looks up these views, and setBindStateShow relies on them.
 * setBindStateShow picks the icon and label by platform and switches between a bound look and an
 * unbound look.
 */
package com.lorlavik.god.tz.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavik.god.tz.R;

public class ImageTextButton extends RelativeLayout{

    private TextView tvState;
    private ImageView ivIcon;
    private TextView tvText;
    private RelativeLayout rlBindBtnBg;
    private LinearLayout llIvTv;
    /**
     * The icon-and-label row's layout params as inflated; each state change copies from these.
     */
    private ViewGroup.LayoutParams mllIvTv;
    private RelativeLayout.LayoutParams params;

    public ImageTextButton(Context context) {
        super(context);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view puts the layout's children inside it, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.tz_image_text_buttton,this,true);
        rlBindBtnBg = findViewById(R.id.rl_bind_btn);
        llIvTv = findViewById(R.id.ll_iv_tv);
        ivIcon = findViewById(R.id.iv_bind_icon);
        tvText = findViewById(R.id.tv_bind_name);
        tvState = findViewById(R.id.tv_state);
        mllIvTv = llIvTv.getLayoutParams();
        params = new RelativeLayout.LayoutParams(mllIvTv);
    }
    /**
     * Applies the bound or unbound look and enables or disables the given button to match, so a
     * bound platform cannot be clicked again.
     */
    public void setBindStateShow(boolean isBind, String platform, ImageTextButton imageTextButton) {
        if(isBind) {    //已绑定  不可点击
            rlBindBtnBg.setBackgroundResource(R.drawable.tz_edittext_bg);
            // A null platform throws here; an unmatched name leaves the icon and label unchanged,
            // but the colour, state label, position and enabled flag are still applied.
            if (platform.equals("google")) {
                ivIcon.setImageResource(R.drawable.tz_icon_bind_gg);
                tvText.setText(R.string.tz_bind_google);
            } else if (platform.equals("facebook")) {
                ivIcon.setImageResource(R.drawable.tz_icon_bind_fb);
                tvText.setText(R.string.tz_bind_facebook);
            } else if (platform.equals("email")) {
                ivIcon.setImageResource(R.drawable.tz_icon_bind_mail);
                tvText.setText(R.string.tz_bind_email);
            }
            tvText.setTextColor(getResources().getColor(R.color.tz_binded_color));
            tvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvState.setVisibility(View.VISIBLE);
            tvState.setTextColor(getResources().getColor(R.color.tz_binded_color));
            // Built fresh from the saved params rather than editing the current ones, so the
            // centring rule from the unbound state is not carried over.
            params = new RelativeLayout.LayoutParams(mllIvTv);
            params.addRule(RelativeLayout.ALIGN_PARENT_START, R.id.ll_iv_tv);
            llIvTv.setLayoutParams(params);
            // Disables the button passed in, which need not be this view.
            imageTextButton.setEnabled(false);
        }else{    //未绑定  可点击
            // Unlike the bound case, each platform here gets its own background.
            if (platform.equals("google")) {
                rlBindBtnBg.setBackgroundResource(R.drawable.tz_gg_bind_btn_bg);
                ivIcon.setImageResource(R.drawable.tz_icon_bind_gg);
                tvText.setText(R.string.tz_bind_google);
            } else if (platform.equals("facebook")) {
                rlBindBtnBg.setBackgroundResource(R.drawable.tz_fb_bind_btn_bg);
                ivIcon.setImageResource(R.drawable.tz_icon_bind_fb);
                tvText.setText(R.string.tz_bind_facebook);
            } else if (platform.equals("email")) {
                rlBindBtnBg.setBackgroundResource(R.drawable.tz_sure_button_bg);
                ivIcon.setImageResource(R.drawable.tz_icon_bind_mail);
                tvText.setText(R.string.tz_bind_email);
            }
            tvText.setTextColor(getResources().getColor(R.color.tz_white));
            tvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvState.setVisibility(View.GONE);
            params = new RelativeLayout.LayoutParams(mllIvTv);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.ll_iv_tv);
            llIvTv.setLayoutParams(params);
            imageTextButton.setEnabled(true);
        }
    }
}
