/*
 * Click handler that closes the agreement screen by finishing the AgreementActivity it was given.
 */
package com.obsalin;

import android.view.View;

/**
 * 点击关闭的监听器
 * 
 */
class AgreementCloseListener implements View.OnClickListener
{
	final AgreementActivity activity;

	AgreementCloseListener(final AgreementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
