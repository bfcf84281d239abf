/*
 * A city entry that can be parcelled; its Parcel constructor and writeToParcel must keep one field
 * order: id, name, the letter as an Int, then the flag as a byte. showFirstLetter defaults to true
 * only when the object is built in code.
 */
package com.brivolor.android.modao.data

import android.os.Parcel
import android.os.Parcelable

data class CityListItem(val id: String, val name: String, val firstLetter: Char, val showFirstLetter: Boolean = true) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt().toChar(),
            parcel.readByte() != 0.toByte()) {
    }

    /**
     * false is written as 0 and true as 1, and the reader treats any nonzero byte as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(firstLetter.toInt())
        parcel.writeByte(if (showFirstLetter) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CityListItem> {
        override fun createFromParcel(parcel: Parcel): CityListItem {
            return CityListItem(parcel)
        }

        override fun newArray(size: Int): Array<CityListItem?> {
            return arrayOfNulls(size)
        }
    }


}
