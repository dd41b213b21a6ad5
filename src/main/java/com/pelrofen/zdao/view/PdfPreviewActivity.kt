/*
 * Screen that previews a PDF file whose path arrives as an intent extra built by createIntent. The
 * BaseActivity hooks split the work. handleExtras stores the path, initViews sets up the toolbar
 * and status bar, and initData places a PdfPreviewFragment into the frame. Both later hooks read
 * pdfPath, so they depend on handleExtras having stored it first. With no path, the title stays
 * unset and no fragment is added.
 */
package com.pelrofen.zdao.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.pdf.PdfPreviewFragment
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.StatusBarUtils
import java.io.File

class PdfPreviewActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, pdfPath: String): Intent {
            return Intent(context, PdfPreviewActivity::class.java).apply {
                // The PDF_PATH key must match the one read in handleExtras.
                putExtra("PDF_PATH", pdfPath)
            }
        }
    }
    private var pdfPath: String? = null
    private var titleView: TextView? = null

    private fun showPdfFragment() {
        if (pdfPath != null) {
            val pdfPreviewFragment = PdfPreviewFragment.newInstance(pdfPath!!)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // replace swaps out any fragment already in the frame instead of stacking another one
            // on top.
            fragmentTransaction.replace(R.id.frame_pdf_preview, pdfPreviewFragment)
            fragmentTransaction.commit()
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar_pdf)!!
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        titleView = toolbar.findViewById(R.id.tv_toolbar_center)
        if (pdfPath != null) {
            // Every ".pdf" in the file name is removed, so /x/report.pdf gives the title "report".
            val fileName = File(pdfPath!!).name.replace(".pdf", "")
            titleView?.text = fileName
        }
    }

    override fun handleExtras(bundle: Bundle) {
        // Reads from the activity's intent rather than from the bundle argument.
        pdfPath = intent.getStringExtra("PDF_PATH")
    }

    override fun initData() {
        showPdfFragment()
    }

    override fun initViews() {
        setupToolbar()
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_layout_pdf_preview
    }
}
