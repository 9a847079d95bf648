/*
 * Hosts the feed fragment in a single-tab FragmentTabHost and adds the app's dialogs and outgoing
 * links around it. Pressing back opens a confirmation dialog instead of closing at once, and only
 * its yes button ends the activity. button_dialog_applicee and floatingActionButton take a View,
 * the signature used by layout onClick handlers; the first opens a menu dialog for rating, sharing
 * and another screen, the second builds an email. iIntentUrl turns a store base URL into a view
 * intent for this package, used by the rating option.
 */
package com.obsano.amalewahbi

import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTabHost
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

class pag2 : FragmentActivity(), TabHost.OnTabChangeListener {
    private var mTabHost: FragmentTabHost? = null

    private var floatingActionButton: FloatingActionButton? = null

    @SuppressLint("NewApi")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page11)

        mTabHost = findViewById(android.R.id.tabhost) as FragmentTabHost
        // setup must come before addTab; tab fragments are placed in the realtabcontent container.
        mTabHost!!.setup(this, supportFragmentManager, R.id.realtabcontent)

        // The only tab, tagged TAB_TAG, hosts fredommosic.
        mTabHost!!.addTab(mTabHost!!.newTabSpec(TAB_TAG).setIndicator("off"),
                fredommosic::class.java, null)

        mTabHost!!.setOnTabChangedListener(this)

        val tw = mTabHost!!.tabWidget
        var i = 0
        val numTabs = tw.childCount
        while (i < numTabs) {
            val node = tw.getChildAt(i)

            i++

        }

    }

    @SuppressLint("WrongConstant")
    override fun onTabChanged(tabId: String) {

        // Each tab change switches the action bar to list navigation mode.
        actionBar!!.navigationMode = ActionBar.NAVIGATION_MODE_LIST


    }

    override fun onBackPressed() {
        // super.onBackPressed is never called, so back alone never closes the activity.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.page6)
        val wlmp = dialog.window!!.attributes

        // Attributes are copied, changed and assigned back so the 0.65 dim takes effect.
        wlmp.dimAmount = 0.65f
        dialog.window!!.attributes = wlmp
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setWindowAnimations(R.style.DialogTheme)
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val buttonno = dialog.findViewById(R.id.button_no) as Button
        val buttonyes = dialog.findViewById(R.id.button_yes) as Button


        val textView = dialog.findViewById(R.id.text_titlevv) as TextView
        val typefaceb = Typeface.createFromAsset(assets, "JannaLT-Regular.ttf")
        textView.typeface = typefaceb



        // Yes finishes the activity; no only closes the dialog and stays.
        buttonyes.setOnClickListener { finish() }


        buttonno.setOnClickListener { dialog.dismiss() }


        dialog.show()
    }

    fun button_dialog_applicee(view: View) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.page10)
        val wlmp = dialog.window!!.attributes
        // A heavier dim, 0.9, than the exit dialog.
        wlmp.dimAmount = 0.9f
        dialog.window!!.attributes = wlmp

        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val button_star = dialog.findViewById(R.id.button_star) as RelativeLayout
        val list_app = dialog.findViewById(R.id.list_app) as RelativeLayout
        val button_sarek = dialog.findViewById(R.id.button_sarek) as RelativeLayout
        val pl_starss = dialog.findViewById(R.id.pl_starss) as RelativeLayout

        val textView = dialog.findViewById(R.id.text_tteldialog) as TextView
        val typefaceb = Typeface.createFromAsset(assets, "JannaLT-Regular.ttf")
        textView.typeface = typefaceb


        pl_starss.setOnClickListener { Toast.makeText(applicationContext, getString(R.string.ples_rev), Toast.LENGTH_SHORT).apply { setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0) }.show() }

        // Case-sensitive: exactly "v" hides the entry, any other value shows it.
        if (baj_rakam_wahad_paly.datam.visble.equals("v", ignoreCase = false)) {
            list_app.visibility = View.GONE

        } else {
            list_app.visibility = View.VISIBLE

        }


        list_app.setOnClickListener {
            val intent = Intent(applicationContext, MainActivity::class.java)
            startActivity(intent)
        }



        // Open the store page in the market app, falling back to the web page
        button_star.setOnClickListener {
            try {
                startActivity(iIntentUrl("market://details"))
            } catch (e: ActivityNotFoundException) {
                startActivity(iIntentUrl("https://play.google.com/store/apps/details"))
            }


        }


        // Sharing is handed to AppSharer with the application context.
        button_sarek.setOnClickListener { AppSharer(applicationContext).sendapp() }

        dialog.show()
    }

    private fun iIntentUrl(url: String): Intent {
        val uri = Uri.parse(String.format("%s?id=%s", url, applicationContext.packageName))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        // FLAG_ACTIVITY_NEW_DOCUMENT is used from API 21; earlier versions get
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
        if (Build.VERSION.SDK_INT >= 21) {
            flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        }
        intent.addFlags(flags)

        return intent
    }

    fun floatingActionButton(view: View) {
        val to = getString(R.string.email)
        val intent = Intent(Intent.ACTION_SEND)

        // The rfc822 type limits matches to apps that handle email messages.
        intent.type = "message/rfc822"

        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))

        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_tital))
        // Body is two string resources joined by a newline.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ism_fnan) + "\n" + getString(R.string.qgqni))
        // Restricts the intent to that one package before the chooser is built.
        intent.setPackage("com.google.android.gm")
        startActivity(Intent.createChooser(intent, getString(R.string.ok_send)))
    }

    companion object {
        /**
         * Tag of the single tab added in onCreate.
         */
        private const val TAB_TAG = "systmnoa"
    }
}
