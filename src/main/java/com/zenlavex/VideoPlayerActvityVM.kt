/*
 * Handles the logging and resume state behind a video player screen. It builds log and ad-report
 * URLs, sends them through one shared `APIRequests`, and fires analytics events alongside them. It
 * loads paged lists of further videos, and only those responses are parsed and published through
 * LiveData. Per-video watch positions are cached in `watchedVideoStatus`, seeded from
 * `SharedPrefMemory`, and rewritten after each `videoEnded`. `getSeekTime` and
 * `getWatchedDuration` read those positions back.
 */
package com.zenlavex

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.volley.VolleyError
import com.appsflyer.AppsFlyerLib
import com.lorvinix.Parser
import com.lorvinix.model.ObjectVideo
import com.lorvinix.volley.Network.APIRequests
import com.lorvinix.volley.Network.NetworkCallBackInterface
import com.jalnevia.filmrise.EventTrackingManager
import com.jalnevia.filmrise.GlobalObject
import com.jalnevia.filmrise.SharedPrefMemory
import org.apache.commons.lang3.StringUtils

class VideoPlayerActvityVM(application: Application) : AndroidViewModel(application), NetworkCallBackInterface{

    var context: Context = application.applicationContext
    /**
     * Passing this view model as the callback routes every server reply to the
     * `getNetworkResponse` and `getNetworkError` overrides below, tagged with the request code
     * given to `callServer`.
     */
    var apiRequests: APIRequests = APIRequests(context, this, "")

    private var watchedLogUrl: String? = null
    private var logVideoViewUrl: String? = null

    private var moreVideosList: ArrayList<ObjectVideo>? = null


    private val parser = Parser()


    /**
     * These request codes tell the callbacks which request answered; `getNetworkResponse` acts
     * only on `LOAD_MORE_VIDEOS_REQ_CODE`.
     */
    val LOG_VIEW_REQ_CODE = 1
    val LOG_WATCH_REQ_CODE = 2
    val LOG_AD_REQ_CODE = 3
    val LOAD_MORE_VIDEOS_REQ_CODE = 4
    val LOG_VIEW_ERROR = 5

    private val liveDataObjectMoreVideos = MutableLiveData<List<ObjectVideo>>()

    private val sharedPrefMemory = SharedPrefMemory(context, 0, true)
    /**
     * This stays null when nothing has been saved; `getSeekTime` and `getWatchedDuration` check
     * for that, and `saveRecentlyWatchMovie` creates the map on first save.
     */
    private var watchedVideoStatus = sharedPrefMemory.watchedSeconds



    fun userExitfromPlayingVideo_Log(vodObj: ObjectVideo, totalduration: Long, watchedDuration: Long) {
        val builder = Uri.parse(GlobalObject.LOG_URL)
            ?.buildUpon()!!
            .appendQueryParameter("id", vodObj.id)
            .appendQueryParameter("previd", vodObj.nodeId)
            .appendQueryParameter("prevactiontype", "video")
            .appendQueryParameter("prevduration",totalduration.toString())
            .appendQueryParameter("pprevactionkey",vodObj.actionKey)
            .appendQueryParameter("prevuserid", vodObj.uid.toInt().toString())
            .appendQueryParameter("prevdurationwatched", watchedDuration.toString())
            .appendQueryParameter("rsgAction", "4")
            .build()


    }

    fun videoStarted(vodObj: ObjectVideo) {
        logVideoView(vodObj)
        System.out.println("Video_log_start_"+vodObj.title)

    }

    /**
     * `vodObj` fills the plain id, actionkey and userid fields and may be null, while `prevVodObj`
     * fills the prev-prefixed fields. The duration log is sent before the resume position is
     * updated.
     */
    fun videoEnded(vodObj: ObjectVideo?, prevVodObj: ObjectVideo, watchedTime:Long) {
        logVideoDuration(vodObj, prevVodObj, watchedTime)
        if(vodObj!=null)
        System.out.println("Video_log_end_"+vodObj.title+"__"+prevVodObj.title+"___"+watchedTime)
        else
            System.out.println("Video_log_end_"+prevVodObj.title+"___"+watchedTime)
        saveRecentlyWatchMovie(prevVodObj, watchedTime)
    }

