/*
 * Glide bitmap transformation that redraws an image with rounded corners. The radius, given in dp,
 * is converted to pixels once at construction and used both for drawing and for the cache id, so
 * instances with different radii are cached apart.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RoundedCornersTransformation extends CenterCrop {

    /**
     * Per instance, so each transformation keeps its own radius for drawing and for getId.
     */
    private float cornerRadius;

    public RoundedCornersTransformation(Context context) {
        this(context, 10);
    }

    public RoundedCornersTransformation(Context context, int radiusDp) {
        super(context);
        // Uses the system display density, e.g. 10 dp at density 3.0 gives a 30 px radius.
        cornerRadius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {

        if (source == null) return null;
        // Reuses a pooled ARGB_8888 bitmap of the same size when the pool has one, and allocates a
        // new one otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), cornerRadius,
                cornerRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded to whole pixels, so a 30 px radius gives the class name followed
        // by "30".
        return getClass().getName() + Math.round(cornerRadius);
    }
}
