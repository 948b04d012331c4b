/*
 * Puts a prefix before a parameter value and a postfix after it. Both are set by fluent
 * prefix/postfix calls or by plain setters.
 */
package com.obsalin.school.paramfilter;

public class PrePostfixFilter extends BaseParamFilter {

    /**
     * Both sides default to empty, so an unset side adds nothing.
     */
    private String prefix = "";

    private String postfix = "";

    @Override
    public String filter(String value) {
        // Example: prefix "a_", postfix "@free" and value "bob" give "a_bob@free".
        return new StringBuilder(prefix).append(value).append(postfix).toString();
    }

    public String getPrefix() {
        return prefix;
    }

    public PrePostfixFilter forKey(String key) {
        setKey(key);
        return this;
    }


    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPostfix() {
        return postfix;
    }

    public PrePostfixFilter postfix(String postfix) {
        this.postfix = postfix;
        return this;
    }

    public PrePostfixFilter prefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

}
