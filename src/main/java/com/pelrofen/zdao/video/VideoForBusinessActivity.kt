/*
 * Plays one short video full screen next to the details of a business opportunity. The screen
 * opens through start with an id, a type and an optional video URL. initViews uses videoUrl and
 * businessId, which readIntentExtras has already stored. A URL from the intent starts
 * VideoPlayFragment at once, and loadBusinessDetail then fetches the detail JSON.
 * bindBusinessDetail fills the publisher, acquaintance, text and view-count views, and when no URL
 * came in it turns a video id from the details into a URL through loadVideoUrl and
 * showVideoFragment. The fragment reports back through FragmentInteractionListener, which switches
 * the loading and failure states and passes touches to the fragment.
 */
package com.pelrofen.zdao.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.home.main.entity.ShortVideoPublishCodeEntity
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.search.viewholder.SearchBusinessHolder
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.JsonExtractor
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.RoundRectImageView

class VideoForBusinessActivity : BaseActivity(), VideoPlayFragment.FragmentInteractionListener {

    companion object Launcher {
        private const val EXTRA_BUSINESS_ID = "extra_business_id"
        private const val EXTRA_BUSINESS_TYPE = "extra_business_type"
        private const val EXTRA_VIDEO_URL = "extra_video_url"

        /**
         * Returns silently on a null context. A null businessType is stored as 0, which
         * loadBusinessDetail treats as invalid, so the screen closes before any request.
         */
        fun start(context: Context?, businessId: String?, businessType: Int?, videoUrl: String?) {
            context ?: return
            val intent = Intent(context, VideoForBusinessActivity::class.java)
            intent.putExtra(EXTRA_BUSINESS_ID, businessId)
            intent.putExtra(EXTRA_BUSINESS_TYPE, businessType ?: 0)
            intent.putExtra(EXTRA_VIDEO_URL, videoUrl)
            context?.startActivity(intent)
        }
    }

