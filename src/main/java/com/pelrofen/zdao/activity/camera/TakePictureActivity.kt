/*
 * Requests camera permission through a PermissionFragment and, once granted, starts the camera
 * screen for a result. Each shot is written to a timestamp-named cache file, turned into a URI and
 * handed to PicturePreviewActivity. When the preview returns OK, that URI is copied into this
 * activity's own result and the screen finishes; a cancelled preview leaves the camera open for
 * another shot. The camera is opened on resume, closed on pause and destroyed with the activity,
 * and the flash button toggles only between off and torch.
 */
package com.pelrofen.zdao.activity.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionFragment
import app.permission.PermissionResultListener
import com.pelrofen.zdao.R
import com.pelrofen.zdao.cache.CacheManager
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.FileUtil
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.util.UriUtil
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import java.io.File

class TakePictureActivity : AppCompatActivity() {
    private val logTag = "TakePictureActivity"
    /**
     * Used only for the internal preview launch, separate from the code the outside caller passes
     * to the start methods.
     */
    private val requestCode = 2222
    private var cameraView: CameraView? = null
    private var flashView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_picture)
        StatusBarUtils.applyStatusBarStyle(this, false, false, Color.BLACK)
        cameraView = findViewById(R.id.camera)
        flashView = findViewById(R.id.flash)

        cameraView?.setLifecycleOwner(this)
        cameraView?.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // A new file per capture, keyed by the current time; any existing file at that
                // path is deleted before the picture is written.
                val file = CacheManager.getInstance().getCameraSendFile(System.currentTimeMillis())
                FileUtil.deleteFile2(file)
                result.toFile(file, object : FileCallback {
                    override fun onFileReady(file: File?) {
                        val s = UriUtil.fileToUri(file).toString()
                        // The preview's answer comes back in onActivityResult below under this
                        // activity's requestCode.
                        PicturePreviewActivity.start(this@TakePictureActivity, s, requestCode)
                    }
                })
            }
        })
        cameraView?.mapGesture(Gesture.PINCH, GestureAction.ZOOM)
        cameraView?.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        findViewById<View>(R.id.close)!!.setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.takePicture)!!.setOnClickListener {
            cameraView?.takePicture()
        }
        findViewById<View>(R.id.toggleCamera)!!.setOnClickListener {
            cameraView?.toggleFacing()
            val facing = cameraView?.facing
            LogUtil.info(logTag, "facing:$facing")
            // INVISIBLE hides the flash button but keeps its layout space, so other controls do
            // not shift when the camera flips.
            if (facing == Facing.FRONT) flashView?.visibility = View.INVISIBLE
            else flashView?.visibility = View.VISIBLE
        }

        flashView?.setOnClickListener {
            // Only OFF and TORCH swap with each other; any other flash mode falls to the empty
            // branch and a tap changes nothing.
            when (cameraView?.flash) {
                Flash.OFF -> {
                    cameraView?.flash = Flash.TORCH
                    flashView?.setImageResource(R.drawable.flash_open)
                    CommonUtils.showToast("闪光灯：打开")
                }
                Flash.TORCH -> {
                    cameraView?.flash = Flash.OFF
                    flashView?.setImageResource(R.drawable.flash_close)
                    CommonUtils.showToast("闪光灯：关闭")
                }
                else -> {
                }
            }
            LogUtil.info(logTag, "flash:" + cameraView?.flash)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraView?.destroy()
    }

    override fun onPause() {
        super.onPause()
        cameraView?.close()
    }

    override fun onResume() {
        super.onResume()
        cameraView?.open()
    }

    /**
     * The first parameter is the request code. Only an OK result from the preview is forwarded;
     * other results keep this screen open.
     */
    override fun onActivityResult(int: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(int, resultCode, data)
        if (int == requestCode && resultCode == Activity.RESULT_OK) {
            // The picture URI is put on this activity's own launching intent and returned to
            // whoever started the camera.
            intent.data = data?.data
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    companion object {

        @JvmStatic
        fun startFromActivity(activity: Activity, requestCode: Int) {
            launchWithPermission(activity, requestCode)
        }

        @JvmStatic
        fun startFromFragment(fragment: Fragment, requestCode: Int) {
            launchFromFragmentWithPermission(fragment, requestCode)
        }

        /**
         * Only FragmentActivity callers can host the permission fragment; for any other Activity
         * nothing is started.
         */
        private fun launchWithPermission(activity: Activity, requestCode: Int) {
            if (activity is FragmentActivity) {
                val permissionFragment = PermissionFragment.getOrAddFragment(activity)
                permissionFragment.requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        object : PermissionResultListener {
                            override fun onPermissionResult(grantPermissions: ArrayList<String>, deniedPermissions: ArrayList<String>) {
                                // Only CAMERA is requested, so a non-empty granted list means it
                                // was granted; a denial ends without starting the camera.
                                if (grantPermissions.size > 0) {
                                    val intent = Intent(activity, TakePictureActivity::class.java)
                                    activity.startActivityForResult(intent, requestCode)
                                }
                            }
                        })
            }
        }

        private fun launchFromFragmentWithPermission(fragment: Fragment, requestCode: Int) {
            // A fragment not attached to an activity gets nothing started.
            fragment.activity?.let {
                val permissionFragment = PermissionFragment.getOrAddFragment(it)
                permissionFragment.requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                    object : PermissionResultListener {
                        override fun onPermissionResult(grantPermissions: ArrayList<String>, deniedPermissions: ArrayList<String>) {
                            if (grantPermissions.size > 0) {
                                val intent = Intent(fragment.context, TakePictureActivity::class.java)
                                // Starting through the fragment sends the result to the fragment's
                                // onActivityResult rather than the activity's.
                                fragment.startActivityForResult(intent, requestCode)
                            }
                        }
                    })
            }
        }
    }
}
