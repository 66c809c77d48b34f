/*
 * Shows the problems of one saved session as a list, under a header that gives the session's date,
 * total time and score. A horizontal swipe moves to the previous or next session in the list
 * passed in the launching Intent. createAdapter reads the session's deck through UserData and
 * builds the row data and the total score. setupSessionFileDisplayInfo then fills the header from
 * that same deck, so the adapter must be created first. Tapping a row collects solution image
 * paths from every worked problem, starting at the tapped one, and opens a gallery activity with
 * them.
 */
package com.vallera.blackboard.math.arithmetic.session.review;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.deck.pack.Card;
import com.vallera.blackboard.math.arithmetic.deck.pack.Deck;
import com.vallera.blackboard.math.arithmetic.deck.pack.SessionTime;
import com.vallera.blackboard.math.arithmetic.deck.pack.UserData;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.DemoAppLibrary;
import com.vallera.blackboard.math.arithmetic.operators.ScoringCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ProblemReviewActivity extends ListActivity {
    /**
     * Path of the session now shown. It changes on each accepted swipe, and its file name without
     * ".dat" is taken as the session name.
     */
    String sessionFile = null;
    /**
     * Set by createAdapter; setupSessionFileDisplayInfo reads it right after, and later row taps
     * read it too.
     */
    private Deck fdeck = null;
    /**
     * Sum of the per-problem scores; createAdapter clears and refills it before the header shows
     * it.
     */
    private int total_score = 0;
    private GestureDetector gestureDetector = null;
    /**
     * Position of sessionFile within sessionList; swipes keep it between 0 and size - 1.
     */
    private int sessionListIndex = 0;
    private ArrayList<String> sessionList = null;
    /**
     * Lets the gesture callback queue the reload onto the main thread's message queue.
     */
    private Handler mHandler = null;
    private String currentUser;
    private Typeface tf;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tf = Typeface.createFromAsset(getAssets(), "fonts/vga-db.ttf");

        Intent i = this.getIntent();
        // This extra must be present, because setupSessionFileDisplayInfo calls lastIndexOf on it.
        sessionFile = i.getStringExtra("SessionSelection");
        currentUser = i.getStringExtra("currentUser");
        sessionListIndex = i.getIntExtra("SessionIndex", 0);
        // onFling reads the size of this list on every fling.
        sessionList = i.getStringArrayListExtra("DailyList");
        // A window feature must be requested before setContentView, or the framework throws; the
        // icon is then set after the content view exists.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.problem_review_list);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_title_eg2);
        TextView emptyText = findViewById(R.id.empty);
        emptyText.setTypeface(tf);

        // Runs after setContentView, so the header views it looks up already exist.
        setupSessionFileDisplayInfo();

        mHandler = new Handler();

        gestureDetector = new GestureDetector(this, new SwipNextPreviousDetector());
        // Returning the detector's result lets the ListView keep its own scrolling and clicks for
        // touches the detector does not consume. Because the default onDown returns false, the
        // initial press always falls through to the list.
        getListView().setOnTouchListener(new AdapterView.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent aEvent) {
                return gestureDetector.onTouchEvent(aEvent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Walks the whole view tree from the root layout, detaching background drawables.
        unbindDrawables(findViewById(R.id.problem_review_list_layout));

        gestureDetector = null;
        mHandler = null;
        sessionFile = null;
        // This list came from the Intent extras and is emptied before the reference is dropped.
        if(sessionList != null){
            sessionList.clear();
            sessionList = null;
        }
        System.gc();
    }


    /**
     * Reloads everything for the current sessionFile: it rebuilds and sets the list adapter, then
     * fills the date, time and score header. The swipe handler calls it again after changing
     * sessionFile.
     */
    private void setupSessionFileDisplayInfo() {
        int lastSlash = sessionFile.lastIndexOf("/");
        int filenameLength = sessionFile.length();
        // For "a/b/Set 3.dat" this gives "Set 3". If the path has no slash, lastSlash is -1 and
        // the substring starts at 0. Every ".dat" in the name is removed, not only the suffix.
        String session = sessionFile.substring(lastSlash + 1, filenameLength).replace(".dat", "");

        String s = session + " Problems";
        // Must come before fdeck and total_score are read below, since createAdapter loads both.
        setListAdapter(createAdapter(sessionFile));
        SessionTime when = fdeck.getTimeOfSession();
        TextView header = findViewById(R.id.headerText);

        // The pattern gives the weekday, month name, day of month and 12-hour time with AM/PM, in
        // US English.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE MMMM d, h:mm a", Locale.US);
        header.setText(String.format("%s", dateFormat.format(when)));
        header.setTypeface(tf);

        long time_in_seconds = fdeck.totalTimeInSeconds();
        // The cast applies before the remainder. For 135 seconds this gives 15 seconds and 2
        // minutes, shown as "Time: 2m:15s".
        int seconds = (int) time_in_seconds % 60;
        int minutes = (int) (time_in_seconds / 60);
        TextView timeView = findViewById(R.id.timeSession);
        timeView.setText(String.format("Time: %dm:%02ds", minutes, seconds));
        timeView.setTypeface(tf);

        TextView totalScore = findViewById(R.id.totalScore);
        totalScore.setText(String.format("Score: %d", total_score));
        totalScore.setTypeface(tf);
    }

    /**
     * Recursively clears the callback of each view's background drawable so the drawable no longer
     * refers back to the view. It then empties every ViewGroup below the root.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                // AdapterView throws UnsupportedOperationException from removeAllViews, so list
                // views keep their children.
                if(!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The gallery receives its paths in the "SolutionFilePaths" extra.
        Intent myIntent = new Intent(v.getContext(), ProblemScreenshotGallaryActivity.class);
        Card card;
        ArrayList<String> images = new ArrayList<String>();

        // Solution images start at the selected problem and wrap around to the first one.
        for (int i = position; i < fdeck.getNumberOfWorkedProblems(); i++){
            card = fdeck.getCardFromIndex(i);
            // When a user name is set, each path is rewritten. "defaultUser" becomes the current
            // user's name unless that name is "defaultUser" in any case, and outside the demo
            // build "arithmetic.demo" becomes "arithmetic". With no user name, the paths are
            // copied unchanged.
            if( currentUser != null && currentUser.length() != 0  ) {
                ArrayList<String> paths = card.getSolutionImagePaths();
                for(String path : paths){
                    if(path.contains("defaultUser") && !currentUser.equalsIgnoreCase("defaultUser")){
                        path = path.replace("defaultUser",currentUser);
                    }
                    if( !DemoAppLibrary.IsDemo() && path.contains("arithmetic.demo")){
                         path = path.replace("arithmetic.demo", "arithmetic");
                    }
                    images.add(path);
                }
            }
            else
                images.addAll(card.getSolutionImagePaths());
        }

        // The second pass covers the cards before the tapped one. Tapping position 2 of 5 orders
        // the images by cards 2, 3, 4, 0, 1.
        for (int i = 0; i < position; i++){
            card = fdeck.getCardFromIndex(i);
            if( currentUser != null && currentUser.length() != 0  ) {
                ArrayList<String> paths = card.getSolutionImagePaths();
                for(String path : paths){
                    if(path.contains("defaultUser") && !currentUser.equalsIgnoreCase("defaultUser")){
                        path = path.replace("defaultUser",currentUser);
                    }
                    if( !DemoAppLibrary.IsDemo() && path.contains("arithmetic.demo")){
                        path = path.replace("arithmetic.demo", "arithmetic");
                    }
                    images.add(path);
                }
            }
            else
                images.addAll(card.getSolutionImagePaths());
        }

        // The list is never null here. When no card has images, the extra is left out and the
        // gallery starts with no paths.
        if(images != null && images.size() != 0){
            myIntent.putExtra("SolutionFilePaths",images.toArray(new String[images.size()]) );
        }
        startActivityForResult(myIntent, 0);
    }


    /**
     * Loads the deck for the given file into fdeck and walks its worked problems from the top card
     * through getNextCard. Along the way it fills four parallel arrays for ProblemListAdapter and
     * sums total_score.
     */
    private ListAdapter createAdapter(String sessionFile) {
        ArrayList<Integer> imageArray = new ArrayList<Integer>();
        ArrayList<String> problemArray = new ArrayList<String>();
        ArrayList<String> descriptArray = new ArrayList<String>();
        ArrayList<String> problemNumberArray = new ArrayList<String>();

        UserData userData = new UserData();
        fdeck = userData.readFullProblemList(this, sessionFile);
        long time;
        // Cleared so that swiping to another session does not add to the previous session's total.
        total_score = 0;
        int i = 0;
        Card card = fdeck.getTopCard();
        String Answer;

        // The loop runs getNumberOfWorkedProblems times, following the card chain one step per
        // row.
        for (; i < fdeck.getNumberOfWorkedProblems(); i++) {
            String userAnswer = card.getUserAnswer();
            // A missing or empty answer is shown as "incomplete" after the problem text.
            if (userAnswer == null || userAnswer.length() == 0)
                userAnswer = "incomplete";
            Answer = card.readCard() + " " + userAnswer;
            problemArray.add(Answer);

            time = card.getTimeViewed();
            // Time spent on this card; 75 seconds is shown as "Time: 1:15".
            int seconds = (int) time % 60;
            int minutes = (int) (time / 60);
            int score = ScoringCalculator.getScore(card);
            total_score = total_score + score;
            // WRONG gets grade C and CORRECT gets A-plus when proficient, otherwise A. Any other
            // answer state gets grade B.
            switch (card.currentAnswer()) {
                case WRONG:
                    imageArray.add(R.drawable.problem_answer_grade_c);
                    break;
                case CORRECT:
                    if (ScoringCalculator.isProficient(card))
                        imageArray.add(R.drawable.problem_answer_grade_a_plus);
                    else
                        imageArray.add(R.drawable.problem_answer_grade_a);
                    break;
                default:
                    imageArray.add(R.drawable.problem_answer_grade_b);
            }

            descriptArray.add(String.format("Time: %d:%02d\nScore: %d", minutes, seconds, score));
            // Row numbers are 1-based: the first card shows "1".
            problemNumberArray.add(String.format("%d",i+1));

            card = fdeck.getNextCard(card);
        }

        String[] numberList = problemNumberArray.toArray(new String[problemNumberArray.size()]);
        String[] problemList = problemArray.toArray(new String[problemArray.size()]);
        String[] descriptionList = descriptArray.toArray(new String[descriptArray.size()]);
        // Unboxed by hand because List.toArray cannot produce an int array.
        int[] imageList = new int[imageArray.size()];
        for (i = 0; i < imageArray.size(); i++)
            imageList[i] = imageArray.get(i);

        // This only hides the empty-list message when rows exist; nothing in this method makes it
        // visible again.
        if (problemList != null && problemList.length != 0) {
            TextView tv = findViewById(R.id.empty);
            tv.setVisibility(View.INVISIBLE);
        }
        ListAdapter listAdapter = new ProblemListAdapter(this, imageList, numberList, problemList,
                descriptionList);
        return listAdapter;
    }


    /**
     * Turns horizontal flings on the list into moves through sessionList, with each move reloading
     * the screen.
     */
    class SwipNextPreviousDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Both thresholds are compared against raw screen pixels and pixels per second, not
         * density-independent units.
         */
        private final int SWIPE_MIN_DISTANCE = 90;
        private final int SWIPE_THRESHOLD_VELOCITY = 160;

        @Override
        public boolean onDown(MotionEvent e) {

            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            final float eventOne = e1.getRawX();
            final float eventTwo = e2.getRawX();

            // When handled is set, the fling is consumed by returning true. The superclass handler
            // runs only when it stays false.
            boolean handled = false;
            // With fewer than two sessions, every fling is consumed and nothing changes.
            if (sessionList.size() < 2) {
                handled = true;
            } else if ((eventOne > eventTwo) &&
                    ((eventOne - eventTwo) > SWIPE_MIN_DISTANCE) &&
                    (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
                // A right-to-left fling advances to the next session. A press at x=400 released at
                // x=250 covers 150 px, which passes the 90 px minimum if the horizontal speed
                // exceeds 160. At the last index the fling is still consumed, but nothing changes.
                handled = true;
                if (sessionListIndex != sessionList.size() - 1) {
                    sessionListIndex++;
                    sessionFile = sessionList.get(sessionListIndex);

                    // Posting the reload runs it after the touch dispatch finishes, on the main
                    // thread, together with the slide-in animation.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Animation slideRightIn = AnimationUtils.loadAnimation(ProblemReviewActivity.this, R.anim.slide_in_right);
                            getListView().startAnimation(slideRightIn);
                            setupSessionFileDisplayInfo();
                        }
                    });
                }
            } else if (eventTwo > eventOne &&
                    ((eventTwo - eventOne) > SWIPE_MIN_DISTANCE) &&
                    (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
                // A left-to-right fling steps back to the previous session and is ignored at index
                // 0, using the same distance and speed limits.
                handled = true;
                if(sessionListIndex != 0){
                    sessionListIndex--;

                    sessionFile = sessionList.get(sessionListIndex);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Animation slideLeftIn = AnimationUtils.loadAnimation(ProblemReviewActivity.this, R.anim.slide_in_left);
                            getListView().startAnimation(slideLeftIn);
                            setupSessionFileDisplayInfo();
                        }
                    });
                }
            }

            // Flings that meet no branch, such as vertical ones, are passed to the default
            // listener.
            if (handled) {
                return true;
            } else
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

}
