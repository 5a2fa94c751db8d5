/*
 * Draws a circular badge for one sticker looked up in StickersData.STICKERS: a filled circle, the
 * sticker image, and a progress arc around the edge whose sweep follows the fraction. While the
 * fraction is below 1 the image is a one-color silhouette of the first frame; at 1 it is the
 * full-color frame selected by frameNo. The bitmaps are decoded lazily during drawing and cached
 * together with the id they were loaded for; changing the id or hiding the view recycles them.
 * setFraction with animation and forceAnimate record a start fraction and start time, and onDraw
 * interpolates over 750 ms, invalidating itself until the animation ends.
 */
package br.net.velnovio.soroban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import br.net.velnovio.soroban.data.StickersData;

/**
 * A view that renders a sticker.
 */
public class StickerView extends View {

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * stickerId is the sticker requested by the caller; bitmapStickerId is the id the cached
     * bitmaps were decoded for, or null when nothing is cached; loadBitmapIfNeeded compares the
     * two to decide whether to decode again.
     */
    private String stickerId = null, bitmapStickerId = null;
    /**
     * Kept within 0..1 by setFraction; a value of 1 selects the complete background color, the
     * full-color bitmap and a full circle of arc.
     */
    private float fraction = 1.0f;
    private Bitmap bitmap = null;
    /**
     * One frame wide; it holds the first frame of the strip with every non-transparent pixel
     * replaced by SILHOUETTE_COLOR, and is drawn while the fraction is below 1.
     */
    private Bitmap silhouetteBitmap = null;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private RectF tmpRectF = new RectF();
    private Paint paint = new Paint();
    /**
     * Incremented by advanceAnimFrame and taken modulo the sticker's frame count when a frame is
     * chosen.
     */
    private int frameNo = 0;

    private static final long FRACTION_CHANGE_ANIM_DURATION = 750;
    /**
     * animStartTime and animStartFraction are always written together by setFraction(animate) and
     * forceAnimate, and onDraw reads them while animatingFractionChange is true.
     */
    private long animStartTime;
    private float animStartFraction;
    private boolean animatingFractionChange = false;

    private static final int BGCOLOR_INCOMPLETE = 0xff002649;
    private static final int BGCOLOR_COMPLETE = 0xff3355aa;
    private static final int PROGRESS_ARC_COLOR = 0xff3355aa;
    private static final int SILHOUETTE_COLOR = 0xff001020;

    public String getStickerId() {
        return stickerId;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The bitmaps are freed whenever the view stops being visible; the next draw decodes them
        // again through loadBitmapIfNeeded.
        if (visibility != VISIBLE) {
            discardBitmap();
        }
    }

    public void setStickerId(String stickerId) {
        // This compares references, not contents, so an equal but distinct String still discards
        // the cached bitmap and forces a reload.
        if (this.stickerId == stickerId) {
            return;
        }
        this.stickerId = stickerId;
        discardBitmap();
        invalidate();
    }

    public void setFraction(float fract, boolean animate) {
        // The check runs before clamping, so a call such as setFraction(1.5, true) on a fraction
        // of 1 does not return here; clamping keeps the value at 1, but the animation still
        // restarts, going from 1 to 1.
        if (fract == this.fraction) {
            return;
        }
        // The old fraction is captured before it is overwritten below, so the animation runs from
        // the value on screen to the new clamped value.
        if (animate) {
            // if animating, remember where the animation started, and when
            animStartFraction = this.fraction;
            animStartTime = System.currentTimeMillis();
            animatingFractionChange = true;
        }
        // Clamped to 0..1, so -0.2 becomes 0 and 1.3 becomes 1.
        this.fraction = Math.min(Math.max(fract, 0), 1);
        invalidate();
    }

    public void forceAnimate() {
        // just restart the animation
        animStartFraction = fraction;
        // The start equals the target, so the interpolated fraction stays constant and only the
        // blinking border runs for 750 ms; nothing is invalidated here, so the animation begins at
        // the next draw.
        animStartTime = System.currentTimeMillis();
        animatingFractionChange = true;
    }

