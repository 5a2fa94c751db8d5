/*
 * Draws a horizontal progress bar: the background color fills the whole view, then a foreground
 * rectangle from the left edge covers the value fraction of the width. Colors come from XML
 * attributes or setters, and every setter invalidates.
 */
package br.net.velnovio.soroban;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleBarView extends View {
    
    private static final int DEFAULT_FG_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_BG_COLOR = 0xFF202020;

    private int foregroundColor = DEFAULT_FG_COLOR;
    private int backgroundColor = DEFAULT_BG_COLOR;
    private float value;

    private Paint fillPaint = new Paint();
    
    /**
     * Used when built from code, where initAttribs is not called, so the paint color is set here
     * directly.
     */
    public SimpleBarView(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(foregroundColor);
    }

    public SimpleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribs(context, attrs);
    }

    public SimpleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttribs(context, attrs);
    }

    private void initAttribs(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SimpleBarView, 0, 0);
        setForegroundColor(a.getColor(R.styleable.SimpleBarView_foregroundColor, DEFAULT_FG_COLOR));
        setBackgroundColor(a.getColor(R.styleable.SimpleBarView_backgroundColor, DEFAULT_BG_COLOR));
        a.recycle();
    }
    
    public void setForegroundColor(int color) {
        foregroundColor = color;
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setValue(float value) {
        if (value != this.value) {
            // Clamped to 0..1, so 1.5 is stored as 1.0 and -0.2 as 0.
            this.value = Math.min(Math.max(value, 0.0f), 1.0f);
            invalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // With a width of 200 and a value of 0.25, the fill spans x from 0 to 50.
        canvas.drawRect(0, 0, canvas.getWidth() * value, canvas.getHeight(), fillPaint);
    }
}
