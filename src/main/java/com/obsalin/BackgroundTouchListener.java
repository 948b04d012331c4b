/*
 * Handles taps on the main screen's background. onTap hides the alter-network panel, then stops if
 * AuthSwitch reports off or the tap falls in the top 55dp. Otherwise it reads cover image 0,
 * derives a status tag from its date and opens a dialog whose button either shares the cover image
 * or opens the image's content as a URL. The listeners it creates keep this object as owner and
 * reach MainActivity through its activity field.
 */
package com.obsalin;

import android.app.Dialog;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b.c.h;
import com.obsalin.controls.ClickDetector;
import com.obsalin.di.Injector;
import com.obsalin.entity.CoverImage;
import com.obsalin.image.NetworkUtils;
import com.obsalin.login.AuthSwitch;
import com.obsalin.provider2.CoverImageProvider;

class BackgroundTouchListener extends ClickDetector {
    final MainActivity activity;

    BackgroundTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Converts pixels to dp by dividing by densityDpi / 160. Example: at 480 dpi the factor is 3,
     * so y = 165 px gives 55 dp and that tap is still ignored.
     */
    private float pxToDp(float px) {
        DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        return px / (densityDpi / 160.0f);
    }

    @Override // com.obsalin.controls.ClickDetector
    public void onTap(View v, MotionEvent event) {
        AuthSwitch network = Injector.getInstance().resolve(AuthSwitch.class);
        // The panel is hidden on any tap, even offline.
        if (this.activity.alterPanelVisible) {
            this.activity.wifiSetBar.setVisibility(View.GONE);
            this.activity.alterNetworkBar.setVisibility(View.GONE);
            this.activity.networkGrid.setVisibility(View.GONE);
            this.activity.alterSsidButton.setVisibility(View.GONE);
            this.activity.alterPanelVisible = false;
        }
        if (!network.isOn()) {
            Log.d("MainActivity", "网络还没连接上");
            return;
        }
        Log.d("TEST", "CLICK BGIMAGE VIEW ");
        float y = event.getY();
        // taps within the top 55dp are ignored
        if (pxToDp(y) <= 55.0f) {
            return;
        }
        CoverImageProvider coverImageProvider = this.activity.serviceLocator.resolve(CoverImageProvider.class);
        CoverImage image = coverImageProvider.getCoverImage(0);
        // The tag stays DEFAULT whenever formatting throws, including when the image is null,
        // since the empty catch swallows the exception.
        String statusTag = "DEFAULT";
        try {
            statusTag = NetworkUtils.formatDate(image.getDate());
        } catch (Exception e) {
        }
        h.a(this.activity.getApplicationContext(), "shareCoverImageStatus", "BG_CLICK_" + statusTag, 1);
        Dialog dialog = null;
        // Theme_Holo_Light_Dialog exists only from Honeycomb on, so older devices get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new Dialog(this.activity, android.R.style.Theme_Holo_Light_Dialog);
        } else {
            dialog = new Dialog(this.activity);
        }
        // It must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.v3_btn_share_cover_image);
        bindShareButton(dialog.findViewById(R.id.v3_cover_btns), image, dialog, statusTag);
        dialog.show();
    }

    private View bindShareButton(View dialogView, CoverImage image, Dialog dialog, String statusTag) {
        ViewGroup shareButtons = (ViewGroup) dialogView;
        TextView shareBtn = (TextView) shareButtons.findViewById(R.id.v3_btn_share_cover);
        // Without content, the button keeps its layout text and shares the cover; with content,
        // its text becomes the image title and a click opens that content as a URL.
        if (image == null || image.getContent() == null || image.getContent().equals("")) {
            Log.d("COVER_BUTTON", "NO BUTTON CONTENT");
            shareBtn.setOnClickListener(new ShareClickListener(this, dialog, statusTag));
        } else {
            String url = image.getContent();
            String title = image.getTitle();
            Log.d("COVER_BUTTON", "COVER IMAGE TITLE " + title);
            shareBtn.setText(title);
            shareBtn.setOnClickListener(new OpenUrlClickListener(this, dialog, url));
        }
        return shareButtons;
    }
}
