/*
 * Shows a support screen with two choices: one shows a loading toast and opens Messenger at
 * TzParams.MessengerUrl, the other opens TzParams.WorkUrl through TzAppTool.openSuperBrowser.
 */
package com.lorlavik.god.tz.ui.activity;

import android.os.Bundle;

import com.lorlavik.god.tz.R;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.base.BaseActivity;
import com.lorlavik.god.tz.utils.TzAppTool;
import com.lorlavik.god.tz.utils.TzToast;

public class ServiceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tz_activity_service);
        findViewById(R.id.rl_abroad_account_back).setOnClickListener(v -> finish());
        findViewById(R.id.rl_abroad_account_close).setOnClickListener(v -> finish());
        initData();
    }

    private void initData() {
        findViewById(R.id.ll_m_btn).setOnClickListener(v -> {
            TzToast.toast(ServiceActivity.this, getString(R.string.tz_loading));
            TzAppTool.openMessenger(ServiceActivity.this, TzParams.MessengerUrl);
            // The activity finishes right after starting the launch, without waiting for any
            // result; back and close also just finish it.
            finish();
        });

        findViewById(R.id.ll_s_btn).setOnClickListener(v -> {
            TzAppTool.openSuperBrowser(ServiceActivity.this, TzParams.WorkUrl);
            finish();
        });
    }
}
