package com.dhtz.tz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import demo.JSBridge;

/**
 * The game's activity: hosts the engine's view (not part of this project, so the content view is
 * empty) under the splash, and hands its lifecycle to JSBridge.
 */
public class MainActivity extends Activity {

    /**
     * Used by JSBridge's splash helpers from the main thread; set before JSBridge.onCreate.
     */
    public static SplashDialog mSplashDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        JSBridge.mMainActivity = this;
        JSBridge.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSBridge.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JSBridge.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JSBridge.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        JSBridge.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Not passed to super: the exit dialog that JSBridge opens finishes the activity on confirm.
     */
    @Override
    public void onBackPressed() {
        JSBridge.onBackPressed(this);
    }
}
