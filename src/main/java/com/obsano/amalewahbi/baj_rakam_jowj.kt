/*
 * Streams one entry of the shared list fredommosic.feedList at a time through a single
 * MediaPlayer, with play/pause, next/previous, a seek bar, an animated rhythm image, and banner
 * and interstitial ads. onCreate builds the ad request, binds the views and starts the chosen
 * index. playSong resets the player, prepares it asynchronously and starts playback in onPrepared,
 * which also starts a 100 ms handler loop that mirrors the position onto the labels and seek bar.
 * The prepared flag gates play and seeking until then. One actionCount, bumped by taps, back
 * presses and track completions, decides when interstitials appear and whether a finished track
 * moves on. onDestroy stops the loop, releases the player, cancels the ad timer and unregisters
 * the call listener.
 */
package com.obsano.amalewahbi

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.ixidev.gdpr.GDPRChecker

import java.io.IOException
import java.util.Timer

class baj_rakam_jowj : AppCompatActivity(), SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {


    /**
     * Holds the most recently requested interstitial; each showinet or showinet1 call replaces it
     * with a new instance.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Assigned in onCreate before the ad timer or any button can run, so showinet and showinet1
     * depend on onCreate having finished this step.
     */
    private lateinit var adRequest1: AdRequest

    private var seek_bar: SeekBar? = null
    private var txt_Status: TextView? = null
    private var current_time: TextView? = null
    private var sound_duration: TextView? = null
    private var button_Play: ImageButton? = null
    private var image_Rhythm: ImageView? = null
    private var mAnimation: AnimationDrawable? = null

    private var button_Next: ImageButton? = null
    private var button_Previous: ImageButton? = null

    /**
     * Created with the activity on the main thread, so mUpdateTimeTask and its reposts run there
     * and may touch views.
     */
    private val mHandler = Handler()

    private var media_voice: MediaPlayer? = null
    // Set once the current track is prepared; the player refuses start, seekTo and duration before.
    private var prepared = false

