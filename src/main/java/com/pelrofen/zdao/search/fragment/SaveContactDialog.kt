/*
 * Shows a progress dialog during a contact import, and the user cannot close it by tapping outside
 * or pressing back. The total comes from arguments, and the caller pushes progress through
 * updateProgress. onViewCreated first resets the bar and the label to zero.
 */
package com.pelrofen.zdao.search.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.pelrofen.zdao.R

/**
 * 导入联系人loading框
 */
class SaveContactDialog() : DialogFragment() {
  constructor(total: Int) : this() {
    // The total is kept in arguments rather than in a field, so the value survives when the
    // framework recreates the fragment through the no-argument constructor.
    arguments = Bundle().apply { putInt("total", total) }
  }
  private val total: Int get() = arguments?.getInt("total") ?: 0
  private var progressBar: ProgressBar? = null
  private var progressText: TextView? = null
  /**
   * Before onViewCreated both views are null, so any update is dropped, and onViewCreated then
   * resets them. A null count changes only the bar; with total 50 and count 12 the label reads
   * "已导入 12/50".
   */
  fun updateProgress(progress: Int, count: Int?) {
    progressBar?.progress = progress
    if (count != null) {
      progressText?.text = "已导入 $count/$total"
    }
  }
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog?.setCanceledOnTouchOutside(false)
    dialog?.setOnKeyListener(DismissKeyListener())
    return inflater.inflate(R.layout.fragment_save_contact, container, false)
  }

  override fun onStart() {
    super.onStart()
    val dialog = dialog
    if (dialog != null) {
      val window = dialog.window
      val dm = DisplayMetrics()
      activity?.windowManager?.defaultDisplay?.getMetrics(dm)
      window?.setLayout((dm.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
  }

  // 拦截返回键
  class DismissKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
      // Returning true consumes only the back key, so it never reaches the dialog's cancel
      // handling; all other keys pass through.
      return keyCode == KeyEvent.KEYCODE_BACK
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    progressBar = view.findViewById(R.id.progress_save_contact)
    progressText = view.findViewById(R.id.tv_progress)
    progressBar?.progress = 0
    progressText?.text = "已导入 0/${total}"
  }
}
