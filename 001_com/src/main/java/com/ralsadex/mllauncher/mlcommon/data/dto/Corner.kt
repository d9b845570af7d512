/*
 * Corner holds Gson-mapped fields (foreground and background URLs, an id, text and two integer
 * flags) and is Parcelable so it can pass between Android components. writeToParcel and
 * CREATOR.createFromParcel must agree on the field order and on the flag-then-value encoding of
 * the two nullable ints. Changing one side without the other misaligns every later read.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Corner(
    @SerializedName("fg_url")
    val fgUrl: String?,
    @SerializedName("bg_url")
    val bgUrl: String?,
    @SerializedName("display_on_focus")
    val displayOnFocus: Int?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("style_near_edge")
    val styleNearEdge: Int?,
    @SerializedName("text")
    val text: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fgUrl)
        parcel.writeString(bgUrl)
        // Nullable ints are written as a presence flag followed by the value
        if (displayOnFocus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(displayOnFocus)
        }
        parcel.writeString(id)
        if (styleNearEdge == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(styleNearEdge)
        }
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Corner> {
        /**
         * Reads values in exactly the order writeToParcel wrote them. For displayOnFocus = 3 the
         * parcel holds 1 then 3, which reads back as 3. For null it holds only 0, so no value int
         * is read and the next readString lines up with id.
         */
        override fun createFromParcel(parcel: Parcel): Corner {
            return Corner(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Corner?> {
            return arrayOfNulls(size)
        }
    }
}
