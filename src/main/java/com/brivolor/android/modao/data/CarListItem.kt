/*
 * A car entry that can be parcelled to pass between Android components. writeToParcel writes six
 * strings and then the flag as one byte. The Parcel constructor reads them back in that same
 * order, so adding or reordering a field means changing both together.
 */
package com.brivolor.android.modao.data

import android.os.Parcel
import android.os.Parcelable

data class CarListItem(val id: String, val typename: String, val name: String, val img: String,
                       val series: String, val guidancePrice: String, val showFirstLetter: Boolean) : Parcelable {


    /**
     * Each !! throws NullPointerException if a null string is read. Any nonzero byte is read as
     * true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readByte() != 0.toByte()) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(typename)
        parcel.writeString(name)
        parcel.writeString(img)
        parcel.writeString(series)
        parcel.writeString(guidancePrice)
        parcel.writeByte(if (showFirstLetter) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android finds it as the static CREATOR field when
     * unparcelling. newArray returns an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<CarListItem> {
        override fun createFromParcel(parcel: Parcel): CarListItem {
            return CarListItem(parcel)
        }

        override fun newArray(size: Int): Array<CarListItem?> {
            return arrayOfNulls(size)
        }
    }


}
