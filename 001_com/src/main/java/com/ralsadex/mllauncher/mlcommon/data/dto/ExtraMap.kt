/*
 * ExtraMap is a Gson-mapped entry of key, type, value, tab id and tab name that is also
 * Parcelable. writeToParcel and createFromParcel handle all five strings in the same order, so a
 * new field must go at the same position in both. value is the only field that can be changed
 * after construction.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ExtraMap(
    @SerializedName("key")
    val key: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    var value: String?,
    @SerializedName("tabId")
    val tabId: String?,
    @SerializedName("tabName")
    val tabName: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(type)
        parcel.writeString(value)
        parcel.writeString(tabId)
        parcel.writeString(tabName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExtraMap> {
        /**
         * Constructor arguments are positional, so each readString fills the field that was
         * written at that same position.
         */
        override fun createFromParcel(parcel: Parcel): ExtraMap {
            return ExtraMap(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ExtraMap?> {
            return arrayOfNulls(size)
        }
    }
}
