/* Stand-in for the vendor web-view/customer-service SDK (com.sdk.xmwebviewsdk), which is not published: written from the in-tree callers. */
package com.sdk.xmwebviewsdk.manager;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records voice messages of the web page into files of one folder, one recording at a time.
 */
public class RecorderManager {

    /**
     * Told when a recording has started.
     */
    public interface AudioStateListener {
        void wellPrepared();
    }

    private static RecorderManager instance;

    private final String dir;
    private MediaRecorder recorder;
    private String currentFilePath;
    private AudioStateListener listener;

    private RecorderManager(String dir) {
        this.dir = dir;
    }

    public static synchronized RecorderManager getInstance(String dir) {
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new RecorderManager(dir);
        }
        return instance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a new recording; throws when the microphone or the folder can't be used.
     */
    public void prepareAudio() throws Exception {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        File file = new File(folder, UUID.randomUUID().toString() + ".amr");
        currentFilePath = file.getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(currentFilePath);
        recorder.prepare();
        recorder.start();
        if (listener != null) {
            listener.wellPrepared();
        }
    }

    public String getCurrentFilePath() {
        return currentFilePath;
    }

    /**
     * Stops the recording and keeps its file.
     */
    public void release() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any audio was captured
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Stops the recording and deletes its file.
     */
    public void cancel() {
        release();
        if (currentFilePath != null) {
            new File(currentFilePath).delete();
            currentFilePath = null;
        }
    }
}
