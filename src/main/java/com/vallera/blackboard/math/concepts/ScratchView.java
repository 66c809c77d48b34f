package com.vallera.blackboard.math.concepts;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.vallera.blackboard.contexts.EgPracticeActivity;
import com.vallera.blackboard.math.arithmetic.main.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Custom view that displays what the user has drawn.  Responds to touch events triggered by the
 * Android system and provides user customizable feature such as color of chalk, background
 * image and erase mode.
 *
 */
public class ScratchView extends View implements View.OnTouchListener {
    public final String CACHED_WORK_FILE = "freeDrawCache";

    //================Internal use only============================
    private float mX, mY;

    private Paint paintLine = new Paint();
    private Paint paintProblemStatement = new Paint();
    private int drawingColor = Color.CYAN;
    private int strokeWidth = 6;
    private Bitmap mBitmap = null;
    private Bitmap mCachedBitmap = null;
    private Canvas mCanvas = null;
    private Path mPath = new Path();
    private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private Rect mCanvasDimension = new Rect();
    private int background = 0;
    private Bitmap backgroundImage = null;
    private boolean bDisableBackgroundImage = false;
    private boolean mEraseModeEnabled = false;
    private boolean backgroundInitSize = false;

    /**
     * Static, so this flag is shared by every ScratchView. It is true only between touch_start and
     * the end of the stroke (touch_up, a confirmed single tap or a dialog action). While it is
     * false, touch_move and touch_up add nothing to the path.
     */
    private static boolean start_draw = false;
    /**
     * Specifies the chalk effect for drawing
     */
    private MaskFilter chalkEffect;

