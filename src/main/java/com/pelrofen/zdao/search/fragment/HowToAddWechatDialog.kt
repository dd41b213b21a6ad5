/*
 * Shows a guide dialog in one of two modes chosen by the "dialog_type" argument. Mode 0 shows the
 * title, hides the manage row and uses the batch-add guide image. Mode 1 hides the title and shows
 * the export-success image. newInstance stores the mode in arguments, and onViewCreated binds the
 * views before reading it, because applyDialogType only touches views that have already been
 * found. onStart then sizes the window from the same mode, after the view has been created.
 */
package com.pelrofen.zdao.search.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.contactbook.ShowExportPhoneGroupActivity
import com.pelrofen.zdao.util.CommonUtils

class HowToAddWechatDialog : DialogFragment() {
  /**
   * Stays 0 when there are no arguments; onStart then sizes the window as mode 0 even though
   * applyDialogType never ran.
   */
  private var dialogType = 0

  private var titleView: TextView? = null
  private var manageLayout: LinearLayout? = null
  private var guideImage: ImageView? = null
  private var scrollView: ScrollView? = null

  private fun loadArguments() {
    val bundle = arguments ?: return
    dialogType = bundle.getInt("dialog_type")
    applyDialogType(dialogType)
  }

  private fun bindViews(view: View) {
    view.findViewById<View>(R.id.tv_confirmed)?.setOnClickListener { dismissAllowingStateLoss() }
    view.findViewById<View>(R.id.ll_manage)?.setOnClickListener { ShowExportPhoneGroupActivity.start(activity) }

    titleView = view.findViewById(R.id.tv_title)
    manageLayout = view.findViewById(R.id.ll_manage)
    guideImage = view.findViewById(R.id.img_add_wechat_guide)
    scrollView = view.findViewById(R.id.scroll_dialog)
  }

  /**
   * Values other than 0 and 1 leave the views as inflated. Mode 1 never sets the manage row's
   * visibility, so the row keeps the layout's own state.
   */
  private fun applyDialogType(type: Int) {
    when (type) {
      0 -> {
        titleView?.visibility = View.VISIBLE
        manageLayout?.visibility = View.GONE
        guideImage?.setImageResource(R.drawable.guide_to_add_batch_wechat)
        scrollView?.setPadding(0, 0, 0, CommonUtils.dp2px(140f))
      }
      1 -> {
        titleView?.visibility = View.GONE
        guideImage?.setImageResource(R.drawable.export_batch_wechat_successfully)
        scrollView?.setPadding(0, 0, 0, CommonUtils.dp2px(100f))
      }
      else -> Unit
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    return inflater.inflate(R.layout.fragment_how_to_add_wechat, container, false)
  }

  override fun onStart() {
    super.onStart()
    val dialog = dialog ?: return
    val window = dialog.window
    val displayMetrics = DisplayMetrics()
    activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
    // Width is always 80% of the screen. Mode 0 also fixes the height at 55%, so a 1080x1920
    // screen gives 864x1056, while mode 1 wraps its content height. Any other mode keeps the
    // window's default size.
    when (dialogType) {
      0 -> window?.setLayout((displayMetrics.widthPixels * 0.8).toInt(), (displayMetrics
          .heightPixels * 0.55).toInt())
      1 -> window?.setLayout((displayMetrics.widthPixels * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
      else -> Unit
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViews(view)
    loadArguments()
  }

  companion object {
    @JvmStatic
    fun newInstance(type: Int): HowToAddWechatDialog = HowToAddWechatDialog().apply {
      arguments = Bundle().apply {
        putInt("dialog_type", type)
      }
    }
  }
}
