/*
 * Extends the circular avatar view so the drawable path is cropped too: a bitmap-backed drawable
 * is unwrapped, passed through getCircularBitmap and wrapped again before it reaches the image
 * view.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Circular avatar for images loaded with Picasso, which hands over drawables rather than
 * bitmaps: a bitmap drawable is cut to a circle the same way CircularNetworkImageView cuts bitmaps.
 */
public class CircleImageView extends CircularNetworkImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                // A new BitmapDrawable is built with this view's resources so the cropped bitmap
                // takes the screen density; the incoming drawable is not reused.
                super.setImageDrawable(new BitmapDrawable(getResources(), getCircularBitmap(bitmap)));
                return;
            }
        }
        // Other drawables (shapes, vectors, null) are shown unchanged.
        super.setImageDrawable(drawable);
    }
}
