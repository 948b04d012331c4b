/*
 * Gives every node a toString that returns its HTML form.
 */
package com.obsalin.markup;

public abstract class BaseNode implements Node {
    @Override
    public String toString() {
        return toHtml();
    }
}
