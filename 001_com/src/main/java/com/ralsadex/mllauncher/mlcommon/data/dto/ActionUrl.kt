/*
 * Action descriptor that Gson fills from JSON using the SerializedName keys, and that can be
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order: four strings, then the nullable extra list, then packageName. A
 * change on one side must be mirrored on the other, or every later field is read from the wrong
 * position.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ActionUrl(
    @SerializedName("activity_name")
    var activityName: String?,
    @SerializedName("behavior")
    val behavior: String?,
    @SerializedName("uri")
    val uri: String?,
    @SerializedName("action")
    var action: String?,
    @SerializedName("extra_map")
    var extraMap: List<ExtraMap?>?,
    @SerializedName("package_name")
    val packageName: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityName)
        parcel.writeString(behavior)
        parcel.writeString(uri)
        parcel.writeString(action)
        // List is written as a presence flag, its size, then a presence flag before each element
        if (extraMap == null) {
            // A null list writes only this 0, so the reader skips straight to packageName.
            parcel.writeInt(0)
        } else {
            // An empty list writes 1 then 0 and reads back as an empty list, not null. For [a,
            // null] the values are 1, 2, 1, a's fields, 0.
            parcel.writeInt(1)
            parcel.writeInt(extraMap!!.size)
            for (em in extraMap!!) {
                if (em == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // ExtraMap writes its own fields here, and ExtraMap.createFromParcel must read
                    // them back in the same order.
                    em.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(packageName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR, so Android finds it as the static Parcelable creator for ActionUrl.
     */
    companion object CREATOR : Parcelable.Creator<ActionUrl> {
        override fun createFromParcel(parcel: Parcel): ActionUrl {
            val activityName = parcel.readString()
            val behavior = parcel.readString()
            val uri = parcel.readString()
            val action = parcel.readString()
            var extraMap: ArrayList<ExtraMap?>? = null
            // Reads each flag in the same position the writer put it; a 0 element flag yields a
            // null entry.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                extraMap = ArrayList(size)
                for (i in 0 until size) {
                    extraMap.add(if (parcel.readInt() == 0) null else ExtraMap.createFromParcel(parcel))
                }
            }
            val packageName = parcel.readString()
            return ActionUrl(activityName, behavior, uri, action, extraMap, packageName)
        }

        override fun newArray(size: Int): Array<ActionUrl?> {
            return arrayOfNulls(size)
        }
    }
}