    fun logVideoViewError(vodObj: ObjectVideo?, errorCode :Int,errorMsg:String) {

        // When `vodObj` is null, `vodObj?.uid.toString()` yields the literal text "null" for
        // userid.
        val builder = Uri.parse(GlobalObject.LOG_URL)
            ?.buildUpon()!!
            .appendQueryParameter("id", vodObj?.id)
            .appendQueryParameter("type", vodObj?.type)
            .appendQueryParameter("actionKey","playbackfailed")
            .appendQueryParameter("actiontype","video")
            .appendQueryParameter("userid",vodObj?.uid.toString())
            .appendQueryParameter("errorcode",errorCode.toString())
            .appendQueryParameter("errormessage",errorMsg)

        val errorLogUrl = builder.build().toString()
        apiRequests.callServer(errorLogUrl, LOG_VIEW_ERROR)


    }

    /**
     * Returns milliseconds. A paused video keeps `resumedPos` unchanged. Otherwise a stored value
     * is multiplied by 1000, so 95 becomes 95000, and a video with no stored value starts at 0.
     */
    fun getSeekTime(objectVideo: ObjectVideo, isVideoPaused: Boolean, resumedPos: Long): Long {

        if (isVideoPaused) return resumedPos

        // The null check is on the cached map, but the lookup reads
        // `sharedPrefMemory.watchedSeconds`, so only positions already persisted are found.
        if (watchedVideoStatus != null && sharedPrefMemory.watchedSeconds.keys.contains(objectVideo.id)) {

            val seek = sharedPrefMemory.watchedSeconds[objectVideo.id]!!
            return seek.toLong() * 1000L

        }
        return 0L
    }

    fun fetchMoreVideos(url: String, pageNumber: Int) {
        // The page number is joined with "&", so `url` must already carry a query string; for
        // example, page 20 adds "&start-index=20".
        val api = url + "&start-index=" + pageNumber
        apiRequests.callServer(api,LOAD_MORE_VIDEOS_REQ_CODE)
    }

    fun getMoreVideosList(): MutableLiveData<List<ObjectVideo>> {

        return liveDataObjectMoreVideos
    }

    fun getWatchedDuration(vidObject: ObjectVideo): Long? {
       // With no map at all this returns 0, but with a map that lacks the id it returns null, so
       // callers must handle both.
       return if (watchedVideoStatus != null) watchedVideoStatus?.get(vidObject.id) else 0L
    }



