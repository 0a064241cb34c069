/*
 * Shows the notice text in an alert with a title and a single OK button that only dismisses it.
 * The dialog is built with the Context passed to the constructor, not with the fragment's own
 * activity.
 */
package com.lanrenia.hgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanrenia.hgame.R;

/**
 * 公告.
 */
public class BulletinDialog extends DialogFragment {
    private final Context mContext;

    public BulletinDialog(Context context) {
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(mContext)
                .setTitle(R.string.prompt)
                .setMessage(R.string.bulletin)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
