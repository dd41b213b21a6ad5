/*
 * Handles the resume check started by KnowsFragment.checkResume and picks the next step for
 * sending a CV to jobId. It keeps the fragment, job id, success callback and tapped view so that
 * SendResumeDialogListener can later submit with the same values. Server failures are only logged.
 */
package com.pelrofen.zdao.me.digital.document;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.view.SendResumeDialog;

class ResumeCheckCallback extends DefaultCallback<JsonObject> {
  final KnowsFragment fragment;
  final String jobId;
  final KnowsFragment.Callback callback;
  final View view;

  ResumeCheckCallback(KnowsFragment fragment, String jobId, KnowsFragment.Callback callback, View view) {
    this.fragment = fragment;
    this.jobId = jobId;
    this.callback = callback;
    this.view = view;
  }

  @Override
  public void onSuccess(BaseEntity<JsonObject> baseEntity) {
    super.onSuccess(baseEntity);
    JsonObject data = baseEntity.getData();
    // A null data body does nothing, so no dialog appears.
    if (data != null) {
      JsonPrimitive resume = data.getAsJsonPrimitive("resume");
      // A missing field counts as 0, the same as a false flag.
      int hasResume = resume != null ? resume.getAsInt() : 0;
      JsonPrimitive resumeCompleted = data.getAsJsonPrimitive("resume_completed");
      int hasCompletedResume = resumeCompleted != null ? resumeCompleted.getAsInt() : 0;
      // The no-resume case is checked before completeness; e.g. resume 1 with resume_completed 0
      // gives the incomplete dialog, and both at 1 opens the send confirmation anchored on the
      // root view.
      if (hasResume == 0) {
        fragment.showNoResumeDialog(jobId);
      } else if (hasCompletedResume == 0) {
        fragment.showIncompleteResumeDialog(jobId);
      } else {
        new SendResumeDialog(fragment.getActivity(), new SendResumeDialogListener(this)).show(view.getRootView());
      }
    }
  }

  @Override
  public void onFailure(Context context, int errorType, ErrorData errorData) {
    super.onFailure(context, errorType, errorData);
    LogUtil.error("resumeCheck", "msg:error" + errorData.getErrCode() + ":" + errorData.getMessage());
  }
}
