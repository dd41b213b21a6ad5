/*
 * Shows the picture at the path given in the launch extras; Send returns that path as the result's
 * data URI with RESULT_OK, while Close finishes without a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.pelrofen.zdao.activity.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.StatusBarUtils

class PicturePreviewActivity : BaseActivity() {
    private var previewImage: ImageView? = null
    private var picturePath: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_picture_preview
    }

    override fun initData(bundle: Bundle) {
        picturePath = bundle.getString(PRE_PICTURE)
    }

    override fun initView() {
        StatusBarUtils.applyStatusBarStyle(this, false, false, Color.BLACK)
        previewImage = findViewById(R.id.pre_picture)
        ImageLoader.loadImageResized(this, picturePath, 0, previewImage, 0)
        findViewById<View>(R.id.close)!!.setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.send_picture)!!.setOnClickListener {
            // Reuses the launching intent, so the original extras travel back to the caller
            // alongside the data URI.
            val intent = intent
            intent.data = Uri.parse(picturePath)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        private const val PRE_PICTURE = "PRE_PICTURE"

        /**
         * @param activity    activity
         * @param picturePath 照片路径
         * @param requestCode 请求码
         */
        fun start(activity: Activity, picturePath: String?, requestCode: Int) {
            val intent = Intent(activity, PicturePreviewActivity::class.java)
            intent.putExtra(PRE_PICTURE, picturePath)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
