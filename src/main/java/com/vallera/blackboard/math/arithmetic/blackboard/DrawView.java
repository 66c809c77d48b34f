package com.vallera.blackboard.math.arithmetic.blackboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.vallera.blackboard.math.arithmetic.deck.pack.Card;
import com.vallera.blackboard.math.arithmetic.deck.pack.Card.Answer;
import com.vallera.blackboard.math.arithmetic.deck.pack.Card.DivisionAnswer;
import com.vallera.blackboard.math.arithmetic.deck.pack.Deck;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.Operator;
import com.vallera.blackboard.math.arithmetic.operators.ScoringCalculator;
import com.vallera.blackboard.math.concepts.ScratchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The practice board. On top of the chalk board of ScratchView it works the session: it grades
 * the answers against the deck's current card, times each card in seconds, saves a screenshot of
 * each graded attempt and moves through the deck until the session ends.
 */
public class DrawView extends ScratchView {
    private BlackBoardMathActivity bmActivity;
    private Deck deck = null;
    private int purgeImageTime = -1;
    private Paint paintAnswer = new Paint();
    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        public void run() {
            deck.getCurrentCard().tickSecond();
            timer.postDelayed(this, 1000);
        }
    };

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bmActivity = (BlackBoardMathActivity) context;
        paintAnswer.setAntiAlias(true);
        paintAnswer.setColor(Color.WHITE);
        paintAnswer.setTextAlign(Paint.Align.RIGHT);
        paintAnswer.setTypeface(Typeface.MONOSPACE);
        paintAnswer.setTextSize(48);
    }

    /**
     * The deck's first card becomes the current one.
     */
    public void setDeck(Deck deck) {
        this.deck = deck;
        deck.getTopCard();
    }

    /**
     * Grades the answer of the current card. A right answer moves to the next card, or ends the
     * session after the last one, and returns true. A wrong one marks the card (MISSED, then
     * WRONG after Card.MAX_ERRORS), shows the warning and returns false.
     */
    public boolean checkAnswer(String answer, String remainder) {
        Card card = deck.getCurrentCard();
        DivisionAnswer divAnswer = DivisionAnswer.NONE;
        boolean bCorrect;

        // Quotient and remainder are graded apart only while the remainder box is in use.
        if (card.getOperator().getCurrentOperator() == Operator.DIVISION
                && bmActivity.findViewById(R.id.DivisionRemainderEditText).isEnabled()) {
            if (remainder.length() != 0) {
                // checkDivisionAnswer reads the form "q Rr", with the space.
                answer = answer + " R" + remainder;
            }
            divAnswer = card.checkDivisionAnswer(answer);
            bCorrect = (divAnswer == DivisionAnswer.CORRECT);
        } else {
            bCorrect = answer.equals(card.getAnswer());
        }

        if (bCorrect) {
            Answer before = card.currentAnswer();
            card.correctAnswer(answer);
            if (before == Answer.NONE) {
                saveScreenshot(card, ScoringCalculator.isProficient(card) ? 'p' : 'c');
            } else if (before == Answer.MISSED) {
                saveScreenshot(card, 's');
            }
            // The deck's current card must still be the answered one here.
            bmActivity.achievments.getPerformanceInfo(bmActivity, deck, deck.getSessionSize());
            // At the last card the deck returns the same card.
            if (deck.getNextCard(card) == card) {
                bmActivity.endSession();
            } else {
                showCurrentCard();
            }
            return true;
        }

        card.wrongAnswer(answer);
        boolean bFirstMiss = (card.currentAnswer() == Answer.MISSED);
        bmActivity.setAnswerWarning(View.VISIBLE,
                bFirstMiss ? R.drawable.ic_dialog_alert_small : R.drawable.red_x, true, divAnswer);
        invalidate();
        saveScreenshot(card, bFirstMiss ? 'm' : 'w');
        return false;
    }

    /**
     * After the last allowed error the answer is written on the board, for the user to type.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (deck != null && deck.getCurrentCard().currentAnswer() == Answer.WRONG) {
            // Under the keypad while it is shown, so that it can be read.
            View keypad = bmActivity.findViewById(R.id.keyboardView);
            float y = keypad.isShown() ? keypad.getBottom() + paintAnswer.getTextSize() : getHeight() / 3;
            canvas.drawText(deck.getCurrentCard().getAnswer(), getWidth() - 20, y, paintAnswer);
        }
    }

    /**
     * Saves the board with the problem and the typed answer (keyboard hidden) as
     * <external files>/<user>/<MMMyyyy>/Session<id>N<card index><grade>.png, the name the review
     * gallery reads, into the card's next free image slot (two at most).
     */
    private void saveScreenshot(Card card, char grade) {
        View board = bmActivity.findViewById(R.id.BlackBoardLayout);
        File dir = bmActivity.getExternalFilesDir(null);
        if (dir == null || board.getWidth() == 0 || card.getSolutionImagePaths().size() == 2) {
            return;
        }
        dir = new File(dir, bmActivity.getCurrentUser() + "/"
                + new SimpleDateFormat("MMMyyyy", Locale.US).format(new Date()));
        dir.mkdirs();
        File file = new File(dir, "Session" + bmActivity.getSessionId() + "N" + deck.getCardIndex(card)
                + grade + ".png");

        bmActivity.hideKeyboard(true);
        Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shot));
        bmActivity.hideKeyboard(false);
        try {
            FileOutputStream out = new FileOutputStream(file);
            shot.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            card.setSolutionImagePath(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        shot.recycle();
    }

    private void showCurrentCard() {
        bmActivity.updateProblemTextBanner();
        bmActivity.updateTallyCountText();
        invalidate();
    }

    /**
     * A new problem after the operand sizes changed.
     */
    public void setNextCard() {
        deck.getNextCard(deck.getCurrentCard());
        showCurrentCard();
    }

    /**
     * The current problem with the deck's new operator.
     */
    public void toggleOperator() {
        Card card = deck.sameCardDifferntOperator(deck.getCurrentCard());
        deck.getCardFromIndex(deck.getCardIndex(card));
        showCurrentCard();
    }

    /**
     * The current card's clock: one tick a second while not paused. Resuming also restarts a
     * removed timer.
     */
    public void pauseTimer(boolean pause) {
        timer.removeCallbacks(tick);
        if (!pause) {
            timer.postDelayed(tick, 1000);
        }
    }

    public void removeTimer() {
        timer.removeCallbacks(tick);
    }

    /**
     * The screenshot clean-up setting; the welcome page does the clean-up.
     */
    public void setPurgeImageTime(int purgeTime) {
        purgeImageTime = purgeTime;
    }
}
