/*
 * Shows how full external storage is and lets the user clean up saved files. On creation it reads
 * the mount state and block counts through StatFs and converts them to megabytes. A Timer then
 * moves a progress gauge one percent every 25 ms until it reaches the used percentage. After
 * layout, the screen size gives an estimate of how many problem images fit in the free space,
 * shown beside the size of the current user's saved files. Two buttons open confirmation dialogs
 * that delete files through FileUtils, then recompute the metrics and refresh the text, gauge and
 * buttons; a spinner stores the chosen cleanup interval as a preference.
 */
package com.vallera.device.storage.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.DemoAppLibrary;
import com.vallera.blackboard.math.arithmetic.operators.EgSpinner;
import com.vallera.blackboard.math.arithmetic.operators.PreferenceStore;
import com.vallera.blackboard.math.arithmetic.operators.SpinnerAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceStorageInfoActivity extends Activity {
    private TextView amountUsedBySaves;
    private LinearLayout root;
    private EgSpinner whenToCleanupSpinner;
    /**
     * Byte total of the user's external files folder, set only by getCurrentSaveSize; setupButtons
     * reads it, so it stays null until updateAvailableSpaceText has run with nonzero free space
     * and a usable path.
     */
    private BigInteger savedImageSize;

    private int externalSize = 0;     // in MB
    private int externAvailable = 0;         // in MB
    /**
     * Percentage of external storage in use (0 to 100) that the gauge animation stops at.
     */
    private int externalGaugeStop = 0;
    /**
     * Current gauge value, advanced by the timer thread one step per tick toward
     * externalGaugeStop.
     */
    private int externalProgress = 0;

    Typeface tf = null;

    private boolean mExternalStorageAvailable = false;
    private boolean mExternalStorageWriteable = false;

    /**
     * 1,048,576 bytes; byte counts are divided by this with integer division, so megabyte figures
     * are truncated, not rounded.
     */
    private final int MEGABYTE = 1024 * 1024;

    private Timer timer = new Timer();

    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Estimated number of problem images that fit in the free space, computed in
     * setEstimatedImageSize.
     */
    private int externalEstimate = 0;
    /**
     * Taken from the launching intent; when non-empty it is appended as a subfolder to the storage
     * paths.
     */
    private String currentUser = null;

    // the mounts
    ArrayList<String> mounts = new ArrayList<String>();
    ProgressBar externalFuelGauge;
    private TextView externalAvailableText ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.memory_usage);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.ic_title_eg2);
        this.currentUser = getIntent().getStringExtra("currentUser");
        // The storage metrics must be read before the widgets are set up, because the disable
        // check below depends on externalSize and mExternalStorageWriteable.
        getExternalMounts();
        getExternalStorageMetrics();

        // The gauge and the cached text views must exist before disableExternalMemWidgets,
        // setProgressBarColor and updateAvailableSpaceText, which all use them.
        initializeFuelGauges();
        setTextFieldTypeFaces();
        setupSpinners();
        // External widgets are greyed out when storage is read-only, unmounted, or reports zero
        // size.
        if (!mExternalStorageWriteable || externalSize == 0) {
            disableExternalMemWidgets();
        }
        // Runs after the disable step because the colour is chosen from the gauge's enabled state.
        setProgressBarColor();
        root = (LinearLayout) findViewById(R.id.memoryUsageLayout);
        // Posted so the display metrics are read from the message queue once the view is attached;
        // the resulting estimate then replaces the zero count shown by the first text update
        // below.
        root.post(new Runnable() {
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
                setEstimatedImageSize();
            }
        });
        updateAvailableSpaceText();
        // Called after updateAvailableSpaceText because that call sets savedImageSize, which
        // decides whether the clear-images button is enabled.
        setupButtons();
        scheduleAndStartTimer();
    }

    @Override
    protected void onDestroy() {
        // Ends the gauge timer's thread, which would otherwise outlive this screen.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Produces text such as "512 MB (1 problem)", singular only when the estimate is exactly 1;
     * with no free space measured, both fields show "N/A".
     */
    private void updateAvailableSpaceText() {
        String problems = "problems";
        if (externAvailable != 0) {
            if (externalEstimate == 1)
            {
                problems = "problem";
            }

            externalAvailableText.setText(String.format("%d MB (%d %s)",
                    externAvailable, externalEstimate, problems));
            amountUsedBySaves.setText(getCurrentSaveSize(this));
        } else {
            externalAvailableText.setText("N/A");
            amountUsedBySaves.setText("N/A");
        }
    }

    @SuppressWarnings("resource")
    private void getExternalMounts() {
        File vold = new File("/system/etc/vold.fstab");
        ArrayList<String> mounts = new ArrayList<String>();
        if (vold.canRead()) {
            try {
                FileInputStream fIn = new FileInputStream(vold);
                InputStreamReader reader = new InputStreamReader(fIn);
                BufferedReader r = new BufferedReader(reader);
                for (String line = r.readLine(); line != null; line = r.readLine()) {
                    // Skip over comments, and anything with zero length
                    if (line.startsWith("#") || line.length() <= 0) {
                        continue;
                    }
                    mounts.add(line);
                }
                reader.close();
                fIn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void getExternalStorageMetrics() {
        // Find out if external storage is available for reading and writing.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageWriteable = true;
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageWriteable = false;
            mExternalStorageAvailable = false;
        }

        // Get free memory on external storage
        if (mExternalStorageAvailable == true) {
            StatFs externStat = new StatFs(Environment.getExternalStorageDirectory().getPath());

            // Initialize these differently depending on the version of the SDK.
            BigInteger availableBlocks;
            BigInteger blockSize;
            BigInteger blockCount;

            // Below API 18 only the int getters exist; the long getters are used from API 18 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBlocks =
                        BigInteger.valueOf(externStat.getAvailableBlocks());
                blockSize = BigInteger.valueOf(externStat.getBlockSize());
                blockCount = BigInteger.valueOf(externStat.getBlockCount());
            }
            else {
                availableBlocks = BigInteger.valueOf(externStat.getAvailableBlocksLong());
                blockSize = BigInteger.valueOf(externStat.getBlockSizeLong());
                blockCount = BigInteger.valueOf(externStat.getBlockCountLong());
            }

            BigInteger megabytes = BigInteger.valueOf(MEGABYTE);
            // BigInteger keeps the block product from overflowing: 1,000,000 blocks × 4096 bytes =
            // 4,096,000,000 bytes, which divides to 3906 MB (3906.25 truncated).
            BigInteger availableMem = availableBlocks.multiply(blockSize);
            BigInteger memSize = blockCount.multiply(blockSize);

            availableMem = availableMem.divide(megabytes);
            memSize = memSize.divide(megabytes);

            externAvailable = availableMem.intValue();
            externalSize = memSize.intValue();
        }

        // Example: 4000 MB total with 1000 MB free gives 3000 used, 75%, so the gauge animates to
        // 75.
        if ((externalSize != 0) && (mExternalStorageWriteable == true)) {
            int used = externalSize - externAvailable;
            // With nothing used, externalGaugeStop keeps its earlier value, which is 0 on the
            // first call.
            if (used != 0) {
                float usedPercent = ((float) used / (float) externalSize) * 100;
                externalGaugeStop = Math.round(usedPercent);
            }

            TextView externalStart = (TextView) findViewById(R.id.externalStartText);
            TextView externalEnd = (TextView) findViewById(R.id.externalEndText);

            externalStart.setText(String.format("%dMB",0));
            externalEnd.setText(String.format("%dMB", externalSize));
        }
    }

    private void setTextFieldTypeFaces() {
        // Loads the font from assets once and reuses it here and for the dialog buttons.
        tf = Typeface.createFromAsset(getAssets(), "fonts/vga-db.ttf");

        TextView HeaderText = (TextView) findViewById(R.id.headerText);
        HeaderText.setTypeface(tf);

        TextView externalStart = (TextView) findViewById(R.id.externalStartText);
        externalStart.setTypeface(tf);

        TextView externalEnd = (TextView) findViewById(R.id.externalEndText);
        externalEnd.setTypeface(tf);

        TextView externalAvailable = (TextView) findViewById(R.id.externalAvailableLabel);
        externalAvailable.setTypeface(tf);

        TextView externalUsed = (TextView) findViewById(R.id.externalUsedLabel);
        externalUsed.setTypeface(tf);

        TextView cleanupText = (TextView) findViewById(R.id.timeTillAutoCleanupLabel);
        cleanupText.setTypeface(tf);

        TextView amountUsedLbl = (TextView) findViewById(R.id.amountUsedBySavesLabel);
        amountUsedLbl.setTypeface(tf);

        // Kept in fields because updateAvailableSpaceText and disableExternalMemWidgets write to
        // these views later.
        amountUsedBySaves = (TextView) findViewById(R.id.amountUsedBySaves);
        amountUsedBySaves.setTypeface(tf);

        Button clearImages = (Button) findViewById(R.id.clearImageCache);
        clearImages.setTypeface(tf);

        Button clearSessions = (Button) findViewById(R.id.clearPracticeBtn);
        clearSessions.setTypeface(tf);

        TextView clearSessionTxt = (TextView) findViewById(R.id.cleanupSingleAnswerSessionsLabel);
        clearSessionTxt.setTypeface(tf);

        TextView demoLimit = (TextView) findViewById(R.id.demoLimitText);
        demoLimit.setTypeface(tf);
        demoLimit.setVisibility(View.INVISIBLE);

        externalAvailableText = (TextView) findViewById(R.id.externalAvailableText);
        externalAvailableText.setTypeface(tf);
        // Hidden until the gauge animation finishes; the timer task makes it visible.
        externalAvailableText.setVisibility(View.INVISIBLE);
    }

    private void initializeFuelGauges() {
        externalFuelGauge = (ProgressBar) findViewById(R.id.externFuelGuage);
        // A 0 to 100 scale lets percentages be written directly as progress.
        externalFuelGauge.setMax(100);
        externalFuelGauge.setProgress(0);
    }

    private void scheduleAndStartTimer() {
        // After 200 ms, each 25 ms tick adds one to the progress; with a stop of 75 the gauge
        // fills in about 200 + 75 × 25 = 2075 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
                                      @Override
                                      public void run() {
                                          // Once the stop is reached (at once when it is 0), the
                                          // text is revealed on the UI thread and this task
                                          // cancels itself, leaving the Timer to be ended in
                                          // onDestroy.
                                          if (externalProgress >= externalGaugeStop) {
                                              runOnUiThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      externalAvailableText.setVisibility(View.VISIBLE);
                                                  }
                                              });
                                              cancel();
                                          } else {
                                              if (externalProgress < externalGaugeStop)
                                                  externalProgress = externalProgress+1;
                                              else
                                              {
                                                  runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          externalAvailableText.setVisibility(View.VISIBLE);
                                                      }
                                                  });
                                              }
                                              externalFuelGauge.setProgress(externalProgress);
                                          }
                                      }
                                  },
                        //Set how long before to start calling the TimerTask (in milliseconds)
                200,
                //Set the amount of time between each execution (in milliseconds)
                25);
    }

    @SuppressWarnings("deprecation")
    private void setEstimatedImageSize() {
        // Estimates one image as the pixel count divided by 8 bytes: 1080 × 1920 gives 259,200
        // bytes, about 0.247 MB, so 1000 MB free yields round(4045.4) = 4045.
        int roughSize = screenHeight * screenWidth / 8;
        float mbSize = (float) roughSize / (float) MEGABYTE;
        // With no free space measured the estimate stays at its previous value, which avoids
        // dividing by a zero count.
        if (externAvailable != 0) {
            float roughEstimate = (float) externAvailable / mbSize;
            externalEstimate = Math.round(roughEstimate);
        }

        // Posted so the new estimate is written to the text view after this runnable returns.
        root.post(new Runnable() {
            public void run() {
                updateAvailableSpaceText();
            }
        });
    }

    private void disableExternalMemWidgets() {
        LinearLayout external = (LinearLayout) findViewById(R.id.externalStorageLayout);
        external.setEnabled(false);
        externalFuelGauge.setEnabled(false);
        externalAvailableText.setEnabled(false);
        externalAvailableText.setText("N/A");

        TextView externalUsed = (TextView) findViewById(R.id.externalUsedLabel);
        externalUsed.setEnabled(false);
        TextView startValue = (TextView) findViewById(R.id.externalStartText);
        startValue.setEnabled(false);
        TextView endValue = (TextView) findViewById(R.id.externalEndText);
        endValue.setEnabled(false);
        // A zero size means nothing was measured, so the end label shows "N/A" instead of a
        // megabyte figure.
        if(externalSize == 0) {
            endValue.setText("N/A");
        }
        
        TextView availableLabel = (TextView) findViewById(R.id.externalAvailableLabel);
        availableLabel.setEnabled(false);
        // ARGB colour with alpha 0x80, a half-transparent dark overlay over the disabled section.
        external.setBackgroundColor(0x800E0E0E);
    }

    private void setProgressBarColor() {
        // The gauge is disabled whenever externalSize is 0, so this branch also keeps the
        // percentage below from dividing by zero.
        if (externalFuelGauge.isEnabled() == false) {
            externalFuelGauge.setProgressDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.mem_progressbar_gray, null));
        } else {
            // Colour follows the free percentage: 1000 of 4000 MB free is 25%, which is green; 200
            // of 4000 (5%) is red; 600 of 4000 (15%) is yellow.
            float external = ((float) externAvailable / (float) externalSize) * 100;
            int external_percent = Math.round(external);

            if (external_percent < 10) {
                externalFuelGauge.setProgressDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.mem_progressbar_red, null));
            } else if (external_percent < 25) {
                externalFuelGauge.setProgressDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.mem_progressbar_yellow, null));
            } else if (external_percent >= 25) {
                externalFuelGauge.setProgressDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.mem_progressbar_green, null));
            }
        }
    }

    private void setupSpinners() {
        // Defaults to position 2 when no cleanup interval has been stored.
        int selectedTime = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("whenToCleanupScreenshots", 2);

        int disable_demo_items = 0;

        // In the demo build the selection is forced to position 1 and 4 is passed to the adapter
        // as disable_demo_items.
        if (DemoAppLibrary.IsDemo()) {
            disable_demo_items = 4;
            selectedTime = 1;
        }

        SpinnerAdapter whenToCleanupAdapter = SpinnerAdapter.createFromResource(this,
                R.array.problemScreenshotCleanup, android.R.layout.simple_spinner_item, disable_demo_items);

        // Specify the layout to use when the list of choices appears
        whenToCleanupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        whenToCleanupSpinner = (EgSpinner) findViewById(R.id.timeTillAutoCleanup);
        whenToCleanupSpinner.setAdapter(whenToCleanupAdapter);

        // Position 0 is the spinner's starting selection, so it needs no explicit call.
        if (selectedTime != 0)
            whenToCleanupSpinner.setSelection(selectedTime);

        whenToCleanupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selection, long id) {
                // remember the selected cleanup interval
                PreferenceStore.getInstance().setIntPreference(getBaseContext(),
                        "whenToCleanupScreenshots", selection);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Sums file lengths recursively, also adding each subdirectory's own length; returns 0 for
     * null or for a path that is not a directory.
     */
    public static BigInteger getFolderSize(File folderPath) {
        BigInteger totalSize = BigInteger.valueOf(0);

        if ((folderPath == null) || (folderPath.isDirectory() == false)) {
            return totalSize;
        }

        File[] files = folderPath.listFiles();

        for (File f : files) {
            if (f.isFile()) {
                totalSize = totalSize.add(BigInteger.valueOf(f.length()));
            } else if (f.isDirectory()) {
                totalSize = totalSize.add(BigInteger.valueOf(f.length()));
                totalSize = totalSize.add(getFolderSize(f));
            }
        }

        return totalSize;
    }

    /**
     * Returns "0 MB" when there is no external path or nothing is stored, "<1 MB" below 1,048,576
     * bytes, otherwise truncated megabytes (5,500,000 bytes gives "5 MB"); also stores the byte
     * total in savedImageSize.
     */
    private String getCurrentSaveSize(Context currentActivity) {
        String result = "0 MB";
        BigInteger megabyte = BigInteger.valueOf(MEGABYTE);
        String path = constructPath(currentActivity);

        if (path != null) {
            File storage = new File(path);
            savedImageSize = getFolderSize(storage);
            if (savedImageSize.intValue() == 0) {
                return result;
            }

            if (savedImageSize.compareTo(megabyte) >= 0) {
                StringBuffer buffer = new StringBuffer();
                Formatter formatter = new Formatter(buffer, Locale.US);
                int value = savedImageSize.divide(megabyte).intValue();
                formatter.format(Locale.US, "%d MB", value);
                result = formatter.toString();
                formatter.close();
            } else {
                result = "<1 MB";
            }
        }
        return result;
    }

    /**
     * Builds the internal files directory plus "/user/sessions" when a user is set, or the bare
     * files directory otherwise.
     */
    private String constructSessionsPath(Context currentActivity)
    {
        String storageRoot;
        ArrayList<String> build_path = new ArrayList<String>();

        if ((currentUser != null) && (currentUser.length()!= 0))
        {
            build_path.add(currentUser);
            build_path.add ("sessions");
        }

        storageRoot = currentActivity.getFilesDir().toString();

        for (String directory : build_path )
        {
            storageRoot=storageRoot + "/"+directory;
        }
        return storageRoot;
    }

    /**
     * Builds the external files directory plus "/user" when a user is set; returns null when the
     * external files directory is unavailable.
     */
    private String constructPath(Context currentActivity)
    {
        String storageRoot= null;
        ArrayList<String> build_path = new ArrayList<String>();

        if ((currentUser != null) && (currentUser.length()!= 0))
            build_path.add(currentUser);

        File storage = currentActivity.getExternalFilesDir(null);
        if (storage != null)
        {
            storageRoot = currentActivity.getExternalFilesDir(null).toString();
            for (String directory : build_path )
            {
                storageRoot=storageRoot + "/"+directory;
            }
        }
        return storageRoot;
    }

    private void setupButtons() {
        Button clearImages = (Button) findViewById(R.id.clearImageCache);

        // Disables image clearing when there is no external storage, no measured save size, or
        // zero saved bytes.
        if ((externalSize == 0) || (savedImageSize == null) || (savedImageSize.intValue() == 0)) {
            clearImages.setEnabled(false);
        }

        clearImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllImagesDialog();
            }
        });


        Button clearOnePracticeSessions = (Button) findViewById(R.id.clearPracticeBtn);

        clearOnePracticeSessions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSingeSessionsDialog();
            }
        });
    }

    /**
     * Reuses the delete-images layout and only replaces its warning text.
     */
    void deleteSingeSessionsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_all_images);
        dialog.setTitle("Remove Unfinished Sessions");

        TextView t = (TextView) dialog.findViewById(R.id.deleteAllImagesWarning);
        t.setText("Delete will permanently remove all practice sessions containing one or fewer completed answers.");

        Button cancelbutton = (Button) dialog.findViewById(R.id.deleteAllImagesCancelButton);
        cancelbutton.setTypeface(tf);

        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button deleteButton = (Button) dialog.findViewById(R.id.deleteAllImagesOKButton);
        deleteButton.setTypeface(tf);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After deleting, the metrics and text are recomputed and the gauge jumps straight
                // to the new stop without animation, then the buttons are re-evaluated against the
                // new save size.
                deleteSingleSessions();
                getExternalStorageMetrics();
                updateAvailableSpaceText();
                externalFuelGauge.setProgress(externalGaugeStop);
                setupButtons();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    void deleteAllImagesDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_all_images);
        dialog.setTitle("Delete All Images");

        Button cancelbutton = (Button) dialog.findViewById(R.id.deleteAllImagesCancelButton);
        cancelbutton.setTypeface(tf);

        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button deleteButton = (Button) dialog.findViewById(R.id.deleteAllImagesOKButton);
        deleteButton.setTypeface(tf);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same refresh sequence as the session dialog, so free space, text, gauge and
                // button state reflect the deletion.
                deleteAllImages();
                getExternalStorageMetrics();
                updateAvailableSpaceText();
                externalFuelGauge.setProgress(externalGaugeStop);
                setupButtons();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void deleteSingleSessions() {

        // The session path lives under internal storage, unlike the image path under external
        // storage.
        String storageRoot= constructSessionsPath(this);
        File storage = null;


        if (storageRoot != null) {
            storage = new File(storageRoot);
            FileUtils.recursiveSingleSessionFileDelete(storage);
        }
    }

    private void deleteAllImages() {
        File storage;

        // Null when the external files directory is unavailable, in which case nothing is deleted.
        String storageRoot = constructPath(this);

        if (storageRoot!= null)
        {
            storage = new File(storageRoot);
            FileUtils.recursiveImageFileDelete(storage);
        }
    }
}
