/*
 * Runs a full-screen video player over a list of videos that the caller hands over through the
 * static dtm: onCreate copies the list and builds the player wrapper, onStart binds its ExoPlayer
 * and resumes at a saved offset, and onStop releases it again. A 200 ms loop records each video's
 * position in seconds in idWatchTimeHashMap, keeps the overlay in step with the controller and
 * starts mid-rolls at marked seconds. Player callbacks track the current index in vods, report
 * start, end and error events through the view model, and skip to the next item after an error. A
 * horizontal up-next sheet shares its list with vods and requests further pages when its end is
 * reached, either by scrolling or by playback.
 */
package com.zenlavex

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Models.PlayerErrorEvents
import com.bumptech.glide.Glide
import com.future.datamanager.CastApplication
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lorvinix.adapters.BottomSheetPlaylistAdapter
import com.lorvinix.model.DTM
import com.lorvinix.model.ObjectVideo
import com.lorvinix.utility.Utilities
import com.lorvinix.view.DashboardActivity
import com.jalnevia.filmrise.AdPlayerInterface
import com.jalnevia.filmrise.AdPlayerManger
import com.jalnevia.filmrise.EventTrackingManager
import com.jalnevia.filmrise.GlobalObject
import com.jalnevia.filmrise.MovieFetcher
import com.jalnevia.filmrise.MovieFetcherInterface
import com.jalnevia.filmrise.R
import com.jalnevia.filmrise.Router
import com.jalnevia.filmrise.SharedPrefMemory
import com.jalnevia.filmrise.databinding.ActivityVideoPlayerBinding

import java.net.UnknownHostException
import java.util.Hashtable
import java.util.concurrent.TimeUnit

import org.apache.commons.lang3.BooleanUtils
import org.apache.commons.lang3.StringUtils

/**
 * Acts at once as the ad player's callback, the ExoPlayer event listener, the click handler for
 * its own controls and the receiver of the next row from MovieFetcher.
 */
