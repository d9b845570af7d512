/*
 * Groups a list of components under a type image, a type name and title strings, and carries them
 * as a Parcelable. The components list uses the same presence-flag scheme as Component, with each
 * element delegated to Component's own parcel code. The remaining fields follow in a fixed order
 * that the constructor and writeToParcel must keep in step.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ComponentType(
    @SerializedName("components")
    val components: List<Component?>?,
    @SerializedName("type_img")
    val typeImg: String?,
    @SerializedName("type_name")
    val typeName: String?,
    @SerializedName("title")
    val title: List<String>,
    @SerializedName("component_source")
    val componentSource: Int = 0,
    var classifyName: String? = "",
    var classifyPosition: Int = 0,
    var titleLocation: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else mutableListOf<Component?>().apply {
            val size = parcel.readInt()
            repeat(size) {
                // Component.createFromParcel resolves to Component's companion CREATOR.
                this.add(if(parcel.readInt() == 0) null else Component.createFromParcel(parcel))
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()!!,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any added field must be written here and read in the constructor at the same position, or
     * every later field would be read misaligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (components == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(components!!.size)
            components!!.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(typeImg)
        parcel.writeString(typeName)
        parcel.writeStringList(title)
        parcel.writeInt(componentSource)
        parcel.writeString(classifyName)
        parcel.writeInt(classifyPosition)
        parcel.writeInt(titleLocation)
    }

    companion object CREATOR : Parcelable.Creator<ComponentType> {
        override fun createFromParcel(parcel: Parcel): ComponentType {
            return ComponentType(parcel)
        }

        override fun newArray(size: Int): Array<ComponentType?> {
            return arrayOfNulls(size)
        }
    }

}
