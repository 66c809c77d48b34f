/*
 * Loads one student's classroom messages from a JSON file, keeps them in memory for read-state
 * queries, and saves them back on a background thread. The constructor reads a base directory from
 * the classroom package's shared preferences. setupMessageList turns that directory and the
 * student name into a file path, and readInFile and setList parse the file into messageList.
 * getJSONObject turns the list back into the same JSON shape, and writeFileOut hands it to
 * MessageFileWriter. deleteMessages removes the file and its folder only when no more than one
 * sibling app still has data for this student.
 */
package com.vallera.student.messages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.vallera.blackboard.math.companion.mainlib.R;
import com.vallera.blackboard.math.companion.service.commands.UserMessage;
import com.vallera.blackboard.math.student.data.StudentData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomMessages {

    private final String EG_PACKAGE_PREFIX = "com.vallera";
    private final String CLASSROOM_APP = "com.vallera.blackboard.math.classroom";
    /**
     * Key in the classroom package's preferences that holds the base storage directory.
     */
    private final String EXT_STORAGE_DIR = "ExStorageDir";
    private final String MESSAGE_FILE = "messages.dat";
    /**
     * Key of the top-level JSON array, so the file has the shape {"m": [ ... ]}.
     */
    private final String MESSAGE_LIST = "m";
    private final String PREF = "com.vallera.blackboard.math.classroom";

    private String mStudentName;
    private String mStorageDir;
    /**
     * Stays null unless setupMessageList gets both a name and a directory, and deleteMessages then
     * does nothing.
     */
    private String mMessageFile = null;
    /**
     * Filled only by setList, in file order, and empty when the preferences, name or file are
     * missing or unreadable.
     */
    ArrayList<UserMessage> messageList = new ArrayList<UserMessage>();

    public ClassroomMessages(Context context, String studentName){
        SharedPreferences pref = null;
        try {
            // The preferences are read through the classroom package's own context; if that
            // package is missing, the exception is printed and pref stays null.
            Context otherContext = context.createPackageContext(CLASSROOM_APP, Context.MODE_WORLD_WRITEABLE);
            pref = otherContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        String storageDir =  null;
        if (pref != null)
            storageDir = pref.getString(EXT_STORAGE_DIR, null);

        setupMessageList(context, storageDir, studentName);
    }

    private void setupMessageList(Context context, String storageDir, String studentName){
        // Without either value the path fields stay null and the list stays empty.
        if (studentName == null || storageDir == null)
            return;

        mStudentName = studentName;

        // Example: directory "/sdcard/x" and name "Ann Lee" give "/sdcard/x/local/ann_lee", then
        // "/sdcard/x/local/ann_lee/messages.dat".
        mStorageDir = storageDir + "/local/"
                + getUserNameDirectory(studentName);


        mMessageFile = mStorageDir + "/" + MESSAGE_FILE;
        File file = new File(mMessageFile);
        if (file.exists()){
            readInFile(file);
        }
    }

    public void deleteMessages(Context context){
        if (mMessageFile == null)
            return;

        boolean bDeleteFile = false;

        ArrayList<String> installedApps = getInstalledApps(context);
        // A single sibling app means no other app can still need the file.
        if (installedApps.size() == 1){
            bDeleteFile = true;
        }else{
            int count = 0;
            for (String app:installedApps) {
                StudentData sd = new StudentData(context, app, mStudentName);
                if (sd.getUserData(mStudentName) != null){
                    count++;
                }
            }
            // An empty app list never enters the loop and leaves count at 0, so the file is
            // deleted then too; it is kept only when two or more sibling apps return data for this
            // student.
            if (count <= 1){
                bDeleteFile = true;
            }
        }
        if (bDeleteFile){
            File file = new File(mMessageFile);
            if (file.exists()){
                file.delete();
                // The folder is removed after the file, since File.delete removes only an empty
                // directory.
                File dir = new File(mStorageDir);
                dir.delete();
            }
        }

    }

    private ArrayList<String> getInstalledApps(Context context){
        ArrayList<String> installedApps = new ArrayList<String>();

        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for(PackageInfo p:packs){
            // Sibling apps are packages with the shared prefix, minus the classroom package
            // itself.
            if (p.packageName.startsWith(EG_PACKAGE_PREFIX)
                    && !p.packageName.equalsIgnoreCase(CLASSROOM_APP)){
                installedApps.add(p.packageName);
            }
        }
        return installedApps;
    }

    public ArrayList<UserMessage> getMessages(){
        return messageList;
    }

    /**
     * Marks every message whose send time matches, so messages that share a time stamp are all
     * marked.
     */
    public void setMessageRead(Long timeStamp){
        for (UserMessage m:messageList){
            if (m.getTimeSent() == timeStamp)
                m.setRead(true);
        }
    }

    public void setAllMessagesRead(){
        for (UserMessage m:messageList){
            m.setRead(true);
        }
    }

    /**
     * Returns the first unread message in file order, or null when the list is empty or every
     * message is read.
     */
    public UserMessage getFirstUnReadMessage(){
        UserMessage result = null;
        for (UserMessage m:messageList){
            if (!m.isRead()){
                result = m;
                break;
            }
        }
        return result;
    }

    public boolean unreadMessages(){
        boolean result = false;

        if (messageList != null) {
            for (UserMessage m : messageList) {
                if (!m.isRead()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public Drawable getMessageDrawable(Context context, String path){
        Drawable thumb_d = null;

        // Paths under message_imgs/ are read from the bundled assets; any other path goes to
        // Drawable.createFromPath.
        if (path != null && path.startsWith("message_imgs/")) {
            try {
                InputStream input = context.getAssets().open(path);
                try {
                    thumb_d = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(input));
                } finally {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            thumb_d = Drawable.createFromPath(path);
        }

        if (thumb_d != null) {
            // The launcher icon's height gives a square size, so every message image is drawn at
            // the same size.
            Drawable image = ResourcesCompat.getDrawable(context.getResources(), R.drawable.test_launcher, null);
            int size = image.getIntrinsicHeight();
            thumb_d.setBounds(0, 0, size, size);
        }

        return thumb_d;
    }

    public void writeFileOut(){
        // The JSON text is built here on the calling thread, so later changes to the list are not
        // part of this write.
        new Thread(new MessageFileWriter(getJSONObject().toString(), mMessageFile)).start();
    }

    private String getUserNameDirectory(String userName){
        String result = null;
        // Spaces become underscores and letters become lower case, so "Ann Lee" becomes "ann_lee";
        // a null or empty name gives null.
        if (userName != null && userName.length() > 0) {
            result = userName.replaceAll(" ", "_").toLowerCase(Locale.getDefault());
        }
        return result;
    }

    private void readInFile(File messageFile){
        if(messageFile != null && messageFile.exists()) {
            FileInputStream fileStream = null;
            InputStreamReader streamReader = null;
            String inputStr = null;
            try {
                fileStream = new FileInputStream(messageFile);

                streamReader = new InputStreamReader(fileStream, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(streamReader, 8192);
                StringBuilder total = new StringBuilder();
                String line;
                // Lines are joined without separators, which JSON does not need between its
                // tokens.
                while ((line = bufferedReader.readLine()) != null) {
                    total.append(line);
                }
                inputStr = total.toString();
                streamReader.close();
                fileStream.close();
            }catch(OverlappingFileLockException ex){
                // file is locked, retry after a short wait
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex2){
                    ex2.printStackTrace();
                }
                // The retry parses the file and fills the list itself, while inputStr in this
                // frame stays null, so the content is not added twice.
                readInFile(messageFile);
            }catch (Exception ex) {
                ex.printStackTrace();
            }

            if (inputStr != null){
                try {
                    JSONObject fileObj = new JSONObject(inputStr);
                    setList(fileObj);
                }catch(JSONException ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    private void setList(JSONObject listObj){
        try {
            // Entries are appended without clearing the list; a missing key or an entry that is
            // not an object throws and ends the loop, and entries already added are kept.
            JSONArray devObjList = listObj.getJSONArray(MESSAGE_LIST);
            for (int i = 0; i < devObjList.length(); i++) {
                JSONObject obj = devObjList.getJSONObject(i);
                if (obj != null) {
                    messageList.add(new UserMessage(obj));
                }
            }
        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }

    protected JSONObject  getJSONObject(){
        JSONObject deckObj = null;
        try {
            deckObj = new JSONObject();
            JSONArray jsonDeviceList = new JSONArray();
            for (UserMessage m:messageList){
                JSONObject messageObj = m.getJSONObject();
                // Messages whose serialization returns null are left out of the output.
                if (messageObj != null)
                    jsonDeviceList.put(messageObj);
            }
            deckObj.put(MESSAGE_LIST, jsonDeviceList);
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        return deckObj;
    }
}
