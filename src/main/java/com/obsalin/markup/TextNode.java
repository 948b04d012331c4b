/*
 * Plain-text node whose HTML form is its text unchanged, so markup inside it is emitted as-is.
 */
package com.obsalin.markup;

import android.text.TextUtils;

public class TextNode extends BaseNode {
    private String text;

    public TextNode(String text) {
        this.text = text;
    }

    /**
     * Ensure text not to be null.
     *
     * @param text Text
     * @return TextNode
     */
    public static TextNode of(String text) {
        // isEmpty is true for both null and "", so either input yields a node with empty text.
        return TextUtils.isEmpty(text) ? new TextNode("") : new TextNode(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toHtml() {
        return text;
    }
}
