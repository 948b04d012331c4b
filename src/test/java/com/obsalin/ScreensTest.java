package com.obsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void plainScreensInflateTheirLayouts() {
        AgreementActivity agreement = open(AgreementActivity.class, intent(AgreementActivity.class));
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.title_name)).getText().toString());
        InformationActivity about = open(InformationActivity.class, intent(InformationActivity.class));
        assertNotNull(about.findViewById(R.id.update_check_button));
        assertNotNull(open(ThanksSubmitActivity.class, intent(ThanksSubmitActivity.class)).findViewById(R.id.back_btn));
        assertNotNull(open(SubmitSchoolActivity.class, intent(SubmitSchoolActivity.class)).findViewById(R.id.submit_button));
        assertNotNull(open(WebRankActivity.class, intent(WebRankActivity.class)).findViewById(R.id.rankWebView));
    }
}
