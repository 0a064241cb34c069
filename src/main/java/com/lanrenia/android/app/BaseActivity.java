/*
 * Fixes the start-up order of each subclassed screen: onCreate stores the activity in mContext,
 * then calls initVariables and only after it initContentView, so views can read fields that are
 * already set. The rest are small helpers for the window and for dialogs.
 */
package com.lanrenia.android.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Base of every screen: onCreate calls initVariables and then initContentView.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initVariables();
        initContentView();
    }

    protected abstract void initVariables();

    protected abstract void initContentView();

    protected void hardwareAccelerate() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public boolean isRuning() {
        // True only while the activity is neither finishing nor destroyed; check it before
        // touching views or showing dialogs from callbacks that arrive late.
        return !isFinishing() && !isDestroyed();
    }

    public void showDialogFragment(DialogFragment dialog, String tag) {
        dialog.show(getSupportFragmentManager(), tag);
    }
}
