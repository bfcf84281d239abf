/*
 * A car type entry that can be parcelled. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: three strings, the letter as an Int, then the flag as a byte.
 */
package com.brivolor.android.modao.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 车型数据
 */
data class CarTypeListItem(val id: String, val typename: String, val img: String,
                           val firstLetter: Char, val showFirstLetter: Boolean = true) : Parcelable {
    /**
     * toChar undoes the toInt in writeToParcel, so 'B' is written as 66 and read back as 'B'. A
     * null string read here throws on !!.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt().toChar(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(typename)
        parcel.writeString(img)
        // Parcel has no Char writer, so the letter is written as its Int code.
        parcel.writeInt(firstLetter.toInt())
        parcel.writeByte(if (showFirstLetter) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarTypeListItem> {
        override fun createFromParcel(parcel: Parcel): CarTypeListItem {
            return CarTypeListItem(parcel)
        }

        override fun newArray(size: Int): Array<CarTypeListItem?> {
            return arrayOfNulls(size)
        }
    }


}
