/*
 * The picture's placement lives in one Matrix. fitIfReady sets it once the picture and view sizes
 * are known, and pinch and drag post changes to it. keepFrameCovered corrects it after each
 * change, and onDraw and clip both draw the source through it. A new picture or a new view size
 * clears the fitted flag, so the next fitIfReady call starts over.
 */
package com.cn.xm.yunluhealth.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crop area: the picture can be dragged and pinch-zoomed under a square frame (screen width less
 * a margin, centred); outside the frame it is dimmed. The picture always covers the frame.
 * clip() returns the part of the picture inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
    private static final int MAX_DECODE_SIDE = 2048;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int margin;
    private final ScaleGestureDetector scaleDetector;
    private Bitmap source;
    /**
     * True once the matrix has been fitted to the current picture and size; clearing it makes
     * fitIfReady reset the matrix, dropping the user's zoom and drag.
     */
    private boolean fitted;
    /**
     * Centre of the fingers at the last event, used as the drag reference.
     */
    private float lastX, lastY;
    /**
     * Finger count at the last event; 0 after up or cancel, so the next touch always re-bases the
     * drag.
     */
    private int lastPointerCount;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp is kept on each side of the frame.
        margin = (int) (20 * density);
        shadePaint.setColor(0xaa000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1, density));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (source == null) {
                    return false;
                }
                // Zoom is about the fingers' focus point; zooming out stops at the covering size
                // because keepFrameCovered grows the picture back.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    /** Loads the picture behind a content or file Uri, scaled down to at most 2048 px a side. */
    public void setCropUri(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the picture's width and height, without decoding pixels.
            opts.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            opts.inSampleSize = 1;
            // The sample size doubles until the longer side fits. For a 5000 px side, 1 gives 5000
            // and 2 gives 2500, so 4 is chosen and the picture decodes at 1250 px.
            while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_DECODE_SIDE) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            setCropUri(bitmap);
        } catch (IOException | SecurityException e) {
            // An unreadable Uri leaves no picture, so clip returns null and touches are not
            // consumed.
            setCropUri((Bitmap) null);
        }
    }

    public void setCropUri(Bitmap bitmap) {
        source = bitmap;
        fitted = false;
        fitIfReady();
        invalidate();
    }

    /** The picture inside the frame, frame-sized (null when there is no picture). */
    public Bitmap clip() {
        if (source == null) {
            return null;
        }
        Rect frame = frame();
        Bitmap out = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Moving the frame's top-left corner to the origin makes the output hold exactly the
        // frame's pixels.
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(source, matrix, bitmapPaint);
        return out;
    }

    private Rect frame() {
        // For a 1080×1500 view with a 60 px margin, the side is 960, left is 60 and top is 270.
        // The side is at least 1, so clip never asks for an empty bitmap.
        int side = Math.max(1, Math.min(getWidth(), getHeight()) - 2 * margin);
        int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** Scales the picture so that it just covers the frame and centres it. */
    private void fitIfReady() {
        if (fitted || source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect frame = frame();
        // The larger ratio makes both sides cover the frame. A 2000×1000 picture under a 960 frame
        // gets max(0.48, 0.96) = 0.96, giving 1920×960 with the width overflowing.
        float scale = Math.max((float) frame.width() / source.getWidth(), (float) frame.height() / source.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centring in the view also centres on the frame, since the frame is centred.
        matrix.postTranslate((getWidth() - source.getWidth() * scale) / 2f, (getHeight() - source.getHeight() * scale) / 2f);
        fitted = true;
    }

    /** Grows and moves the picture back so the frame never shows an uncovered edge. */
    private void keepFrameCovered() {
        Rect frame = frame();
        RectF img = new RectF(0, 0, source.getWidth(), source.getHeight());
        matrix.mapRect(img);
        if (img.width() < frame.width() || img.height() < frame.height()) {
            // Growth is about the frame centre, and the bounds are then remapped so the edge
            // checks below see the new size.
            float grow = Math.max(frame.width() / img.width(), frame.height() / img.height());
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            img.set(0, 0, source.getWidth(), source.getHeight());
            matrix.mapRect(img);
        }
        float dx = 0, dy = 0;
        // After the growth step the picture is at least frame-sized, so on each axis at most one
        // edge can lie inside the frame. A left edge at 80 with the frame left at 60 gives dx -20.
        if (img.left > frame.left) dx = frame.left - img.left;
        if (img.right < frame.right) dx = frame.right - img.right;
        if (img.top > frame.top) dy = frame.top - img.top;
        if (img.bottom < frame.bottom) dy = frame.bottom - img.bottom;
        matrix.postTranslate(dx, dy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits from scratch, dropping any zoom and drag.
        fitted = false;
        fitIfReady();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source != null) {
            // Fitting here also covers a picture set before the first layout, when the width was
            // still 0.
            fitIfReady();
            canvas.drawBitmap(source, matrix, bitmapPaint);
        }
        Rect f = frame();
        // Top, bottom, left and right strips around the frame are shaded; the frame itself stays
        // clear.
        canvas.drawRect(0, 0, getWidth(), f.top, shadePaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, shadePaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shadePaint);
        canvas.drawRect(f, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return super.onTouchEvent(event);
        }
        // Every event goes to the scale detector, and the drag below still runs during a pinch;
        // both post to the same matrix.
        scaleDetector.onTouchEvent(event);
        // The drag follows the centre of all fingers; a change in finger count restarts it.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a second finger lands, the centre jumps halfway towards it. Without this reset, the
        // picture would jump by that distance.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
                invalidate();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
