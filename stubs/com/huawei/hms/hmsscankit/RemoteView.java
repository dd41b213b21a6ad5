// Stand-in for the Huawei HMS scan kit (com.huawei.hms.*), which Maven Central does not serve. Only
// the members the app calls.
// The live camera scanner: here there is no camera to read from, so the view shows nothing and
// reports no code; codes are read from pictures with ScanUtil.decodeWithBitmap.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {

    private final Rect boundingBox;
    private final boolean continuouslyScan;
    private OnResultCallback callback;
    private boolean scanning;

    private RemoteView(Context context, Rect boundingBox, boolean continuouslyScan) {
        super(context);
        this.boundingBox = boundingBox;
        this.continuouslyScan = continuouslyScan;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        scanning = true;
    }

    public void onPause() {
        scanning = false;
    }

    public void onStop() {
        scanning = false;
    }

    public void onDestroy() {
        callback = null;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    public static class Builder {
        private Context context;
        private Rect boundingBox;
        private boolean continuouslyScan;

        public Builder setContext(Activity activity) {
            this.context = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            this.boundingBox = rect;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox, continuouslyScan);
        }
    }
}
