/*
 * Sizes its two required children, a SorobanView and an ImageView, to fit a 2:1 image box inside
 * its own bounds, with the soroban overlaid at fixed fractions of that box. The sizing runs in
 * onLayout whenever the bounds change, by replacing the children's LayoutParams. Wrong child count
 * or types throw at layout time.
 */
package br.net.velnovio.soroban;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SorobanTutorialLayout extends FrameLayout {
    
    /**
     * Width to height ratio of the image box.
     */
    private static final float IMAGE_ASPECT = 2.0f;
    /**
     * Soroban width, height and right margin, as fractions of the image box size.
     */
    private static final float SOROBAN_WIDTH_F = 0.65f;
    private static final float SOROBAN_HEIGHT_F = 0.8f;
    private static final float SOROBAN_MARGIN_RIGHT_F = 0.15f;

    public SorobanTutorialLayout(Context context) {
        this(context, null, 0);
    }

    public SorobanTutorialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SorobanTutorialLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out first. The new LayoutParams set below take effect on the next
        // layout pass that setLayoutParams requests, which leaves the size unchanged.
        super.onLayout(changed, left, top, right, bottom);
        // The layout that setLayoutParams triggers arrives with changed false and returns here, so
        // the sizing does not loop.
        if (!changed) return;
        
        // Children after the second are left untouched.
        if (getChildCount() < 2) {
            throw new RuntimeException("SorobanTutorialLayout must have 2 children.");
        }
        
        View v1 = getChildAt(0);
        View v2 = getChildAt(1);
        
        if (!(v1 instanceof SorobanView)) {
            throw new RuntimeException("First child must be a SorobanView");
        }
        
        if (!(v2 instanceof ImageView)) {
            throw new RuntimeException("Second child must be an ImageView");
        }
        
        SorobanView sorobanView = (SorobanView)v1;
        ImageView imageView = (ImageView)v2;

        int totalWidth = getWidth();
        int totalHeight = getHeight();
        
        int imageWidth, imageHeight;
        // For 1000x400 (ratio 2.5) the height is kept: 800x400. For 600x400 (ratio 1.5) the width
        // is kept: 600x300.
        if (totalWidth / (float)totalHeight >= IMAGE_ASPECT) {
            imageHeight = totalHeight;
            imageWidth = (int)(IMAGE_ASPECT * imageHeight);
        } else {
            imageWidth = totalWidth;
            imageHeight = (int)(imageWidth / IMAGE_ASPECT);
        }

        imageView.setLayoutParams(makeLayoutParams(imageWidth, imageHeight, 0));
        // For an 800x400 image this gives a 520x320 soroban with a right margin of 120.
        sorobanView.setLayoutParams(makeLayoutParams((int)(imageWidth * SOROBAN_WIDTH_F),
                (int)(imageHeight * SOROBAN_HEIGHT_F),
                (int)(imageWidth * SOROBAN_MARGIN_RIGHT_F)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only in the layout editor preview, paints the whole canvas red.
        if (isInEditMode()) {
            canvas.drawColor(0xFFFF0000);
        }
    }

    /**
     * Center gravity with a right margin makes FrameLayout shift the child left by that margin
     * from the center.
     */
    private static LayoutParams makeLayoutParams(int width, int height, int marginRight) {
        LayoutParams lp = new LayoutParams(width, height, Gravity.CENTER);
        lp.rightMargin = marginRight;
        return lp;
    }
}
