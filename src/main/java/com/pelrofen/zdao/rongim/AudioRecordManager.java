/*
 * A singleton drives one MediaRecorder and a popup tip through a press gesture. startRecord begins
 * writing an AAC file in the cache's voice folder and shows the tip. prepareCancel and
 * continueRecord flip cancelPending and the tip text, and finishRecord stops the recorder, then
 * deletes the file or delivers it. The recorder field doubles as the recording flag, and
 * outputFile is cleared once the file is deleted or handed to the listener.
 */
package com.pelrofen.zdao.rongim;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.zdao.R;

import java.io.File;

/**
 * Records a voice message while the talk button is held: a tip floats over the screen, sliding
 * up marks the recording for cancelling, and on release the file and its length in seconds go to
 * the listener, unless it was cancelled or shorter than a second.
 */
public class AudioRecordManager {

    public interface RecordListener {
        void onRecordComplete(File file, int duration);
    }

    private static final long MIN_DURATION_MS = 1000;
    private static AudioRecordManager instance;

    private RecordListener recordListener;
    private MediaRecorder recorder;
    private File outputFile;
    private long startTime;
    private boolean cancelPending;
    private PopupWindow tipWindow;
    private TextView tipView;

    public static synchronized AudioRecordManager getInstance() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void setRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecord(View rootView) {
        // Starting over while a recording runs discards the old one without reporting it.
        if (recorder != null) {
            stopRecorder();
            deleteOutput();
        }
        Context context = rootView.getContext();
        cancelPending = false;
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outputFile = new File(dir, "voice_" + System.currentTimeMillis() + ".aac");
        try {
            MediaRecorder mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // recorder and startTime are set only after start succeeds, so a failure leaves
            // isRecording false.
            recorder = mediaRecorder;
            startTime = SystemClock.elapsedRealtime();
            showTip(rootView, R.string.voice_record_slide_up_cancel);
        } catch (Exception e) {
            // Any setup failure, such as a denied microphone, deletes the partial file and shows
            // the permission toast.
            recorder = null;
            deleteOutput();
            Toast.makeText(context, R.string.voice_permission, Toast.LENGTH_SHORT).show();
        }
    }

    /** The finger moved up: releasing now cancels the recording. */
    public void prepareCancel() {
        cancelPending = true;
        setTip(R.string.voice_record_release_cancel);
    }

    /** The finger moved back: releasing sends again. */
    public void continueRecord() {
        cancelPending = false;
        setTip(R.string.voice_record_slide_up_cancel);
    }

    public void finishRecord() {
        if (recorder == null) {
            dismissTip();
            return;
        }
        // The duration comes from the elapsed-realtime clock, which changes to the wall clock do
        // not affect.
        long durationMs = SystemClock.elapsedRealtime() - startTime;
        stopRecorder();
        // The context is taken from the tip view before the tip closes, so it can be used for the
        // too-short toast.
        Context context = tipView != null ? tipView.getContext() : null;
        dismissTip();
        // A pending cancel is checked before the length, so a cancelled short recording shows no
        // toast.
        if (cancelPending) {
            deleteOutput();
            return;
        }
        if (durationMs < MIN_DURATION_MS) {
            deleteOutput();
            if (context != null) {
                Toast.makeText(context, R.string.voice_record_too_short, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        File file = outputFile;
        // Clearing outputFile before the callback keeps a later deleteOutput from removing the
        // delivered file.
        outputFile = null;
        if (recordListener != null) {
            // Seconds are rounded to the nearest whole number: 1499 ms gives 1, 1500 ms gives 2
            // and 2600 ms gives 3. The floor of 1 always holds, because shorter takes were already
            // dropped.
            recordListener.onRecordComplete(file, (int) Math.max(1, Math.round(durationMs / 1000.0)));
        }
    }

    /** Drops a recording in progress without reporting it. */
    public void cancelRecord() {
        stopRecorder();
        deleteOutput();
        dismissTip();
    }

    private void stopRecorder() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stop right after start throws; the file is discarded by the caller's checks
        }
        recorder.release();
        recorder = null;
    }

    private void deleteOutput() {
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
        outputFile = null;
    }

    private void showTip(View rootView, int textRes) {
        dismissTip();
        Context context = rootView.getContext();
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(Color.parseColor("#99000000"));
        // 16 dp of padding converted to pixels: at density 2 this is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        tipView.setPadding(pad, pad, pad, pad);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(textRes);
        tipWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a window token the view is not attached yet, so the popup is created but not
        // shown.
        if (rootView.getWindowToken() != null) {
            tipWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    private void setTip(int textRes) {
        if (tipView != null) {
            tipView.setText(textRes);
        }
    }

    /**
     * Does nothing when no tip is showing, apart from clearing tipWindow.
     */
    private void dismissTip() {
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
        tipWindow = null;
    }
}
