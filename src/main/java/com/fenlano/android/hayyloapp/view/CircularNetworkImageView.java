/*
 * Replaces every bitmap handed to this AppCompat image view with a circular crop before display.
 * getCircularBitmap does the work by painting a circle onto a new square bitmap through a shader
 * over the source, and it is public so subclasses can use it on other paths.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for avatars: a bitmap given to it (by the image loaders through setImageBitmap) is
 * shown cropped to a circle. Drawables set directly, such as the default avatar, are shown as
 * they are.
 */
public class CircularNetworkImageView extends AppCompatImageView {

    protected Context mContext;

    public CircularNetworkImageView(Context context) {
        super(context);
        mContext = context;
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the current image (e.g. the placeholder) stays.
        if (bitmap == null) {
            return;
        }
        // This calls the parent's setImageDrawable directly, so in CircleImageView the cropped
        // bitmap does not pass through its setImageDrawable override and is not cropped twice.
        super.setImageDrawable(new BitmapDrawable(getResources(), getCircularBitmap(bitmap)));
    }

    /**
     * Returns a square bitmap, as wide as the shorter side of the source, holding the centre of
     * the source cut to a circle; outside the circle it is transparent.
     */
    public Bitmap getCircularBitmap(Bitmap bitmap) {
        // The side is the shorter source side, so a 300 x 200 image gives 200 x 200; ARGB_8888
        // keeps alpha so the corners stay transparent.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        // The shader is shifted so the centre of the source lands in the centre of the square.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // For 300 x 200 the shift is (-50, 0), dropping 50 px from each side so the middle of the
        // image is kept.
        matrix.setTranslate((size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);

        Canvas canvas = new Canvas(output);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
