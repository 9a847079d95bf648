/*
 * Shows a downloaded feed as a tappable list and opens a detail screen for the chosen item, while
 * also running a consent check and an interstitial ad. onCreate builds the feed URL, resets the
 * shared feedList and starts LoadRssFeedThread, which parses the feed off the main thread and
 * passes each item back for appending. The list is bound by updateUi both in onCreateView and when
 * the task ends, so items appear whichever finishes first. feedList lives in the companion object,
 * so it is shared by every instance of this fragment and is readable from other classes.
 */
package com.obsano.amalewahbi

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.ixidev.gdpr.GDPRChecker

import dmax.dialog.SpotsDialog

class fredommosic : Fragment(), AdapterView.OnItemClickListener {

    private var textView: TextView? = null

    /**
     * Stays null until updateUi runs, which is why onProgressUpdate uses a safe call: items that
     * arrive earlier are only appended.
     */
    private var adapter: baj_ilan? = null

    private var mListView: ListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the task starts: it sets FEED_URL, the task's URL argument, and creates
        // the empty feedList that the task appends to.
        initialiseVariables()
        // The task's constructor shows the loading dialog at once, before any network work starts.
        LoadRssFeedThread(activity!!).execute(FEED_URL)

        GDPRChecker().withContext(context)
                .withPrivacyUrl(baj_rakam_wahad_paly.datam.prvic)
                .withPublisherIds("pub-" + baj_rakam_wahad_paly.datam.qcod)
                .check()

        mInterstitialAd = InterstitialAd(activity!!)

        // The ad unit id is the two values joined with no separator.
        mInterstitialAd!!.adUnitId = baj_rakam_wahad_paly.codepup+ baj_rakam_wahad_paly.datam.inet1

        // One builder serves both the first load and every reload after a close.
        val adRequest = consentAdRequest()
        mInterstitialAd!!.loadAd(adRequest.build())
        mInterstitialAd!!.adListener = object : AdListener() {


            override fun onAdClosed() {
                mInterstitialAd!!.loadAd(adRequest.build())
            }
        }

        // Show the interstitial once the countdown ends, if it has loaded by then
        object : CountDownTimer(7000, 2000) {

            /**
             * Ticks every 2000 ms do nothing; only onFinish, after 7000 ms, acts.
             */
            override fun onTick(m: Long) {

            }

            override fun onFinish() {
                if (mInterstitialAd!!.isLoaded) {
                    mInterstitialAd!!.show()
                }
            }
        }.start()


    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val mContextView = inflater!!.inflate(R.layout.page4, container, false)
        mListView = mContextView.findViewById(R.id.ListView) as ListView
        textView = mContextView.findViewById(R.id.text_title_list) as TextView

        val typefaceb = Typeface.createFromAsset(activity!!.assets, "JannaLT-Regular.ttf")
        textView!!.setTypeface(typefaceb)

        // Since onCreate runs first and fills feedList, the list is bound here even when empty,
        // and later items show through notifyDataSetChanged.
        if (feedList != null) {
            updateUi()

        }

        return mContextView
    }

    private var mInterstitialAd: InterstitialAd? = null


    fun initialiseVariables() {
        // Replaces the shared list on each creation, so items from an earlier instance are dropped
        // before the new task refills it.
        feedList = ArrayList<data>()
        // A fixed prefix followed by this app's package name, so each package fetches its own
        // feed.
        FEED_URL = "https://raw.githubusercontent.com/example-dev/example-store/master/.gitignore/" + activity!!.applicationContext.packageName

    }

    private fun updateUi() {
        // A new adapter is made on each call, so the one bound in onPostExecute replaces the one
        // from onCreateView.
        adapter = baj_ilan(activity!!, feedList!!)
        mListView!!.setAdapter(adapter)

        mListView!!.setOnItemClickListener(this)

    }

    override fun onItemClick(arg0: AdapterView<*>, arg1: View, position: Int, arg3: Long) {

        val next = Intent(activity!!, baj_rakam_jowj::class.java)

        next.action = ACTION
        // The adapter's itemIndex maps the tapped row to the value sent under the "position"
        // extra.
        next.putExtra("position", adapter!!.itemIndex(position))


        startActivity(next)

    }

    inner class LoadRssFeedThread(activity: Activity) : AsyncTask<String, data, Void>() {
        private val dialog: SpotsDialog

        init {
            dialog = SpotsDialog(activity, getString(R.string.Loading), R.style.Custom)
            dialog.show()
        }

        override fun doInBackground(vararg rssLinks: String): Void? {


            val rssFeedParser = RSSParser()

            // Only the first URL is used; a null result publishes nothing and the list stays
            // empty.
            val rssFeedItems = rssFeedParser.getRSSFeedItems(rssLinks[0])

            if (rssFeedItems != null) {
                val itemsCount = rssFeedItems.length
                // Indexes run from 0 to itemsCount - 1; for a count of 0 the range is empty, and
                // items that parse to null are skipped.
                for (i in 0..itemsCount - 1) {
                    val item = rssFeedParser.getResult(rssFeedItems, i)
                    if (item != null) {
                        publishProgress(item)
                    }
                }
            }

            return null
        }


        // Items join feedList on the main thread, where the list view reads it.
        override fun onProgressUpdate(vararg items: data) {
            feedList!!.addAll(items)
            adapter?.notifyDataSetChanged()
        }

        override fun onPostExecute(aVoid: Void?) {
            // A fragment that has left its activity has no list or dialog to update.
            if (activity == null) return

            updateUi()

            // Dismissing only while showing avoids acting on a dialog already closed.
            if (dialog.isShowing) dialog.dismiss()


            super.onPostExecute(aVoid)


        }

    }

    companion object {
        /**
         * lateinit: reading it before initialiseVariables runs throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var FEED_URL: String
        var feedList: MutableList<data>? = null

        /**
         * Set as the action of each detail-screen intent.
         */
        val ACTION = "feed_list"
    }

}
