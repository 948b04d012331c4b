/*
 * Robolectric tests of how portal replies are read. Request maps a response to an AuthStatus by
 * the first pattern that matches, and the result filters fill the login form from a page or from a
 * redirect. Each RestResponse is built by hand with a body, a status code and, for the Srun
 * filters, the redirect URI, so no server is involved.
 */
package com.obsalin.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obsalin.rest.RestResponse;
import com.obsalin.school.resultfilter.CmccEduResultFilter;
import com.obsalin.school.resultfilter.DrcomResultFilter;
import com.obsalin.school.resultfilter.EcustSrunNonFreeResultFilter;
import com.obsalin.school.resultfilter.SrunResultFilter;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    @Test
    public void statusComesFromTheFirstMatchingPatternOfAnOkReply() {
        // Patterns are tried in the order they were added, so the catch-all comes last. (?s) lets
        // the dot match line breaks too.
        Request login = new Request("POST", "http://portal.example/login")
                .addResponse("(?s).*登录成功.*", AuthStatus.LOGIN_SUCCESS)
                .addResponse("(?s).*", AuthStatus.LOGIN_FAIL);
        assertEquals(AuthStatus.LOGIN_SUCCESS, login.parseResponse(new RestResponse("<p>登录成功</p>", 200, null, null)));
        assertEquals(AuthStatus.LOGIN_FAIL, login.parseResponse(new RestResponse("密码错误", 200, null, null)));
        // A non-OK status gives NETWORK_EXCEPTION even when the body matches the success pattern,
        // and so does a null response.
        assertEquals(AuthStatus.NETWORK_EXCEPTION, login.parseResponse(new RestResponse("登录成功", 502, null, null)));
        assertEquals(AuthStatus.NETWORK_EXCEPTION, login.parseResponse(null));
    }

    @Test
    public void drcomPageWithoutHashingOnlyEncodesThePassword() {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("upass", "campus123");
        // With ps=0 in the script the password is not hashed, only Base64-encoded: campus123
        // becomes Y2FtcHVzMTIz.
        String page = "<script>ps=0; pid='2'; calg='12345678';</script>"
                + "<input type=\"hidden\" name=\"0MKKey\" value=\"Login\">";
        new DrcomResultFilter().filter(form, new RestResponse(page, 200, null, null));
        // trim is applied because the encoded value may end in whitespace, such as a line break
        // from the Base64 encoder.
        assertEquals("Y2FtcHVzMTIz", form.get("upass").trim());
        // The hidden 0MKKey input's value is copied into the form under its own name.
        assertEquals("Login", form.get("0MKKey"));
    }

    @Test
    public void drcomPagesWithoutTheScriptOrTheKeyInputStillFillTheForm() {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("upass", "campus123");
        // Each half of the page is tried alone. With only the script, the password is still
        // encoded and no 0MKKey is added.
        new DrcomResultFilter().filter(form, new RestResponse("<script>ps=0; pid='2'; calg='12345678';</script>", 200, null, null));
        assertEquals("Y2FtcHVzMTIz", form.get("upass").trim());
        assertNull(form.get("0MKKey"));

        // upass is set again because the first run replaced it with the encoded value.
        form.put("upass", "campus123");
        new DrcomResultFilter().filter(form, new RestResponse("<input type=\"hidden\" name=\"0MKKey\" value=\"Login\">", 200, null, null));
        // With only the key input, R2 is set to 1 and 0MKKey is still copied.
        assertEquals("1", form.get("R2"));
        assertEquals("Login", form.get("0MKKey"));
    }

    @Test
    public void cmccEduPageWithoutParamStrLeavesTheForm() {
        LinkedHashMap<String, String> form = new LinkedHashMap<String, String>();
        form.put("username", "2024001");
        // filter returns null when the page has no paramStr, and the form gets no such key.
        assertNull(new CmccEduResultFilter().filter(form, new RestResponse("<p>系统维护中</p>", 200, null, null)));
        assertFalse(form.containsKey("paramStr"));
    }

    @Test
    public void srunFiltersReadTheFirstQueryParameterOfTheRedirect() throws Exception {
        Map<String, String> form = new LinkedHashMap<String, String>();
        URI redirect = new URI("http://srun.example/srun_portal?ac_id=1&ip=10.0.0.2&mac=02:00:00:00:00:00");
        // ac_id and ip (as user_ip) come from the redirect query, and uid from the body before
        // '|', 42 here.
        new SrunResultFilter().filter(form, new RestResponse("42|srun", 200, redirect, null));
        assertEquals("1", form.get("ac_id"));
        assertEquals("10.0.0.2", form.get("user_ip"));
        assertEquals("42", form.get("uid"));

        form.clear();
        // Putting mac straight after '?' checks that the first parameter, which has no '&' before
        // it, is read as well as the later ac_id.
        redirect = new URI("http://srun.example/srun_portal?mac=02:00:00:00:00:00&ac_id=1&ip=10.0.0.2");
        new EcustSrunNonFreeResultFilter().filter(form, new RestResponse("42|srun", 200, redirect, null));
        assertEquals("02:00:00:00:00:00", form.get("mac"));
        assertEquals("1", form.get("ac_id"));
    }
}
