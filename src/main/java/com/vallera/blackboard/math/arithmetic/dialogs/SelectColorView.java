/*
 * Draws a ring coloured by a sweep gradient over a fixed list of anchor colours, with a filled
 * circle in its middle whose radius is the chalk size. The circle uses a paint supplied by the
 * caller. A touch turns its angle around the centre into a position from 0 to 1, interpolates a
 * colour between the same anchors and sets it on that centre paint, so the middle shows the picked
 * colour. The constructors set the anchors and the screen-size stroke width before initPaint
 * builds the ring paint. onDraw stores the centre that onTouchEvent later measures touches from.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SelectColorView extends View {

    private Paint mPaint;
    private boolean mTrackingCenter;

    private int[] mColors = null;
    private final float PI = 3.1415926f;
    /**
     * Centre of the ring in view pixels; onDraw resets both to half the width, and onTouchEvent
     * uses whatever the last draw set.
     */
    private int CENTER_X = 100;
    private int CENTER_Y = 100;
    /**
     * Radius of the centre circle; taken from the static chalk size here and again on every draw.
     */
    private int CENTER_RADIUS = chalkSize;
    private RectF selectColorFrame = new RectF(0,0,0,0);
    /**
     * Ring stroke width and view size factor for small and normal screens; checkDisplaySize raises
     * them for large and extra-large screens.
     */
    private int STROKE_WIDTH = 42;
    private int DIAMETER_MULTIPLIER = 2;

    /**
     * Static, so setChalkSize on any instance changes the centre circle of every instance at its
     * next draw.
     */
    private static int chalkSize = 0;

    /**
     * Static and shared: the Paint passed to initPaint is the very object recoloured by touches,
     * so the caller's own Paint carries the picked colour.
     */
    private static Paint mCenterPaint;

    public SelectColorView(Context c) {
        super(c);
        initColorWheelAnchors();
        checkDisplaySize();
    }

    public SelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColorWheelAnchors();
        checkDisplaySize();
    }

    public SelectColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColorWheelAnchors();
        checkDisplaySize();
    }

    public SelectColorView(Context context,
                           AdjustChalkDialog.OnChalkChangedListener l,
                           Paint centerPaint, int currentColor, int currentSize) {
        super(context);
        setChalkSize(currentSize);
        initColorWheelAnchors();
        // Must run before initPaint, which copies STROKE_WIDTH into the ring paint.
        checkDisplaySize();
        initPaint(centerPaint);
    }

    private void checkDisplaySize()
    {
        int screenlayout = getResources().getConfiguration().screenLayout;
        // Only the size bits of screenLayout are compared; small and normal screens keep the
        // defaults of 42 and 2.
        switch (screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                STROKE_WIDTH = 64;
                DIAMETER_MULTIPLIER = 3;
                break;

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                STROKE_WIDTH = 96;
                DIAMETER_MULTIPLIER = 4;
                break;

            default:
                break;
        }

    }

    private void initColorWheelAnchors()
    {
        // Evenly spaced anchors, 18 in all; the same array feeds the drawn gradient and
        // interpColor, so the picked colour matches the ring under the finger.
        mColors = new int[] {
                0xFFFF0000,	/* red */
                0xFFFF3F00,
                0xFFFF7F00,
                0xFFFFFF00,
                0xFF7FFF00,
                0xFF3FFF00,
                0xFF00FF00,
                0xFF00FF3F,
                0xFF00FF7F,
                0xFF00FFFF,
                0xFF007FFF,
                0xFF003FFF,
                0xFF0000FF,
                0xFF3F00FF,
                0xFF7F00FF,
                0xFFFF00FF,
                0xFFFF007F,
                0xFFFF003F,
        };


    }

    private void initPaint(Paint centerPaint)
    {
        // Centred at the origin because onDraw translates the canvas to the ring's centre before
        // drawing; a null positions array spaces the anchors evenly around the circle.
        Shader s = new SweepGradient(0, 0, mColors, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);

        mCenterPaint = centerPaint;
    }

    /**
     * Sets chalk size and paints on a view made by a constructor that took no paint; the colour
     * anchors are already set by every constructor, so the gradient can be built.
     */
    public void initView(AdjustChalkDialog.OnChalkChangedListener l,
                         Paint centerPaint, int currentColor, int currentSize)
    {
        setChalkSize(currentSize);
        initPaint(centerPaint);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        CENTER_X = getWidth()/2;
        // The view is measured square, so the vertical centre equals the horizontal one.
        CENTER_Y = CENTER_X;
        CENTER_RADIUS = chalkSize;

        // Radius to the middle of the stroke, so the stroke's outer edge meets the view edge: at
        // width 200 and stroke 42, r is 79 and the band covers 58 to 100 from the centre.
        float r = CENTER_X - mPaint.getStrokeWidth()*0.5f;

        canvas.translate(CENTER_X, CENTER_Y);
        selectColorFrame.set(-r, -r, r, r);
        canvas.drawOval(selectColorFrame, mPaint);
        canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);

        // While a touch that began in the centre is held, a half-transparent outline is drawn just
        // outside the circle; style and colour are then put back, since setAlpha changed the
        // colour and this paint also fills the centre circle.
        if (mTrackingCenter) {
            int c = mCenterPaint.getColor();
            mCenterPaint.setStyle(Paint.Style.STROKE);

            mCenterPaint.setAlpha(0x80);
            canvas.drawCircle(0, 0,
                    CENTER_RADIUS + mCenterPaint.getStrokeWidth(),
                    mCenterPaint);

            mCenterPaint.setStyle(Paint.Style.FILL);
            mCenterPaint.setColor(c);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 200, 300 or 400 pixels square depending on screen size. The ring's radius of 100 is
        // fixed here, since onDraw moves CENTER_X to half of the measured width.
        setMeasuredDimension(100 * DIAMETER_MULTIPLIER , 100 * DIAMETER_MULTIPLIER );
    }

    private int ave(int s, int d, float p) {
        // Linear step from s to d by fraction p, rounded: s 0, d 255, p 0.5 gives 0 + round(127.5)
        // = 128.
        return s + java.lang.Math.round(p * (d - s));
    }

    private int interpColor(int colors[], float unit)
    {
        int color;
        // Values at or beyond the ends clamp to the first or last anchor.
        if (unit <= 0) {
            color = colors[0];
        }
        else if (unit >= 1)
        {
            color = colors[colors.length - 1];
        }
        else
        {
            // Scales unit onto the gaps between anchors and splits it into an index and a
            // fraction: with 18 anchors, unit 0.5 gives 8.5, so anchors 8 and 9 blend half and
            // half; unit below 1 keeps i+1 in range.
            float p = unit * (colors.length - 1);
            int i = (int)p;
            p -= i;

            int c0 = colors[i];
            int c1 = colors[i+1];
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);

            color = Color.argb(a, r, g, b);
        }
        return color;
    }

    public void setChalkSize(int size)
    {
        chalkSize = size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX() - CENTER_X;
        float y = event.getY() - CENTER_Y;
        // Measured from the centre stored by the last onDraw.
        boolean inCenter = java.lang.Math.sqrt(x*x + y*y) <= CENTER_RADIUS;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTrackingCenter = inCenter;
                // A press inside the circle only starts the outline and keeps the current colour.
                if (inCenter)
                {
                    invalidate();
                    break;
                }
                // a touch outside the center picks a color right away
            case MotionEvent.ACTION_MOVE:
                // Every move, including one inside the circle, recolours by angle.
                float angle = (float)java.lang.Math.atan2(y, x);
                // need to turn angle [-PI ... PI] into unit [0....1]
                float unit = angle/(2*PI);
                // With y pointing down, atan2 grows clockwise from the right, as the sweep
                // gradient does; a touch straight above the centre gives -PI/2, unit -0.25, then
                // 0.75.
                if (unit < 0)
                {
                    unit += 1;
                }
                mCenterPaint.setColor(interpColor(mColors, unit));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // the tracking outline goes when the finger lifts
                mTrackingCenter = false;
                invalidate();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }


}
