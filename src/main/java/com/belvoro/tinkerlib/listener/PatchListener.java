package com.belvoro.tinkerlib.listener;

/**
 * Hears how a patch goes: downloaded (or the download skipped because the file is already here),
 * then merged by Tinker or not.
 */
public interface PatchListener {

    /** The patch file was downloaded to {@code patchPath} and handed to Tinker. */
    void onDownloadSuccess(String patchPath);

    /** No download was needed; the patch already on disk is handed to Tinker again. */
    void onDownloadSkipped(Exception reason);

    /** Tinker merged the patch; it takes effect after the process restarts. */
    void onPatchSuccess();

    /** Tinker could not merge the patch; {@code result} describes why. */
    void onPatchFail(String result);
}
