/*
 * Shows a PDF in a WebView by loading a bundled asset HTML page and passing the PDF location as
 * its query string. newInstance stores the location in the arguments bundle. onViewCreated
 * configures the WebView, reads the location back and calls loadPdf, which needs the view to
 * exist. onDestroy hides and destroys the WebView before the fragment itself is destroyed.
 */
package app.pdf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

class PdfPreviewFragment : Fragment() {

    private var pdfUrl: String? = null

    companion object {

        /**
         * The url is stored under the "pdfUrl" key, and onViewCreated reads it back with the same
         * key string.
         */
        fun newInstance(url: String): PdfPreviewFragment = PdfPreviewFragment().apply {

            arguments = Bundle().apply { putString("pdfUrl", url) }
        }
    }

    override fun onDestroy() {
        // Hides the WebView, detaches its children and destroys it; the safe calls make this a
        // no-op when no view is attached.
        view?.findViewById<WebView>(R.id.web_pdf_preview)?.run {
            visibility = View.GONE
            removeAllViews()
            destroy()
        }




        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_pdf_preview, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        view.findViewById<WebView>(R.id.web_pdf_preview)!!.apply {


            settings.apply {
                javaScriptEnabled = true  // 启用js脚本.

                allowFileAccess = true //启用webview本地权限

                allowFileAccessFromFileURLs= true//是否允许通过file协议url跨域

                allowUniversalAccessFromFileURLs = true

                builtInZoomControls = true // 显示缩放按钮
                setSupportZoom(true) // 支持缩放

                useWideViewPort = true

            }
            // Starts at 25 percent scale; with the wide viewport and zoom enabled, the user can
            // zoom in from there.
            setInitialScale(25) //设置初始缩放比例

        }


        this.arguments?.let {
            pdfUrl = it.getString("pdfUrl")
        }

        // Nothing is loaded when the fragment was created without a pdfUrl argument.
        pdfUrl?.let {
            loadPdf(it)

        }



    }

    private fun loadPdf(filePath: String) {


        requireView().findViewById<WebView>(R.id.web_pdf_preview)!!.loadUrl(
            "file:///android_asset/showpdf.html?$filePath"
        )

    }


}