    private fun logVideoView(vodObj: ObjectVideo) {
        try {
            // Parameters are joined with "&" and without URL encoding, so `LOG_URL` must already
            // end in a query string. An empty action key is still sent as an empty actionkey
            // parameter.
            var urlString: String? = GlobalObject.LOG_URL + "&id=" + vodObj.id
            if (StringUtils.isNotEmpty(vodObj.getActionKey()))
                urlString += "&actionkey=" + vodObj.getActionKey()
            else
                urlString += "&actionkey="

            urlString += "&userid=${vodObj.uid}"

            Log.d("loggingdururl", "logVideoView:")


            logVideoViewUrl = urlString

            apiRequests.callServer(urlString, LOG_VIEW_REQ_CODE)
            val bundle = Bundle()
            bundle.putString("videoName", vodObj.title)
            bundle.putString("genreName",vodObj.contentGenre)
            // The whole block shares one catch, so an exception before `callServer` also skips
            // this analytics event.
            EventTrackingManager.getEventTrackingManager(context).trackClickedItem("videoStarted", bundle, false, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun logVideoDuration(vodObj: ObjectVideo?, preVodObj: ObjectVideo, watchedTime: Long) {

        if(vodObj!=null) {
            try {
                // The AppsFlyer event is sent only when there is a current video.
                val eventValue: MutableMap<String, Any> = HashMap<String,Any>()
                eventValue.put("VIDEO_NAME", vodObj.title)
                eventValue.put("videoId", vodObj.id)

                AppsFlyerLib.getInstance().trackEvent(context, "video_ended", eventValue)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            var urlString: String? = GlobalObject.LOG_URL + "&previd=" + preVodObj.id
            // `runtime` is sent exactly as stored, while `watchedTime` is the value passed in by
            // the caller.
            urlString += "&prevtype=post&prevactiontype=video&prevduration=" + preVodObj.runtime + "&prevdurationwatched=" + watchedTime + "&prevuserid=" + preVodObj.uid
            if (StringUtils.isNotEmpty(preVodObj.actionKey))
                urlString += "&prevactionkey=" + preVodObj.actionKey
            else
                urlString += "&prevactionkey="

            // With no current video, the current-video keys are still sent, just empty.
            if (vodObj == null)
                urlString += "&actionkey=&id=&userid="
            else {
                urlString += "&userid=" + vodObj.uid
                if (StringUtils.isNotEmpty(vodObj.actionKey))
                    urlString += "&actionkey=" + vodObj.actionKey
                else
                    urlString += "&actionkey="
                if (StringUtils.isNotEmpty(vodObj.id))
                    urlString += "&id=" + vodObj.id
                else
                    urlString += "&id="
            }

            watchedLogUrl = urlString

            // A watch time longer than the runtime is not sent to the server but is reported as a
            // "highWatchLogs" event. For example, runtime "600" with 650 watched raises the event
            // and makes no request. A runtime that is not a number throws here, and the outer
            // catch then also skips the "videoCompleted" event.
            if (watchedTime > preVodObj.runtime.toLong()) {
                val bundle = Bundle()
                bundle.putString("videoName", preVodObj.title)
                bundle.putString("watchTime", watchedTime.toString())
                bundle.putString("videoDuration",preVodObj.runtime)
                EventTrackingManager.getEventTrackingManager(context).trackClickedItem("highWatchLogs", bundle, false, null)
            } else {
                apiRequests.callServer(urlString,LOG_WATCH_REQ_CODE)
            }

            if(vodObj!=null){
                val bundle = Bundle()
                bundle.putString("videoName", vodObj.title)
                bundle.putString("genreName",vodObj.contentGenre)
                bundle.putString("videoDuration",watchedTime.toString())
                EventTrackingManager.getEventTrackingManager(context).trackClickedItem("videoCompleted", bundle, false, null)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun postAdLogging(
        isAdPlayed: Boolean,
        adAvailable: Boolean,
        transactionId: String?,
        adProviderName: String?,
        adProviderPriority: String?,
        currentVod: ObjectVideo,
        adType: String) {

        // The video id is appended straight after `AD_LOGGING_URL`. Null provider, priority or
        // transaction values become the text "null" through string concatenation.
        val url = GlobalObject.AD_LOGGING_URL + currentVod.id +
                "&uid=${currentVod.uid}" +
                "&adAvailable=" + adAvailable + "&adPlayed=" +
                isAdPlayed + "&adProvider=" + adProviderName +
                "&priority=" + adProviderPriority + "&adType=" +
                adType + "&transactionId=" + transactionId

        apiRequests.callServer(url, LOG_AD_REQ_CODE)

        Log.d("loggingdururl", "logad: ")


    }


    override fun getNetworkResponse(response: String, requestCode: Int) {
        // A null parse result leaves the LiveData untouched, so observers keep the last list.
        // Setting `.value` directly must happen on the main thread.
        if (requestCode == LOAD_MORE_VIDEOS_REQ_CODE) {
            Log.d("response", "morevideos " + parser + "!!.parseVods(response)")
            moreVideosList = parser.parseVods(response)
            if (moreVideosList == null) {
                Log.d("no data", "No data is here")
            } else {
                liveDataObjectMoreVideos.value = moreVideosList
            }
        }
    }

    override fun getNetworkResponse(response: String, requestCode: Int, requestId: Int) {

    }

    override fun getNetworkError(error: VolleyError, requestCode: Int) {

    }

    override fun getNetworkError(error: VolleyError, requestCode: Int, requestId: Int) {

    }

    /**
     * A watch time shorter than `runTimeLong` is stored as the resume point and persisted. A time
     * equal to or above it removes the entry. For example, with a runtime of 600, watching 120
     * saves 120, while watching 600 clears the entry. A null id is skipped when saving.
     */
    private fun saveRecentlyWatchMovie(preVodObj: ObjectVideo, watchduration: Long) {
        Log.d("objectvideo", "${preVodObj.id}")

        try {
            if (watchduration < preVodObj.runTimeLong) {
                if (watchedVideoStatus == null)
                    watchedVideoStatus = HashMap<String, Long>()

                if (preVodObj.id != null) {
                    watchedVideoStatus!![preVodObj.id] = watchduration
                    sharedPrefMemory.saveWatchedSeconds(watchedVideoStatus!!)
                    Log.d("idwatchtime", " id is "+preVodObj.id+" watch "+watchduration);

                }


            } else {
                if (watchedVideoStatus != null) {
                    try {
                        watchedVideoStatus!!.remove(preVodObj.id)
                        sharedPrefMemory.saveWatchedSeconds(watchedVideoStatus!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }


            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }




}
