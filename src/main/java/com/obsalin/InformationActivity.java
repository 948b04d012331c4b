/*
 * About screen that titles itself, starts a feedback sync and wires the back and update-check
 * buttons to their listeners. It also shows "version " followed by the installed version name read
 * from the PackageManager. The back key closes it.
 */
package com.obsalin;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;

public class InformationActivity extends Activity {

	private static final String TAG = null;

	View backButton;
	Button updateButton;
	FeedbackAgent feedbackAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_bar);
		TextView title = (TextView) titleLayout.findViewById(R.id.title_name);
		title.setText(R.string.aboutus_bold);
		feedbackAgent = new FeedbackAgent(this);
		feedbackAgent.sync();

		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(new InformationCloseListener(this));
		updateButton = (Button) findViewById(R.id.update_check_button);
		updateButton.setOnClickListener(new UpdateCheckListener(this));
		// Looking up the app's own package; if that throws, the version label keeps its layout
		// text and the error is only printed.
		try {
			String packageName = getPackageName();
			PackageInfo info = getPackageManager()
					.getPackageInfo(packageName, 0);
			String version = info.versionName;
			TextView versionTextView = (TextView) findViewById(R.id.version_name);
			versionTextView.setText("version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back is consumed and finishes the activity; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
