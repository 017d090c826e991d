/*
 * A Glide transformation that draws the source through a clamped BitmapShader into a rounded
 * rectangle of the same size, leaving the corners transparent. The output keeps the source's width
 * and height; outWidth and outHeight are not used.
 */
package com.cn.xm.yunluhealth.zhimai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Glide transformation that rounds the picture's corners with the given radius (px). */
public class CircleRoundTransform extends BitmapTransformation {
    private final int radius;

    public CircleRoundTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int w = toTransform.getWidth(), h = toTransform.getHeight();
        // A pooled ARGB_8888 bitmap of the same size is reused when Glide has one, otherwise a new
        // one is created. The alpha channel is what lets the corners stay transparent.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so cached results made with different radii are kept
        // apart.
        return getClass().getName() + radius;
    }
}
