/*
 * Draws a row of page-indicator dots, one per page, with the current page larger and brighter. The
 * setters store a value and call invalidate only when it changes, which avoids needless redraws.
 * onDraw spaces the dots evenly across the view's width and centres them vertically.
 */
package br.net.velnovio.soroban;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageDotsView extends View {
    private static final float RADIUS_FRAC_ACTIVE_PAGE = 0.3f;
    private static final float RADIUS_FRAC_INACTIVE_PAGE = 0.2f;
    /**
     * Both colours are ARGB white and differ only in alpha, so the active dot is more opaque.
     */
    private static final int COLOR_ACTIVE_PAGE = 0xafffffff;
    private static final int COLOR_INACTIVE_PAGE = 0x60ffffff;

    /**
     * Until a caller sets them, the view shows 5 pages with the first one active.
     */
    private int totalPages = 5;
    private int curPage = 0;

    private Paint paint = new Paint();

    public PageDotsView(Context context) {
        super(context);
    }

    public PageDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageDotsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTotalPages(int totalPages) {
        if (this.totalPages == totalPages)
            return;
        this.totalPages = totalPages;
        invalidate();
    }

    public void setCurrentPage(int curPage) {
        if (this.curPage == curPage)
            return;
        this.curPage = curPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        final int nSpaces = totalPages + 1;
        // The width is split into totalPages+1 equal gaps, and dot i sits at (i+1) gaps. Because
        // the division is on ints, a width of 300 with 5 pages gives a spacing of 50 and dots at x
        // = 50, 100, 150, 200 and 250.
        final float spacing = canvas.getWidth() / nSpaces;
        final float y = canvas.getHeight()/2;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < totalPages; i++) {
            final float x = (i + 1) * spacing;
            paint.setColor(i == curPage ? COLOR_ACTIVE_PAGE : COLOR_INACTIVE_PAGE);
            // The radius is a fraction of the spacing, capped at half the height. A spacing of 50
            // gives 15 for the active dot and 10 for the others, unless the view is under 30 px
            // tall.
            canvas.drawCircle(x, y, Math.min((i == curPage ? RADIUS_FRAC_ACTIVE_PAGE :
                    RADIUS_FRAC_INACTIVE_PAGE) * spacing, canvas.getHeight() / 2), paint);
        }
    }
}
