/*
 * Forwards a click on whatever view it is attached to into the held web activity's returnToMain,
 * which opens the main screen.
 */
package com.obsalin;

import android.view.View;

class BackToMainClickListener implements View.OnClickListener
{

    final PandoraWebActivity activity;

    BackToMainClickListener(PandoraWebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.returnToMain();
    }
}
