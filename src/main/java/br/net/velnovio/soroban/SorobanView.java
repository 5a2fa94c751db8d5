package br.net.velnovio.soroban;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import br.net.velnovio.soroban.data.ThemeData;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

/**
 * The soroban view.
 *
 */
public class SorobanView extends View {
    /**
     * Column numbers count places from the ones column, which is drawn rightmost.
     */
    public static final int COLUMN_HUNDREDS = 2;
    public static final int COLUMN_TENS = 1;
    public static final int COLUMN_ONES = 0;
    public static final int COLUMN_THOUSANDS = 3;
    public static final int COLUMN_TEN_THOUSANDS = 4;
    public static final int COLUMN_HUNDRED_THOUSANDS = 5;
    public static final int COLUMN_MILLIONS = 6;
    public static final int BEAD_HEAVEN = 0;
    public static final int BEAD_EARTH_1 = 1;
    public static final int BEAD_EARTH_2 = 2;
    public static final int BEAD_EARTH_3 = 3;
    public static final int BEAD_EARTH_4 = 4;
    public final static float CENTER_BAR_POS_F = 0.3f;
    public static final int CONFIG_MEDIUM = 0;
    public static final int CONFIG_LARGE = 1;
    public static final int MODE_FREE = 0;
    public static final int MODE_READ_ONLY = 1;
    public static final int MODE_GUIDED = 2;
    final static float TOP_FRAME_BAR_POS_F = 0.0f;
    final static float BOTTOM_FRAME_BAR_POS_F = 0.96f;
    /**
     * Positions are fractions of the canvas size; the left frame bar starts slightly past the left
     * edge.
     */
    final static float LEFT_FRAME_BAR_POS_F = -0.002f;
    final static float RIGHT_FRAME_BAR_POS_F = 0.984f;
    final static float HORIZONTAL_BAR_HEIGHT_FACTOR = 0.05f;
    final static float VERTICAL_BAR_WIDTH_FACTOR = 0.02f;
    /**
     * These per-config arrays are indexed by config: 0 for CONFIG_MEDIUM, 1 for CONFIG_LARGE.
     */
    final static int DEFAULT_NUM_COLUMNS[] = new int[]{7, 9};
    final static float BEAD_WIDTH[] = new float[]{0.125f, 0.105f};
    final static float BEAD_HEIGHT[] = new float[]{0.120f, 0.120f};
    final static float HEAVEN_BEAD_POS_MIN[] = new float[]{0.04f, 0.04f};
    final static float HEAVEN_BEAD_POS_MAX[] = new float[]{0.185f, 0.190f};
    final static float BEAD_POS_TOLERANCE[] = new float[]{0.050f, 0.080f};
    final static float EARTH_BEAD_POS_MIN[] = new float[]{0.340f, 0.340f};
    /**
     * The lowest earth bead's bottom rests at 0.965 of the height.
     */
    final static float EARTH_BEAD_POS_MAX[] = new float[]{0.965f - BEAD_HEIGHT[0], 0.965f - BEAD_HEIGHT[1]};
    private static final float CLEAR_GESTURE_MAX_START_X_F = 0.1f;
    private static final float CLEAR_GESTURE_MIN_END_X_F = 0.8f;
    int config = CONFIG_MEDIUM;
    int numColumns = DEFAULT_NUM_COLUMNS[config];
    int mode = MODE_FREE;
    // sprites:
    boolean bitmapsLoaded = false;
    Bitmap columnBitmap = null;
    Bitmap horizontalBarBitmap = null;
    Bitmap verticalBarBitmap = null;
    Bitmap inactiveBeadBitmap = null;
    Bitmap activeBeadBitmap = null;
    Bitmap focusedBeadBitmap = null;
    Bitmap touchIconBitmap = null;
    Paint paint = new Paint();
    Rect destRect = new Rect();
    // canvas dimensions (in pixels), mapped as a [0,1]x[0,1] square
    float canvasWidth = 1, canvasHeight = 1;
    // current value
    int value = 0;
    // the last value reported to the listener
    int lastValueReportedToListener = 0;
    // the beads (by column:place[0-4])
    Bead beads[][] = null;
    // drag info
    HashMap<Integer, DragInfo> dragInfoForPointerId = new HashMap<Integer, DragInfo>();
    // listeners
    Listener listener = null;
    // clear gesture
    boolean clearGestureArmed = false;
    // guided mode state
    Queue<GuidedBeadInfo> guidedBeads = new ArrayDeque<GuidedBeadInfo>();
    // special Anzan mode - beads only appear when they're being dragged or revealed
    final boolean useTheme;
    boolean isAnzan;
    boolean anzanReveal;

