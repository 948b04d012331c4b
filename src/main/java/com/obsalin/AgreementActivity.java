/*
 * Shows the user agreement screen: onCreate inflates the layout, sets the title bar text to the
 * user_protocol string and gives the back button an AgreementCloseListener, while
 * onCreateOptionsMenu adds the agreement menu.
 */
package com.obsalin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AgreementActivity extends Activity {
    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // The title TextView is looked up inside the title_bar layout, so that layout must contain
        // a title_name view.
        TextView titleTextView = (TextView) ((LinearLayout) findViewById(R.id.title_bar)).findViewById(R.id.title_name);
        titleTextView.setText(R.string.user_protocol);
        this.backButton = findViewById(R.id.back_btn);
        this.backButton.setOnClickListener(new AgreementCloseListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.agreement, menu);
        return true;
    }
}
