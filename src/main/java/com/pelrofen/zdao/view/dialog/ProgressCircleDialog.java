/*
 * Shows a circular progress view with a cancel button. It switches between a running state that
 * shows a message and a finished state that shows an analysis text. The views are looked up in
 * onCreate, so showProgress and showResult work only after the first show.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.CircleProgressView;

public class ProgressCircleDialog extends Dialog implements View.OnClickListener {
  private CircleProgressView progressView;
  private TextView messageView;
  private TextView analysisView;
  private ProgressCancelListener cancelListener;
  private Context context;

  public ProgressCircleDialog(Context context) {
    super(context, R.style.IdentifyDialog);
    // Kept so onCreate can format the message string.
    this.context = context;
  }

  /**
   * Needs the views from onCreate; calling it before the first show fails on a null view.
   */
  public void showProgress() {
    messageView.setVisibility(View.VISIBLE);
    analysisView.setVisibility(View.GONE);
    progressView.startProgress();
  }

  public void showResult() {
    messageView.setVisibility(View.GONE);
    analysisView.setVisibility(View.VISIBLE);
    progressView.endProgress();
  }

  public void setCancelListener(ProgressCancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  @Override
  public void onClick(View v) {
    dismiss();
    if (cancelListener != null) {
      cancelListener.onCancel();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_progress_circle_bar);
    findViewById(R.id.tv_cancel_btn).setOnClickListener(this);
    progressView = (CircleProgressView) findViewById(R.id.progress);
    analysisView = (TextView) findViewById(R.id.text_analysis);
    messageView = (TextView) findViewById(R.id.text);
    // The message is set only here; showProgress and showResult just toggle which text is visible.
    messageView.setText(context.getString(R.string.zd_1_9_0_import_ing, ""));
  }

  public interface ProgressCancelListener {
    void onCancel();
  }
}
