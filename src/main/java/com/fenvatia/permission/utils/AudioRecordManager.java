/*
 * Tests microphone access by recording for real. startRecord sets up a MediaRecorder that writes
 * AMR-NB 3GPP to the given path, starts it and then blocks the caller for MIN_RECORD_MS.
 * stopRecord then stops the recorder and releases it. mSuccess turns true only after start()
 * returns, and turns false again if stop() throws, so read getSuccess after calling stopRecord. A
 * RuntimeException during setup is swallowed and leaves mSuccess false. An IOException is rethrown
 * after the recorder is released.
 */
package com.fenvatia.permission.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 用 MediaRecorder 录一小段音，能录下来就说明有麦克风权限。
 */
public class AudioRecordManager {

    /** 录音开始后至少录这么久再停，太早 stop() 会失败 */
    private static final long MIN_RECORD_MS = 300;

    private MediaRecorder mRecorder;
    private boolean mSuccess = false;

    public void startRecord(String path) throws IOException, InterruptedException {
        mSuccess = false;
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
            mSuccess = true;
        } catch (RuntimeException e) {
            // 没有权限时 setAudioSource/start 会抛出
            e.printStackTrace();
            release();
            return;
        } catch (IOException e) {
            release();
            throw e;
        }
        Thread.sleep(MIN_RECORD_MS);
    }

    public void stopRecord() {
        // After a failed setup, release() has already set mRecorder to null, so this call does
        // nothing and mSuccess stays false.
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 没有录到数据
            e.printStackTrace();
            mSuccess = false;
        }
        release();
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
