/*
 * Glide transformation that draws the source bitmap, at its own size, with rounded corners onto a
 * pooled or new ARGB_8888 bitmap. transform skips the CenterCrop parent's cropping, ignores
 * outWidth and outHeight, and goes straight to roundCorners.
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

public class RoundedCornersCrop extends CenterCrop {

    /**
     * Each instance keeps its own radius, set by its constructor.
     */
    private float radius = 0f;

    public RoundedCornersCrop(Context context, int px) {
        super(context);
        // px is scaled by the system display density: px 8 at density 2.75 gives a 22-pixel
        // radius.
        radius = px * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // The rounded radius is part of the cache key, so instances with different radii keep
        // separate cached results. Radii that round to the same integer share one key.
        return getClass().getName() + Math.round(radius); // Remember, this is the key.
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

}