    private var utils: Utilities? = null
    /**
     * Index into fredommosic.feedList of the track now loaded; it starts at the intent's position
     * and is kept in range by playNext and playPrevious.
     */
    private var currentSongIndex = 0
    private var mTitleTextView: TextView? = null
    /**
     * Stays -1 when the intent carries no "position" extra, which onCreate treats as an error.
     */
    private var SELECTED_POSITION = -1
    private var waitTimer: Timer? = null
    private var adTimer: CountDownTimer? = null
    private var phoneStateListener: PhoneStateListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate so the slide animations apply to this activity's entry.
        overridePendingTransition(R.anim.slidein, R.anim.slideout)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.page8)

        // The interstitials reuse the banner's request.
        val adRequest = consentAdRequest()
        val adView = AdView(this)
        adView.setAdSize(AdSize.BANNER)
        adView.setAdUnitId(baj_rakam_wahad_paly.codepup + baj_rakam_wahad_paly.datam.P)
        val layout = findViewById<View>(R.id.adView1) as RelativeLayout
        layout.addView(adView)
        adRequest1 = adRequest.build()
        adView.loadAd(adRequest1)
        // onTick does nothing. After 7 s showinet1 is called exactly once, since the timer is not
        // restarted; onDestroy cancels it.
        adTimer = object : CountDownTimer(7000, 3000) {

            override fun onTick(millisUntilFinished: Long) {


            }

            override fun onFinish() {
                showinet1()
            }
        }.start()




        // Defaults to -1 when the extra is missing, the same value the else branch below reports.
        SELECTED_POSITION = this
            .intent
            .getIntExtra("position", -1)

        // The title lookup uses getOrNull, so a -1 or out-of-range position leaves the title empty
        // here instead of throwing.
        processing_actionBar()
        // Every later view access uses the non-null assertion, so the views must be bound here
        // before playSong or any listener runs.
        linking_elements()

        val logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.myanim)





        media_voice = MediaPlayer()
        utils = Utilities()


        // playSong installs its own completion listener on every call, which takes the place of
        // this one.
        media_voice!!.setOnCompletionListener(this)
        media_voice!!.setOnErrorListener(this)

        seek_bar!!.setOnSeekBarChangeListener(this)
        seek_bar!!.max = media_voice!!.duration

        currentSongIndex = SELECTED_POSITION
        if (SELECTED_POSITION != -1) {
            playSong(SELECTED_POSITION)
        } else {

            Toast.makeText(baseContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
        }


        button_Play!!.setOnClickListener(object: android.view.View.OnClickListener  {
            override fun onClick(arg0: android.view.View) {

                // The counter is shared by all buttons: the third counted tap in a row resets it
                // to 0 and requests an interstitial. Pausing uses showinet and resuming uses
                // showinet1.
                if (media_voice!!.isPlaying) {
                    actionCount = actionCount + 1
                    if (actionCount >= 3) {
                        actionCount = 0
                        showinet()
                    }


                    if (media_voice != null) {
                        media_voice!!.pause()
                        animateStatus()

                        stopRhythm()
                        txt_Status!!.setText(getString(R.string.Paused))
                        button_Play!!.setImageResource(R.drawable.eee)}

                } else {
                    actionCount = actionCount + 1
                    if (actionCount >= 3) {
                        actionCount = 0
                        showinet1()
                    }


                    // Until onPrepared sets prepared, a tap updates the counter but does not start
                    // the player, which would not yet accept start.
                    if (media_voice != null && prepared) {
                        media_voice!!.start()

                        startRhythm()
                        txt_Status!!.setText(getString(R.string.Playing))
                        button_Play!!.setImageResource(R.drawable.vee)
                    }

                }

            }

            private fun animateStatus() {
                txt_Status!!.startAnimation(logoMoveAnimation)
            }


        })

        button_Next!!.setOnClickListener(object  : android.view.View.OnClickListener{

            override fun onClick(v: android.view.View) {
                actionCount = actionCount + 1
                if (actionCount >= 3) {
                    actionCount = 0
                    showinet1()
                }




                playNext()

            }

        })

        button_Previous!!.setOnClickListener(object : android.view.View.OnClickListener{

            override fun onClick(v: android.view.View) {
                actionCount = actionCount + 1
                if (actionCount >= 3) {
                    actionCount = 0
                    showinet()
                }

                playPrevious()
            }
        })

        // Only the rhythm animation follows the call state: it stops while ringing and restarts
        // when the call is answered. Playback is left as it is.
        phoneStateListener = object : PhoneStateListener() {

            override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    stopRhythm()
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    startRhythm()
                }
                super.onCallStateChanged(state, incomingNumber)
            }
        }
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)


    }


    // counts user actions; an interstitial is shown when it reaches the limit
    internal var actionCount = 0



    /**
     * Builds a new interstitial with the shared adRequest1 and shows it from onAdLoaded, so it
     * appears only once loading has succeeded. showinet1 does the same with a different unit id
     * value.
     */
    private fun showinet() {

        mInterstitialAd = InterstitialAd(baseContext)
        mInterstitialAd!!.setAdUnitId(baj_rakam_wahad_paly.codepup+baj_rakam_wahad_paly.datam.inet)



        mInterstitialAd!!.loadAd(adRequest1)

        mInterstitialAd!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                if (mInterstitialAd!!.isLoaded()) {
                    mInterstitialAd!!.show()
                }
            }
        })
    }
    private fun showinet1() {

        mInterstitialAd = InterstitialAd(baseContext)
        mInterstitialAd!!.setAdUnitId(baj_rakam_wahad_paly.codepup+baj_rakam_wahad_paly.datam.inet1)



        mInterstitialAd!!.loadAd(adRequest1)

        mInterstitialAd!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                if (mInterstitialAd!!.isLoaded()) {
                    mInterstitialAd!!.show()
                }
            }
        })
    }

    /**
     * Sets the header title for the starting index in the app's Arabic-script font asset. playSong
     * later overwrites it for each track.
     */
    fun processing_actionBar() {

        mTitleTextView = findViewById<View>(R.id.title_text) as TextView
        mTitleTextView!!.text = fredommosic.feedList!!.getOrNull(SELECTED_POSITION)?.title

        val typeface = Typeface.createFromAsset(
            mTitleTextView!!.context.assets, "JannaLT-Regular.ttf")

        mTitleTextView!!.typeface = typeface

    }

    fun linking_elements() {


        seek_bar = findViewById<View>(R.id.seekbar) as SeekBar
        txt_Status = findViewById<View>(R.id.songCurrentDurationLabel) as TextView
        current_time = findViewById<View>(R.id.songCurrentDurationLabel1) as TextView
        sound_duration = findViewById<View>(R.id.songTotalDurationLabel) as TextView
        button_Play = findViewById<View>(R.id.btnPlay) as ImageButton
        image_Rhythm = findViewById<View>(R.id.img_equilizer) as ImageView
        image_Rhythm!!.setBackgroundResource(R.drawable.simpleanimation)
        // The AnimationDrawable is read back from the background just set, so startRhythm and
        // stopRhythm drive this frame list.
        mAnimation = image_Rhythm!!.background as AnimationDrawable
        button_Next = findViewById<View>(R.id.btnNext) as ImageButton
        button_Previous = findViewById<View>(R.id.btnPrevious) as ImageButton
        val typeface = Typeface.createFromAsset(
            txt_Status!!.context.assets, "fonttrr.ttf")

        txt_Status!!.typeface = typeface

    }

    /**
     * The loop and bar are reset even on the first track, but the index only moves and a new track
     * only loads when currentSongIndex is above 0.
     */
    fun playPrevious() {
        mHandler.removeCallbacks(mUpdateTimeTask)

        seek_bar!!.progress = 0

        if (currentSongIndex > 0) {
            currentSongIndex -= 1

            playSong(currentSongIndex)

        }
    }

    /**
     * On the last index nothing happens: the loop keeps running and the current track stays
     * loaded.
     */
    fun playNext() {
        if (currentSongIndex < fredommosic.feedList!!.size - 1) {
            mHandler.removeCallbacks(mUpdateTimeTask)
            seek_bar!!.progress = 0
            currentSongIndex += 1

            playSong(currentSongIndex)

        }
    }

    /**
     * reset returns the player to its idle state, which setDataSource requires. prepared is
     * cleared so the play button and seek bar wait for the new prepareAsync to finish.
     */
    fun playSong(songIndex: Int) {

        try {

            media_voice!!.reset()
            prepared = false
            media_voice!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            media_voice!!.setDataSource(fredommosic.feedList!![songIndex].url)

            txt_Status!!.text = getString(R.string.Audio)
            media_voice!!.prepareAsync()
            media_voice!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(pl: MediaPlayer) {

                    prepared = true
                    pl.start()

                    startRhythm()

                    updateProgressBar()

                    button_Play!!.setImageResource(R.drawable.vee)
                    txt_Status!!.text = getString(R.string.Playing)
                }
            })


            // Example with three tracks and actionCount 1: track 0 ends, the count becomes 2, it
            // resets to 0 and playNext loads track 1. If track 1 then ends with the count at 0, it
            // becomes 1 and the user is shown the prompt to press next. Track 2 never advances.
            media_voice!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(p: MediaPlayer) {

                    actionCount = actionCount + 1
                    // The counter is shared with the ad counting, so whether a track auto-advances
                    // depends on earlier taps too, and the last track never does. Otherwise the user
                    // is asked to press next.
                    if (actionCount >= 2 && currentSongIndex < fredommosic.feedList!!.size - 1) {
                        actionCount = 0

                        txt_Status!!.text = getString(R.string.Moving)
                        current_time!!.text = ""
                        stopRhythm()

                        playNext()


                    }
                    else{
                        button_Play!!.setImageResource(R.drawable.qqq)
                        txt_Status!!.text = getString(R.string.button_nnext)
                        current_time!!.text = ""
                        stopRhythm()
                    }



                }
            })

            button_Play!!.setImageResource(R.drawable.vee)
            mTitleTextView!!.text = fredommosic.feedList!![songIndex].title
            seek_bar!!.progress = 0
            // The bar works on a 0 to 100 scale from here on, and the update loop and seek
            // handling convert through Utilities to match it.
            seek_bar!!.max = 100
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }


    }

    /**
     * Posting to the image view queues the start on the UI thread, so this can be called from
     * onCreate paths and from the phone and player callbacks alike.
     */
    private fun startRhythm() {
        image_Rhythm!!.post(object : Runnable {
            override fun run() {
                mAnimation!!.start()
            }
        })
    }

    private fun stopRhythm() {
        image_Rhythm!!.post(object : Runnable {
            override fun run() {
                mAnimation!!.stop()
            }
        })
    }


    fun updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    /**
     * Each run reposts itself after 100 ms, so a single removeCallbacks stops the loop. Callers
     * remove it before calling updateProgressBar again so that only one chain runs.
     */
    private val mUpdateTimeTask = object : Runnable {
        override fun run() {
            val totalDuration = (media_voice!!.duration).toLong()
            val currentDuration = (media_voice!!.currentPosition).toLong()


            sound_duration!!.text = utils!!.milliSecondsToTimer(totalDuration)
            current_time!!.text = utils!!.milliSecondsToTimer(currentDuration)


            // Utilities turns the position and duration into a value for the 0 to 100 bar set in
            // playSong.
            val progress = utils!!.getProgressPercentage(currentDuration, totalDuration)

            seek_bar!!.progress = progress
            mHandler.postDelayed(this, 100)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromTouch: Boolean) {

    }

    /**
     * Stops the loop while the user drags, so the thumb is not pulled back to the playing
     * position.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask)
        // Before the track is prepared, onPrepared starts the update loop itself.
        if (!prepared) return
        val totalDuration = media_voice!!.duration
        // Converts the thumb position on the 100-step bar back to milliseconds of the current
        // track before seeking.
        val currentPosition = utils!!.progressToTimer(seekBar.progress, totalDuration)


        media_voice!!.seekTo(currentPosition)


        updateProgressBar()
    }

    /**
     * The player is released after the loop is removed, so no queued run can query a released
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(mUpdateTimeTask)
        media_voice!!.release()
        adTimer!!.cancel()
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)

    }

    /**
     * The counter is at least 1 after the increment, so every back press resets it and requests an
     * interstitial before the activity finishes.
     */
    override fun onBackPressed() {
        actionCount = actionCount + 1
        if (actionCount >= 1) {
            actionCount = 0
            showinet()
        }


        mHandler.removeCallbacks(mUpdateTimeTask)

        seek_bar!!.progress = 0

        finish()
        super.onBackPressed()

    }

    /**
     * Moves to the next index, or wraps to index 0 after the last one, then records the index that
     * playSong loaded.
     */
    override fun onCompletion(arg0: MediaPlayer) {
        if (currentSongIndex < fredommosic.feedList!!.size - 1) {

            playSong(currentSongIndex + 1)

            currentSongIndex = currentSongIndex + 1


        } else {
            playSong(0)

            currentSongIndex = 0
        }

    }

    /**
     * Returning false means MediaPlayer will also call the completion listener for this error,
     * after the toast and finish have been issued.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Toast.makeText(baseContext, getString(R.string.problem_url), Toast.LENGTH_LONG).show()
        finish()


        return false
    }

    /**
     * Opens a dimmed, blurred, transparent-backed dialog with rate, share, review-reminder and
     * more-apps actions. The more-apps row is hidden when baj_rakam_wahad_paly.datam.visble equals
     * "v".
     */
    fun button_dialog_applic(view: android.view.View) {

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.page10)
        val winl = dialog.window!!.attributes
        winl.dimAmount = 0.65f
        dialog.window!!.attributes = winl
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        val button_star = dialog.findViewById<RelativeLayout>(R.id.button_star)

        val button_sarek = dialog.findViewById<RelativeLayout>(R.id.button_sarek)

        val pl_starss = dialog.findViewById<RelativeLayout>(R.id.pl_starss)
        val list_app = dialog.findViewById<RelativeLayout>(R.id.list_app)

        if (baj_rakam_wahad_paly.datam.visble.equals("v")) {
            list_app.visibility = View.GONE
        } else {

            list_app.visibility = View.VISIBLE
        }
        val text_tteldialog = dialog.findViewById<TextView>(R.id.text_tteldialog)
        text_tteldialog.typeface = Typeface.createFromAsset(assets, "JannaLT-Regular.ttf")


        list_app.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {

                val fref = Intent(this@baj_rakam_jowj, MainActivity::class.java)
                startActivity(fref)
            }
        })

        pl_starss.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {

                val toast = Toast.makeText(
                    applicationContext,
                    getString(R.string.ples_rev),
                    Toast.LENGTH_SHORT
                )
                toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                toast.show()


            }
        })

        // The market scheme opens the store app. If no activity handles it,
        // ActivityNotFoundException triggers the web store URL for the same package.
        button_star.setOnClickListener(object : android.view.View.OnClickListener {

            override fun onClick(v: android.view.View) {
                try {
                    startActivity(iIntentUrl("market://details"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(iIntentUrl("https://play.google.com/store/apps/details"))
                }

            }

        })


        button_sarek.setOnClickListener(object : android.view.View.OnClickListener {

            override fun onClick(v: android.view.View) {

                AppSharer(applicationContext).sendapp()

            }

        })



        dialog.show()
    }

    private fun iIntentUrl(url: String): Intent {
        val uri = Uri.parse(String.format("%s?id=%s", url, applicationContext.packageName))

        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

        return goToMarket


    }


    companion object {
        private val WAITIMER = 5000
    }

}

/**
 * The request for every ad of the app: when consent is non-personalized, the AdMob extra "npa" = "1"
 * asks for non-personalized ads.
 */
internal fun consentAdRequest(): AdRequest.Builder {
    val adRequest = AdRequest.Builder()
    if (GDPRChecker.getRequest() == GDPRChecker.Request.NON_PERSONALIZED) {
        val extras = Bundle()
        extras.putString("npa", "1")
        adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }
    // Returned unbuilt so callers can still add to it. onCreate builds it once and shares the
    // result between the banner and both interstitials.
    return adRequest
}
