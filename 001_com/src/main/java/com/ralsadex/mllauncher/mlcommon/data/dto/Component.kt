/*
 * Holds one component entry parsed from JSON through Gson's SerializedName keys and carries it
 * between Android components as a Parcelable. getComponentName and getComponentContentId both read
 * only the first element of resources and fall back to a caller-supplied default. The Parcel
 * layout is positional: writeToParcel and the Parcel constructor must handle the fields in exactly
 * the same order. Each nullable value is preceded by a 1 or 0 presence flag.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Component(
    @SerializedName("version")
    var version: Int = 0,
    @SerializedName("card_id")
    val cardId: Int?,
    @SerializedName("card_style")
    var cardStyle: Int?,
    @SerializedName("component_id")
    val componentId: Int?,
    @SerializedName("component_type")
    val componentType: Int?,
    @SerializedName("card_type")
    val cardType: String?,
    @SerializedName("gird_coord")
    var girdCoord: List<Int?>?,
    @SerializedName("cycle_time_interval")
    var cycleTimeInterval: Int?,
    @SerializedName("resources")
    var resources: List<Resource?>?,
    @SerializedName("alive_status")
    var aliveStatus: Int?,
    var isNeedUpdate: Boolean = false,
) : Parcelable {
    /**
     * Passes defValue into Resource.getFirstTitle. It also returns defValue when resources is null
     * or empty, when its first entry is null, or when that call yields null.
     */
    fun getComponentName(defValue: String? = null): String? {
        return resources?.getOrNull(0)?.getFirstTitle(defValue) ?: defValue
    }

    /**
     * Only component types 10001 and 10004 carry a content id; every other type, including a null
     * type, returns defValue.
     */
    fun getComponentContentId(defValue: String? = ""): String? {
        if (!(componentType == 10001 || componentType == 10004)
        ) {
            return defValue
        }

        // resources?.get(0) throws on an empty list, and the catch turns that into defValue.
        return try {
            // Picks the first extra entry whose key is one of the four listed keys; later matching
            // entries are ignored.
            val match = resources?.get(0)?.actionUrl?.extraMap?.firstOrNull {
                it?.key == "SUBJECT_DETAIL_TOPIC_ID_KEY" || it?.key == "SUBJECT_COLLECTION_TOPIC_KEY" || it?.key == "daily_recommend_id" || it?.key == "top_group_id"
            }
            // A matching entry's value is returned even when it is null. For example, an entry
            // with key "top_group_id" and value "42" yields "42", while no match yields defValue.
            if (match != null) match.value else defValue
        } catch (e: Exception) {
            defValue
        }
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. For a nullable Int, a flag of 0
     * means null; otherwise the next int is the value. For example, cardId 7 is stored as 1, 7.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else mutableListOf<Int?>().apply {
            // The list size follows the list's own presence flag, and each element then carries
            // its own flag.
            val size = parcel.readInt()
            repeat(size) {
                add(if (parcel.readInt() == 0) null else parcel.readInt())
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else mutableListOf<Resource?>().apply {
            val size = parcel.readInt()
            repeat(size) {
                // Relies on Resource.writeToParcel writing the layout that Resource.CREATOR reads
                // back.
                add(if (parcel.readInt() == 0) null else Resource.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        if (cardId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cardId)
        }
        if (cardStyle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The `!!` is needed because Kotlin does not smart-cast mutable var properties; the
            // val fields such as cardId are smart-cast after the null check.
            parcel.writeInt(cardStyle!!)
        }
        if (componentId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(componentId)
        }
        if (componentType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(componentType)
        }
        // cardType needs no flag because writeString and readString carry null themselves.
        parcel.writeString(cardType)
        if (girdCoord == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written before the elements so the constructor knows how many
            // flag-and-value pairs to read.
            parcel.writeInt(girdCoord!!.size)
            girdCoord!!.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(it)
                }
            }
        }
        if (cycleTimeInterval == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cycleTimeInterval!!)
        }

        if (resources == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(resources!!.size)
            resources!!.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        if (aliveStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(aliveStatus!!)
        }
        parcel.writeInt(if (isNeedUpdate) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Component> {
        override fun createFromParcel(parcel: Parcel): Component {
            return Component(parcel)
        }

        override fun newArray(size: Int): Array<Component?> {
            return arrayOfNulls(size)
        }
    }
}
