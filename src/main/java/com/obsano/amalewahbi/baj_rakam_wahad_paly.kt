/*
 * Splash screen that sets up OneSignal, styles the title with an asset font and animates a view,
 * then opens pag2 and finishes after 500 ms. At the same time it requests a JSON config with
 * Volley. It copies each entry's fields into the shared companion object datam and builds codepup
 * from QCOD, which baj_ilan later reads to form its banner ad unit id. The timer and the request
 * run on their own, so the next screen can open before the config arrives. The companion values
 * keep their defaults until then.
 */
package com.obsano.amalewahbi

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.onesignal.OneSignal
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class baj_rakam_wahad_paly : Activity() {

    internal lateinit var view : View
    private var waitTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page1)

        val queue= Volley.newRequestQueue(this)
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init()


        val tw1 = findViewById(R.id.titlerr_text) as TextView
        val fontpath1 = "JannaLT-Regular.ttf"
        // createFromAsset throws if the font file is missing from assets.
        val font1 = Typeface.createFromAsset(assets, fontpath1)
        tw1.typeface = font1


        // Get the View from page1.xml
        this.view = this.findViewById(R.id.view) as View

        // Create the animation
        val hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.hyperspacejump)

        // Start the animation on the View
        this.view.startAnimation(hyperspaceJumpAnimation)

        // Create a Timer with a delay of 500ms
        this.waitTimer = Timer()
        this.waitTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // A TimerTask runs on the timer's own thread, so starting the activity is posted
                // to the UI thread.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        startMainActivity()
                    }
                })
                // The single task has run, so the timer's thread can end.
                waitTimer!!.cancel()
            }
        }, 500)

        var json=JsonObjectRequest(com.android.volley.Request.Method.GET,"https://raw.githubusercontent.com/sample-dev/store22/master/.gitignore/yasinthami",null, object :Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                try {
                    val jsonObjectParam=response!!.getJSONArray("yasinthami")
                    // Each entry overwrites the same fields, so with several entries only the last
                    // one's values remain. A JSONException partway through leaves values from
                    // different entries mixed.
                    for (i in 0..jsonObjectParam.length()-1){
                        val jsonObject=jsonObjectParam.getJSONObject(i)
                        datam.P=jsonObject.getString("P")
                        datam.P1=jsonObject.getString("P1")
                        datam.inet=jsonObject.getString("inet")
                        datam.inet1=jsonObject.getString("inet1")
                        datam.qcod=jsonObject.getString("QCOD")
                        datam.prvic=jsonObject.getString("prvic")
                        datam.visble=jsonObject.getString("visble")
                        // For QCOD "123", codepup becomes "ca-app-pub-123/", and baj_ilan appends
                        // P to it.
                        codepup="ca-app-pub-"+datam.qcod+"/"
                    }
                }catch (e:JSONException){
                    e.printStackTrace()
                }
                // The queue holds only this request, so it is stopped on success here and on error
                // below.
                queue.stop()
            }

        }, Response.ErrorListener {
            Toast.makeText(applicationContext,it.message, Toast.LENGTH_SHORT).show()
            queue.stop()
        })
        queue.add(json)

    }

    internal fun startMainActivity() {
        val intent = Intent(this, pag2::class.java)

        startActivity(intent)
        // finish removes the splash from the back stack, so pressing back in pag2 does not return
        // here.
        finish()
    }
    companion object {
        /**
         * These live in the companion, so they outlast this activity and stay readable after
         * finish.
         */
        val datam= data()
        var codepup:String=""
    }
}
