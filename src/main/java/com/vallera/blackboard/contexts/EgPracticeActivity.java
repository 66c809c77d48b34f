package com.vallera.blackboard.contexts;

import android.support.v7.app.AppCompatActivity;

/**
 * This class is designed to be the parent class for all activity classes which have a
 * practice drill involved.
 *
 */
public class EgPracticeActivity extends AppCompatActivity {
    protected String currentUser = null;
    private int sessionId = 1;

    public void setCurrentUser(String user) {
        // A null user is stored as "defaultUser", so after any call to this setter the getter
        // never returns null; before any call it is null.
        currentUser = (user == null)?"defaultUser":user;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setSessionId(int id) {
        sessionId = id;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * The drawing options of a ScratchView call these on the activity that holds the view; each
     * drawing activity gives its own.
     */
    public void showGalleryView() {
    }

    public void showAdjustChalkDialog() {
    }

    public void enableEraseModeDoneBtn() {
    }

    public void disableEraseModeDoneBtn() {
    }
}
