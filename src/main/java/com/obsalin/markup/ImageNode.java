/*
 * Models an inline image tag and recognises one at the very start of a string. matchImageTag
 * applies the anchored pattern, and fromMatcher turns a match into a node whose rawSource holds
 * the exact matched text, which NodeParser uses to skip past the tag. toHtml rebuilds a normalised
 * tag from src, width and height, so extra spacing in the source tag does not appear in its
 * output.
 */
package com.obsalin.markup;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageNode extends BaseNode {

    private static final String TAG = "ImageNode";
    /**
     * Attributes must come as src, width, height in that order, double-quoted, with digits-only
     * sizes, and the lazy src group stops at the first quote. Example: <img src="a.png" width="20"
     * height="30"/> gives groups a.png, 20 and 30.
     */
    public static final String IMG_PATTERN_SOURCE = "^<img\\s+src=\"(.*?)\"\\s+width=\"(\\d+)\"\\s+height=\"(\\d+)\"\\s*/>";
    public static final Pattern IMG_PATTERN;

    static {
        IMG_PATTERN = Pattern.compile(IMG_PATTERN_SOURCE);
    }


    public static Matcher matchImageTag(String source) {
        return IMG_PATTERN.matcher(source);
    }

    public static ImageNode fromMatcher(Matcher matcher) {
        String src = matcher.group(1);
        // The pattern admits only digits, so the default of 60 is used only when the number does
        // not fit in an int, e.g. width="99999999999".
        int width = parseIntOrDefault(matcher.group(2), 60);
        int height = parseIntOrDefault(matcher.group(3), 60);
        ImageNode image = new ImageNode(src);
        image.setRawSource(matcher.group(0));
        image.setWidth(width);
        image.setHeight(height);
        return image;
    }

    public static int parseIntOrDefault(String source, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(source);
        } catch (Exception e) {
            Log.e(TAG, "toInt: failed, source=" + source, e);
        }
        return result;
    }

    private String rawSource = "";
    private String src;
    private int width;
    private int height;

    public ImageNode(String src, int width, int height) {
        this.src = src;
        this.width = width;
        this.height = height;
    }

    public ImageNode(String src) {
        this(src, 0, 0);
    }

    public String getRawSource() {
        return rawSource == null ? "" : rawSource;
    }

    public void setRawSource(String rawSource) {
        this.rawSource = rawSource;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toHtml() {
        return String.format("<img src=\"%s\" width=\"%d\" height=\"%d\"/>", getSrc(), getWidth(),
                getHeight());
    }
}
