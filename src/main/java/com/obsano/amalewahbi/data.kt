/*
 * Item holder used both for list entries (titl, imagview, web, title) and for the splash config
 * fields (P through visble). Only url, title and titlee go through a Parcel, written and read in
 * that same order. All other fields are dropped when an item is parcelled.
 */
package com.obsano.amalewahbi

import android.os.Parcel
import android.os.Parcelable

class data() : Parcelable {
    var titl: String? = null
    var imagview: String? = null
    var P:String?=null
    var P1:String?=null
    var inet:String?=null
    var inet1:String?=null
    var qcod:String?=null
    var prvic:String?=null
    var visble:String?=null
    lateinit var title:String
    internal lateinit var titlee:String
    lateinit var web:String

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        title = parcel.readString()
        titlee = parcel.readString()
    }
    lateinit var url:String
    /**
     * Reading an unset lateinit property throws, so url, title and titlee must all be assigned
     * before writing to a Parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(title)
        dest.writeString(titlee)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<data> {
        override fun createFromParcel(parcel: Parcel): data {
            // The secondary constructor reads the strings back in the order writeToParcel wrote
            // them.
            return data(parcel)
        }

        override fun newArray(size: Int): Array<data?> {
            return arrayOfNulls(size)
        }
    }



}
