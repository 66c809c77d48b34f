/*
 * Replaces the whole content of an existing message file with a given JSON string, on whatever
 * thread runs it. run writes only when the file already exists, and writeFileOut holds an
 * exclusive file lock while it empties and rewrites the file. If the lock overlaps one held in
 * this same process, it waits 100 ms and tries again.
 */
package com.vallera.student.messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class MessageFileWriter implements Runnable{

    private String jsonList;
    private String mFileName;

    public MessageFileWriter(String jsonOut, String fileName){
        mFileName = fileName;
        jsonList = jsonOut;
    }

    @Override
    public void run(){
        File messageFile = new File(mFileName);
        // A missing file is never created, so a write only happens once the file exists.
        if (messageFile != null && messageFile.exists()){
            writeFileOut(messageFile);
        }

    }

    protected void writeFileOut(File messageFile){
        FileOutputStream fileOut = null;
        FileLock lock = null;
        OutputStreamWriter writer = null;

        if (messageFile==null)
            return;

        try {
            // The file is opened without truncating it, and emptied only once the lock is held.
            // A lock held by another process is waited for.
            fileOut = new FileOutputStream(messageFile, true);
            // OverlappingFileLockException is raised when this process already holds a lock on the
            // file, as with two writer threads at once.
            lock = fileOut.getChannel().lock();
            fileOut.getChannel().truncate(0);

            writer = new OutputStreamWriter(fileOut, "UTF-8");
            writer.write(jsonList);
            writer.flush();
        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }catch (OverlappingFileLockException ex){
            // file is locked, retry after a short wait
            try {
                Thread.sleep(100);
            }catch(InterruptedException ex2){
                ex2.printStackTrace();
                // Keep the interrupt and give up, so the thread can be cancelled.
                Thread.currentThread().interrupt();
                return;
            }
            writeFileOut(messageFile);
        }catch(IOException ex){
            ex.printStackTrace();
        }finally{
            // Each resource is closed in its own try, so a failure while closing one does not skip
            // the others.
            if (writer != null) {
                try{
                    writer.close();
                }catch(IOException ex){
                    ex.printStackTrace();
                }
            }
            if (lock != null) {
                try {
                    lock.release();
                }catch(IOException ex){
                    ex.printStackTrace();
                }
            }
            if (fileOut != null){
                try{
                    fileOut.close();
                }catch(IOException ex){
                    ex.printStackTrace();
                }
            }
        }

    }
}