    /**
     * Set by onFragmentAttached and cleared by onFragmentDetached; while it is set, onTouchEvent
     * hands every touch to the fragment.
     */
    private var videoTouchListener: VideoPlayFragment.TouchEventListener? = null
    private var businessId: String? = null
    private var businessType: Int = 0
    private var videoUrl: String? = null
    /**
     * Filled from the detail response and read later by shareBusiness and the click listeners;
     * until bindBusinessDetail runs these stay null or 0.
     */
    private var contentText: String? = null
    private var avatarUrl: String? = null
    private var cpId: String? = null
    private var publisherName: String? = null
    /**
     * In shareBusiness, 0 shows the waiting toast, 1 shares and 2 shows the denied toast; it stays
     * 0 when the response has no status.
     */
    private var reviewStatus: Int = 0
    /**
     * Only ever set to 1 in this class, so the target type sent to AcquaintancePathActivity
     * resolves to "person".
     */
    private var entityType = 1
    private var fragmentContainer: LinearLayout? = null
    private var acquaintanceIcon: TextView? = null
    private var itemSubfix: TextView? = null
    private var itemDim: TextView? = null
    private var iconRight: IconFontTextView? = null
    private var acquaintanceContainer: LinearLayout? = null
    private var contentView: TextView? = null
    private var publisherNameView: TextView? = null
    private var viewCountView: TextView? = null
    private var avatarView: RoundRectImageView? = null
    private var shareContainer: LinearLayout? = null
    private var viewerContainer: LinearLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_for_business
    }

    override fun readIntentExtras(bundle: Bundle) {
        businessId = intent.getStringExtra(EXTRA_BUSINESS_ID)
        businessType = intent.getIntExtra(EXTRA_BUSINESS_TYPE, 0)
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL)
    }

    override fun initViews() {
        fragmentContainer = findViewById(R.id.fragment_container)
        acquaintanceIcon = findViewById(R.id.tv_acquaintance_icon)
        itemSubfix = findViewById(R.id.item_subfix)
        itemDim = findViewById(R.id.item_dim)
        iconRight = findViewById(R.id.icon_right)
        acquaintanceContainer = findViewById(R.id.container_acquaintance)
        contentView = findViewById(R.id.tv_content)
        publisherNameView = findViewById(R.id.tv_publisher_name)
        viewCountView = findViewById(R.id.tv_view_counts)
        avatarView = findViewById(R.id.iv_avatar)
        shareContainer = findViewById(R.id.ll_share_container)
        viewerContainer = findViewById(R.id.ll_viewer_container)
        // Playback starts before the detail request. Without a URL, playback waits for a video id
        // from the detail response.
        videoUrl?.let {
            showVideoFragment(it)
        }
        loadBusinessDetail()
        StatusBarUtils.applyStatusBarStyle(
            this,
            true,
            false,
            CommonUtil.getColorById(R.color.transparent)
        )
    }

    /**
     * The fragment's result is returned, so a touch counts as consumed only when the fragment
     * handles it. Without a fragment the default handling applies.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (null != videoTouchListener) {
            videoTouchListener?.onTouchEvent(event) == true
        } else {
            super.onTouchEvent(event)
        }
    }

    private fun loadBusinessDetail() {
        acquaintanceIcon?.background =
            CommonUtil.getDrawableById(R.drawable.bg_rectangle_ff6f00_2dp)
        acquaintanceIcon?.setTextColor(CommonUtil.getColorById(R.color.color_white))
        itemDim?.setTextColor(CommonUtil.getColorById(R.color.color_ff7700))
        itemSubfix?.setTextColor(CommonUtil.getColorById(R.color.color_ff7700))
        iconRight?.setTextColor(CommonUtil.getColorById(R.color.color_ff7700))
        // Styling is applied first. Then a type of 0, the default when the intent had none,
        // finishes the screen before any request is sent.
        if (businessType == 0) {
            closeActivity("Business Type Illegal! $businessType")
            return
        }
        // A null businessId sends no request, so the screen stays open with only the intent's
        // video, if there is one.
        businessId?.let {
            YemaiApiClient.getInstance().getBusinessOpptyDetail(
                it,
                businessType,
                object : DefaultCallback<JsonObject?>() {
                    override fun onSuccess(entity: BaseEntity<JsonObject?>?) {
                        // A null entity or null data leaves the views as they are and does not
                        // close the screen.
                        entity?.data?.let { bindBusinessDetail(it) }
                    }

                    override fun onError(e: Throwable) {
                        // Both error paths finish the activity and then also switch it to the
                        // failure state.
                        closeActivity(e.toString())
                        showLoadFailed()
                    }

                    override fun onFailure(
                        context: Context?,
                        code: Int,
                        data: ErrorData<JsonObject?>?
                    ) {
                        closeActivity("LoadError!!! errorCode: $code, msg: $data")
                        showLoadFailed()
                    }

                    override fun onStart() {}
                })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindBusinessDetail(data: JsonObject) {
        try {
            acquaintanceContainer?.visibility = View.GONE
            contentView?.visibility = View.GONE
            publisherNameView?.visibility = View.GONE
            if (data.has("profile")) {
                val profile = data["profile"].asJsonObject
                // This default name goes to loadAvatar when the profile carries no name.
                var name =
                    CommonUtil.getStringById(R.string.zhaodao_name)
                if (profile != null && profile.has("cp_id")) {
                    cpId = JsonExtractor.getStringOrEmpty(profile, "cp_id")
                    entityType = 1
                }
                if (profile != null && profile.has("name")) {
                    name = JsonExtractor.getStringOrEmpty(profile, "name")
                    publisherName = name
                    publisherNameView?.text = "@$name"
                    publisherNameView?.visibility = View.VISIBLE
                }
                if (profile != null && profile.has("avatar")) {
                    avatarUrl = profile["avatar"]?.asString
                }
                CommonUtil.loadAvatar(this, avatarView, avatarUrl, name)
                // Both listeners read cpId at click time, so when the profile has no cp_id the
                // clicks do nothing.
                publisherNameView?.setOnClickListener { cpId?.let { PersonDetailActivity.start(this@VideoForBusinessActivity, it, 0) } }
                avatarView?.setOnClickListener { cpId?.let { PersonDetailActivity.start(this@VideoForBusinessActivity, it, 0) } }
            }
            //人脉相关
            val acquaintanceCount = JsonExtractor.getIntOrZero(data, "acquaintances_num")
            // The row appears only when contact sync is permitted and the list gives a non-empty
            // string.
            if (PermissionUtils.canSyncContacts() && data.has("acquaintances_list")) {
                val arrayList = data["acquaintances_list"]?.asJsonArray
                // Despite its name, isFirst turns true after the first entry is appended, so the
                // separator goes before every entry but the first: ["A","B","C"] becomes "A、B、C".
                var isFirst = false
                val sb = StringBuilder()
                if (arrayList != null) {
                    for (jsonElement in arrayList) {
                        if (isFirst) {
                            sb.append("、")
                        }
                        sb.append(jsonElement.asString)
                        isFirst = true
                    }
                }
                if (sb.isNotEmpty()) {
                    acquaintanceContainer?.visibility = View.VISIBLE
                    itemDim?.text = sb
                    itemSubfix?.text =
                        CommonUtil.getStringById(R.string.job_detail_knows_introduce_and_so_on, acquaintanceCount)
                    val targetType = when (entityType) {
                        1 -> "person"
                        2 -> "company"
                        else -> "person"
                    }
                    acquaintanceContainer?.setOnClickListener {
                        AcquaintancePathActivity.startSimple(
                            this@VideoForBusinessActivity, null, cpId, targetType
                        )
                    }
                }
            }
            // Starts true when a URL came in the intent, since that video is already playing.
            var hasLoaded = !videoUrl.isNullOrBlank()
            if (data.has("content")) {
                val content = data["content"]?.asJsonObject
                if (content != null && content.has("text")) {
                    contentView?.visibility = View.VISIBLE
                    val text = JsonExtractor.getStringOrEmpty(content, "text")
                    contentView?.text = text
                    contentText = text
                    // The click opens the business detail page built from businessType and the id.
                    contentView?.setOnClickListener {
                        businessId?.let {
                            CommonUtil.openUrl(
                                this@VideoForBusinessActivity,
                                UrlConfig.getBusinessDetailUrl(businessType, it)
                            )
                        }
                    }
                }
                // Only the first entry with a non-blank id is used, and no later entry is tried
                // even if that request fails.
                if (videoUrl.isNullOrBlank() && content != null && content.has("video_list")) {
                    val videoList = content["video_list"]?.asJsonArray
                    if (videoList != null) {
                        for (videoInfo in videoList) {
                            if (videoInfo?.asJsonObject?.has("id") == true) {
                                val newVideoId =
                                    JsonExtractor.getStringOrEmpty(videoInfo.asJsonObject, "id")
                                if (newVideoId.isNotBlank()) {
                                    // hasLoaded turns true once the request is sent, not when it
                                    // succeeds; loadVideoUrl handles a failure itself.
                                    loadVideoUrl(newVideoId)
                                    hasLoaded = true
                                    break
                                }
                            }
                        }
                    }
                }
            }
            if (data.has("view_count")) {
                // Shown exactly as received, without number formatting.
                viewCountView?.text = JsonExtractor.getStringOrEmpty(data, "view_count")
            }
            if (data.has("status")) {
                reviewStatus = JsonExtractor.getIntOrZero(data, "status")
            }
            viewerContainer?.setOnClickListener {
                businessId?.let {
                    CommonUtil.openUrl(
                        this@VideoForBusinessActivity, UrlConfig.getVisitorsUrl(it)
                    )
                }
            }
            shareContainer?.setOnClickListener { shareBusiness() }
            // Finishes the screen whenever no video id was used here and no URL arrived through
            // the intent.
            if (!hasLoaded) {
                closeActivity("cannot get valid VideoId. Even After Check Business Detail; after loop")
                showLoadFailed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            BuglyHelper.reportException(e)
            showLoadFailed()
        }
    }

    /**
     * Turns a video id into a playable URL and does nothing when a URL already came through the
     * intent. In the response, the first entry whose isMobileType is true decides the outcome: its
     * originUrl starts playback, and a null originUrl still ends the search and leads to the
     * failure state.
     */
    private fun loadVideoUrl(videoId: String) {
        if (videoUrl.isNullOrBlank()) {
            YemaiApiClient.getInstance().getShortVideoPublishCode(
                videoId,
                object : DefaultCallback<ShortVideoPublishCodeEntity?>() {
                    override fun onSuccess(entity: BaseEntity<ShortVideoPublishCodeEntity?>?) {
                        var isSuccess = false
                        entity?.data?.let {
                            LogUtil.debug(
                                "VideoForBusinessActivity", "load Video Url With videoId -- $it"
                            )
                            // The loop variable shadows the field of the same name, so the field
                            // is not set here.
                            for (videoUrl in it.videoUrl) {
                                if (videoUrl?.isMobileType() == true) {
                                    videoUrl.originUrl?.let {
                                        showVideoFragment(it)
                                        isSuccess = true
                                    }
                                    break
                                }
                            }
                        }
                        // Also reached when data is null or no entry is of mobile type; unlike the
                        // error paths, this does not close the screen.
                        if (!isSuccess) {
                            showLoadFailed()
                        }
                    }

                    override fun onError(e: Throwable) {
                        closeActivity(e.toString())
                        showLoadFailed()
                    }

                    override fun onFailure(
                        context: Context?,
                        code: Int,
                        data: ErrorData<ShortVideoPublishCodeEntity?>?
                    ) {
                        closeActivity("LoadError!!! errorCode: $code, msg: $data")
                        showLoadFailed()
                    }
                })
        }
    }

    /**
     * Adds the fragment only when the container is empty, so any later call shows the failure
     * state instead of replacing the video. The intent URL and loadVideoUrl both lead here, but
     * loadVideoUrl stops early when a URL was given.
     */
    private fun showVideoFragment(videoFinalUrl: String) {
        showLoading()
        val supportFragmentManager = supportFragmentManager
        if (null == supportFragmentManager.findFragmentById(R.id.fragment_container)) {
            try {
                val fragment = VideoPlayFragment.newInstance(videoFinalUrl)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.fragment_container, fragment)
                transaction.commit()
                // The container becomes visible only after the transaction commits without
                // throwing.
                fragmentContainer?.visibility = View.VISIBLE
            } catch (e: Exception) {
                BuglyHelper.reportException(e)
                showLoadFailed()
            }
        } else {
            showLoadFailed()
        }
    }

    /**
     * Reads the fields set by bindBusinessDetail. Before the details arrive, reviewStatus is 0, so
     * the waiting toast is shown.
     */
    private fun shareBusiness() {
        when (reviewStatus) {
            0 -> CommonUtil.showToast(R.string.business_review_status_waiting)
            1 -> SearchBusinessHolder.shareBusiness(
                this, null, contentText, publisherName, 0, businessType, businessId, avatarUrl
            )
            2 -> CommonUtil.showToast(R.string.business_review_status_denied)
            else -> LogUtil.error(
                "VideoForBusinessActivity", "share failed!!! illegal review status"
            )
        }
    }

    private fun closeActivity(info: String) {
        // finish only schedules the close, so callers that then call showLoadFailed still act on
        // this activity.
        finish()
        LogUtil.error("VideoForBusinessActivity", "Close Video Activity! info: $info")
    }

    /**
     * Callbacks from VideoPlayFragment: buffering shows the loading state, a stop shows the
     * failure state, and attach and detach set and clear the touch target.
     */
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