class VideoPlayerActivity : AppCompatActivity(), AdPlayerInterface, Player.EventListener,
    View.OnClickListener,
    MovieFetcherInterface {

    private lateinit var binding: ActivityVideoPlayerBinding
    /**
     * Taken from mediaPlayer in every onStart, because pauseVideo releases the player on each
     * stop.
     */
    lateinit var player: SimpleExoPlayer
        private set
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var objectVideo: ObjectVideo
    private lateinit var sharedPrefMemory: SharedPrefMemory
    private lateinit var videoPlayerActivityVM: VideoPlayerActvityVM
    private var adPlayerManger: AdPlayerManger? = null
    /**
     * Position in milliseconds to resume at; pauseVideo captures it, and it is recomputed through
     * getSeekTime whenever the video changes.
     */
    private var resumedPosition = 0L
    /**
     * Persisted to sharedPrefMemory in pauseVideo and read back in onStart, so the caption choice
     * carries over between sessions.
     */
    private var isCaptionsOff = false
    private var isRepeat = false
    private var isPreviousClicked = false
    private var isInfoLayoutVisible = false
    /**
     * Index into vods of the video on screen; the code reads player.currentWindowIndex as an index
     * into the same list.
     */
    var currentPlayingVodPosition = 0
    private var videoWatchedTimeInSec = 0L
    private var preWatchedTimeInSec = 0L
    private var playBackPosition = 0L
    private var isCaptionIconHidden = false
    /**
     * Both are refreshed on every scroll of the up-next list and compared to decide whether the
     * last item is in view.
     */
    private var lastItemPosition: Int = 1
    private var itemsCount: Int = 1
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private var isPreparing: Boolean = true
    /**
     * adType is sent with every ad log call, so a mid-roll trigger sets it before fetching ads.
     */
    private var podSize = 1
    private var adType = "midroll"
    /**
     * -1 until the first video reaches STATE_READY; onPlayerReady then keeps it equal to the
     * window that last became ready, and nextRowData resets it to -1.
     */
    private var previousVideoPositionNumber = -1
    /**
     * Offsets in whole seconds into the current video where a mid-roll is due; onTracksChanged
     * rebuilds the list for each video.
     */
    private var midAdPositionList = ArrayList<Long>()
    /**
     * True between onStop and the end of the next onStart; getSeekTime and hasPrerollAds receive
     * it to tell a resume apart from a fresh start.
     */
    private var videoPaused = false
    /**
     * Set when a video becomes ready; together with hasEndLog it lets logVideoEnd report each
     * video's end at most once.
     */
    private var videoStarted = false
    var hasSearch = false

    private var watchedVideoStatus: HashMap<String, Long>? = null
    private var numberOfVideoWatched: Int = 0
    lateinit var vods: ArrayList<ObjectVideo>
        private set
    private lateinit var bottomSheetRv: RecyclerView
    private lateinit var bottomSheetPlaylistAdapter: BottomSheetPlaylistAdapter
    private var mDetector: GestureDetectorCompat? = null
    /**
     * Armed by onPlayerReady and by the error path, and cleared by the end loggers, so a second
     * end log for the same video is skipped.
     */
    private var hasEndLog = false
    private var categoryId = 0
    private var subCategoryId = 0
    private var showId = 0
    /**
     * isSkipped and isTrackChanged make onPlayerReady treat the next ready state as a new video
     * even when the window index has not changed.
     */
    private var isSkipped = false
    var isTrackChanged = false
    /**
     * While true, the UI loop will not start another mid-roll; the ad completion and error
     * callbacks clear it.
     */
    private var isAdPlaying: Boolean = false
    private var currentPlayingPlayList: List<ObjectVideo>? = null
    var isGooglePlayServicesAvailable = false

    private var runnable: Runnable? = null
    private val mHandler: Handler = Handler()
    /**
     * Points to the same list as vods after onCreate, so pages appended here also extend the list
     * that playback indexes.
     */
    private var bottomSheetList = ArrayList<ObjectVideo>()
    /**
     * Start index of the next page to request; fetchMoreVideos advances it after each request.
     */
    private var pageNumber: Int = 1
    /**
     * True from a page request until its page arrives, so the up-next sheet asks for one page at a
     * time. A page that never arrives (past the feed's end, or a failed request) leaves it set.
     */
    private var isFetchingMore = false
    private var url: String = ""
    private lateinit var mCastApplication: CastApplication
    /**
     * Maps video id to the last position seen while playing, in seconds; the Hashtable is written
     * by the UI loop and read by the end and error loggers.
     */
    var idWatchTimeHashMap: Hashtable<String, Long> = Hashtable()

    companion object {
        // Filled by the caller before this screen starts; onCreate reads the list, start index,
        // url, page and category ids from it, and the paging and getCurrentMovie keep reading it
        // afterwards.
        var dtm = DTM()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_video_player
        )
        // Checked once here, and every Cast call below is made only when this is true.
        isGooglePlayServicesAvailable = Utilities.isGooglePlayServicesAvailable(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        /* Keep the screen on during playback */
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The sheet's behavior drives controller visibility via bottomSheetBehaviorCallbacks, and
        // the UI loop reads its state.
        bottomSheetBehavior =
            BottomSheetBehavior.from<View>(binding.bottomsheetView.bottomSheetLayout)
        bottomSheetRv = binding.bottomsheetView.bottomSheetRv
        sharedPrefMemory = SharedPrefMemory(this, 0, true)

        // The flag is read from a shared global, so the event depends on how the previous screen
        // set it.
        if (GlobalObject.isFromWatchList) {
            EventTrackingManager.getEventTrackingManager(this)
                .trackClickedItem(
                    "playedfromwatchlist", null,
                    false, null
                )
        }
        // Only the presence of the extra matters; its value is never read, and the flag picks the
        // back event's name.
        if (intent.hasExtra("hasSearch")) {
            hasSearch = true;
        }
        try {
            // A copy, shared by the sheet: the pages it adds stay out of the caller's list, such as
            // a row's own tiles.
            vods = ArrayList(dtm.videoArrayList)
            bottomSheetList = vods
            currentPlayingVodPosition = dtm.position
            url = dtm.url
            // The first page (start-index) the caller does not hold yet; callers that hold only the
            // first page may give 0.
            pageNumber = maxOf(dtm.pageNumber, 1)
            // An empty list or a start index beyond its end closes the screen.
            if (vods.size > 0) {
                if (currentPlayingVodPosition >= vods.size) {
                    finish()
                }
            } else {
                finish()
            }
            categoryId = dtm.categoryId
            subCategoryId = dtm.subCatId
            showId = dtm.showId
            // Any exception in this block, an index out of range included, shows a toast and
            // closes the screen.
            binding.movie = vods[currentPlayingVodPosition]
            // mediaPlayer must exist before onStart, which takes the player from it.
            mediaPlayer = PlayerBuilder.getMediaPlayer(this, dtm, vods)
            objectVideo = vods[currentPlayingVodPosition]
        } catch (e: Exception) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
            finish()
        }

        bottomSheetBehaviorCallbacks()

        binding.infoImg.setOnClickListener(this)
        binding.repeatImg.setOnClickListener(this)
        binding.captionImg.setOnClickListener(this)

        // The view model outlives configuration changes, so a page request started before a
        // rotation still lands in the observer below.
        videoPlayerActivityVM = ViewModelProviders.of(this).get(VideoPlayerActvityVM::class.java)

        videoPlayerActivityVM.getMoreVideosList().observe(this, object : Observer<List<ObjectVideo>> {
            override fun onChanged(moreVideosList: List<ObjectVideo>) {
                // Clearing the flag first lets the next scroll or playback check request the page
                // after this one.
                isFetchingMore = false
                if (!moreVideosList.isEmpty()) {
                    // Because bottomSheetList is vods, the appended items become playable indexes
                    // as well, and updatePlayList gives the same items to the player.
                    bottomSheetList.addAll(moreVideosList)
                    bottomSheetPlaylistAdapter.notifyDataSetChanged()
                    mediaPlayer.updatePlayList(moreVideosList)
                } else {
                    // An empty page marks this url as exhausted; both the scroll listener and
                    // onPlayerStateChanged skip fetching once the entry is false.
                    GlobalObject.hasMoreDataMap[url] = false
                }
            }
        })

        if (isGooglePlayServicesAvailable) {
            mCastApplication = CastApplication(this, this)
            mCastApplication.createSessionManager()
        }
    }
    override fun onStart() {
        super.onStart()
        // Runs on every start, including after onStop released the previous player, so the
        // listener, view and dispatcher are attached again.
        player = mediaPlayer.player
        // A null preference keeps the current value of isCaptionsOff.
        sharedPrefMemory.subtitlePreference?.let {
            isCaptionsOff = it
        }
        updateCaption()
        player.addListener(this)
        binding.exoPlayerView.player = player
        binding.exoPlayerView.setControlDispatcher(PlayerControlDispatcher(this))
        binding.exoPlayerView.setOnClickListener(this)

        // A saved offset within 3 s of the end restarts the video: with runTimeLong 600 the
        // duration is 600000 ms, and an offset of 598500 gives a gap of 1500, so resumedPosition
        // becomes 0.
        resumedPosition = videoPlayerActivityVM.getSeekTime(objectVideo, videoPaused, resumedPosition)
        if (isVideoSeenCompletely(resumedPosition, TimeUnit.SECONDS.toMillis(objectVideo.runTimeLong))) {
            resumedPosition = 0
        }
        try {

            // A failure to start playback is only printed; the screen stays open.
            mediaPlayer.playVideo(dtm.position, resumedPosition)

        } catch (e: Exception) {
            e.printStackTrace()

        }
        // The adapter is rebuilt on each start so it receives the current index to highlight.
        setBottomSheetPlayList()
        videoPaused = false
    }

    private fun setBottomSheetPlayList() {
        // Each call replaces the adapter and scroll listener, so repeated onStart calls never
        // stack listeners.
        bottomSheetRv.setHasFixedSize(true)
        bottomSheetRv.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        bottomSheetPlaylistAdapter = BottomSheetPlaylistAdapter(bottomSheetList, currentPlayingVodPosition,this)
        bottomSheetRv.setAdapter(bottomSheetPlaylistAdapter)
        bottomSheetPlaylistAdapter.notifyDataSetChanged()
        bottomSheetRv.clearOnScrollListeners()
        bottomSheetRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                itemsCount = (bottomSheetRv.getLayoutManager() as LinearLayoutManager).getItemCount()
                lastItemPosition =
                    (bottomSheetRv.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition()
                // With 20 items and the last visible position at 19, 20 == 19 + 1 and a page is
                // requested.
                if (itemsCount == lastItemPosition + 1) {
                    // A missing entry counts as more data, since BooleanUtils.isFalse(null) is
                    // false; only an explicit false stops requests.
                    if (!BooleanUtils.isFalse(GlobalObject.hasMoreDataMap[dtm.url])) {
                        fetchMoreVideos()
                    }
                }
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }


    private fun fetchMoreVideos() {
        // Only one page is in flight at a time; the observer in onCreate clears the flag.
        if (isFetchingMore) return
        isFetchingMore = true
        EventTrackingManager.getEventTrackingManager(this)
            .trackClickedItem("fetchMoreItemsOnGrid", null, true, "")
        videoPlayerActivityVM.fetchMoreVideos(dtm.url, pageNumber)
        // The current pageNumber is sent before it is advanced, so the first request uses the page
        // onCreate took from dtm.
        pageNumber++
    }

    private fun bottomSheetBehaviorCallbacks() {
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // In the collapsed and half-expanded states the player controls stay shown.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    binding.exoPlayerView.showController()
                } else {
                    binding.exoPlayerView.hideController()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.expanded_controller, menu)
        // The Cast button is set up only when Play services are present; otherwise the menu shows
        // without it.
        if (isGooglePlayServicesAvailable) {
            CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        }
        return true
    }

    private fun hasPrerollAds(): Boolean {
        return try {
            // A pre-roll is due when ads are on, non-mid-roll ads exist and the count of watched
            // videos has reached firstAdInterval and then every adInterval after it. With
            // firstAdInterval 2 and adInterval 3, counts 2, 5 and 8 qualify and 4 does not; any
            // exception, such as a zero adInterval in the modulo, yields false.
            !videoPaused && GlobalObject.showAds && GlobalObject.nonMidRollSize != 0 && (GlobalObject.firstAdInterval == numberOfVideoWatched || (GlobalObject.firstAdInterval < numberOfVideoWatched && (numberOfVideoWatched - GlobalObject.firstAdInterval) % GlobalObject.adInterval == 0))
        } catch (e: java.lang.Exception) {
            false
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared so the next STATE_READY or transition is treated as a fresh start for end
        // logging.
        videoStarted = false
        if (isGooglePlayServicesAvailable) {
            mCastApplication.followCastSessions()
        }
        player.seekTo(currentPlayingVodPosition, resumedPosition)

        // The loop reschedules itself every 200 ms until onDestroy removes the runnable.
        initUiThread()
        player.seekTo(currentPlayingVodPosition, resumedPosition)
    }

    private fun initUiThread() {
        // Held by the runnable across ticks; it stores the millisecond position of the last
        // mid-roll trigger.
        var previousAdPlayedPos = 0L
        runnable = object : Runnable {
            override fun run() {
                if (player.isPlaying) {
                    // Positions are recorded only while playing, so a paused or buffering player
                    // keeps its last saved value.
                    videoWatchedTimeInSec = TimeUnit.MILLISECONDS.toSeconds(player.currentPosition)
                    savePlayerCurrentPosition()
                }
                if (binding.exoPlayerView.isControllerVisible) {
                    // The caption icon follows the controller only when the current video has a
                    // caption path; isCaptionIconHidden is set in onPlayerReady.
                    if (isCaptionIconHidden) {
                        binding.captionImg.visibility = View.GONE
                    } else {
                        binding.captionImg.visibility = View.VISIBLE
                    }

                    binding.infoGroup.visibility = View.VISIBLE
                    binding.bottomsheetView.bottomSheetLayout.visibility = View.VISIBLE

                } else {
                    binding.infoGroup.visibility = View.GONE
                    // An expanded or dragging sheet stays visible even after the controller hides,
                    // so the user can keep browsing.
                    if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_DRAGGING) {
                        binding.bottomsheetView.bottomSheetLayout.visibility = View.GONE
                    }

                    if (binding.captionImg.visibility == View.VISIBLE) {
                        binding.captionImg.visibility = View.GONE
                    }

                    if (binding.infoLayout.infoLayoutView.visibility == View.VISIBLE) {
                        binding.infoLayout.infoLayoutView.visibility = View.GONE
                        isInfoLayoutVisible = false
                    }
                }
                // The match is on whole seconds, so a mark at 300 holds from 300000 to 300999 ms,
                // several 200 ms ticks apart. The exact-millisecond check stops a paused player,
                // whose position does not move, from firing again.
                if (midAdPositionList.contains(TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition())) && previousAdPlayedPos != player
                        .getCurrentPosition() && !isAdPlaying
                ) {
                    previousAdPlayedPos = player.getCurrentPosition()
                    podSize = GlobalObject.midRollSize
                    adType = "midroll"
                    fetchAds("play")
                    Log.d("middroll is callled", "midrollcalled")
                    Log.d("middroll is callled", "current pos "+player.currentPosition.toString())

                    // Without repeat mode each mark fires once per track: it is removed here, and
                    // onTracksChanged rebuilds the list.
                    if (!GlobalObject.midAdRepeatMode) {
                        midAdPositionList.remove(TimeUnit.MILLISECONDS.toSeconds(previousAdPlayedPos))
                    }
                }
                mHandler.postDelayed(runnable!!, 200)
            }
        }
        runOnUiThread(runnable!!)
    }

    private fun savePlayerCurrentPosition() {
        // The id comes from the window index, so the time is filed under the item the player is
        // on, even while currentPlayingVodPosition lags. For example, 125400 ms is stored as 125.
        val id: String = vods[player.currentWindowIndex].id
        println("--TimeLog--------" + TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition()))
        idWatchTimeHashMap[id] = TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition())
    }


    /**
     * Returns the last recorded seconds for the id, or 0 for a video never seen playing.
     */
    private fun getVideoWatchedTime(videoId: String): Long {
        return try {
            var watchedTime: Long = 0
            if (idWatchTimeHashMap.containsKey(videoId)) {
                watchedTime = idWatchTimeHashMap.get(videoId)!!
            }
            watchedTime
        } catch (ignored: java.lang.Exception) {
            0
        }
    }

    fun getCurrentMovie(): ObjectVideo {
        // Uses dtm.position, the index the screen opened with, not the index now playing.
        return vods[dtm.position]
    }

    private fun isVideoSeenCompletely(watchDuration: Long, videoDuration: Long): Boolean {
        // Both arguments are milliseconds, and the gap counts in either direction, so 3000 ms
        // before or after the duration still counts as complete.
        return Math.abs(videoDuration - watchDuration) <= 3000
    }

    override fun onPause() {
        super.onPause()
    }

    private fun pauseVideo() {
        // The position must be read before releasePlayer; onStart later seeks to it.
        mediaPlayer.pause()
        videoPaused = true
        resumedPosition = player.currentPosition
        // Detaching the view first keeps it from holding a player that is about to be released.
        binding.exoPlayerView.player = null
        mediaPlayer.releasePlayer()
        if (isGooglePlayServicesAvailable) {
            mCastApplication.stopFollowingCastSessions()
        }
        sharedPrefMemory.subtitlePreference = isCaptionsOff
    }

    override fun onStop() {
        super.onStop()
        // Releasing on every stop is why onStart rebinds the player from mediaPlayer.
        pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the self-posting UI loop so it no longer touches the released player or views.
        runnable?.let { mHandler.removeCallbacks(it) }

    }

    override fun onBackPressed() {
        if(hasSearch){
            EventTrackingManager.getEventTrackingManager(applicationContext)
                .trackClickedItem("backVideoToSearch", null, true, "video")
        }else{
            EventTrackingManager.getEventTrackingManager(applicationContext)
                .trackClickedItem("backVideoToCategory", null, true, "video")
        }

        // Reports the end of the last video that became ready, with its recorded seconds and no
        // following video.
        if (previousVideoPositionNumber > -1 && previousVideoPositionNumber <= vods.size - 1) {
            val videoId: String = vods[previousVideoPositionNumber].id
            val watchedTime = getVideoWatchedTime(videoId)
            videoPlayerActivityVM.videoEnded(null, vods[previousVideoPositionNumber], watchedTime)
        }
        val router = Router.getRouterInstance()
        // A screen opened from a deep link has no previous screen of the app, so it clears the
        // router and opens the dashboard in its place.
        if (BooleanUtils.isTrue(router.isDeeplink)) {
            router.setRouterNull()
            startActivity(Intent(this, DashboardActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        EventTrackingManager.getEventTrackingManager(applicationContext)
            .trackClickedItem(
                "videoErrorState",
                null,
                true,
                currentVideoActionKey
            )
        skipPlay(error)
    }


    private fun skipPlay(error: ExoPlaybackException) {
        var errEvent: PlayerErrorEvents = PlayerErrorEvents.unknown_error
        var respCode = -1
        // Sets an error category and, for HTTP response errors, keeps the status code; a source
        // error with no cause stays malformed_data.
        when (error.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                errEvent = PlayerErrorEvents.malformed_data
                val cause: Throwable? = error.sourceException
                if (cause != null) {
                    if (cause is HttpDataSource.HttpDataSourceException && cause !is HttpDataSource.InvalidResponseCodeException) {
                        // A lost connection, reported as "Unable to connect" with no network,
                        // retries in place and returns before anything is logged. The same message
                        // with a network present counts as unknown_host.
                        if (!cause.message.isNullOrEmpty() && cause.cause is UnknownHostException) {
                            if (cause.message.toString().equals("Unable to connect")
                                && !Utilities.isNetworkConnected(this)
                            ) {
                                player.retry()
                                return
                            } else if (cause.message.toString()
                                    .equals("Unable to connect") && Utilities.isNetworkConnected(this)
                            ) {
                                errEvent = PlayerErrorEvents.unknown_host
                            } else {
                                errEvent = PlayerErrorEvents.source_error
                            }
                        } else {
                            errEvent = PlayerErrorEvents.source_error
                        }
                    } else if (cause is BehindLiveWindowException) {
                        errEvent = PlayerErrorEvents.long_buffering
                    } else if (cause is ParserException) {
                        errEvent = PlayerErrorEvents.parse_exception
                    } else if (cause is HttpDataSource.InvalidResponseCodeException) {
                        respCode = cause.responseCode
                        errEvent = PlayerErrorEvents.internal_server_error
                    } else {
                        errEvent = PlayerErrorEvents.type_source
                    }
                }
            }

            ExoPlaybackException.TYPE_RENDERER -> {
                errEvent = PlayerErrorEvents.render_error
            }

            ExoPlaybackException.TYPE_UNEXPECTED -> {
                errEvent = PlayerErrorEvents.unexpected_error
            }

            ExoPlaybackException.TYPE_REMOTE -> {
                errEvent = PlayerErrorEvents.remote_error
            }

        }

        // The message carries the response code only when an InvalidResponseCodeException supplied
        // one.
        val errMessage = if (respCode != -1) {
            "$errEvent and Response Code $respCode"
        } else {
            errEvent.toString()
        }


        // no previous video yet when the first one fails
        val previousWatchedTime =
            if (previousVideoPositionNumber > -1 && previousVideoPositionNumber <= vods.size - 1) {
                getVideoWatchedTime(vods[previousVideoPositionNumber].id)
            } else {
                0L
            }
        val currVideoId: String = vods[currentPlayingVodPosition].id
        val videoWatchedTime = getVideoWatchedTime(currVideoId)
        // When both the previous and the current video each ran at least 10 s, the previous one's
        // end is logged with the current one as the next. A previous time of 0 logs it with no
        // next, and a time between 0 and 10 s logs nothing here.
        if (previousVideoPositionNumber > -1 && previousVideoPositionNumber <= vods.size - 1 && TimeUnit.SECONDS.toMillis(
                previousWatchedTime
            ) >= 10000 && TimeUnit.SECONDS.toMillis(videoWatchedTime) >= 10000
        ) {
            hasEndLog = true
            videoPlayerActivityVM.videoEnded(
                vods[currentPlayingVodPosition],
                vods[previousVideoPositionNumber],
                previousWatchedTime
            )
            videoStarted = false
        } else if (previousVideoPositionNumber > -1 && previousVideoPositionNumber <= vods.size - 1 && TimeUnit.SECONDS.toMillis(
                previousWatchedTime
            ) <= 0L
        ) {
            hasEndLog = true
            videoPlayerActivityVM.videoEnded(null, vods[previousVideoPositionNumber], previousWatchedTime)
            videoStarted = false
        }
        // The error is logged against the current video in every case that reaches this point.
        videoPlayerActivityVM.logVideoViewError(vods[currentPlayingVodPosition], error.type, errMessage)
        isSkipped = true

        // With a next item, the player retries and moves to it at its saved offset, reset to 0
        // when that offset is within 3 s of the end. With no next item, only the end log is
        // attempted.
        if (binding.exoPlayerView.player?.hasNext()!!) {
            player.retry()
            if (currentPlayingVodPosition == binding.exoPlayerView.player!!
                    .nextWindowIndex && vods.size <= 0
            ) {
                onBackPressed()
                return
            }
            Toast.makeText(this, "Skipping to Next Video", Toast.LENGTH_SHORT).show()
            currentPlayingVodPosition = binding.exoPlayerView.player?.nextWindowIndex!!
            objectVideo = vods[currentPlayingVodPosition]
            resumedPosition = videoPlayerActivityVM.getSeekTime(objectVideo, videoPaused, resumedPosition)
            if (isVideoSeenCompletely(resumedPosition, TimeUnit.SECONDS.toMillis(objectVideo.runTimeLong))) {
                resumedPosition = 0
            }
            player.seekTo(resumedPosition)
            playSelectedVideo(binding.exoPlayerView.player?.nextWindowIndex!!)
        } else {
            logVideoEnd()
        }
    }

    val currentVideoActionKey: String
        get() {
            try {
                return if (currentPlayingVodPosition <= vods.size - 1) {
                    vods[currentPlayingVodPosition].actionKey
                } else ""
            } catch (ignored: Exception) {
            }
            return ""
        }

    override fun onPositionDiscontinuity(reason: Int) {
        Log.d("oncalled", "onposidis")
        videoStarted = false
        // Without user repeat, the first window of a multi-item list gets setRepeatMode(false) and
        // every other position gets true.
        if (!isRepeat && player.currentWindowIndex == 0 && vods.size > 1) {
            mediaPlayer.setRepeatMode(false)
        } else if (!isRepeat) {
            mediaPlayer.setRepeatMode(true)
        }
        when (reason) {
            Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                Log.d("oncalled", "discperiod")
                // playSelectedVideo updates objectVideo before the seek time below is read from
                // it.
                playSelectedVideo(player.currentWindowIndex)
                var seekTime = videoPlayerActivityVM.getSeekTime(objectVideo, videoPaused, resumedPosition)
                if (isVideoSeenCompletely(seekTime, TimeUnit.SECONDS.toMillis(objectVideo.runTimeLong))) {
                    seekTime = 0
                }
                // Each automatic advance counts toward numberOfVideoWatched, the counter behind
                // the pre-roll interval rule.
                numberOfVideoWatched++
                currentPlayingVodPosition = player.currentWindowIndex
                player.seekTo(seekTime)
                if (previousVideoPositionNumber > -1) {
                    var newVideoStarted = false
                    // Only in repeat-one mode, when the same window starts over and its previous
                    // run ended within 3 s of the runtime, is that run's end logged with its
                    // recorded seconds.
                    if (isRepeat) {
                        newVideoStarted =
                            previousVideoPositionNumber == player.currentWindowIndex && !videoStarted
                    }
                    val currentPosition: Long = player.getCurrentPosition()
                    val videoId: String = vods[previousVideoPositionNumber].id
                    val previousWatchedTime = getVideoWatchedTime(videoId)
                    if (newVideoStarted &&
                        isVideoSeenCompletely(
                            TimeUnit.SECONDS.toMillis(
                                previousWatchedTime
                            ), TimeUnit.SECONDS.toMillis(
                                vods[previousVideoPositionNumber].runTimeLong
                            )
                        )
                    ) {
                        videoStarted = true
                        logVideoEndWithTime(previousWatchedTime)
                        isSkipped = false
                        isTrackChanged = false
                        hasEndLog = true
                    }

                }
                // A global banner image, when set, replaces the video's landscape image as the
                // loading thumbnail.
                if ((GlobalObject.bannerAdImage == null) || GlobalObject.bannerAdImage == "") {
                    Glide.with(this).load(objectVideo.hdImageLandscape).into(binding.thumbnailImg)
                } else {
                    Glide.with(this).load(GlobalObject.bannerAdImage).into(binding.thumbnailImg)
                }

                playBackPosition = player.currentPosition
                // A position of 0 right after the transition means nothing has played yet, so the
                // loading view replaces the player.
                if (playBackPosition == 0L) {
                    showLoadingView(true)
                    binding.rootVideoPlayerWithAdPlayback.setBackgroundColor(Color.BLACK)
                    binding.exoPlayerView.visibility = View.GONE
                } else {
                    showLoadingView(false)
                    binding.rootVideoPlayerWithAdPlayback.setBackgroundColor(Color.TRANSPARENT)
                    binding.exoPlayerView.visibility = View.VISIBLE
                }

            }

            Player.DISCONTINUITY_REASON_SEEK -> try {
                Log.d("oncalled", "disseek")
                println("currentIndex---" + player.currentWindowIndex)
                Log.d("Move To", player.currentWindowIndex.toString())

                // An index one below or above the current one is taken as a tap on the previous or
                // next control.
                if (currentPlayingVodPosition - 1 == player.currentWindowIndex) {
                    EventTrackingManager.getEventTrackingManager(applicationContext)
                        .trackClickedItem("videoPrevIconClicked", null, true, currentVideoActionKey)
                }

                if (currentPlayingVodPosition + 1 == player.currentWindowIndex) {
                    EventTrackingManager.getEventTrackingManager(applicationContext)
                        .trackClickedItem("videoNextIconClicked", null, true, currentVideoActionKey)
                }

                // From a carousel, watch list or search, a move past the last item, or a repeat of
                // a single-item list, adopts the new index without seeking.
                if (GlobalObject.isFromCarouselWatchListSearch && (currentPlayingVodPosition + 1 == vods.size && currentPlayingVodPosition != player.currentWindowIndex) //handling next icon click in case of playlist
                    || (vods.size == 1 && currentPlayingVodPosition == previousVideoPositionNumber)
                ) { //handling repeat in case vods size = 1
                    currentPlayingVodPosition = player.currentWindowIndex
                    objectVideo = vods[currentPlayingVodPosition]
                    binding.movie = objectVideo
                    bottomSheetPlaylistAdapter.notifyPlayListDataSetCHanged(vods, currentPlayingVodPosition)

                }
                if (GlobalObject.playlistSwitchingStrategy != "default") {
                    // Outside those sources, with a non-default switching strategy, reaching the
                    // end asks MovieFetcher for the next row. The pre-increment changes
                    // subCategoryId before the request, nextRowData receives the result, and the
                    // return skips the adjacent-move handling.
                    if (!GlobalObject.isFromCarouselWatchListSearch && ((currentPlayingVodPosition + 1 == vods.size && currentPlayingVodPosition != player.currentWindowIndex)
                        || (vods.size == 1 && currentPlayingVodPosition == previousVideoPositionNumber))
                    ) {
                        Log.d("nextrow ", "nextrow")
                        MovieFetcher.getMovieFetcher().fetchRowNext(
                            this,
                            ++subCategoryId,
                            categoryId,
                            this,
                            0,
                            currentPlayingVodPosition,
                            mediaPlayer
                        )
                        return
                    }
                }
                // A manual move to a neighbor turns repeat off, updates the bound movie and sheet
                // highlight, and seeks to that video's saved offset.
                if (currentPlayingVodPosition - 1 == player.currentWindowIndex || currentPlayingVodPosition + 1 == player.currentWindowIndex) {
                    isRepeat = false
                    binding.repeatImg.setImageDrawable(resources.getDrawable(R.drawable.repeat_none_icon))
                    currentPlayingVodPosition = player.currentWindowIndex
                    objectVideo = vods[currentPlayingVodPosition]
                    binding.movie = objectVideo
                    bottomSheetPlaylistAdapter.notifyPlayListDataSetCHanged(vods, player.currentWindowIndex)
                    resumedPosition = videoPlayerActivityVM.getSeekTime(objectVideo, false, resumedPosition)
                    if (isVideoSeenCompletely(
                            resumedPosition,
                            TimeUnit.SECONDS.toMillis(objectVideo.runTimeLong)
                        )
                    ) {
                        resumedPosition = 0
                    }
                    player.seekTo(resumedPosition)
                    numberOfVideoWatched++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            else -> {
            }
        }


    }

    private fun onPlayerReady() {
        // logVideoEnd must run before previousVideoPositionNumber is updated below, so that the
        // end is reported for the video that just finished; the start is then reported for the
        // window now ready.
        if (previousVideoPositionNumber != player.currentWindowIndex || isSkipped || isTrackChanged) {
            videoStarted = true
            logVideoEnd()
            isSkipped = false
            isTrackChanged = false
            currentPlayingVodPosition = player.currentWindowIndex
            videoWatchedTimeInSec = 0
            hasEndLog = true
            videoPlayerActivityVM.videoStarted(vods[player.currentWindowIndex])
        }
        // A blank ccPath hides the caption icon, and the UI loop keeps it hidden; a ccPath shows it.
        if (previousVideoPositionNumber != player.currentWindowIndex) {
            previousVideoPositionNumber = player.currentWindowIndex
            if (StringUtils.isBlank(vods[player.currentWindowIndex].ccPath)) {
                binding.captionImg.visibility = View.GONE
                isCaptionIconHidden = true
            } else {
                binding.captionImg.visibility = View.VISIBLE
                isCaptionIconHidden = false
            }
        }
    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
        Log.d("oncalled", "ontrack")
        // Mid-roll marks follow the video now playing, so they are rebuilt on every track change
        // while mid-rolls are enabled.
        if (GlobalObject.showAds && GlobalObject.enableMidRollAd) {
            midAdPositionList.clear()
            midAdPositionList = Utilities.getMidRollAdPositions(vods[player.currentWindowIndex])
        }
        // With a single video repeating, the window index never changes, so this flag makes the
        // next ready state count as a new start.
        if (previousVideoPositionNumber == player.currentWindowIndex && vods.size == 1) {
            isTrackChanged = true
        }
    }

    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int
    ) {
        if (playbackState == Player.STATE_READY) {
            Log.d("duration", player.duration.toString())
            onPlayerReady()
        } else if (playbackState == Player.STATE_ENDED) {
            logVideoEnd()
        }
        // The controller is disabled while buffering and enabled again in every other state.
        binding.exoPlayerView.useController = (playbackState != Player.STATE_BUFFERING)
        // When the last loaded item of the up-next sheet plays, the next page is requested unless
        // this url was marked as having no more.
        if (bottomSheetList.size - 1 == player.currentWindowIndex) {
            if (!BooleanUtils.isFalse(GlobalObject.hasMoreDataMap[dtm.url])) {
                fetchMoreVideos()
            }
        }
        if ((GlobalObject.bannerAdImage == null) || GlobalObject.bannerAdImage == "") {
            Glide.with(this).load(objectVideo.hdImageLandscape).into(binding.thumbnailImg)
        } else {
            Glide.with(this).load(GlobalObject.bannerAdImage).into(binding.thumbnailImg)
        }
        playBackPosition = player.currentPosition
        // The loading view shows only while buffering at position 0 with play requested, which is
        // the start of a video rather than a stall partway through.
        if (playBackPosition == 0L && playWhenReady && playbackState == Player.STATE_BUFFERING) {
            showLoadingView(true)
        } else {
            showLoadingView(false)
        }
    }

    fun showLoadingView(loading: Boolean) {
        // The thumbnail and spinner swap places with the player, title, info group and sheet.
        if (loading) {
            binding.thumbnailImg.visibility = View.VISIBLE
            binding.bottomsheetView.bottomSheetLayout.visibility = View.GONE
            binding.movieTitle.visibility = View.GONE
            binding.infoGroup.visibility = View.GONE
            binding.progressView.visibility = View.VISIBLE
            binding.exoPlayerView.visibility = View.GONE
        } else {
            binding.thumbnailImg.visibility = View.GONE
            binding.bottomsheetView.bottomSheetLayout.visibility = View.VISIBLE
            binding.movieTitle.visibility = View.VISIBLE
            binding.infoGroup.visibility = View.VISIBLE
            binding.progressView.visibility = View.GONE
            binding.exoPlayerView.visibility = View.VISIBLE
        }
    }

    override fun onAdGroupComplete() {
        // Content resumes after the whole ad group; onStartAd paused it.
        player.playWhenReady = true
        isAdPlaying = false


    }

    override fun onAdError(transactionId: String?, adProviderName: String?, adProviderPriority: String?) {
        isAdPlaying = false
        // Ad failures are reported with the current video and adType so each log matches the ad
        // that was requested.
        videoPlayerActivityVM.postAdLogging(false,true, transactionId,adProviderName,adProviderPriority,vods[currentPlayingVodPosition], adType)
    }

    override fun onAdLoadError(transactionId: String?, adProviderName: String?, adProviderPriority: String?) {
        // Unlike onAdError, a load error leaves isAdPlaying unchanged.
        videoPlayerActivityVM.postAdLogging(false,true, transactionId,adProviderName,adProviderPriority,vods[currentPlayingVodPosition], adType)

    }

    override fun onStartAd() {
        if (player != null) {
            // Content is paused for the length of the ad.
            player.playWhenReady = false

            Log.d("ad started called", "adisstarted")

            val map = Bundle()
            map.putString("videoName", vods[currentPlayingVodPosition].title)
            map.putString("genreName", vods[currentPlayingVodPosition].getContentGenre())
            map.putString("adType", adType)
        }
    }

    override fun onCompleteAd(transactionId: String?, adProviderName: String?, adProviderPriority: String?) {
        isAdPlaying = false
        // The completion log carries the same ad type and video as the request.
        videoPlayerActivityVM.postAdLogging(true,true, transactionId,adProviderName,adProviderPriority,vods[currentPlayingVodPosition], adType)

        val map = Bundle()
        map.putString("videoName", vods[currentPlayingVodPosition].title)
        map.putString("genreName", vods[currentPlayingVodPosition].getContentGenre())
        map.putString("adType", adType)
    }

    override fun onUserCloseAd(transactionId: String?, adProviderName: String?, adProviderPriority: String?) {
        videoPlayerActivityVM.postAdLogging(true,true, transactionId,adProviderName,adProviderPriority,vods[currentPlayingVodPosition], adType)
    }

    override fun onPauseAd() {}

    override fun onPlayAd() {}

    override fun onClickAd() {}

    override fun onLoadedAds() {}

    override fun onGroupStart() {

    }

    override fun onSkipAd() {

    }

    override fun onTimeUpdateAd() {}


    override fun onClick(v: View) {
        // Views are compared by identity, and a tap on the player view only collapses a fully
        // expanded sheet.
        if (v === binding.infoImg) {
            showOrHideInfoLayout()
        } else if (v === binding.repeatImg) {
            setRepeatModes()
        } else if (v === binding.captionImg) {
            isCaptionsOff = !isCaptionsOff
            updateCaption()
        } else if (v === binding.exoPlayerView) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    private fun setRepeatModes() {
        // OFF and ALL both switch to repeat-one; any other mode returns to ALL, so the user never
        // reaches OFF from here.
        if (player.repeatMode == Player.REPEAT_MODE_ALL || player.repeatMode == Player.REPEAT_MODE_OFF) {
            isRepeat = true
            binding.repeatImg.setImageDrawable(resources.getDrawable(R.drawable.repeat_one_icon))
            player.repeatMode = Player.REPEAT_MODE_ONE

            EventTrackingManager.getEventTrackingManager(applicationContext)
                .trackClickedItem("repeatTurnedOnPlayer", null, true, currentVideoActionKey)
        } else {
            isRepeat = false
            binding.repeatImg.setImageDrawable(resources.getDrawable(R.drawable.repeat_none_icon))
            player.repeatMode = Player.REPEAT_MODE_ALL

            EventTrackingManager.getEventTrackingManager(applicationContext)
                .trackClickedItem("repeatTurnedOFFPlayer", null, true, currentVideoActionKey)
        }
    }

    private fun updateCaption() {
        binding.captionImg.setImageDrawable(
            if (isCaptionsOff) resources.getDrawable(R.drawable.caption_on) else resources.getDrawable(
                R.drawable.caption_off
            )
        )
        mediaPlayer.captions(isCaptionsOff)
    }

    private fun showOrHideInfoLayout() {
        // The loop in initUiThread also hides this layout, and clears the flag, when the
        // controller goes away.
        isInfoLayoutVisible = !isInfoLayoutVisible
        if (isInfoLayoutVisible) {
            EventTrackingManager.getEventTrackingManager(applicationContext)
                .trackClickedItem("videoInfoIconClicked", null, true, currentVideoActionKey)

            binding.infoLayout.infoLayoutView.visibility = View.VISIBLE
        } else {
            binding.infoLayout.infoLayoutView.visibility = View.GONE
        }
    }

    fun playSelectedVideo(adapterPosition: Int) {
        // Shared by the error skip, automatic advance and nextRowData; it resets the resume offset
        // to 0 near the end, starts playback, then updates the bound movie and the sheet
        // highlight.
        currentPlayingVodPosition = adapterPosition
        objectVideo = vods[currentPlayingVodPosition]
        resumedPosition = videoPlayerActivityVM.getSeekTime(objectVideo, videoPaused, resumedPosition)
        if (isVideoSeenCompletely(resumedPosition, TimeUnit.SECONDS.toMillis(objectVideo.runTimeLong))) {
            resumedPosition = 0
        }
        mediaPlayer.playVideo(currentPlayingVodPosition, resumedPosition)
        binding.movie = objectVideo
        bottomSheetPlaylistAdapter.notifyPlayListDataSetCHanged(vods, currentPlayingVodPosition)
    }


    private fun fetchAds(adTypeAction: String) {
    }

    override fun paginationCallBack(
        isPagination: Boolean,
        resultMovieList: List<ObjectVideo>
    ) {

    }

    override fun nextRowData(
        resultMovieList: List<ObjectVideo>,
        baseUrl: String,
        subCatId: Int
    ) {
        subCategoryId = subCatId
        // The cast throws when the list is not an ArrayList. Setting previousVideoPositionNumber
        // to -1 keeps logVideoEnd from reporting a video of the old row when the first item of the
        // new row becomes ready.
        vods = resultMovieList as ArrayList<ObjectVideo>
        previousVideoPositionNumber = -1
        currentPlayingVodPosition = 0
        mediaPlayer.playNextRowList(resultMovieList)
        playSelectedVideo(0)
    }

    private fun logVideoEnd() {
        // Requires a started video, a known previous index and an armed hasEndLog; clearing
        // hasEndLog makes this report once, until onPlayerReady arms it again.
        if (videoStarted && previousVideoPositionNumber > -1 && hasEndLog) {
            hasEndLog = false
            val previousWatchedTime = getVideoWatchedTime(vods[previousVideoPositionNumber].id)
            videoPlayerActivityVM.videoEnded(
                vods[currentPlayingVodPosition],
                vods[previousVideoPositionNumber],
                previousWatchedTime
            )
        }
    }

    /**
     * Same gate as logVideoEnd but takes the seconds from the caller, used when repeat-one
     * restarts a video whose recorded time is read just before the restart.
     */
    private fun logVideoEndWithTime(watchedTime: Long) {
        if (videoStarted && previousVideoPositionNumber > -1 && hasEndLog) {
            hasEndLog = false
            videoPlayerActivityVM.videoEnded(
                vods[currentPlayingVodPosition],
                vods[previousVideoPositionNumber],
                watchedTime
            )
        }
    }

    /**
     * Logs each play or pause from the controller, then lets the default dispatcher apply it; the
     * context must be a VideoPlayerActivity, or the cast throws.
     */
    open class PlayerControlDispatcher(val context: Context) : DefaultControlDispatcher() {
        override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {

                if (playWhenReady) {
                    EventTrackingManager.getEventTrackingManager(context)
                        .trackClickedItem("playVideoPlayer", null, true, (context as VideoPlayerActivity).currentVideoActionKey)
                } else {
                    EventTrackingManager.getEventTrackingManager(context)
                        .trackClickedItem("pauseVideoPlayer", null, true, (context as VideoPlayerActivity).currentVideoActionKey)
                }
            return super.dispatchSetPlayWhenReady(player, playWhenReady)
        }
    }
}
