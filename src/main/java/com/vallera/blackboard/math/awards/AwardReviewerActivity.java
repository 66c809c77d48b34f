/*
 * Shows the current user's nickname and avatar above a grid of awards built from that user's
 * Achievements. Once the grid has a width, a layout listener sets the adapter's column count and
 * cell height. Tapping an award opens AwardDetailsDialog when the achievements report no unlocked
 * animations for that position, and AwardDetailsWithAnimationsDialog with those resource ids
 * otherwise. Every press or drag on the screen is also passed to the adapter, so the visible cells
 * can animate.
 */
package com.vallera.blackboard.math.awards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.awards.Achievements;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.titlescreen.RegisteredUser;

import java.util.ArrayList;

public class AwardReviewerActivity extends AppCompatActivity {
  private TextView      userBanner       = null;
  private ImageView     userAvatar       = null;
  private GridView      awardList        = null;
  private String        currentUser      = null;
  private String        nickName         = null;
  private String        avatar           = null;
  private Typeface      tf               = null;
  private Achievements  achievements     = null;
  private AwardAdapter  gridAdapter      = null;

  private int           mPhotoSize, mPhotoSpacing;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.award_review);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    this.tf = Typeface.createFromAsset(this.getAssets(),
        "fonts/vga-db.ttf");

    // The user id, nickname and avatar name come from the launching intent; only the id gets a
    // fallback, "defaultUser", when it is absent.
    this.currentUser = this.getIntent().getStringExtra("currentUser");
    this.nickName = this.getIntent().getStringExtra("nick_name");
    this.avatar = this.getIntent().getStringExtra("avatar");
    if (this.currentUser == null)
      this.currentUser = "defaultUser";

    this.userBanner = (TextView) findViewById(R.id.userInfo);
    this.userAvatar = (ImageView) findViewById(R.id.userAvatar);
    this.userBanner.setTypeface(this.tf);
    this.userBanner.setText(this.nickName);
    this.userAvatar.setImageDrawable(new RegisteredUser().getFullAvatarDrawable(this, this.avatar));

    // setup the action bar
    setupActionBar(nickName, avatar);

    this.awardList = (GridView) this.findViewById(R.id.awardList);

    this.achievements = new Achievements(this, this.currentUser);
    this.gridAdapter = new AwardAdapter(this.tf,
        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
        achievements);
    this.awardList.setAdapter(this.gridAdapter);

    mPhotoSize = getResources().getDimensionPixelSize(R.dimen.award_size);
    mPhotoSpacing = getResources().getDimensionPixelSize(R.dimen.award_spacing);
    awardList.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Columns can only be counted after layout, when the grid has a width. Once the
            // adapter holds a non-zero count, this listener does nothing more. A grid narrower
            // than one cell plus its spacing gives 0 columns and is tried again on the next
            // layout. With a width of 1000, size 150 and spacing 10, this gives 1000/160 = 6
            // columns, each 1000/6 - 10 = 156 px high.
            if (gridAdapter.getNumColumns() == 0) {
              final int numColumns = (int) Math.floor(awardList.getWidth()
                  / (mPhotoSize + mPhotoSpacing));
              if (numColumns > 0) {
                final int columnWidth = (awardList.getWidth() / numColumns)
                    - mPhotoSpacing;
                gridAdapter.setNumColumns(numColumns);
                gridAdapter.setItemHeight(columnWidth);
              }
            }
          }
        });
    awardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position,
          long id) {

        Award award = (Award) awardList.getItemAtPosition(position);
        // A null list for the tapped grid position selects the plain dialog without previews.
        ArrayList<Integer> animations = achievements.getUnlockedAnimations(position);
        if(animations == null)
          new AwardDetailsDialog(AwardReviewerActivity.this, tf, award).show();
        else
          new AwardDetailsWithAnimationsDialog(AwardReviewerActivity.this, tf, award,
              animations).show();
      }
    });

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    achievements.displayedRecentAwards(this);
    userBanner = null;
    if(gridAdapter != null)
      gridAdapter.onDestroy();
    gridAdapter = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // respond only to the up arrow
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    // Every menu item is reported as handled, including any other than the up arrow.
    return true;
  }

  private void setupActionBar(String nickName, String avatar) {
    ActionBar actionBar = this.getSupportActionBar();

    // The title reads the done string and the logo is transparent, so the bar shows the up arrow
    // next to that word as the way back.
    actionBar.setTitle(this.getString(R.string.done));
    actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO
        | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
    actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
    // Enable the Up button
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  private void animateOnTouch(float x, float y) {
    // Only visible cells have child views, and getChildAt counts from the first visible one, so
    // position i maps to child i minus the first visible position.
    for (int i = this.awardList.getFirstVisiblePosition(); i <= this.awardList
        .getLastVisiblePosition(); i++) {
      gridAdapter.animateCell(x, y, this.awardList.getChildAt(i - this.awardList.getFirstVisiblePosition()));
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Cells react to presses and drags before the event is forwarded. The event always reaches
    // super, so taps on the grid still open dialogs.
    if (event.getAction() == MotionEvent.ACTION_DOWN
        || event.getAction() == MotionEvent.ACTION_MOVE)
      animateOnTouch(event.getX(), event.getY());
    return super.dispatchTouchEvent(event);
  }
}
