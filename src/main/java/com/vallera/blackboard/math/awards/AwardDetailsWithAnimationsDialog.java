/*
 * Shows one award in a dialog three fifths of the screen wide, with its title in the given
 * typeface, its image, its description and up to five preview buttons for unlocked animation
 * clips. The constructor turns each raw resource id into an android.resource URI kept in
 * unlockedVideos. onCreate gives each unlocked button a thumbnail taken from its clip and stores
 * the clip's index in the button's tag. A press on a button passes that tag to showAnimation,
 * which plays the clip in a LevelUpFlyOut, and the dialog drops its references when it closes.
 */
package com.vallera.blackboard.math.awards;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallera.blackboard.contexts.EgTypefaceSpan;
import com.vallera.blackboard.math.arithmetic.dialogs.LevelUpFlyOut;
import com.vallera.blackboard.math.arithmetic.main.R;

import java.io.IOException;
import java.util.ArrayList;

public class AwardDetailsWithAnimationsDialog extends Dialog implements
    DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

  private Typeface       tf;
  private AwardReviewerActivity         cntxt;
  private Button         doneButton;
  private Award      award;
  /**
   * Dialog width in pixels, set in the constructor to 60% of the display width and reused in
   * onCreate for the window and the preview row height; a 1080 px wide display gives 648.
   */
  private int            width                                               = 0;
  /**
   * Resource URIs of unlocked clips in the order given; a button's tag is an index into this list.
   */
  private ArrayList<Uri> unlockedVideos                                      = new ArrayList<Uri>();

  /**
   * Shared by all five preview buttons. On ACTION_DOWN it plays the clip whose index is in the
   * button's tag and claims the gesture by returning true. A tag of -1 marks a button with no
   * clip, which showAnimation ignores. Other actions return false.
   */
  View.OnTouchListener   vidSelection                                        =
                                                                                 new View.OnTouchListener() {
                                                                                   @Override
                                                                                   public boolean onTouch(
                                                                                       View v,
                                                                                       MotionEvent event) {
                                                                                     if (event
                                                                                         .getAction() == MotionEvent.ACTION_DOWN) {
                                                                                       showAnimation((Integer) v
                                                                                           .getTag());
                                                                                       return true;
                                                                                     }
                                                                                     return false;
                                                                                   }
                                                                                 };

  private ImageView      preview1;
  private ImageView      preview2;
  private ImageView      preview3;
  private ImageView      preview4;
  private ImageView      preview5;

  public AwardDetailsWithAnimationsDialog(AwardReviewerActivity context,
      Typeface typeFace, Award selectedAward,
      ArrayList<Integer> unlockedAnimations) {
    super(context, R.style.AwardDetailsDialogCustom);
    WindowManager wm = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(metrics);
    width = (metrics.widthPixels * 3) / 5;
    this.award = selectedAward;
    this.tf = typeFace;
    for (Integer i : unlockedAnimations)
      unlockedVideos.add(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
          + "://" + context.getPackageName() + "/" + i));
    this.cntxt = context;
    // The dialog is its own listener, so both ways of closing it run clearData.
    setOnCancelListener(this);
    setOnDismissListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.award_details_w_previews_dialog);
    getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    SpannableString ss = new SpannableString(award.getTitle());
    ss.setSpan(new EgTypefaceSpan("", tf), 0, award.getTitle().length(), 0);
    setTitle(ss);
    ImageView graphic = (ImageView) findViewById(R.id.awardGraphic);
    graphic.setImageResource(award.getImage());
    TextView messageBody = (TextView) findViewById(R.id.awardDescription);
    messageBody.setTypeface(tf);
    messageBody.setText(award.getDescription());

    // These fields must be set before setupVideoClipButtons, which reads them.
    preview1 = (ImageView) findViewById(R.id.prevewBtn1);
    preview2 = (ImageView) findViewById(R.id.prevewBtn2);
    preview3 = (ImageView) findViewById(R.id.prevewBtn3);
    preview4 = (ImageView) findViewById(R.id.prevewBtn4);
    preview5 = (ImageView) findViewById(R.id.prevewBtn5);

    // Marks every button empty (tag -1) before the switch below gives the unlocked ones a real
    // index, so buttons without a clip stay inert.
    setupVideoClipButtons();
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    // intentional fall-through: each unlocked clip also enables the buttons below it
    switch (unlockedVideos.size()) {
    // With three clips, cases 3, 2 and 1 run: preview3 to preview1 get indexes 2 to 0, while
    // preview4 and preview5 keep -1. A size of 0 or above 5 matches no case and leaves every
    // button empty.
    case 5:
      retriever.setDataSource(cntxt.getApplicationContext(), unlockedVideos.get(4));
      setButtonState(preview5, 4, retriever);
    case 4:
      retriever.setDataSource(cntxt.getApplicationContext(), unlockedVideos.get(3));
      setButtonState(preview4, 3, retriever);
    case 3:
      retriever.setDataSource(cntxt.getApplicationContext(), unlockedVideos.get(2));
      setButtonState(preview3, 2, retriever);
    case 2:
      retriever.setDataSource(cntxt.getApplicationContext(), unlockedVideos.get(1));
      setButtonState(preview2, 1, retriever);
    case 1:
      retriever.setDataSource(cntxt.getApplicationContext(), unlockedVideos.get(0));
      setButtonState(preview1, 0, retriever);
    }
    // One retriever serves every clip, so it is released once, after the last frame is taken.
    try {
      retriever.release();
    } catch (IOException e) {
      e.printStackTrace();
    }
    doneButton = (Button) findViewById(R.id.awardDetailsDialogDone);

    doneButton.setTypeface(tf);

    doneButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (v == doneButton) {
          dismiss();
        }
      }
    });
  }

  /**
   * Uses the clip's frame at 1 microsecond (getFrameAtTime counts in microseconds), which is the
   * very start of the clip, as the button image. It stores the clip's index as the tag that
   * vidSelection reads and applies the black button background.
   */
  private void setButtonState(ImageView button, int tag,
      MediaMetadataRetriever retriever) {
    button.setImageDrawable(new BitmapDrawable(cntxt.getResources(), retriever
        .getFrameAtTime(1)));
    button.setTag(tag);
    button
        .setBackgroundResource(R.drawable.animation_review_button_shape_black);
  }

  /**
   * A negative selection comes from a button with no clip and does nothing. A selected clip plays
   * 80% of the display wide at an 11:9 width to height ratio, so a 1080 px display gives 864 by
   * 864*9/11 = 706 px.
   */
  private void showAnimation(int selection) {
    if (selection >= 0) {

      DisplayMetrics metrics = new DisplayMetrics();
      cntxt.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      int vidwidth = (metrics.widthPixels * 4) / 5;
      int vidheight = vidwidth * 9 / 11;
      LevelUpFlyOut lvlupDialog = new LevelUpFlyOut(cntxt,
          unlockedVideos.get(selection), vidwidth, vidheight);
      lvlupDialog.show();
      
    }
  }

  /**
   * Runs on both cancel and dismiss, so the closed dialog holds neither the activity, the award
   * nor the clip list.
   */
  private void clearData() {
    cntxt = null;
    unlockedVideos.clear();
    award = null;
  }

  /**
   * Makes the preview row one fifth of the dialog width, scaled by 10/11. With a width of 648 that
   * is (648/5)*10/11 = 129*10/11 = 117 px. It also applies the typeface to the five button labels.
   */
  private void setupVideoClipButtons() {
    LinearLayout frame = (LinearLayout) findViewById(R.id.prevewButtons);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frame.getLayoutParams();
    lp.height = (width / 5) * 10 / 11;
    frame.setLayoutParams(lp);
    preview1.setTag(-1);
    preview2.setTag(-1);
    preview3.setTag(-1);
    preview4.setTag(-1);
    preview5.setTag(-1);
    preview1.setOnTouchListener(vidSelection);
    preview2.setOnTouchListener(vidSelection);
    preview3.setOnTouchListener(vidSelection);
    preview4.setOnTouchListener(vidSelection);
    preview5.setOnTouchListener(vidSelection);
    TextView previewText = (TextView) findViewById(R.id.prevewBtn1Text);
    previewText.setTypeface(tf);
    TextView previewText1 = (TextView) findViewById(R.id.prevewBtn2Text);
    previewText1.setTypeface(tf);
    TextView previewText2 = (TextView) findViewById(R.id.prevewBtn3Text);
    previewText2.setTypeface(tf);
    TextView previewText3 = (TextView) findViewById(R.id.prevewBtn4Text);
    previewText3.setTypeface(tf);
    TextView previewText4 = (TextView) findViewById(R.id.prevewBtn5Text);
    previewText4.setTypeface(tf);
  }
  
  public void onCancel(DialogInterface dialog) {
    clearData();
  }

  public void onDismiss(DialogInterface d) {
    clearData();
  }
}
