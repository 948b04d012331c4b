/*
 * Starts a login attempt when the keyboard's Go action fires in a LoginActivity text field; other
 * editor action ids do nothing.
 */
package com.obsalin;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Returning false leaves the default editor handling in place.
        if (id == EditorInfo.IME_ACTION_GO)
            this.activity.attemptLogin();
        return false;
    }
}
