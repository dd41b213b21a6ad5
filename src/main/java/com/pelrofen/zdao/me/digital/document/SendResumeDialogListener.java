/*
 * Turns the send-resume dialog's confirm into KnowsFragment.submitResume with the job and callback
 * held by the resume check; cancel does nothing.
 */
package com.pelrofen.zdao.me.digital.document;

import com.pelrofen.zdao.view.SendResumeDialog;

class SendResumeDialogListener implements SendResumeDialog.Listener {
  final ResumeCheckCallback checkCallback;

  SendResumeDialogListener(ResumeCheckCallback checkCallback) {
    this.checkCallback = checkCallback;
  }

  @Override
  public void onConfirm() {
    checkCallback.fragment.submitResume(checkCallback.jobId, checkCallback.callback);
  }

  @Override
  public void onCancel() {
  }
}
