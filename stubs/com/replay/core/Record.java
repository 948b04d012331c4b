package com.replay.core;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the in-house record-replay library (not served): one recorded HTTP sequence, read
 * from a JSON line such as
 * {"name":"login","steps":[{"method":"POST","url":"http://...","headers":{"Referer":"..."},"body":"a=1"}]}.
 */
public class Record {
    String name;
    List<Step> steps;

    static class Step {
        String method;
        String url;
        Map<String, String> headers;
        String body;
    }
}
