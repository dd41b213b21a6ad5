/*
 * Hosts a hold-to-talk voice recording sheet as a DialogFragment, driving the shared
 * AudioRecordManager from touch events on the press view. Pressing requests audio permission,
 * stops any audio playback, starts recording and starts the ripple animation. Sliding up past a
 * threshold marks the recording for cancellation, and sliding back resumes it. Releasing finishes
 * the recording. AudioRecordManager reports the result to recorderCallback, which dismisses the
 * dialog and forwards the file and duration to VoiceRecordCallback. onStart computes the swipe
 * threshold and makes the window transparent and full screen.
 */
package com.pelrofen.zdao.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.rongim.AudioPlayer;
import com.pelrofen.zdao.rongim.AudioRecordManager;
import com.pelrofen.zdao.im.msgdetail.view.DiffuseView;
import com.pelrofen.zdao.im.msgdetail.view.SendMessagePanelView;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

import app.permission.PermissionFragment;
import app.permission.PermissionResultListener;

public class VoiceInputDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener {
    private View pressView;
    private View cancelView;
    private View tipsView;
    /**
     * In pixels. It is set in onStart to 70 dp, so a device density of 3 gives 210 px.
     */
    private float swipeThreshold;
    /**
     * Y of the ACTION_DOWN, in the press view's coordinates. Later move events are measured
     * against it.
     */
    private float touchStartY;
    /**
     * True while the finger is beyond the threshold. It keeps prepareCancel and continueRecord
     * from firing on every move event.
     */
    private boolean cancelled;
    private DiffuseView rippleView;
    private AudioRecordManager.RecordListener recorderCallback;
    private VoiceRecordCallback callback;

    /**
     * Switches the ripple on while recording and off when idle. rippleView comes from bindViews,
     * so the ripple can only be toggled after the view has been created.
     */
    SendMessagePanelView.RippleToggleListener panelCallback = new SendMessagePanelView.RippleToggleListener() {
        @Override
        public void onRippleToggle(boolean idle) {
            if (idle) {
                rippleView.stopRipple();
            } else {
                rippleView.startRipple();
            }
        }
    };

    private void runDirectly(Runnable run) {
        run.run();
    }

    public interface VoiceRecordCallback {
        void onRecordFinished(File file, int duration);
    }

    public static VoiceInputDialog newInstance() {
        VoiceInputDialog dialog = new VoiceInputDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Every event re-registers recorderCallback as the shared recorder's listener, so this dialog
     * receives the result even if another screen set its own listener. The passed view is the tips
     * text view, whose text changes with the recording state.
     */
    private void handleVoiceTouch(final View view, final MotionEvent event,
                                  final SendMessagePanelView.RippleToggleListener callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AudioRecordManager.getInstance().setRecordListener(recorderCallback);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // A permission request is made on every press, and the permission
                            // check that follows decides whether this press records or shows the
                            // permission toast.
                            requestPermissions(1004);
                        }
                    };
                    runDirectly(runnable);
                    if (CommonUtils.hasPermission(view.getRootView().getContext(), Manifest.permission
                            .RECORD_AUDIO)) {
                        if (AudioPlayer.getInstance().isPlaying()) {
                            AudioPlayer.getInstance().stop();
                        }
                        // Failing to get audio focus only shows a toast, and recording still
                        // starts.
                        if (!AudioPlayer.getInstance().requestAudioFocus(getContext())) {
                            CommonUtils.showToastRes(R.string.voice_channel_occupying);
                        }
                        AudioRecordManager.getInstance().startRecord(view.getRootView());
                        // A new press resets the cancel state, so each recording starts out as not
                        // cancelled.
                        touchStartY = event.getY();
                        cancelled = false;
                        ((TextView) view).setText(R.string.up_to_cancel);
                        if (panelCallback != null) {
                            panelCallback.onRippleToggle(false);
                        }
                    } else {
                        CommonUtils.showToastRes(R.string.voice_permission);
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (CommonUtils.hasPermission(view.getRootView().getContext(), Manifest.permission
                            .RECORD_AUDIO)) {
                        // Sliding up past the threshold marks the recording for cancellation
                        if (touchStartY - event.getY() > swipeThreshold && !cancelled) {
                            cancelled = true;
                            ((TextView) view).setText(R.string.press_to_record);
                            AudioRecordManager.getInstance().prepareCancel();
                        } else if (touchStartY - event.getY() < swipeThreshold && cancelled) {
                            cancelled = false;
                            ((TextView) view).setText(R.string.up_to_cancel);
                            AudioRecordManager.getInstance().continueRecord();
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (CommonUtils.hasPermission(view.getRootView().getContext(), Manifest.permission
                            .RECORD_AUDIO)) {
                        AudioRecordManager.getInstance().finishRecord();
                        ((TextView) view).setText(R.string.press_to_record);
                        if (panelCallback != null) {
                            panelCallback.onRippleToggle(true);
                        }
                    }
                }
            }
        };
        // runDirectly runs the runnable at once, so both branches run it synchronously on the
        // calling thread.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            runDirectly(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is created, which is
        // why this comes before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_input_voice, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Recomputed on each start from the current display density.
        swipeThreshold = 70 * dm.density;

        Window window = getDialog().getWindow();
        if (window != null) {
            if (getActivity() != null && getActivity().getWindowManager() != null && getActivity().getWindowManager
                    ().getDefaultDisplay() != null) {
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the press view consumes the whole gesture, so the move and up events
        // keep arriving here after the down.
        if (v.getId() == R.id.tv_voice_press) {
            if (event == null) {
                return false;
            }
            if (v.getId() == R.id.tv_voice_press) {
                handleVoiceTouch(tipsView, event, panelCallback);
                return true;
            }
        }
        return false;
    }

    void requestPermissions(int requestCode) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionFragment.getOrAddFragment(activity).requestPermissions(permissions, new PermissionResultListener() {
                @Override
                public void onPermissionResult(ArrayList<String> authorized, ArrayList<String> denied) {
                }
            });
        }
    }

    public void bindViews(View view) {
        pressView = view.findViewById(R.id.tv_voice_press);
        cancelView = view.findViewById(R.id.tv_cancel);
        tipsView = view.findViewById(R.id.tv_voice_tips);
        rippleView = view.findViewById(R.id.rippleView);
        pressView.setOnTouchListener(this);
        cancelView.setOnClickListener(this);
        recorderCallback = new AudioRecordManager.RecordListener() {
            @Override
            public void onRecordComplete(File file, int duration) {
                // A recording result that arrives after the fragment is detached or its activity
                // is finishing is dropped. Otherwise the dialog is dismissed first and the
                // callback is called afterwards.
                if (getContext() == null || CommonUtils.isActivityFinished((Activity) getContext())) {
                    return;
                }
                dismiss();
                if (callback != null) {
                    callback.onRecordFinished(file, duration);
                }
            }
        };
    }

    /**
     * Optional. When null, a finished recording still dismisses the dialog but its file goes
     * nowhere.
     */
    public void setRecordCallback(VoiceRecordCallback callback) {
        this.callback = callback;
    }
}
