/*
 * Modal progress dialog for a data export that cycles its title through animated messages while a
 * timer runs, then hands off to ExportDataStatusActivity. A coroutine advances the title every 350
 * ms until every text has been shown, waits out whatever is left of the estimated time, then calls
 * onExportFinished with the name set through setExportName. An ExportIdEvent posted on EventBus
 * while the title view is attached finishes it early instead. onExportFinished only acts while the
 * dialog is showing, so whichever path arrives first wins and the later one is ignored.
 */
package com.pelrofen.zdao.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.eventbus.ExportIdEvent
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.search.ExportDataStatusActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExportingDataDialog(context: Context, private val exportId: String?, private val exportType: String?) : Dialog(context, R.style.CommonDialog) {

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var exportName: String? = null

    private var rollIndex = 0
    /**
     * Read only after the roll finishes, so setEstimatedSeconds still takes effect if it is called
     * during the roll.
     */
    private var estimatedSeconds = 30

    /**
     * 36 entries at 350 ms each make the roll last 12.6 seconds.
     */
    private val rollTexts = arrayOf(
            "员工公开电话.", "员工公开电话..", "员工公开电话...",
            "人脉路径.", "人脉路径..", "人脉路径...",
            "企业工商信息.", "企业工商信息..", "企业工商信息...",
            "企业经营状态.", "企业经营状态..", "企业经营状态...",
            "企业类型.", "企业类型..", "企业类型...",
            "企业经营范围.", "企业经营范围..", "企业经营范围...",
            "企业联系电话.", "企业联系电话..", "企业联系电话...",
            "企业邮箱.", "企业邮箱..", "企业邮箱...",
            "企业地址.", "企业地址..", "企业地址...",
            "企业网址.", "企业网址..", "企业网址...",
            "员工公开电话.", "员工公开电话..", "员工公开电话...",
            "人脉路径.", "人脉路径..", "人脉路径..."
    )

    private fun formatExportingText(content: String): String {
        return "正在导出 $content"
    }

    private fun initView() {
        val exportIcon = findViewById<ImageView>(R.id.iv_exporting_icon)
        val browseOtherFeaturesView = findViewById<TextView>(R.id.tv_browse_other_features)
        subtitleView = findViewById(R.id.tv_subtitle)
        titleView = findViewById(R.id.tv_title)

        ImageLoader.loadResourceImage(context, R.drawable.gif_exporting_data, exportIcon)


        // EventBus registration follows the title view's window attachment, so events are only
        // received while the dialog's content is on screen.
        titleView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                EventBus.getDefault().register(this@ExportingDataDialog)
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@ExportingDataDialog)
            }
        })

        subtitleView?.text = "预计需要30秒"

        browseOtherFeaturesView?.setOnClickListener {
            dismiss()
        }

        CoroutineScope(Dispatchers.IO).launch {
            while (getRollIndex() < rollTexts.size) {
                rollExportingTitle()
                delay(350)
            }

            // Pads the run up to the estimate: with the default 30 s, 30000 > 12600, so it waits
            // another 17400 ms; an estimate of 10 s adds no wait and finishes after the roll
            // alone.
            if (getEstimatedSeconds() * 1000L > rollTexts.size * 350L) {
                delay(getEstimatedSeconds() * 1000L - rollTexts.size * 350L)
            }
            // If setExportName was never called, the name is null and onExportFinished shows the
            // handle_error toast instead of opening the status screen.
            onExportFinished(true, getExportName())
        }
    }

    private suspend fun rollExportingTitle() = withContext(Dispatchers.Main) {
        titleView?.text = formatExportingText(rollTexts[getRollIndex()])
        val index = getRollIndex()
        setRollIndex(index + 1)
        index
    }

    fun onExportFinished(success: Boolean, exportName: String?) {
        if (isShowing) {
            dismiss()
            if (exportName.isNullOrEmpty()) {
                CommonUtil.showToastRes(R.string.handle_error)
            } else {
                ExportDataStatusActivity.start(context, exportName, exportId, exportType)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exportSuccess(event: ExportIdEvent) {
        onExportFinished(true, event.exportId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exporting_data)
        initView()
        rollIndex = 0
    }

    companion object {
        @JvmStatic
        fun showExportingDialog(
                context: Context,
                exportId: String?,
                exportType: String?
        ): ExportingDataDialog {
            // show() triggers onCreate, which starts the roll and sets up the event registration.
            return ExportingDataDialog(context, exportId, exportType).also {
                LogUtil.debug("ExportingDataDialog", "show dialog")
                it.show()
            }
        }
    }

    /**
     * Before onCreate, subtitleView is null, so only the timer value changes and initView then
     * shows the default 30-second text.
     */
    fun setEstimatedSeconds(estimatedSeconds: Int) {
        subtitleView?.text = "预计需要${estimatedSeconds}秒"
        this.estimatedSeconds = estimatedSeconds
    }

    fun setExportName(exportName: String?) {
        this.exportName = exportName
    }

    fun getExportName(): String? {
        return exportName
    }

    fun getRollIndex(): Int {
        return rollIndex
    }

    fun setRollIndex(rollIndex: Int) {
        this.rollIndex = rollIndex
    }

    fun getEstimatedSeconds(): Int {
        return estimatedSeconds
    }
}
