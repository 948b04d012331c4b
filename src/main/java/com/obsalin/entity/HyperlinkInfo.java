/*
 * Represents a launcher entry that is a web address. Name and url are set after construction, and
 * a click hands url to whatever app handles ACTION_VIEW. getIcon always returns null, and iconLink
 * has no getter in this class.
 */
package com.obsalin.entity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.obsalin.OneFiApplication;

/**
 * A web link of the launcher list, opened in the browser. Its icon is a link, not a drawable.
 */
public class HyperlinkInfo extends LauncherInfo {
    private String name;
    private String iconLink;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public void onClickEvent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required because the start goes through the application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        OneFiApplication.getAppContext().startActivity(intent);
    }
}
