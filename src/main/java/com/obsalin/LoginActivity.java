/*
 * Credential form for the current auth profile. onCreate builds it titled with the profile's SSID,
 * adds a second username/password pair when the profile has exactly two account labels, and
 * applies the login request's placeholders as hints. onStart shows a message for a result code
 * passed in the intent, or goes back to school selection for an unknown code, and then refills
 * stored credentials. A valid submit saves the user, plus the second user if that form exists, and
 * opens the main screen.
 */
package com.obsalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.c.h;
import com.obsalin.di.Inject;
import com.obsalin.di.Injector;
import com.obsalin.entity.User;
import com.obsalin.provider.AuthProfileRepository;
import com.obsalin.school.AuthProfile;
import com.obsalin.school.Request;

import java.util.LinkedHashMap;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra key for the integer result code that showResultMessage turns into a message.
	 */
	public static final String EXTRA_REQ_RESULT = "req_result";
	private static final String TAG = "LoginActivity";

	EditText usernameEdit, passwordEdit, secondUsernameEdit,
			secondPasswordEdit;
	boolean agreed = false;
	TextView messageText;
	LinearLayout accountCheckLayout, loginLayout;
	Button loginButton;
	View backButton;
	CheckBox agreeCheckBox;

	/**
	 * resolveTitle assigns authStore explicitly, and onCreate calls it before any other method
	 * that reads the field.
	 */
	@Inject
	private AuthProfileRepository authStore;
	Injector serviceLocator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_bar);
		((TextView) titleLayout.findViewById(R.id.title_name))
				.setText(resolveTitle());
		((TextView) titleLayout.findViewById(R.id.back_btn_text)).setText("上一步");
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		loginLayout.setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.account_edit_username);
		passwordEdit = (EditText) findViewById(R.id.account_edit_psword);
		passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(
				this));
		messageText = (TextView) findViewById(R.id.dialog_account_editwarm);
		messageText.setVisibility(View.GONE);
		accountCheckLayout = (LinearLayout) findViewById(R.id.account_layout_check);
		loginButton = (Button) findViewById(R.id.dialog_account_btn_ok);
		loginButton.setOnClickListener(this);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.agreeRadioButton);
		agreeCheckBox
				.setOnCheckedChangeListener(new AgreementCheckListener(this));
		TextView agreeText = (TextView) findViewById(R.id.agree_text);
		agreeText.setOnClickListener(new AgreementOpenListener(this));
		// Both calls go through currentProfile(), which needs authStore from resolveTitle above
		// and assumes the current profile is non-null.
		showSecondAccountFields();
		applyHints();
	}

	/**
	 * FOR TEST
	 */
	private void fillTestCredentials() {
		usernameEdit.setText("test");
		passwordEdit.setText("test");
		loginButton.performClick();
	}

	/**
	 * Also resolves the Injector and the repository, which is why onCreate calls it first. It
	 * returns the literal "SSID" when there is no repository or profile.
	 */
	private String resolveTitle() {
		serviceLocator = com.obsalin.di.Injector.getInstance();
		authStore = serviceLocator.resolve(AuthProfileRepository.class);
		if (authStore != null && currentProfile() != null) {
			return currentProfile().getSsid();

		} else {
			return "SSID";
		}
	}

	/**
	 * With exactly two account labels, the logo is hidden, the first field gets the USERNAME label
	 * and the stub is inflated for a second pair labelled OUT_USERNAME. With any other count the
	 * second edits stay null, and saveCredentials then skips the outer user.
	 */
	private void showSecondAccountFields() {
		LinkedHashMap<String, String> labels = currentProfile()
				.getAccountMap();
		if (labels != null && labels.size() == 2) {
			ImageView loginImage = (ImageView) findViewById(R.id.login_image);
			loginImage.setVisibility(View.GONE);

			View firstAccountLayout = findViewById(R.id.first_account_layout);
			TextView firstHint = (TextView) firstAccountLayout
					.findViewById(R.id.account_hint);
			String firstHintStr = labels.get(Request.USERNAME);
			firstHint.setText(firstHintStr);

			ViewStub secondAccountLayout = (ViewStub) findViewById(R.id.second_account_layout);
			// inflate() replaces the stub in the layout, so it can be done only once; onCreate
			// calls this method once.
			View v = secondAccountLayout.inflate();
			TextView secondHint = (TextView) v
					.findViewById(R.id.account_hint);
			String secondHintStr = labels.get(Request.OUT_USERNAME);
			secondHint.setText(secondHintStr);

			secondUsernameEdit = (EditText) v
					.findViewById(R.id.account_edit_username);
			secondPasswordEdit = (EditText) v
					.findViewById(R.id.account_edit_psword);

		}
	}

	/**
	 * A missing request or a null placeholder leaves the layout's own hint in place.
	 */
	private void applyHints() {
		Request req = currentProfile().getLoginRequest();
		if (req != null) {
			String usernameHint = req.getUsernamePlaceholder();
			String passwordHint = req.getPasswordPlaceholder();
			if (usernameHint != null)
				usernameEdit.setHint(usernameHint);
			if (passwordHint != null)
				passwordEdit.setHint(passwordHint);
		}
	}

	/**
	 * Copies the stored user, and the outer user if there is one, into the edits. It returns false
	 * when the profile has no user.
	 */
	private boolean restoreUserFields() {
		User user = currentProfile().getUser();
		if (user == null)
			return false;
		Log.d("ACCOUNT LOGIN ACT", "FOR USER " + user.getUsername());
		usernameEdit.setText(user.getUsername());
		passwordEdit.setText(user.getPassword());
		User outerNetUser = currentProfile().getOuterNetUser();
		if (outerNetUser != null) {
			secondUsernameEdit.setText(outerNetUser.getUsername());
			secondPasswordEdit.setText(outerNetUser.getPassword());
		}
		return true;
	}

	/**
	 * Builds users from the raw field text and keeps it as typed. A current profile, if present,
	 * is updated and saved; otherwise the repository's updateUser stores both users. The main
	 * screen opens without finishing this one.
	 */
	private void saveCredentials() {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		User user = new User(username, password);
		User outerNetUser = null;
		if (secondUsernameEdit != null && secondPasswordEdit != null) {
			String outerUsername = secondUsernameEdit.getText().toString();
			String outerPassword = secondPasswordEdit.getText().toString();
			outerNetUser = new User(outerUsername, outerPassword);
		}
		AuthProfile currentProfile = authStore.getCurrentProfile();
		if (currentProfile != null) {
			currentProfile.setUser(user);
			currentProfile.setOuterNetUser(outerNetUser);
			authStore.saveProfile(currentProfile);
		} else {
			authStore.updateUser(user, outerNetUser);
		}
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		int reqResult;
		try {
			// getExtras() is null when the intent has none, and the resulting exception is how "no
			// result" is detected. If extras exist without this key, getInt gives 0, which takes
			// the default branch and leaves for school selection.
			reqResult = getIntent().getExtras().getInt(EXTRA_REQ_RESULT);
			showResultMessage(reqResult);
		} catch (Exception noExtra) {
			Log.i(TAG, "NO EXTRA, MEANING NOT BACK FROM MAIN ACTIVITY");
		}
		// Runs after any message, so returning from the main screen shows the saved credentials
		// again.
		if (currentProfile().getUser() != null) {
			Log.d("ACT", "UPDATE USER TO UI");
			restoreUserFields();
		}
	}

	/**
	 * Uses getCurrentProfile() when it is non-null and otherwise loadCurrentProfile(); the result
	 * can still be null.
	 */
	private AuthProfile currentProfile() {
		return authStore.getCurrentProfile() == null ? authStore
				.loadCurrentProfile() : authStore.getCurrentProfile();
	}

	/**
	 * Clears the stored current profile name, opens school selection and finishes this screen.
	 */
	private void returnToSchoolSelect() {
		authStore.saveCurrentProfileName(null);
		startActivity(new Intent(this, SchoolSSIDActivity.class));
		finish();

	}

	/**
	 * Codes 4 and 5 mean logout succeeded, 2 and 3 a general login error, 31 to 36 specific inner
	 * or outer network failures, 22 the account online elsewhere, and 10 and 15 a logout failure.
	 * Any other code makes the label visible but then leaves for school selection.
	 */
	private void showResultMessage(final int reqResult) {
		Log.d(TAG, "RESOLVE EXTRA RESULT CODE" + reqResult);
		messageText.setVisibility(View.VISIBLE);
		switch (reqResult) {
		// deauth success
		case 4:
		case 5:
			messageText.setText("注销成功");
			break;
		case 2:
		case 3:
			messageText.setText("登录出错(可能是账号错误)");
			break;
		case 31:
			messageText.setText("内网登录出错(可能是账号错误)");
			break;
		case 32:
			messageText.setText("内网其他设备在线");
			break;
		case 33:
			messageText.setText("内网账号连接了过多设备");
			break;
		case 34:
			messageText.setText("上网时长已经到限");
			break;
		case 35:
			messageText.setText("外网(CMCC)登录设备过多");
			break;
		case 36:
			messageText.setText("外网(CMCC)登录失败,可能是账号错误");
			break;
		case 22:
			messageText.setText("账户在其他设备已在线");
			break;
		// deauth fail
		case 10:
		case 15:
			messageText.setText("注销失败");
			break;
		default:
			// no result,back
			returnToSchoolSelect();
			break;
		}

	}

	/**
	 * Tapping the background layout hides the soft keyboard; the back view goes to school
	 * selection.
	 */
	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			attemptLogin();
		} else if (v == loginLayout) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} else if (v == backButton) {
			this.returnToSchoolSelect();
		}
	}

	/**
	 * The username is checked before the password, so only one warning shows at a time, and a
	 * field of spaces counts as filled. On success the credentials are saved and the main screen
	 * opened before h.a is called.
	 */
	final void attemptLogin() {
		// Store values at the time of the login attempt.
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		if (username.length() == 0) { // empty user name
			messageText.setText("账户名不能为空");
			messageText.setVisibility(View.VISIBLE);
		} else if (password.length() == 0) { // empty psword
			messageText.setText("密码不能为空");
			messageText.setVisibility(View.VISIBLE);
		} else {
			saveCredentials();
			h.a(getApplicationContext(), "Button_Listener",
					"LoginButtonPressed", 1);

		}

	}

	/**
	 * Back leads to school selection and then still passes the event to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.returnToSchoolSelect();
		}
		return super.onKeyDown(keyCode, event);

	}

}
