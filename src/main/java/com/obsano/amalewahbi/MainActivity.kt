/*
 * Fetches a JSON document with Volley, turns each entry of its array into a data item, and shows
 * the items in a ListView through AdapterV. Tapping a row opens a Play Store details page built
 * from that item's web value. The click listener and the response callback share the data list.
 * The listener reads it by row position, which works because the response adds items in array
 * order and the adapter shows them in that order. The adapter is set only after a response
 * arrives, so the list stays empty until then.
 */
package com.obsano.amalewahbi

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    private var data:MutableList<data>?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        var queue = Volley.newRequestQueue(this)
        data=ArrayList()

        var  listView =findViewById(R.id.listView) as ListView

        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {

                // The row position equals the list index because AdapterV shows data in the same
                // order.
                val itim=data!!.get(position)

                val intent = Intent(Intent.ACTION_VIEW)
                // web is appended as the id query value without encoding.
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id="+itim.web)
                startActivity(intent)
            }
        })

        var json= JsonObjectRequest(com.android.volley.Request.Method.GET,"https://raw.githubusercontent.com/sample-dev/ssa/master/application",null, object :Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                try {
                    // The response must hold a "pa" array. A missing key or a missing titl,
                    // imagview or web field throws JSONException and ends the loop, but items
                    // already added stay in the list and are shown.
                    val jsonarry=response!!.getJSONArray("pa")
                    // 0..length()-1 is an empty range when the array has no entries, so no items
                    // are added.
                    for (i in 0..jsonarry.length()-1){
                        val dat= com.obsano.amalewahbi.data()
                        val jsonObject=jsonarry.getJSONObject(i)
                        dat.titl=jsonObject.getString("titl")
                        dat.imagview=jsonObject.getString("imagview")
                        dat.web=jsonObject.getString("web")

                        data!!.add(dat)
                    }
                }catch (e:JSONException){
                    e.printStackTrace()
                }
                // This runs after the catch, so the adapter is set even when parsing stopped
                // partway.
                val adapter=AdapterV(data!!,applicationContext)

                listView.adapter=adapter

                adapter.notifyDataSetChanged()
            }

        }, Response.ErrorListener {
            // On a failed request, only the error message is shown and the list never gets an
            // adapter.
            Toast.makeText(applicationContext,it.message,Toast.LENGTH_SHORT).show()
        })

        queue.add(json)
    }

}
