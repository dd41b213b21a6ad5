/*
 * Holds, in a single process-wide instance, the patch folder path and the set of patch listeners.
 * init must run before getPatchDir, which returns null until then. Listeners sit in a
 * copy-on-write list, so adding or removing one from any thread does not disturb a walk in
 * progress. Null and already registered listeners are ignored.
 */
package com.belvoro.tinkerlib;

import android.content.Context;

import com.belvoro.tinkerlib.listener.PatchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The patch library's shared state: where downloaded patches go and who listens to the patch
 * services.
 */
public class PatchManager {

    private static final PatchManager INSTANCE = new PatchManager();

    private final List<PatchListener> listeners = new CopyOnWriteArrayList<>();
    private String patchDir;

    private PatchManager() {}

    public static PatchManager getInstance() {
        return INSTANCE;
    }

    /** Patches are kept in the app's own files folder, under "tinker_patch". */
    public void init(Context context) {
        // Uses the application context, so the path is the same whichever component called init.
        patchDir = new File(context.getApplicationContext().getFilesDir(), "tinker_patch").getAbsolutePath();
    }

    public String getPatchDir() {
        return patchDir;
    }

    public void addListener(PatchListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PatchListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so the services can walk it while listeners come and go. */
    public List<PatchListener> getListeners() {
        return new ArrayList<>(listeners);
    }
}