    public SorobanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray styles = context.getTheme().obtainStyledAttributes(attrs,R.styleable.SorobanView, 0, 0);
        useTheme = styles.getBoolean(R.styleable.SorobanView_useTheme, true);
        styles.recycle();
        initBeads();
    }

    public SorobanView(Context context) {
        this(context, null, 0);
    }

    public SorobanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setConfig(int config) {
        setConfig(config, -1);
    }

    /**
     * In anzan mode, toggles whether all beads are shown.
     */
    public void toggleAnzanReveal() {
        if (!isAnzan) return;
        anzanReveal = !anzanReveal;
        invalidate();
    }

    public void setConfig(int config, int numColumns) {
        // remember value from before we do anything
        int initialValue = value;

        // sanity check
        if (config < 0 || config >= DEFAULT_NUM_COLUMNS.length) config = CONFIG_MEDIUM;
        this.config = config;
        // A non-positive column count falls back to the config's default, 7 or 9.
        this.numColumns = numColumns <= 0 ? DEFAULT_NUM_COLUMNS[config] : numColumns;

        // now resets beads and restore earlier value
        initBeads();
        resetBeads(initialValue);
        invalidate();
    }

    public int config() {
        return config;
    }

    public void setMode(int mode) {
        Logger.LOGD("Soroban mode set to " + mode);
        this.mode = mode;

        // Cancelled drags are not snapped here; those beads stay where they were left until the
        // next normalisation.
        if (mode != MODE_FREE) {
            // abandon user moves, if any
            cancelDrags();
        }

        // Guides are cleared on every mode change, so addGuidedBead calls have to come after
        // setMode(MODE_GUIDED).
        guidedBeads.clear();
        invalidate();
    }

    public void addGuidedBead(int column, int place, boolean active) {
        Bead bead = beads[column][place];
        // Column and place must be in range, or the array lookup throws. A hint the bead already
        // meets is rejected.
        if (bead.isActive() == active) {
            // invalid hint (bead already satisfies hint)
            Logger.LOGE_AND_ABORT_DEBUG("addGuidedBead tried to add invalid guide.");
            return;
        }
        guidedBeads.add(new GuidedBeadInfo(bead, active));
    }

    public int getColumnValue(int column) {
        // sanity check
        if (column < 0 || column >= numColumns) return 0;

        int v = value;
        // Drops one decimal digit per column, e.g. value 4321 at column 2 gives 3.
        for (; column > 0; --column) {
            v /= 10;
        }
        return v % 10;
    }

    private void initBeads() {
        // Guides hold references to Bead objects, so they are dropped whenever the beads are
        // rebuilt.
        guidedBeads.clear();
        beads = new Bead[numColumns][];
        for (int i = 0; i < numColumns; ++i) {
            beads[i] = new Bead[5];
            for (int j = 0; j <= 4; ++j) {
                beads[i][j] = new Bead(i, j, config);
            }
        }
    }

    public void setSorobanListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas size is captured here and reused by touch handling. Hit tests before the
        // first draw therefore work in a 1x1 space.
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        canvas.drawColor(0);

        // Bitmaps are decoded on the first draw; bitmapsLoaded is the only guard against decoding
        // them again.
        if (!bitmapsLoaded) loadBitmaps();

        // draw column bars
        for (int i = 0; i < numColumns; ++i) {
            drawColumnBar(canvas, (int) (getColumnCenter(i) - calcVerticalBarWidth()*0.5f));
        }

        // draw frame bars
        drawVerticalFrameBar(canvas, (int) (canvasWidth * LEFT_FRAME_BAR_POS_F));
        drawVerticalFrameBar(canvas, (int) (canvasWidth * RIGHT_FRAME_BAR_POS_F));
        drawHorizontalFrameBar(canvas, (int) (canvasHeight * TOP_FRAME_BAR_POS_F));
        drawHorizontalFrameBar(canvas, (int) (canvasHeight * BOTTOM_FRAME_BAR_POS_F));

        // draw center bar
        drawCenterBar(canvas);

        // draw beads
        for (int i = 0; i < numColumns; ++i) {
            for (int j = 0; j < 5; ++j) {
                drawBead(canvas, beads[i][j]);
            }
        }

        // Invalidating from inside onDraw keeps redrawing while a guide is pending. This drives
        // the flash and the moving touch icon.
        if (mode == MODE_GUIDED && !guidedBeads.isEmpty()) {
            drawGuidedBeadAnimation(canvas, guidedBeads.peek());
            invalidate(0, 0, getWidth(), getHeight());
        }
    }

    private void drawBead(Canvas canvas, Bead bead) {
        getBeadRect(bead, destRect);
        boolean isDragged = false;
        for (DragInfo di : dragInfoForPointerId.values()) {
            if (di.bead == bead) {
                isDragged = true;
                break;
            }
        }
        Bitmap beadBitmap = inactiveBeadBitmap;

        // in guided mode (or if the preference is on), highlight the active beads (so it's clear they are active)
        if (mode == MODE_GUIDED || Preferences.instance(getContext()).highlightActiveBeads()) {
            if (isDragged) beadBitmap = focusedBeadBitmap;
            else if (bead.isActive()) beadBitmap = activeBeadBitmap;
            else beadBitmap = inactiveBeadBitmap;
        }

        // in guided mode, flash the guided bead to request the user's attention
        if (mode == MODE_GUIDED && !guidedBeads.isEmpty() && guidedBeads.peek().bead == bead &&
                0 == (System.currentTimeMillis() & (1 << 9))) {
            beadBitmap = focusedBeadBitmap;
        }
        // in anzan mode, unless revealed, we only show the bead if it's focused
        if (isAnzan) {
            // The check is by object identity, so in anzan mode only a bead given the focused
            // bitmap above is drawn, unless reveal is on.
            if (!anzanReveal && beadBitmap != focusedBeadBitmap) {
                beadBitmap = null;
            }
        }

        if (beadBitmap != null) canvas.drawBitmap(beadBitmap, null, destRect, paint);
    }

    // scratch rect reused by drawGuidedBeadAnimation
    private Rect drawGuidedBeadAnimation_tmpRect = new Rect();

    private void drawGuidedBeadAnimation(Canvas canvas, GuidedBeadInfo gbi) {
        Rect r = drawGuidedBeadAnimation_tmpRect;
        final float cycleRange = 1024;
        // Masking with 1023 takes the clock modulo 1024, so progress climbs from 0 to just under 1
        // every 1024 ms. This depends on cycleRange being a power of two.
        final float progress = (System.currentTimeMillis() & (long)(cycleRange - 1)) / cycleRange;
        getBeadRect(gbi.bead, r);
        final int cx = r.centerX();
        final int yCenter = r.centerY();
        final int yRange = (int)((gbi.bead.maxY - gbi.bead.minY) * canvasHeight);

        // Heaven beads become active when pushed down, earth beads when pushed up. The icon moves
        // in the direction the bead has to be dragged.
        boolean moveDown = !(gbi.bead.isHeaven() ^ gbi.shouldBeActive);

        // make bitmap
        final int y = yCenter + (moveDown ? +1 : -1) * (int)(progress * yRange);
        if (touchIconBitmap == null) {
            touchIconBitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.ic_touch_app_white_24dp);
        }

        // draw!
        canvas.drawBitmap(touchIconBitmap, cx, y, paint);
    }

    private int getColumnCenter(int column) {
        // Column 0 (ones) is drawn rightmost, and columns are spaced width/(numColumns+1) apart.
        // With 7 columns, the ones column centre is at 7/8 of the width and column 6 at 1/8.
        return (int) ((numColumns - column) * canvasWidth / (numColumns + 1));
    }

    private void getBeadRect(Bead bead, Rect rect) {
        // bead positions and sizes are stored as fractions of the canvas size.
        int columnCenter = getColumnCenter(bead.column);
        rect.left = (int) (columnCenter - BEAD_WIDTH[config] * 0.5f * canvasWidth);
        rect.right = (int) (columnCenter + BEAD_WIDTH[config] * 0.5f * canvasWidth);
        rect.top = (int) (bead.y * canvasHeight);
        rect.bottom = (int) ((bead.y + BEAD_HEIGHT[config]) * canvasHeight);
    }

    private void drawHorizontalFrameBar(Canvas canvas, int y) {
        destRect.left = 0;
        destRect.top = y;
        destRect.right = (int) canvasWidth;
        destRect.bottom = destRect.top + calcHorizontalBarHeight();
        canvas.drawBitmap(horizontalBarBitmap, null, destRect, paint);
    }

    private void drawCenterBar(Canvas canvas) {
        //draw center horizontal bar
        destRect.left = 0;
        destRect.top = (int) (canvasHeight * CENTER_BAR_POS_F);
        destRect.right = (int) canvasWidth;
        destRect.bottom = destRect.top + calcHorizontalBarHeight();
        canvas.drawBitmap(horizontalBarBitmap, null, destRect, paint);

        // draw dots for place values, if necessary
        if (Preferences.instance(getContext()).showPlaceDots()) {
            dotPaint.setColor(0x80ffffff);
            final int dotSize = (int)(canvasHeight / 100);
            // Dots sit on columns 0, 3, 6 and so on, marking each group of three digits. Each dot
            // is a square about canvasHeight/100 pixels wide, e.g. 8 px on an 800 px canvas.
            for (int i = 0; i < numColumns; i += 3) {
                int cx = getColumnCenter(i);
                int cy = (int) (canvasHeight * CENTER_BAR_POS_F) + calcHorizontalBarHeight() / 2;
                int dr = dotSize / 2;
                canvas.drawRect(cx - dr, cy - dr, cx + dr, cy + dr, dotPaint);
            }
        }
    }

    /**
     * Field initialisers run before the constructor, so this is ready for any draw even though it
     * is declared after its use.
     */
    private Paint dotPaint = new Paint();

    private void drawVerticalFrameBar(Canvas canvas, int x) {
        destRect.left = x;
        destRect.right = x + calcVerticalBarWidth();
        destRect.top = 0;
        destRect.bottom = (int) (canvasHeight);
        canvas.drawBitmap(verticalBarBitmap, null, destRect, paint);
    }

    private void drawColumnBar(Canvas canvas, int x) {
        destRect.left = x;
        destRect.right = x + calcVerticalBarWidth();
        destRect.top = 0;
        destRect.bottom = (int) (canvasHeight);
        canvas.drawBitmap(columnBitmap, null, destRect, paint);
    }

    private int calcHorizontalBarHeight() {
        return (int) (canvasHeight * HORIZONTAL_BAR_HEIGHT_FACTOR);
    }

    private int calcVerticalBarWidth() {
        return (int) (canvasWidth * VERTICAL_BAR_WIDTH_FACTOR);
    }

    private void loadBitmaps() {
        Logger.LOGD("SorobanView now loading bitmaps.");
        ThemeData.ThemeInfo ti;

        // we load different bitmaps depending on whether we use a theme or not.
        if (useTheme) {
            ti = ThemeManager.instance(getContext()).currentTheme();
        } else {
            // we use the default theme
            ti = ThemeManager.instance(getContext()).defaultTheme();
        }

        columnBitmap = BitmapFactory.decodeResource(this.getResources(), ti.vbarResId);
        horizontalBarBitmap = BitmapFactory.decodeResource(this.getResources(), ti.hbarResId);
        verticalBarBitmap = BitmapFactory.decodeResource(this.getResources(), ti.vbarResId);
        inactiveBeadBitmap = BitmapFactory.decodeResource(this.getResources(), ti.beadInactiveResId);
        activeBeadBitmap = BitmapFactory.decodeResource(this.getResources(), ti.beadActiveResId);
        focusedBeadBitmap = BitmapFactory.decodeResource(this.getResources(), ti.beadFocusedResId);

        // load whether it's in Anzan mode
        isAnzan = useTheme && Preferences.instance(getContext()).anzanMode() && mode == MODE_FREE;

        bitmapsLoaded = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read-only mode still returns true, so the gesture is consumed without moving any beads.
        if (mode == MODE_READ_ONLY) return true;
        int pointerIndex, pointerId;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // this pointer just pressed. Does it "hit" a bead?
                pointerIndex = event.getActionIndex();
                pointerId = event.getPointerId(pointerIndex);
                // findBeadByScreenPos falls back to the nearest bead, so almost any touch starts a
                // drag.
                Bead bead = findBeadByScreenPos((int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
                if (bead != null) {
                    // start dragging the bead (unless in guided mode and a guide forbids this move)
                    if (mode == MODE_GUIDED) {
                        // in guided mode, we can only drag the next guided bead (otherwise ignore touch)
                        GuidedBeadInfo nextGuide = guidedBeads.peek();
                        if (nextGuide == null || nextGuide.bead != bead) {
                            // A touch on any other bead is consumed and ignored. Returning here
                            // also skips the drag update, the value update and the redraw.
                            return true;
                        }
                    }
                    DragInfo dragInfo = new DragInfo();
                    dragInfo.bead = bead;
                    dragInfo.beadInitY = bead.y;
                    dragInfo.touchInitY = event.getY(pointerIndex);
                    dragInfo.pointerId = pointerId;
                    dragInfoForPointerId.put(pointerId,dragInfo);
                }
                // is this the start of the clear gesture?
                if (Preferences.instance(getContext()).clearGestureEnabled() &&
                        event.getActionMasked() == MotionEvent.ACTION_DOWN &&
                        event.getX() < getWidth() * CLEAR_GESTURE_MAX_START_X_F) {
                    clearGestureArmed = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                pointerId = event.getPointerId(event.getActionIndex());
                if (dragInfoForPointerId.containsKey(pointerId)) {
                    dragInfoForPointerId.remove(pointerId);
                }

                // check for clear gesture completed
                if (clearGestureArmed && event.getActionMasked() == MotionEvent.ACTION_UP &&
                        event.getX() > getWidth() * CLEAR_GESTURE_MIN_END_X_F) {
                    // report the swipe-reset event
                    Analytics.sendEvent(getContext(), Analytics.CATEGORY_APP,
                            Analytics.ACTION_APP_SWIPE_RESET, "", 0L);
                    // complete the gesture and clear
                    resetBeads();
                }
                clearGestureArmed = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                // the gesture was taken away: every dragged bead is let go and snaps into place
                cancelDrags();
                clearGestureArmed = false;
                break;
        }

        // if we are dragging a beads, update their hold position
        for (pointerIndex = 0; pointerIndex < event.getPointerCount(); ++pointerIndex) {
            float x, y;
            pointerId = event.getPointerId(pointerIndex);
            x = event.getX(pointerIndex);
            y = event.getY(pointerIndex);

            // is this pointer holding a bead?
            if (dragInfoForPointerId.containsKey(pointerId)) {
                DragInfo dragInfo = dragInfoForPointerId.get(pointerId);
                // just move the bead to match the touch position (keeping the initial touch and initial bead position in mind)
                float newBeadY = dragInfo.beadInitY + (y - dragInfo.touchInitY) / canvasHeight;
                dragInfo.bead.setYPreservingRange(newBeadY);

                // if we dragged an earth bead, we may have to adjust the other earth beads so that
                // they don't overlap this one
                if (!dragInfo.bead.isHeaven()) {
                    adjustEarthBeadsAfterMove(dragInfo.bead);
                }
            }
        }

        // if we are not dragging any beads, then we are done dragging, so beads should snap rigidly into position
        if (dragInfoForPointerId.isEmpty()) {
            normalizeBeads();
            // we've just stopped dragging. Update value and, if appropriate, fire callback
            maybeTriggerValueChangedCallback();

            // check guided mode
            if (mode == MODE_GUIDED) {
                checkGuidedBeadsAfterDrag();
            }
        }

        // update the displayed value
        updateValue();
        invalidate();

        return true;
    }

    private void checkGuidedBeadsAfterDrag() {
        // if we've just dragged the currently guided bead to the position the guide wants it to be,
        // we are done with hint and it can be popped from the queue.
        GuidedBeadInfo gbi = guidedBeads.peek();
        // A guide is popped only once no bead is dragged and the bead is in its wanted state. The
        // done callback fires when the last guide is popped.
        if (gbi != null && gbi.bead.isActive() == gbi.shouldBeActive) {
            guidedBeads.remove(); // bead has gotten to its destination

            // if that was the last guided bead, then the guiding is over
            if (guidedBeads.isEmpty() && listener != null) {
                // guiding's done, fire callback
                listener.onSorobanGuidedBeadsDone();
            }
        }
    }

    private Bead findBeadByScreenPos(int x, int y) {
        // if there is a bead with these coordinates, return it
        for (int i = 0; i < numColumns; ++i) {
            for (int j = 0; j < 5; ++j) {
                getBeadRect(beads[i][j], destRect);
                if (destRect.contains(x, y)) return beads[i][j];
            }
        }

        // there is no exact match: find the closest bead
        Bead closest = null;
        float distToClosest = 0.0f;
        for (int i = 0; i < numColumns; ++i) {
            for (int j = 0; j < 5; ++j) {
                getBeadRect(beads[i][j], destRect);
                float dx = destRect.centerX() - x;
                float dy = destRect.centerY() - y;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                // Distance is measured centre to centre. On a tie, the bead found first is kept.
                if (closest == null || distToClosest > dist) {
                    closest = beads[i][j];
                    distToClosest = dist;
                }
            }
        }
        return closest;
    }

    /**
     * Earth bead ranges are offset by exactly one bead height: bead j's minY and maxY are bead
     * j-1's plus BEAD_HEIGHT. So pushing a neighbour until it touches the dragged bead keeps the
     * neighbour inside its own range without clamping. The upward pass stops at earth bead 1, so
     * the heaven bead is never pushed.
     */
    private void adjustEarthBeadsAfterMove(Bead draggedBead) {
        // examine the bead above this one, and if it is too low (below the current one)
        // we move it up
        for (int j = draggedBead.index; j >= BEAD_EARTH_2; --j) {
            Bead lower = beads[draggedBead.column][j];
            Bead upper = beads[draggedBead.column][j - 1];
            if (upper.getBottom() > lower.y) {
                upper.y = lower.y - BEAD_HEIGHT[config];
            }
        }

        // now we examine the beads below this one, and if they are too high (above the current one)
        // we move it down
        for (int j = draggedBead.index; j < BEAD_EARTH_4; ++j) {
            Bead upper = beads[draggedBead.column][j];
            Bead lower = beads[draggedBead.column][j + 1];
            if (upper.getBottom() > lower.y) {
                lower.y = upper.y + BEAD_HEIGHT[config];
            }
        }
    }

    private void updateValue() {
        int v = 0;
        int m = 1;
        for (int i = 0; i < numColumns; ++i) {
            int cv = 0;
            // Earth beads run from index 1 (top) to 4 (bottom), and pushing one up pushes the ones
            // above it. So the lowest active bead gives the count, e.g. an active bead 3 means 3.
            // Column i is worth 10^i, so the heaven bead plus two earth beads in column 1 adds 70.
            if (beads[i][BEAD_HEAVEN].isActive()) cv += 5;
            if (beads[i][BEAD_EARTH_4].isActive()) cv += 4;
            else if (beads[i][BEAD_EARTH_3].isActive()) cv += 3;
            else if (beads[i][BEAD_EARTH_2].isActive()) cv += 2;
            else if (beads[i][BEAD_EARTH_1].isActive()) cv += 1;
            v += cv * m;
            m *= 10;
        }

        // did the value of the abacus change?
        if (v != value) {
            Logger.LOGD("Soroban changed value to " + v);
            value = v;
            maybeTriggerValueChangedCallback();
        }
    }

    private void maybeTriggerValueChangedCallback() {
        // do nothing if there are dragged beads (do not trigger the callback until the user stops dragging beads)
        if (!dragInfoForPointerId.isEmpty()) return;

        // call callback if registered
        if (listener != null && lastValueReportedToListener != value) {
            listener.onSorobanValueChanged(value);
            lastValueReportedToListener = value;
        }
    }

    public int value() { return value; }

    /** Reset all beads and set value to zero. */
    public void resetBeads() {
        resetBeads(0);
    }

    /** Reset all beads to a given value. */
    public void resetBeads(int value) {
        // Negative values become zero. Only the lowest numColumns digits are laid out, so 12345678
        // on 7 columns shows 2345678.
        if (value < 0) value = 0;
        for (int i = 0; i < numColumns; ++i, value /= 10) {
            int d = value % 10;
            beads[i][BEAD_HEAVEN].y = (d >= 5 ? beads[i][BEAD_HEAVEN].maxY : beads[i][BEAD_HEAVEN].initY);
            for (int j = 1; j < beads[i].length; ++j) {
                // Earth beads 1 to d%5 go to their active end. For example, digit 7 activates the
                // heaven bead and earth beads 1 and 2.
                beads[i][j].y = ((d % 5) >= j ? beads[i][j].minY : beads[i][j].initY);
            }
        }

        // abandon drag operations in progress
        cancelDrags();

        // set new display and a new value
        invalidate();
        // Drags were cancelled above, so updateValue reports the new value to the listener at
        // once.
        updateValue();
    }

    /**
     * Snap every bead to the end of its range that matches its active state,
     * then abandon drags and update the value.
     */
    void normalizeBeads() {
        for (int i = 0; i < numColumns; ++i) {
            for (int j = 0; j < beads[i].length; ++j) {
                Bead bead = beads[i][j];
                // A bead within tolerance of its active end snaps there; any other position snaps
                // back to rest.
                if (bead.isActive()) {
                    bead.y = bead.isHeaven() ? bead.maxY : bead.minY;
                } else {
                    bead.y = bead.isHeaven() ? bead.minY : bead.maxY;
                }
            }
        }

        // abandon drag operations in progress
        cancelDrags();

        invalidate();
        updateValue();
    }

    /** Abandon drag operations. */
    void cancelDrags() {
        dragInfoForPointerId = new HashMap<>();
    }

    /** Returns whether we are currently dragging a bead. */
    public boolean isDragging() {
        return !dragInfoForPointerId.isEmpty();
    }

    /** Returns the number of columns in this soroban view. */
    public int numColumns() {
        return numColumns;
    }

    public interface Listener {
        void onSorobanValueChanged(int v);
        void onSorobanGuidedBeadsDone();
    }

    private static class Bead {
        Bead(int column, int index, int config) {
            this.column = column;
            this.index = index;
            this.config = config;

            // assign init position and range
            if (isHeaven()) {
                // The heaven bead is the reverse of an earth bead: it rests at minY, away from the
                // center bar, and is active near maxY.
                minY = y = initY = HEAVEN_BEAD_POS_MIN[config];
                maxY = HEAVEN_BEAD_POS_MAX[config];
            } else {
                // Earth bead 1 rests highest and bead 4 lowest. In the medium config bead 4 rests
                // at 0.845 and can rise to 0.70, while bead 1 rests at 0.485 and can rise to 0.34.
                // Earth beads are inactive at initY (their maxY) and active near minY.
                maxY = initY = y = EARTH_BEAD_POS_MAX[config] - (BEAD_EARTH_4 - index) * BEAD_HEIGHT[config];
                minY = EARTH_BEAD_POS_MIN[config] + (index - 1) * BEAD_HEIGHT[config];
            }
        }
        int column, index;
        float y, initY, minY, maxY;
        int config;

        boolean isHeaven() {
            return index == BEAD_HEAVEN;
        }

        boolean isActive() {
            // A bead counts as active anywhere within the tolerance of its active end, so a partly
            // dragged bead already counts. For example, a medium heaven bead is active for y from
            // 0.135 to 0.185.
            return isHeaven() ?
                    y >= maxY - BEAD_POS_TOLERANCE[config] :
                    y <= minY + BEAD_POS_TOLERANCE[config];
        }

        public void setYPreservingRange(float newY) {
            // maintain new y within [minY, maxY] range
            if (newY > maxY) newY = maxY;
            else if (newY < minY) newY = minY;
            y = newY;
        }

        public float getBottom() {
            return y + BEAD_HEIGHT[config];
        }
    }

    private static class DragInfo {
        Bead bead;
        float beadInitY;
        float touchInitY;
        int pointerId;
    }

    /** Guided bead info */
    private static class GuidedBeadInfo {
        public GuidedBeadInfo(Bead bead, boolean shouldBeActive) {
            this.bead = bead;
            this.shouldBeActive = shouldBeActive;
        }

        public Bead bead;
        public boolean shouldBeActive;
    }
}
