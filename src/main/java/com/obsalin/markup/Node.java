/*
 * Contract for markup nodes: each renders itself as an HTML string.
 */
package com.obsalin.markup;

public interface Node {

    String toHtml();
}
