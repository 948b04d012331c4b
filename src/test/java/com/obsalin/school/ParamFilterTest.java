/*
 * Checks that Md5Filter replaces the named entry with a cut MD5 hex digest, writes it back into
 * the map and also returns it.
 */
package com.obsalin.school;

import static org.junit.Assert.assertEquals;

import com.obsalin.school.paramfilter.Md5Filter;
import com.obsalin.school.paramfilter.ParamFilter;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class ParamFilterTest {

    @Test
    public void md5FilterReplacesTheEntryWithItsTrimmedDigest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("upass", "password");
        // Keeps hex characters 8 to 23: the digest's first eight, 5f4dcc3b, are dropped and the
        // next sixteen are kept.
        ParamFilter filter = new Md5Filter("upass").startAt(8).len(16);

        String value = filter.filter(params);

        // md5("password") = 5f4dcc3b5aa765d61d8327deb882cf99
        assertEquals("5aa765d61d8327de", value);
        assertEquals("5aa765d61d8327de", params.get("upass"));
    }
}
