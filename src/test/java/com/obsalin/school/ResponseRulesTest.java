package com.obsalin.school;

import static org.junit.Assert.assertEquals;

import com.obsalin.rest.RestResponse;
import com.obsalin.school.resultfilter.DrcomResultFilter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    @Test
    public void statusComesFromTheFirstMatchingPatternOfAnOkReply() {
        Request login = new Request("POST", "http://portal.example/login")
                .addResponse("(?s).*登录成功.*", AuthStatus.LOGIN_SUCCESS)
                .addResponse("(?s).*", AuthStatus.LOGIN_FAIL);
        assertEquals(AuthStatus.LOGIN_SUCCESS, login.parseResponse(new RestResponse("<p>登录成功</p>", 200, null, null)));
        assertEquals(AuthStatus.LOGIN_FAIL, login.parseResponse(new RestResponse("密码错误", 200, null, null)));
        assertEquals(AuthStatus.NETWORK_EXCEPTION, login.parseResponse(new RestResponse("登录成功", 502, null, null)));
        assertEquals(AuthStatus.NETWORK_EXCEPTION, login.parseResponse(null));
    }

    @Test
    public void drcomPageWithoutHashingOnlyEncodesThePassword() {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("upass", "campus123");
        String page = "<script>ps=0; pid='2'; calg='12345678';</script>"
                + "<input type=\"hidden\" name=\"0MKKey\" value=\"Login\">";
        new DrcomResultFilter().filter(form, new RestResponse(page, 200, null, null));
        assertEquals("Y2FtcHVzMTIz", form.get("upass").trim());
        assertEquals("Login", form.get("0MKKey"));
    }
}
