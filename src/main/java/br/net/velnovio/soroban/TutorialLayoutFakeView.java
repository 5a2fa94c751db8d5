/*
 * Draws a placeholder layout on a white background: a rectangle with a 2:1 aspect ratio, made as
 * large as fits and centered, with a smaller soroban rectangle drawn over it. Both rectangles are
 * recomputed from the view's width and height on every draw.
 */
package br.net.velnovio.soroban;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A fake view that draws placeholder rectangles for the tutorial layout.
 */
public class TutorialLayoutFakeView extends View {
    // sub-areas (fractions)
    private static final float SOROBAN_WIDTH_F = 0.65f;
    /**
     * The soroban rectangle is 65% of the image width and 80% of the image height, and is shifted
     * left by 15% of the image width.
     */
    private static final float SOROBAN_HEIGHT_F = 0.8f;
    private static final float SOROBAN_MARGIN_RIGHT_F = 0.15f;

    private static final float IMAGE_ASPECT = 2.0f;

    private Rect imageRect = new Rect();
    private Rect sorobanRect = new Rect();
    private Paint paint = new Paint();

    public TutorialLayoutFakeView(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        int cw = getWidth(), ch = getHeight(), imageWidth, imageHeight;

        // For a 400x100 view the ratio is 4, so the height limits the size and the image is
        // 200x100 with its left edge at 100; for a 300x300 view the width limits the size and the
        // image is 300x150 with its top at 75.
        if (cw / (float)ch >= IMAGE_ASPECT) {
            imageWidth = (int)(ch * IMAGE_ASPECT);
            imageHeight = ch;
        } else {
            imageHeight = (int)(cw / IMAGE_ASPECT);
            imageWidth = cw;
        }

        imageRect.left = cw / 2 - imageWidth / 2;
        imageRect.top = ch / 2 - imageHeight / 2;
        imageRect.bottom = imageRect.top + imageHeight;
        imageRect.right = imageRect.left + imageWidth;

        int sorobanWidth = (int)(imageWidth * SOROBAN_WIDTH_F);
        int sorobanHeight = (int)(imageHeight * SOROBAN_HEIGHT_F);

        // Continuing the 300x300 example: the soroban is 195x120, its left edge is 150 - 97 - 45 =
        // 8 and its top is 150 - 60 = 90.
        sorobanRect.left = cw / 2 - sorobanWidth / 2 - (int)(imageWidth * SOROBAN_MARGIN_RIGHT_F);
        sorobanRect.top = ch / 2 - sorobanHeight / 2;
        sorobanRect.right = sorobanRect.left + sorobanWidth;
        sorobanRect.bottom = sorobanRect.top + sorobanHeight;

        paint.setColor(0xff008000);
        // The image rectangle is drawn first, so the soroban rectangle paints over it.
        canvas.drawRect(imageRect, paint);

        paint.setColor(0xff008080);
        canvas.drawRect(sorobanRect, paint);
    }
}
