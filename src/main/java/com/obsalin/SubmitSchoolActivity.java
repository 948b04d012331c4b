/*
 * Collects a school name and optional contact info and sends them through FeedbackProvider, with a
 * SchoolSubmitCallback built on this activity. onClick dispatches on view identity for the submit
 * button, the back button and the background layout. onSubmitResponse turns a RestResponse into a
 * toast, and on success it also opens ThanksSubmitActivity.
 */
package com.obsalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalin.di.Injector;
import com.obsalin.provider2.FeedbackProvider;
import com.obsalin.rest.RestResponse;

import java.net.HttpURLConnection;

public class SubmitSchoolActivity extends Activity implements View.OnClickListener
{
  private static final String TAG = "SubmitSchoolActivity";

  EditText                    schoolNameEdit;
  EditText                    contactInfoEdit;
  TextView                    emptyInfoText;
  Button                      submitButton;
  View                        backButton;
  LinearLayout                submitLayout;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Log.d(TAG,"onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_submit_school);
    
    // Pan the layout when the keyboard is shown
    getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    
    LinearLayout titleBar = (LinearLayout) findViewById(R.id.title_bar);
    TextView titleTextView = (TextView) titleBar.findViewById(R.id.title_name);
    titleTextView.setText(R.string.un_adapted_submit);
    
    schoolNameEdit = (EditText) findViewById(R.id.school_name_edittext);
    contactInfoEdit = (EditText) findViewById(R.id.contact_info_edittext);
    emptyInfoText = (TextView) findViewById(R.id.content_empty_info);

    submitButton = (Button) findViewById(R.id.submit_button);
    submitButton.setOnClickListener(this);
    
    backButton = findViewById(R.id.back_btn);
    backButton.setOnClickListener(this);

    submitLayout = (LinearLayout)  findViewById(R.id.submit_layout);
    submitLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    if (v == submitButton)
    {
      // Only an empty name is rejected, with the message shown inline. Whitespace-only names pass,
      // and the contact field may be empty.
      if (schoolNameEdit.getText().toString().length() == 0)
      {
        emptyInfoText.setText("学校名不能为空");
      }
      else
      {
        // School name and contact text are sent as typed; the third argument is always null here.
        Injector.getInstance().resolve(FeedbackProvider.class).submitFeedback(
            schoolNameEdit.getText().toString(), contactInfoEdit.getText().toString(), null,
            new SchoolSubmitCallback( this ) );
      }
    }
    else if (v == backButton)
    {
      finish();
    }
    else if (v == submitLayout)
    {
      // Tapping the background hides the keyboard using that layout's window token.
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }
  
  /**
   * Handles the response of the school submission
   */
  public void onSubmitResponse(RestResponse result)
  {
    // A null result, or a non-200 status with no body, is treated as a failure to reach the
    // server. A non-200 status that has a body falls through and is judged by its body: status 500
    // with body "ok" counts as success.
    if (result == null || ( result.statusCode != HttpURLConnection.HTTP_OK && result.body == null ) )
    {
      Toast.makeText(this, R.string.school_feedback_error, Toast.LENGTH_SHORT).show();
    }
    else
    {
      
      // Success needs the body to be exactly "ok", case-sensitive and with no surrounding
      // whitespace. This activity is not finished and stays under the thanks screen.
      if ("ok".equals(result.body))
      {
        Toast.makeText(this, R.string.school_feedback_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, ThanksSubmitActivity.class);
        startActivity(intent);
      }
      else
      {
        Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
