/*
 * Lower-cases a parameter value using the default locale's rules.
 */
package com.obsalin.school.paramfilter;

public class LowerCaseFilter extends BaseParamFilter {

    @Override
    public String filter(String value) {
        return value.toLowerCase();
    }
}
