/*
 * Fills each page5 row with an item's titl text and loads its imagview string into the row's image
 * through Glide.
 */
package com.obsano.amalewahbi

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

class AdapterV(private val data: List<data>, private val mContext: Context) : ArrayAdapter<data>(mContext, R.layout.page5, data) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val laytInf=LayoutInflater.from(mContext).inflate(R.layout.page5,null,true)
        val titlein= laytInf.findViewById(R.id.titleRaw) as TextView
        val imagein=laytInf.findViewById(R.id.imageView2) as ImageView
        // position indexes the same list given to ArrayAdapter, so each row matches the item the
        // ListView asks for.
        val itim=data[position]
        titlein.text= itim.titl
        // Glide loads the image later and puts it into this row's ImageView.
        Glide.with(mContext).load(itim.imagview).into(imagein)
        return laytInf
    }
}
