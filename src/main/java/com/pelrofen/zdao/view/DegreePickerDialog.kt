/*
 * Full-screen popup with a wheel for choosing an education degree. The wheel is preset to the
 * degree whose mark matches the given one. The constructor picks the starting index before
 * building the views, so the wheel opens on that entry. Confirm passes the chosen EduDegree to the
 * callback, then slides the inner panel down. Cancel and taps on the root slide the panel down
 * without a result, and the popup only dismisses when that animation ends. Callers must use
 * showFromBottom to display it, which slides the same panel up.
 */
package com.pelrofen.zdao.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.persondetails.entity.EduDegree

/**
 * 选择学历
 */

open class DegreePickerDialog(private val context: Context, mark: String?,
                              val callback: ResultCallback2<EduDegree>?) : PopupWindow() {

    /**
     * Lists every EduDegree constant in declaration order, and selectedIndex indexes into this
     * list.
     */
    private var degrees = EduDegree.values().asList()
    /**
     * Stays 0, the first degree, when no degree's mark equals the given mark.
     */
    private var selectedIndex = 0
    /**
     * The visible panel that is animated in and out, while the popup itself fills the whole
     * screen.
     */
    private var containerView: View? = null

    /**
     * Must run before initViews, because setupWheel reads selectedIndex to place the wheel.
     */
    init {
        selectDegreeByMark(mark)
        initViews()
    }

    private fun selectDegreeByMark(mark: String?) {
        degrees.forEachIndexed { index, item ->
            if (item.mark == mark) {
                this.selectedIndex = index
                // Returns from the whole function on the first match, so a mark shared by several
                // degrees selects the earliest one.
                return
            }
        }
    }

    private fun initViews() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_single_picker, null)
        val btnCancel: Button = contentView.findViewById<Button>(R.id.btn_cancel)!!
        val btnConfirm: Button = contentView.findViewById<Button>(R.id.btn_confirm)!!
        val pickerDegree: WheelView = contentView.findViewById<WheelView>(R.id.picker_degree)!!
        containerView = contentView.findViewById(R.id.container_picker)
        // Keeps selectedIndex in step with the wheel, so confirm reports the entry the user last
        // stopped on.
        pickerDegree.setOnItemSelectedListener { index ->
            selectedIndex = index
        }
        setupWheel(pickerDegree)
        btnCancel.setOnClickListener {
            animateDismiss()
        }
        btnConfirm.setOnClickListener {
            // The result is delivered before the closing animation starts. With a null callback,
            // confirm only closes the panel.
            callback?.onResult(degrees[selectedIndex])
            animateDismiss()
        }
        // 点击根布局时关闭弹窗
        contentView.setOnClickListener {
            animateDismiss()
        }
        isTouchable = true
        isFocusable = true
        setBackgroundDrawable(BitmapDrawable())
        animationStyle = R.style.FadeInPopWin
        setContentView(contentView)
        // Sizing the popup to MATCH_PARENT makes the root cover the window, so taps outside the
        // panel reach the root click listener.
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
    }

    /**
     * Slides the panel down by its own height over 200 ms and calls dismiss only from
     * onAnimationEnd. If containerView is null, no animation starts and dismiss is not reached.
     */
    private fun animateDismiss() {
        TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f).apply {
            duration = 200
            interpolator = AccelerateInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    this@DegreePickerDialog.dismiss()
                }

                override fun onAnimationStart(animation: Animation) {
                }

            })
            containerView?.startAnimation(this)
        }
    }

    private fun setupWheel(pickerDegree: WheelView) {
        pickerDegree.adapter = ArrayWheelAdapter(degrees)
        pickerDegree.setCyclic(false)
        pickerDegree.currentItem = selectedIndex
    }

    /**
     * A null activity shows nothing. Otherwise the popup is anchored to the bottom of the decor
     * view and the panel slides up from one panel-height below its place over 200 ms.
     */
    fun showFromBottom(activity: Activity?) {
        if (activity == null) {
            return
        }
        val ani = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation
                .RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        // The popup is shown first so the content is attached before the panel animation starts on
        // it.
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        ani.duration = 200
        ani.interpolator = AccelerateDecelerateInterpolator()
        containerView?.startAnimation(ani)
    }
}
