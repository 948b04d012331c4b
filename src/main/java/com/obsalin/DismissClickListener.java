/*
 * Click listener that closes the dialog passed at construction whenever the bound view is tapped.
 */
package com.obsalin;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final Dialog dialog;
	final MainActivity activity;

	DismissClickListener(final MainActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
