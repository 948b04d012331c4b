package com.obsalin;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Action id 2 is EditorInfo.IME_ACTION_GO. Returning false leaves the default editor
        // handling in place.
        if (id == 2)
            this.activity.attemptLogin();
        return false;
    }
}
