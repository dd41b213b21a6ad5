/*
 * Plays one video in a full-screen fragment over IjkVideoView and reports playback events to the
 * host activity, which must implement the fragment's interaction interface. The URL comes from the
 * arguments and goes through a process-wide HTTP caching proxy unless it is an .m3u8 playlist.
 * Views, audio focus, the gesture detector and the seek bar are set up once the view exists, and
 * then loading starts. Once the player is prepared, a coroutine refreshes the seek bar and time
 * labels every 500 ms while the isPlayingState flag is set. Seek-bar drags, horizontal screen
 * drags and pause/resume clear that flag and set it again. The host forwards raw touches through
 * getTouchListener: a tap toggles playback, and a horizontal drag moves the seek bar and seeks
 * when the finger lifts.
 */
package com.pelrofen.zdao.video

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.danikula.videocache.HttpProxyCacheServer
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.video.media.IjkVideoView
import com.pelrofen.zdao.video.media.MediaPlayerSetup
import com.pelrofen.zdao.view.IconFontTextView
import java.util.Formatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Drag callbacks from the gesture detector arrive through the Listener overrides near the end of
 * the class.
 */
class VideoPlayFragment :
    Fragment(),
    GestureDetectorController.Listener {

    private var videoView: IjkVideoView? = null
    private var currentTimeView: TextView? = null
    private var totalTimeView: TextView? = null
    private var seekBar: SeekBar? = null
    private var centerPauseView: ImageView? = null
    private var closeButton: IconFontTextView? = null
    private var loadingInfoView: TextView? = null

    private var videoUrl: String? = null
    private var audioManager: AudioManager? = null

    /**
     * Set in onResume; onPause subtracts it from the current time to log how long the page was
     * shown.
     */
    private var resumeTimeMillis: Long? = null
    private var fragmentListener: FragmentInteractionListener? = null

    // for formatting video time
    private var formatter: Formatter? = null
    private var formatBuilder: StringBuilder? = null

    private var gestureDetector: GestureDetectorController? = null
    /**
     * Set by onScrollTypeChanged for any scroll, and cleared by the next ACTION_UP, so the lift
     * that ends a drag does not also count as a tap.
     */
    private var isScrolling = false
    /**
     * Set only for horizontal scrolls; the next ACTION_UP turns it into a real seek through
     * applySeekProgress.
     */
    private var isHorizontalScroll = false // 记录是否处于水平滑动状态
    private var isSeeking = false
    /**
     * Gate for the progress ticker and for programmatic seek-bar changes; the coroutine keeps
     * running while it is false but skips its updates.
     */
    private var isPlayingState = false
    private var progressJob: Job? = null

    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // The ticker changes progress only while the flag is set, so its updates pass this
            // check. Drag-driven changes made in onHorizontalDrag arrive with the flag cleared and
            // stop here, which is why onHorizontalDrag updates the time label itself.
            if (!fromUser && !isPlayingState) {
                return
            }
            val duration = videoView?.duration ?: 0
            // progress is in thousandths of the duration (max is MAX_PROGRESS), e.g. progress 250
            // of a 60000 ms video gives 15000 ms; the product is taken as a Long so long durations
            // don't overflow Int.
            val newPosition: Long = progress.toLong() * duration / 1000L
            currentTimeView?.text = formatTime(newPosition.toInt())
            LogUtil.debug(TAG, "mSeekBarChangeListener.onProgressChanged -- currentPosition: $newPosition,  and duration : $duration")
        }

        // Stops the ticker so it does not move the thumb away from the user's finger.
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isSeeking = true
            disableProgressUpdate()
            LogUtil.debug(
                TAG,
                "目前 seekbar监听回调为 null 【由于水平拖进度条动开始了】"
            )
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isSeeking = false
            val progress = seekBar.progress
            val duration = videoView?.duration ?: 0
            // Same thousandths formula as above: releasing at 500 on a 120000 ms video seeks to
            // 60000 ms.
            val newPosition = duration.toLong() * progress / 1000L
            videoView?.seekTo(newPosition.toInt())
            LogUtil.debug(
                TAG,
                "mSeekBarChangeListener.onStopTrackingTouch -- " +
                    "currentPosition: $progress,  and duration : $duration" +
                    "，视频被重置到【${newPosition / 1000}秒处】"
            )
            enableProgressUpdate()
        }
    }

    private val touchListener = object : TouchEventListener {
        // On a lift, a drag-ending ACTION_UP only clears the scroll flag, and a plain tap toggles
        // play/pause. Every event, including the lift, is then passed to the gesture detector, and
        // its result is returned.
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                if (isScrolling) {
                    isScrolling = false
                } else {
                    togglePlayback()
                }
                if (isHorizontalScroll) {
                    applySeekProgress()
                }
            }
            return gestureDetector?.onTouchEvent(event) == true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the interface fails immediately rather than silently
        // dropping callbacks.
        if (context is FragmentInteractionListener) {
            fragmentListener = context
            context.onFragmentAttached(this)
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            videoUrl = it.getString(ARGUMENT_KEY_URL)
        }
        // Player setup runs here, before the view and its IjkVideoView exist.
        initPlayerSetup()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_play, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ticker is tied to the view's lifetime; the player itself is released later, in
        // onDestroy.
        progressJob?.cancel()
        progressJob = null
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
    }

    override fun onDetach() {
        super.onDetach()
        fragmentListener?.onFragmentDetached()
        fragmentListener = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the focus request made in initAudio, which also passes a null listener.
        audioManager?.abandonAudioFocus(null)
        // Pauses through togglePlayback, so the pause overlay also appears.
        if (videoView?.isPlaying == true) {
            togglePlayback()
        }
        disableProgressUpdate()
        resumeTimeMillis?.let {
            LogAgent.trace("video_play", "dwell_time", LogAgent.json().add("time", System.currentTimeMillis() - it).get())
        }
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("video_play")
        resumeTimeMillis = System.currentTimeMillis()
        enableProgressUpdate()
        // Resumes only a video that was stopped partway through. At position 0 start is left to
        // the prepared listener, and with no view the null check makes the condition false.
        if (videoView?.isPlaying == false && videoView?.currentPosition != 0) {
            togglePlayback()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    interface FragmentInteractionListener {
        fun onPlaybackStopped()
        fun onFragmentAttached(fragment: VideoPlayFragment)
        fun onFragmentDetached()
        fun onCloseClicked()
        fun onBufferingStart()
    }

    // interface for TouchEvent
    interface TouchEventListener {
        fun onTouchEvent(motionEvent: MotionEvent): Boolean
    }

    /**
     * The host activity feeds its touch events to this listener; the fragment does not install it
     * on a view itself.
     */
    fun getTouchListener(): TouchEventListener {
        return touchListener
    }

    private fun bindViews(view: View) {
        videoView = view.findViewById(R.id.video_view)
        currentTimeView = view.findViewById(R.id.tv_current_video_time)
        seekBar = view.findViewById(R.id.sb_player_seekbar)
        centerPauseView = view.findViewById(R.id.iv_player_center_pause)
        closeButton = view.findViewById(R.id.iv_player_close)
        loadingInfoView = view.findViewById(R.id.tv_loading_info)
        totalTimeView = view.findViewById(R.id.tv_total_video_time)
    }

    /**
     * Returns null for a missing or blank URL, so startVideo loads nothing. HLS playlists are
     * played directly; any other URL uses the cache proxy's address, falling back to the original
     * when the proxy returns null.
     */
    private fun getPlayUrl(): String? {
        val realVideoUrl = videoUrl
        if (realVideoUrl.isNullOrBlank()) return null
        if (realVideoUrl.endsWith(".m3u8")) return realVideoUrl
        val proxyUrl = getProxy().getProxyUrl(realVideoUrl)
        if (proxyUrl != null) return proxyUrl
        return realVideoUrl
    }

    /**
     * Seeks to progress × duration / max, with the product kept as a Long: progress 500 of 1000 on
     * a 120000 ms video seeks to 60000 ms. The max of 1 is used only when the seek bar is absent.
     */
    private fun applySeekProgress() {
        isHorizontalScroll = false
        videoView?.let {
            val progress: Int = seekBar?.progress ?: 0
            // The product is Long, so progress times a very long duration in ms does not overflow
            // before the division by max.
            val duration = progress.toLong() * it.duration
            it.seekTo((duration / (seekBar?.max ?: 1)).toInt())
        }
        LogUtil.debug(TAG, "handle水平滑动的结果，视频被重置到【${((seekBar?.progress ?: 0) * (videoView?.duration ?: 0)) / (seekBar?.max ?: 1)}秒处】")
        // 在滑动修改进度后回复thumb的小圆点
        seekBar?.thumb = CommonUtils.getDrawable(R.drawable.seekbar_thumb_selector)
        enableProgressUpdate()
    }

    /**
     * Pauses if playing, otherwise starts. updatePauseIcon also sets or clears the ticker flag, so
     * the progress display follows the playback state.
     */
    private fun togglePlayback() {
        videoView.let {
            if (it?.isPlaying == true) {
                it.pause()
                updatePauseIcon(false)
            } else {
                videoView?.start()
                updatePauseIcon(true)
            }
        }
    }

    /**
     * Asks for permanent focus on the music stream and sends the hardware volume keys to that
     * stream while this activity is in front.
     */
    private fun initAudio() {
        val activity: Activity? = activity
        audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        activity?.volumeControlStream = AudioManager.STREAM_MUSIC
        audioManager?.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    private fun initPlayerSetup() {
        val mediaPlayerSetup = MediaPlayerSetup(ZDaoApplicationLike.getAppContext())
        mediaPlayerSetup.setup(true)
    }

    private fun initGestureDetector() {
        gestureDetector = GestureDetectorController(activity, this)
    }

    private fun setupCloseButton() {
        closeButton?.setOnClickListener {
            fragmentListener?.onCloseClicked()
        }
    }

    /**
     * Loads the native player libraries and sets the path. Playback and the progress ticker start
     * only in the prepared callback, and the loading text is shown until then.
     */
    private fun startVideo() {
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        loadingInfoView?.text = "正在加载中..."
        getPlayUrl()?.let {
            if (it.isNotBlank()) {
                videoView?.setVideoPath(it)
                LogUtil.debug(TAG, "Video url is: $it")
                videoView?.setOnPreparedListener {
                    LogUtil.debug(TAG, "startVideo")
                    videoView?.start()
                    // Each prepare restarts the ticker coroutine; it ends when the view is
                    // destroyed or videoView becomes null.
                    keepProgressUpdated()
                    enableProgressUpdate()
                }
                // Buffering start is reported as buffering; buffering end and the first rendered
                // frame are reported through notifyPlayerReset. The listener returns false for
                // every code.
                videoView?.setOnInfoListener { _, what, _ ->
                    when (what) {
                        IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                            notifyBuffering()
                        }
                        IMediaPlayer.MEDIA_INFO_BUFFERING_END,
                        IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                            notifyPlayerReset()
                        }
                        else -> {}
                    }
                    false
                }
                // Restarting on completion makes the video loop endlessly, with the pause overlay
                // kept hidden.
                videoView?.setOnCompletionListener {
                    LogUtil.debug(TAG, "complete video play for a single Time")
                    updatePauseIcon(true)
                    videoView?.start()
                }
            }
        }
    }

    private fun setupSeekBar() {
        // MAX_PROGRESS is 1000, which matches the fixed divisor of 1000 used in the seek-bar
        // listener and updateProgress.
        seekBar?.max = MAX_PROGRESS
        seekBar?.setOnSeekBarChangeListener(seekBarListener)
        formatBuilder = StringBuilder()
        // The Formatter appends into formatBuilder; formatTime clears the builder before each use.
        formatter = Formatter(formatBuilder, Locale.getDefault())
    }

    /**
     * Views must be bound first because every later step reads them; startVideo runs last so the
     * seek bar and listeners are ready when the player prepares.
     */
    private fun initViews(view: View) {
        bindViews(view)
        initAudio()
        initGestureDetector()
        setupSeekBar()
        setupCloseButton()
        startVideo()
    }

    /**
     * Cancels any earlier ticker before starting a new one, so at most one runs at a time. The
     * loop runs on the IO dispatcher and hands each UI update to the main thread in
     * updateProgress.
     */
    private fun keepProgressUpdated() {
        progressJob?.cancel()
        progressJob = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                videoView?.let {
                    if (isPlayingState) {
                        updateProgress()
                    }
                    delay(500)
                } ?: return@launch
            }
        }
    }

    private fun enableProgressUpdate() {
        isPlayingState = true
    }

    private fun disableProgressUpdate() {
        isPlayingState = false
    }

    /**
     * Whole seconds only, with hours shown only when non-zero: 3725000 ms gives "1:02:05" and
     * 65000 ms gives "01:05". The shared builder makes this method main-thread only, as all its
     * callers are.
     */
    private fun formatTime(timeMs: Int): String {
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600

        formatBuilder?.setLength(0)
        return if (hours > 0) {
            formatter?.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter?.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * The argument means "now playing": the centre pause image is hidden and the ticker is
     * resumed; otherwise it is shown and the ticker is halted.
     */
    private fun updatePauseIcon(isPlaying: Boolean) {
        if (isPlaying) {
            centerPauseView?.visibility = View.GONE
            enableProgressUpdate()
        } else {
            centerPauseView?.visibility = View.VISIBLE
            disableProgressUpdate()
        }
    }

    companion object {
        private const val TAG = "VideoPlayFragment"
        private const val ARGUMENT_KEY_URL = "param_url"
        private const val MAX_PROGRESS = 1000

        /**
         * A single proxy for the whole process, created when the companion is first used, so
         * cached files are shared across fragment instances.
         */
        private val proxyCacheServer = HttpProxyCacheServer(ZDaoApplicationLike.getAppContext())
        fun getProxy() = proxyCacheServer

        /**
         * The URL goes into the arguments so it survives the fragment being recreated; onCreate
         * reads it back.
         */
        fun newInstance(url: String?): VideoPlayFragment {
            val fragment = VideoPlayFragment()
            val args = Bundle().apply {
                putString(ARGUMENT_KEY_URL, url)
            }
            fragment.arguments = args
            return fragment
        }
    }

    fun notifyBuffering() {
        fragmentListener?.onBufferingStart()
    }

    fun notifyPlayerReset() {
        fragmentListener?.onPlaybackStopped()
    }

    /**
     * Runs on the main thread because it reads the player and writes views. A duration of 0 or
     * less, as before preparing, skips the update and avoids dividing by zero. For example, 30000
     * ms of 120000 ms gives progress 250.
     */
    private suspend fun updateProgress() {
        withContext(Dispatchers.Main) {
            videoView?.let {
                val currentPosition: Int = it.currentPosition
                val duration: Int = it.duration
                if (duration > 0) {
                    val pos: Long = currentPosition * 1000L / duration
                    seekBar?.progress = pos.toInt()
                    currentTimeView?.text = formatTime(currentPosition)
                    totalTimeView?.text = formatTime(duration)
                    LogUtil.debug(TAG, "updateProgress -- currentPosition: $currentPosition,  and duration : $duration")
                }
            }
        }
    }

    /**
     * Vertical drags on either side are only logged; they do not change volume or brightness.
     */
    override fun onVerticalDragLeft(deltaX: Float, deltaY: Float) {
        LogUtil.debug(TAG, "视频播放 - 进行了竖直拖动 - 左侧")
    }

    /**
     * Any scroll type marks the gesture as a drag so the lift does not toggle playback. Only a
     * horizontal scroll arms the seek, stops the ticker and swaps in the larger drag thumb.
     */
    override fun onScrollTypeChanged(scrollType: GestureDetectorController.ScrollType?) {
        isScrolling = true
        when (scrollType) {
            GestureDetectorController.ScrollType.HORIZONTAL -> {
                isHorizontalScroll = true
                disableProgressUpdate()
                seekBar?.thumb = CommonUtils.getDrawable(R.drawable.circle_ffffff_16dp)
            }
            else -> return
        }
    }

    /**
     * A drag across the full screen width moves the bar by MAX_PROGRESS, the whole video: a deltaX
     * of 108 px on a 1080 px screen changes progress by 100. The result is subtracted, and values
     * outside 0..max are clamped by SeekBar. The time label is set here because onProgressChanged
     * ignores this change.
     */
    override fun onHorizontalDrag(deltaX: Float, deltaY: Float) {
        seekBar?.let {
            var progress: Int = it.progress
            val sWidth: Int = resources.displayMetrics.widthPixels
            progress -= (deltaX * MAX_PROGRESS / sWidth).toInt()
            seekBar?.progress = progress
            currentTimeView?.let { view ->
                val duration: Int = videoView?.duration ?: 0
                val currentPosition = (duration * (seekBar?.progress ?: 0)) / (seekBar?.max ?: 1)
                view.text = formatTime(currentPosition)
            }
            LogUtil.debug(TAG, "横向拖动seekbar 进度，目前为$progress")
        }
    }

    /**
     * Like the left side, a right-side vertical drag only writes a log line.
     */
    override fun onVerticalDragRight(deltaX: Float, deltaY: Float) {
        LogUtil.debug(TAG, "视频播放 - 进行了竖直拖动 - 右侧")
    }
}
