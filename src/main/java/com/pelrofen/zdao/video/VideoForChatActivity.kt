/*
 * Plays one video from a chat full screen in a plain single-fragment layout. start passes the URL
 * in the intent and readIntentExtras stores it. initViews then adds VideoPlayFragment, which
 * drives the loading and failure states and touch forwarding through FragmentInteractionListener.
 */
package com.pelrofen.zdao.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils

class VideoForChatActivity : BaseActivity(), VideoPlayFragment.FragmentInteractionListener {

    companion object Launcher {

        private const val EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL"

        /**
         * Returns without launching on a null context; a null or blank URL is still passed on and
         * replaced in initViews.
         */
        fun start(context: Context?, videoUrl: String?) {
            context ?: return
            val intent = Intent(context, VideoForChatActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_URL, videoUrl)
            context?.startActivity(intent)
        }
    }

    private var videoTouchListener: VideoPlayFragment.TouchEventListener? = null

    private var videoUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_pure_single_fragment
    }

    override fun readIntentExtras(bundle: Bundle) {
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL)
    }

    override fun initViews() {
        showLoading()
        val supportFragmentManager = supportFragmentManager
        // The add is skipped when the container already holds a fragment, as after the activity is
        // recreated, so a second player is not stacked over the first.
        if (null == supportFragmentManager.findFragmentById(R.id.fragment_container)) {
            // A null or blank URL falls back to a fixed default address.
            val fragment = VideoPlayFragment.newInstance(
                if (videoUrl.isNullOrBlank())
                    "http://media-host.example/default-video"
                else videoUrl
            )
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, fragment)
            transaction.commit()
        }
        StatusBarUtils.applyStatusBarStyle(
            this,
            true,
            false,
            CommonUtil.getColorById(R.color.transparent)
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Unlike the business screen, a null event also goes to the default handling.
        return if (null != event && null != videoTouchListener) {
            videoTouchListener?.onTouchEvent(event) == true
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun onBufferingStart() {
        showLoading()
    }

    override fun onPlaybackStopped() {
        showLoadFailed()
    }

    override fun onFragmentAttached(fragment: VideoPlayFragment) {
        videoTouchListener = fragment.getTouchListener()
    }

    override fun onFragmentDetached() {
        videoTouchListener = null
    }

    override fun onCloseClicked() {
        finish()
    }
}
