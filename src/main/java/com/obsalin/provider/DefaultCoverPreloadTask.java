package com.obsalin.provider;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.f.a.C;

class DefaultCoverPreloadTask implements Runnable {
    final UserDefinedCoverRepository owner;

    DefaultCoverPreloadTask(UserDefinedCoverRepository owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (int i = 0; i < UserDefinedCoverRepository.DEFAULT_COVER_URLS.length; i++) {
            String url = UserDefinedCoverRepository.DEFAULT_COVER_URLS[i];

            if (!TextUtils.isEmpty(url)) {
                if (!owner.preLoaded[i]) {
                    Log.d("UDCRepository",
                            "start fetch default pre cover " + i);
                    try {
                        Bitmap bitmap = C.a(owner.context.getApplicationContext())
                                .a(url).b(owner.preWidth, owner.preHeight)
                                .h();

                        owner.callbacks[i].a(bitmap, null);
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!owner.imageLoaded[i]) {

                    Log.d("UDCRepository",
                            "start fetch default cover " + i);

                    try {
                        Bitmap bitmap = C.a(owner.context.getApplicationContext())
                                .a(url).b(owner.width, owner.height)
                                .h();

                        owner.fullCallbacks[i].a(bitmap, null);
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        try {
                            // try again
                            Bitmap bitmap = C
                                    .a(owner.context
                                            .getApplicationContext())
                                    .a(url)
                                    .b(owner.preWidth, owner.preHeight)
                                    .h();
                            owner.fullCallbacks[i].a(bitmap, null);
                            bitmap.recycle();
                        } catch (Throwable ee) {
                        }
                    }
                }
            }
        }
    }
}