    /**
     * Steps the sprite frame; the caller decides the frame rate by how often it calls this method.
     */
    public void advanceAnimFrame() {
        ++frameNo;
        invalidate();
    }

    /**
     * Recycles both bitmaps and clears bitmapStickerId, so loadBitmapIfNeeded treats the cache as
     * empty.
     */
    private void discardBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (silhouetteBitmap != null) {
            silhouetteBitmap.recycle();
        }
        bitmap = null;
        silhouetteBitmap = null;
        bitmapStickerId = null;
    }

    private void loadBitmapIfNeeded() {
        // The cached bitmap is reused only while its id matches the current stickerId by
        // reference.
        if (bitmap != null && bitmapStickerId == stickerId) {
            return; // already loaded this one
        }
        discardBitmap(); // free resources
        StickersData.StickerInfo info = StickersData.STICKERS.get(stickerId);
        // With a null or unknown id, bitmap stays null, so drawSticker draws only the circle and
        // the arc.
        if (info == null) {
            return;
        }
        bitmap = BitmapFactory.decodeResource(getResources(), info.drawableResId);
        bitmapStickerId = stickerId;

        // The resource is treated as a horizontal strip of animFrames equal frames; for example, a
        // 384-pixel-wide strip with 3 frames gives 128-pixel frames, and integer division drops
        // any remainder.
        int pixelsPerFrame = bitmap.getWidth() / info.animFrames;
        int pixelHeight = bitmap.getHeight();
        silhouetteBitmap = Bitmap.createBitmap(pixelsPerFrame, pixelHeight, Bitmap.Config.ARGB_8888);
        int[] colors = new int[pixelsPerFrame * pixelHeight];
        // Only the first frame is read (x from 0 to pixelsPerFrame), and the stride of
        // pixelsPerFrame packs its rows tightly into colors.
        bitmap.getPixels(colors, 0, pixelsPerFrame, 0, 0, pixelsPerFrame, pixelHeight);

        // transform all non-transparent pixels to the silhouette color
        for (int i = 0; i < colors.length; i++) {
            // Only pixels exactly equal to Color.TRANSPARENT stay clear; any other pixel,
            // including a partly transparent one, becomes fully SILHOUETTE_COLOR.
            colors[i] = colors[i] == Color.TRANSPARENT ?
                    Color.TRANSPARENT : SILHOUETTE_COLOR;
        }
        silhouetteBitmap.setPixels(colors, 0, pixelsPerFrame, 0, 0,
                pixelsPerFrame, pixelHeight);
    }

    private StickersData.StickerInfo getStickerInfo() {
        return StickersData.STICKERS.get(stickerId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animatingFractionChange) {
            // t is the elapsed time divided by 750 ms, clamped to 0..1; for example, 375 ms into
            // an animation from 0.2 to 0.6, t is 0.5 and the arc is drawn at 0.2 + 0.4 * 0.5 =
            // 0.4.
            long diffMs = System.currentTimeMillis() - animStartTime;
            float t = Math.min(Math.max(diffMs / (float)FRACTION_CHANGE_ANIM_DURATION, 0), 1);
            float fract = animStartFraction + (fraction - animStartFraction) * t;
            drawSticker(canvas, fract, true);
            // The draw at t = 1 clears the flag, but the invalidate below still schedules one more
            // draw, and that draw takes the static branch.
            if (diffMs >= FRACTION_CHANGE_ANIM_DURATION) {
                animatingFractionChange = false;
            }
            invalidate(); // need to render another animation frame
        } else {
            drawSticker(canvas, fraction, false);
        }
    }

    private void drawSticker(Canvas canvas, float currentFraction, boolean animating) {
        loadBitmapIfNeeded();

        canvas.drawColor(Color.TRANSPARENT);
        // borderWidth serves both as the stroke width and, halved, as the inset of the arc's
        // rectangle, so the stroke stays inside the view bounds.
        float borderWidth = getResources().getDimension(R.dimen.sticker_border_width_complete);

        // draw background of the circle
        paint.setXfermode(null);
        paint.setColor(currentFraction >= 1 ? BGCOLOR_COMPLETE : BGCOLOR_INCOMPLETE);
        paint.setStyle(Paint.Style.FILL);
        // The radius is half the canvas width, with the circle centered on the canvas.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                canvas.getWidth() / 2, paint);

        // draw bitmap for this sticker
        if (bitmap != null) {
            StickersData.StickerInfo info = getStickerInfo();
            // Returning here skips the border arc as well.
            if (info == null) {
                return;
            }
            int pixelsPerFrame = bitmap.getWidth() / info.animFrames;
            int pixelHeight = bitmap.getHeight();
            int sourcePixelWidth = info.sizePixels;
            int sourcePixelHeight = info.sizePixels;
            int destPixelWidth = canvas.getWidth();
            int destPixelHeight = canvas.getHeight();

            // Fits the sticker's nominal square size (sizePixels) into the canvas, then applies
            // envelopeScale; for example, sizePixels 100 on a 200x300 canvas gives min(2, 3) = 2,
            // and with envelopeScale 0.8 that becomes 1.6, so a 100x100 frame is drawn at 160x160
            // with offset (20, 70).
            float scaleX = destPixelWidth / (float)sourcePixelWidth;
            float scaleY = destPixelHeight / (float)sourcePixelHeight;
            float stickerScale = info.envelopeScale * Math.min(scaleX, scaleY);
            float outputStickerWidthPx = pixelsPerFrame * stickerScale;
            float outputStickerHeightPx = pixelHeight * stickerScale;

            float outputStickerOffsetX = (destPixelWidth - outputStickerWidthPx) * 0.5f;
            float outputStickerOffsetY = (destPixelHeight - outputStickerHeightPx) * 0.5f;

            srcRect.top = 0;
            srcRect.bottom = bitmap.getHeight();
            // Incomplete stickers always use frame 0; the silhouette bitmap is only one frame
            // wide, so the source rectangle must start at 0 to stay inside it.
            int frame = (currentFraction < 1 ? 0 : (frameNo % info.animFrames));
            srcRect.left = frame * pixelsPerFrame;
            srcRect.right = srcRect.left + pixelsPerFrame;
            dstRect.left = (int)outputStickerOffsetX;
            dstRect.top = (int)outputStickerOffsetY;
            dstRect.right = dstRect.left + (int)outputStickerWidthPx;
            dstRect.bottom = dstRect.top + (int)outputStickerHeightPx;
            // Turns off bitmap filtering, so scaled pixels keep hard edges.
            paint.setFilterBitmap(false);

            if (currentFraction >= 1) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            } else {
                canvas.drawBitmap(silhouetteBitmap, srcRect, dstRect, paint);
            }
        }

        // Inset by half the stroke width on each side, so the arc's stroke lies entirely within
        // the canvas.
        tmpRectF.top = tmpRectF.left = borderWidth / 2.0f;
        tmpRectF.right = canvas.getWidth() - borderWidth / 2.0f;
        tmpRectF.bottom = canvas.getHeight() - borderWidth / 2.0f;

        // draw border
        if (true) {
            paint.setStyle(Paint.Style.STROKE);
            if (animating) {
                long diffMs = System.currentTimeMillis() - animStartTime;
                // Bit 0x80 of the elapsed milliseconds flips every 128 ms, so while animating the
                // arc alternates between white and green at that interval.
                paint.setColor((diffMs & 0x80) != 0 ? Color.WHITE : Color.GREEN);
            } else {
                paint.setColor(PROGRESS_ARC_COLOR);
            }
            paint.setStrokeWidth(borderWidth);
            // Starts at -90 degrees (the top) and sweeps clockwise by 360 * fraction; for example,
            // 0.25 sweeps 90 degrees, ending at the right side.
            canvas.drawArc(tmpRectF, -90, 360 * currentFraction, false, paint);
        }
    }
}
