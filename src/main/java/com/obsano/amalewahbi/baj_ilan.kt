package com.obsano.amalewahbi

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class baj_ilan(context: Activity, openSite:List<data>) : BaseAdapter() {
    internal var context: Context
    private var Datalist:List<data>
    internal var inflater: LayoutInflater
    private val arraylist:ArrayList<data>

    internal lateinit var mRelativeLayout: RelativeLayout
    private var mAdView : AdView? = null

    init {
        this.context=context
        this.Datalist=openSite
        inflater= LayoutInflater.from(context)
        this.arraylist= ArrayList()
        arraylist.addAll(openSite)
    }

    // A banner row follows the first five items and each four after them.
    override fun getCount(): Int {
        return Datalist.size + (Datalist.size - 1) / 4
    }

    override fun getItem(position: Int): Any {
        return Datalist[itemIndex(position)]
    }

    // The items move down past the banner rows before them.
    fun itemIndex(position: Int): Int {
        return position - position / 5
    }

    override fun isEnabled(position: Int): Boolean {
        return !(position > 0 && position % 5 == 0)
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        val convertView: View



        // Every fifth row (after the first) shows a banner ad, and the items move down past it.
        if (!isEnabled(position)) {
            convertView = inflater.inflate(R.layout.page9, null)
            // Create an ad request.
            val adRequest = consentAdRequest()

            // The ad unit id is codepup followed by datam.P. Both are filled by the splash
            // screen's request and stay unset until it has answered.
            // Create the banner AdView, add it to the row and load a request.
            val adView = AdView(this.context)
            adView.adSize = AdSize.BANNER
            adView.adUnitId =baj_rakam_wahad_paly.codepup+baj_rakam_wahad_paly.datam.P
            // The banner sits inside the page9 row's banerView container before its request is
            // loaded.
            convertView.findViewById<RelativeLayout>(R.id.banerView).addView(adView)
            adView.loadAd(adRequest.build())



        }else {

            convertView = inflater.inflate(R.layout.page2, null)

            val ticket= convertView.findViewById(R.id.titleid) as TextView
            ticket.text = Datalist[itemIndex(position)].title
            val fontpath = "JannaLT-Regular.ttf"
            // The font is loaded from assets again for every item row.
            val font = Typeface.createFromAsset(ticket.context.getAssets(), fontpath)
            ticket.setTypeface(font)
        }

        return convertView
    }
}
