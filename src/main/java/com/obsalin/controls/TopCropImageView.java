package com.obsalin.controls;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with the matrix built in setFrame.
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Without a drawable there is no intrinsic size to scale against.
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        // Get current matrix. We are only going to use the matrix for bitmap
        // scaling.
        Matrix matrix = getImageMatrix();

        // Scaling should maintain aspect ratio, so its value will be the same
        // for X and Y. The new frame's size is used, since super.setFrame has not applied it yet.
        float scaleW = (float) (r - l) / (float) getDrawable().getIntrinsicWidth();
        float scaleH = (float) (b - t) / (float) getDrawable().getIntrinsicHeight();
        // The larger factor makes the image cover both dimensions. A 200x200 image in a 400x300
        // view gets scaleW 2 and scaleH 1.5, so factor 2 gives 400x400.
        float factor = scaleW>scaleH? scaleW:scaleH;
        Log.d("CROP", "scale w, h " + scaleW + " , " + scaleH + " factor: " + factor);

        // Apply the scaling to the current matrix.
        matrix.setScale(factor, factor, 0, 0);

        // When the image is scaled to fit the width, center it vertically.
        if (factor==scaleW) {
            // In that example the shift is (2*200-300)/2 = 50, so 50 px are cut from the top and
            // 50 from the bottom. When scaleH wins, the image stays at the left edge.
            float translateYByScale = (factor * getDrawable().getIntrinsicHeight() - (b - t)) / 2;
            Log.d("CROP", "translate y " + translateYByScale);
            matrix.postTranslate(0, -translateYByScale);
        }

        // Apply the updated matrix.
        setImageMatrix(matrix);

        // Call super with the original arguments.
        return super.setFrame(l, t, r, b);
    }

}