    private GestureDetector gestureDetector;
    private class GestureAction extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Drops any stroke still in progress. Returning false leaves the tap unhandled by this
            // listener.
            start_draw = false;
            mPath.reset();
            return false;
        }
    }

    public ScratchView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initView();
        // The view registers itself so that onTouch receives its own touch events.
        this.setOnTouchListener(this);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initView();
        this.setOnTouchListener(this);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initView();
        this.setOnTouchListener(this);
    }

    /**
     * Initializes the chalk effect for drawing, the drawing surface, initial chalk drawing color and line weight.
     */
    private void initView() {
        gestureDetector = new GestureDetector(getContext(), new GestureAction());
        chalkEffect = new BlurMaskFilter(2, BlurMaskFilter.Blur.SOLID);

        //Initialize the drawing surface when CanvasView is created
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(strokeWidth);
        paintLine.setColor(drawingColor);
        // Alpha 80 makes the chalk semi-transparent. A later setDrawingColor replaces it with the
        // new color's own alpha.
        paintLine.setAlpha(80);
        //Add chalk effect to paint
        paintLine.setMaskFilter(chalkEffect);
        paintLine.setDither(true);

        paintProblemStatement.setAntiAlias(true);
        paintProblemStatement.setColor(Color.WHITE);
        paintProblemStatement.setTextAlign(Paint.Align.RIGHT);
        paintProblemStatement.setTypeface(Typeface.MONOSPACE);
    }

    /**
     * Loads in the background image except when user decides to disable the background image
     * using clearBlackboard().
     * @param canvas to be drawn to
     */
    @Override
    public void onDraw(Canvas canvas) {
        //Initialize canvas as well as our work space to be exactly the same size every time.
        if (mCanvas == null) {
            mCanvasDimension.top = 0;
            mCanvasDimension.left = 0;
            mCanvasDimension.right = canvas.getWidth();
            mCanvasDimension.bottom = canvas.getHeight();

            //Load the previous work before pausing the activity.
            if (mCachedBitmap != null) {
                // Canvas needs a mutable bitmap, so the cached image is copied as a mutable
                // ARGB_8888 bitmap and the original is recycled. The drawing surface is then the
                // cached image's size, not the view's.
                mBitmap = mCachedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                mCachedBitmap.recycle();
                mCachedBitmap = null;
            }
            else {
                //Create a bitmap that holds what is being drawn on the drawing area
                mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            }

            //Create a canvas used to control what is being drawn
            mCanvas = new Canvas(mBitmap);
            // Once the canvas exists, this reloads any 240x320 preview background at the full
            // canvas size (backgroundInitSize forces the reload).
            setBlackBoard(background);
        }

        if (backgroundImage != null && !bDisableBackgroundImage) {
            canvas.drawBitmap(backgroundImage, null, mCanvasDimension, null);
        }

        //No drawing feature when erase mode is enabled.
        if (!mEraseModeEnabled) {
            if (!mPath.isEmpty()) {
                canvas.drawPath(mPath, paintLine);
            }
        }

        //Draw everything else up
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        //Check if erase mode is enabled
        if (mEraseModeEnabled) {
            if (!mPath.isEmpty()) {
                canvas.drawPath(mPath, paintLine);
            }
        }

    }

    /**
     * An event when user lifts their finger from the chalk board or drawing surface to starting
     * a new stroke.
     * @param x point of the initial finger touch
     * @param y point of the initial finger touch
     */
    private void touch_start(float x, float y) {
        start_draw = true;
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * User is in continuous motion of drawing on the chalkboard or drawing surface.
     * @param x point
     * @param y point
     */
    private void touch_move(float x, float y) {
        if (start_draw) {
            // Each move adds a curve that bends toward the previous point and ends halfway to the
            // new one. For example, with the previous point (10,20) and the new point (30,40), the
            // curve ends at (20,30). This smooths jagged touch input.
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);

            mX = x;
            mY = y;
        }
    }

    /**
     * End of current stroke when user lifts their finger before making a new stroke.
     */
    private void touch_up() {
        if (start_draw) {
            start_draw = false;
            // Each curve stops at a midpoint, so this line extends the stroke to the last touched
            // point.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            if (mCanvas != null) {
                // Committing to mCanvas makes the stroke permanent. In erase mode the CLEAR
                // xfermode removes pixels instead of adding them.
                mCanvas.drawPath(mPath, paintLine);
            }
        }
        // kill this so we don't double draw
        mPath.reset();
    }

    /**
     * Detects user touch events and update the view to represent what has been drawn.
     * @param View v
     * @param MotionEvent event
     * @return boolean
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //Check if single tap event
        if (!gestureDetector.onTouchEvent(event)) {
            float x = event.getX();
            float y = event.getY();
            boolean bInvalidate = true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    // A press alone has nothing new to show, so the redraw is skipped.
                    bInvalidate = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //Replay every second historical point before the current one
                    int histSize = event.getHistorySize();
                    // Only every second historical point is used. With 5 points in the history,
                    // indexes 0, 2 and 4 are replayed, then the current point.
                    for (int i = 0; i < histSize; i += 2) {
                        touch_move(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    touch_move(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    break;
            }

            if (bInvalidate) {
                invalidate();
            }
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Clears the canvas
     */
    public void clearCanvas() {
        if (mCanvas != null) {
            // CLEAR makes every committed pixel transparent, so only the background image remains
            // visible.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    /**
     * Gets chalk's drawing color
     * @return integer
     */
    public int getDrawingColor() {
        return drawingColor;
    }

    /**
     * Sets chalk's drawing color
     * @param newColor
     */
    public void setDrawingColor(int newColor) {
        drawingColor = newColor;
        // setColor also sets the paint's alpha from newColor.
        paintLine.setColor(drawingColor);
        float[] hsv = new float[]{0, 0, 0};
        Color.colorToHSV(newColor, hsv);
    }

    /**
     * Return how thick the drawing will be.
     * @return integer
     */
    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Sets the drawing stroke width
     * @param newWidth
     */
    public void setStrokeWidth(int newWidth) {
        strokeWidth = newWidth;
        paintLine.setStrokeWidth(newWidth);
    }

    /**
     * Hides the blackboard background image.
     */
    public void clearBlackboard() {
        bDisableBackgroundImage = true;
    }

    /**
     * Restore background image
     */
    public void resetBlackboard() {
        bDisableBackgroundImage = false;
    }

    /**
     * Sets blackboard background
     * @param resId resource Id of blackboard
     */
    public void setBlackBoard(int resId) {
        //Reuse image if it is the same image, otherwise do nothing.
        if ((background != resId) || (resId == 0) || (backgroundInitSize)) {
            if (mCanvas != null) {
                //Keep track of the current background selection
                background = resId;
                backgroundInitSize = false;
                //Render image on canvas
                if (backgroundImage != null) {
                    // The old image is recycled before decoding so that two full-size backgrounds
                    // are never held at once.
                    backgroundImage.recycle();
                    backgroundImage = null;
                }
                backgroundImage = decodeSampledBitmapFromResource(getContext().getResources(), resId, mCanvas.getWidth(), mCanvas.getHeight());
            }
            else if ((backgroundImage == null) && (resId != 0)) {
                //Load a small preview before the canvas has been created the first time;
                //it is reloaded at full size once the canvas exists.
                backgroundInitSize = true;
                background = resId;
                // Before the first draw the canvas size is unknown, so a small preview is decoded.
                // It is loaded only once and only for a non-zero id.
                backgroundImage = decodeSampledBitmapFromResource(getContext().getResources(), resId, 240, 320);
            }

            invalidate();

            System.gc();
        }
    }

    /**
     * Decode an image resource as a bitmap, sampled down to roughly the requested size.
     * @param Resources object
     * @param resId the id of the image
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
    {
        Bitmap retval;
        if (resId == 0) {
            return null;
        }
        //Get background dimension
        BitmapFactory.Options options = new BitmapFactory.Options();
        //Only load dimension of background then we calculate the appropriate scale to scale
        //the default image size
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in. No pixels are
        // decoded.
        Bitmap img = BitmapFactory.decodeResource(res, resId, options);
        //Do nothing with this object, release all references
        if (img != null) {
            img.recycle();
        }

        // The real decode must come after the bounds pass, because the sample size depends on the
        // raw dimensions.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode the full image in ARGB_8888 at the calculated sample size.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = true;
        options.inJustDecodeBounds = false;
        try {
            retval = BitmapFactory.decodeResource(res, resId, options);
        }
        catch (OutOfMemoryError oom) {
            // One retry is made after a GC. A second OutOfMemoryError propagates to the caller.
            System.gc();
            retval = BitmapFactory.decodeResource(res, resId, options);
        }

        return retval;
    }

    /**
     * Calculates the bitmap sample size from the longer side of the image.
     *
     * @param BitmapFactory.Options
     * @param reqWidth
     * @param reqHeight
     * @return int
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A requested width or height of zero means no scaling (sample size 1).
        if ((reqWidth != 0) && (reqHeight != 0)) {
            if (height > width)
            {
                // The longer side is compared with the requested size on that same axis. For a
                // 1536x2048 image and a requested height of 800, round(2.56) gives 3.
                inSampleSize = Math.round((float)height / (float)reqHeight);
            }
            else
            {
                // For a 2048x1536 image and a requested width of 480, round(4.27) gives 4. A side
                // under half the request rounds to 0, which BitmapFactory treats as 1.
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }

        return inSampleSize;
    }

    /**
     * Changes chalkboard behaviour.
     * @param boolean bEnabled
     */
    public void setEraserMode(boolean bEnabled) {
        if (bEnabled) {
            paintLine.setColor(Color.TRANSPARENT);
            // Strokes drawn with CLEAR erase pixels from the work bitmap. The transparent color
            // only matters for the on-screen preview.
            paintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The eraser is 2.5 times the chalk width, so 6 gives 15.
            paintLine.setStrokeWidth((float) (strokeWidth * 2.5));
            mEraseModeEnabled = true;
        }
        else {
            // Restores the chalk color, the blend mode and the base width. All of them were
            // overridden while erasing.
            paintLine.setColor(drawingColor);
            paintLine.setXfermode(null);
            paintLine.setStrokeWidth(strokeWidth);
            mEraseModeEnabled = false;
        }
    }

    /**
     * Pop up the erase dialog to allow the user to select options to modify their screen or chalk.
     */
    public void eraseSelectionDialog() {
        // Precondition: the view's context must be an EgPracticeActivity, or this cast throws
        // ClassCastException.
        final EgPracticeActivity bmActivity = (EgPracticeActivity) getContext();
        final Dialog dialog = new Dialog(bmActivity, R.style.EgDefaultDialog);
        dialog.setContentView(R.layout.erase_screen_dialog);
        dialog.setTitle(bmActivity.getString(R.string.drawingOptions));

        Button cancelButton = (Button) dialog.findViewById(R.id.EraserSelectCancel);
        ImageButton eraseButton = (ImageButton) dialog.findViewById(R.id.EraserSelect);
        // Clear Screen
        ImageButton clearScreenBtn = (ImageButton) dialog.findViewById(R.id.ClearScreenSelect);
        // Change Chalk and Blackboard
        ImageButton changeChalk = (ImageButton) dialog.findViewById(R.id.ChalkSelect);
        ImageButton changeBoard = (ImageButton) dialog.findViewById(R.id.ChangeBlackboard);

        //Change eraser icon based on the enable state
        if (mEraseModeEnabled) {
            eraseButton.setImageResource(R.drawable.cancel_eraser);
        }
        else {
            eraseButton.setImageResource(R.drawable.eraser);
        }

        //Set on click listener for all the gui elements in this dialog
        //Change board selection
        changeBoard.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Launch background gallery of blackboards
                bmActivity.showGalleryView();
                dialog.dismiss();
            }
        });
        // Change chalk selection
        changeChalk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Launch chalk selection
                bmActivity.showAdjustChalkDialog();
                dialog.dismiss();
            }
        });
        // Cancel eraser selection
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clear screen selection
        clearScreenBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The stroke state is reset first so that a half-drawn stroke is not committed
                // after the clear.
                start_draw = false;
                mPath.reset();
                //Clear screen
                clearCanvas();
                //Cancel eraser mode after clearing screen
                setEraserMode(false);
                //Cancel eraser mode selection
                bmActivity.disableEraseModeDoneBtn();
                dialog.dismiss();
            }
        });
        // Normal eraser, toggles between erasing and drawing.
        eraseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Switching modes mid-stroke would otherwise commit the old stroke with the new
                // paint.
                start_draw = false;
                mPath.reset();
                if (!mEraseModeEnabled) {
                    //Enable a completely transparent chalk effect
                    setEraserMode(true);
                    //Enable eraser mode selection
                    bmActivity.enableEraseModeDoneBtn();
                }
                else {
                    //Switch to drawing mode on second eraser activation
                    setEraserMode(false);
                    //Cancel eraser mode selection
                    bmActivity.disableEraseModeDoneBtn();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the path of a png file in the user's free draw folder on external storage,
     * or returns null if external storage is not writable.
     */
    private String constructPath(EgPracticeActivity bmActivity, String filename) {
        String cachePath = null;
        Date date = Calendar.getInstance(Locale.getDefault()).getTime();
        // Default file name pattern: day, month, two-digit year, then 12-hour time. The US locale
        // keeps the digits ASCII.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy_hhmmss", Locale.US);
        String currentUser = bmActivity.getCurrentUser();
        ArrayList<String> suffixes = new ArrayList<String>();
        suffixes.add(currentUser);
        suffixes.add("free_draw");

        //Check external storage
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        // Only a read-write mount is used. Read-only storage or any other state makes this method
        // return null.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        //If external storage is available, then we will use it
        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            //Get cached directory
            File cachedDir = bmActivity.getExternalFilesDir(null);
            // getExternalFilesDir can return null, and then the method also returns null.
            if (cachedDir != null) {
                cachePath = cachedDir.toString();
            }
        }

        //Assemble the file path to image
        if ((cachePath != null) && (cachePath.length() != 0)) {
            for (String pathSuffix:suffixes) {
                // Builds <external files dir>/<current user>/free_draw, so each user gets a
                // separate folder.
                cachePath += "/" + pathSuffix;
            }
            File dir = new File(cachePath);
            // The mkdirs result is not checked. If the folder is missing, opening the file fails
            // later.
            dir.mkdirs();

            //Determines file name where content will be cached
            if (filename == null) {
                // When no name is given, a timestamp is used. Two saves within the same second
                // share a name.
                cachePath += "/" + dateFormat.format(date) + ".png";
            }
            else {
                cachePath += "/" + filename + ".png";
            }
        }

        return cachePath;
    }

    /**
     * Caches the current artistic work in png format.  PNG is mainly used so we can preserve
     * the transparent areas in our bitmap.
     */
    public void cacheWork(EgPracticeActivity bmActivity) {
        //Cache the drawing
        if (mBitmap != null) {
            //Free memory from clearing objects
            System.gc();
            String cachePath = constructPath(bmActivity, CACHED_WORK_FILE);
            //If the above function has an error ex. external storage is not available, then
            //the user's artistic work will not be cached.
            if (cachePath != null) {
                File cacheFile = new File(cachePath);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(cacheFile);
                    // PNG keeps the transparent areas. Because PNG is lossless, the quality value
                    // 90 is ignored.
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Read back the cached image and rebuilds the Bitmap.
     *
     * @param bmActivity reference to the current activity
     * @return bool.
     */
    public boolean loadCachedImage(EgPracticeActivity bmActivity) {
        String cachePath = constructPath(bmActivity, CACHED_WORK_FILE);
        if (cachePath != null) {
            // Before the first draw, the image is parked in mCachedBitmap. onDraw then copies it
            // into the work bitmap. After it, the image is decoded mutable, the canvas moves to it
            // and the replaced work bitmap is recycled.
            if (mBitmap != null) {
                Bitmap oldBitmap = mBitmap;
                BitmapFactory.Options mutable = new BitmapFactory.Options();
                mutable.inMutable = true;
                mBitmap = BitmapFactory.decodeFile(cachePath, mutable);
                if (mBitmap != null) {
                    mCanvas = new Canvas(mBitmap);
                    oldBitmap.recycle();
                }
            }
            else {
                mCachedBitmap = BitmapFactory.decodeFile(cachePath);
            }
        }

        // Returns true if either bitmap is held. A failed decode leaves that bitmap null.
        return ((mBitmap != null) || (mCachedBitmap != null));
    }

    /**
     * Releases the bitmaps held by this view when it is destroyed
     */
    public void onDestroy() {
        // After recycling, the fields are nulled so they no longer point at released pixels.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (backgroundImage != null) {
            backgroundImage.recycle();
            backgroundImage = null;
        }
    }
}
