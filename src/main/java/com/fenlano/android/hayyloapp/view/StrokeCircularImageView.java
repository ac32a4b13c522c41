/*
 * Draws images as circles with a colored ring around them. setImageBitmap wraps the bitmap in a
 * drawable, and setImageDrawable pulls the bitmap back out, rebuilds it through getCircularBitmap
 * and passes the result to the parent class. A drawable that isn't a BitmapDrawable makes the cast
 * throw; the exception is caught, so the original drawable is set unchanged. Passing false to the
 * two-argument setImageDrawable skips the circle step entirely.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.Utility;

public class StrokeCircularImageView extends CircularNetworkImageView {

    public StrokeCircularImageView(Context context) {
        super(context);
    }

    public StrokeCircularImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeCircularImageView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageDrawable(Drawable drawable, boolean circle) {
        if(circle){
            setImageDrawable(drawable);
        }
        else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        try{
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap = getCircularBitmap(bitmap);
            drawable = new BitmapDrawable(getResources(), bitmap);
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            // This runs in every case, so the parent always receives either the circled drawable
            // or the original one.
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // Caps the width at the view's current height before the drawable is set.
        setMaxWidth(getHeight());

        setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    @Override
    public Bitmap getCircularBitmap(Bitmap bitmap) {
        int strokeWidth = getResources().getDimensionPixelOffset(R.dimen.stroke_circle_image_view_width);
        int maxWidth = getResources().getDimensionPixelOffset(R.dimen.header_user_image_width_height);

        int imageWidth = bitmap.getWidth();
        int imageHeigth = bitmap.getHeight();

        Bitmap b = null;

        // Images larger than the header size are center-cropped to it first, and the new
        // dimensions are read back from the result.
        if (imageWidth > maxWidth || imageHeigth > maxWidth) {
            b = Utility.scaleCenterCrop(bitmap, maxWidth, maxWidth);
            imageWidth = b.getWidth();
            imageHeigth = b.getHeight();
        }


        // For a 120×120 image with a 4 px stroke, the output is 124×124 with center (62, 62) and
        // radius 60. The stroke straddles that edge from 58 to 62, so it stays inside the bitmap.
        int radius = Math.min(imageHeigth / 2, imageWidth / 2);
        int width = imageWidth + strokeWidth;
        int height = imageHeigth + strokeWidth;

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


        Paint shader = new Paint();
        shader.setAntiAlias(true);

        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);

        shader.setStyle(Paint.Style.FILL);
        canvas.drawCircle(imageWidth / 2 + strokeWidth / 2,
                imageHeigth / 2 + strokeWidth / 2, radius, shader);

        // SRC_IN keeps bitmap pixels only where the filled circle was drawn, which cuts the
        // corners away.
        shader.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b != null ? b : bitmap, strokeWidth / 2, strokeWidth / 2, shader);
        shader.setXfermode(null);

        // The ring is drawn last so that it covers the image's edge.
        shader.setStyle(Paint.Style.STROKE);
        shader.setColor(ContextCompat.getColor(getContext(), R.color.pencil_default));
        shader.setStrokeWidth(strokeWidth);
        canvas.drawCircle(imageWidth / 2 + strokeWidth / 2,
                imageHeigth / 2 + strokeWidth / 2, radius, shader);

        return output;
    }
}
