/*
 * Holds one launcher resource entry, filled by Gson from the JSON keys named in @SerializedName
 * and passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor form one binary layout and must stay in the same field order. Nullable scalars and
 * nested objects are preceded by a 0/1 presence flag. Lists add their size after the flag, then a
 * flag per element. Nested subResources recurse through the same CREATOR, and small helpers turn
 * the int flags into booleans and pick the first title.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Integer fields such as use_rgb and use_bg_img act as flags compared against 1, and the default
 * values in the primary constructor apply only when Kotlin callers omit those arguments.
 */
data class Resource(
    @SerializedName("action_url")
    val actionUrl: ActionUrl?,
    @SerializedName("bg_img")
    val bgImg: String?,
    @SerializedName("button_name")
    val buttonName: String?,
    @SerializedName("corners")
    val corners: List<Corner?>?,
    @SerializedName("cp_id")
    val cpId: String?,
    @SerializedName("default_action_url")
    val defaultActionUrl: ActionUrl?,
    @SerializedName("display_type")
    val displayType: String?,
    @SerializedName("fg_img")
    val fgImg: String?,
    @SerializedName("licence_id")
    val licenceId: Int?,
    @SerializedName("rely_version")
    val relyVersion: String?,
    @SerializedName("res_id")
    val resId: Int?,
    @SerializedName("res_name")
    var resName: String?,
    @SerializedName("use_rgb")
    val useRgb: Int? = 0,
    @SerializedName("rgb")
    val rgb: String?,
    @SerializedName("resSpeech_title")
    val resSpeechTitle: String?,
    @SerializedName("subResources")
    val subResources: List<Resource?>?,
    @SerializedName("title_location")
    val titleLocation: List<Int?>?,
    @SerializedName("title")
    val title: List<String?>?,
    @SerializedName("use_localhistory")
    val useLocalHistory: Int = 0,
    @SerializedName("res_type")
    val resType: String?,
    @SerializedName("res_source")
    val resSource: String?,
    @SerializedName("video_type")
    val videoType: String?,
    @SerializedName("vid")
    val vid: String?,
    @SerializedName("use_bg_img")
    val useBgImg: Int? = 0,
    @SerializedName("download_type")
    val downloadType: Int? = -1,
    @SerializedName("third_success")
    val thirdSuccess: Int?
) : Parcelable {
    // Falls back to defValue when title is null, empty, or starts with a null; for example title =
    // [null, "A"] yields defValue because getOrNull(0) returns null.
    fun getFirstTitle(defValue: String? = null): String? {
        return title?.getOrNull(0) ?: defValue
    }

    // True only for exactly 1, so null, 0 or 2 all give false.
    fun useRgb(): Boolean = useRgb == 1

    // Same rule as useRgb: only the value 1 counts as true.
    fun useBgImage(): Boolean = useBgImg == 1

    // Nullable values are prefixed with a 0/1 presence flag, lists also with their size
    private constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else with(ActionUrl.CREATOR) { createFromParcel(parcel) } },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
                // A 0 flag means the whole corners list was null, so no size or items follow.
                if (it == 0) null else {
                    // The size is read after the presence flag, matching the writer's
                    // writeInt(it.size), and List(dataSize) reads exactly that many entries.
                    val dataSize = parcel.readInt()
                    List(dataSize) {
                        // Each element carries its own flag; a list [c, null] arrives as 1, 2, 1,
                        // c's fields, 0.
                        parcel.readInt().let { if (it == 0) null else with(Corner.CREATOR) { createFromParcel(parcel) } }
                    }
                }
            }, parcel.readString(),
        parcel.readInt().let { if (it == 0) null else with(ActionUrl.CREATOR) { createFromParcel(parcel) } },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
        , parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
        , parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
        , parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
                // subResources uses the same flag-size-flag layout as corners.
                if (it == 0) null else {
                    val dataSize = parcel.readInt()
                    List(dataSize) {
                        // Each child is read through Resource.CREATOR, so the read recurses once
                        // per nesting level.
                        parcel.readInt().let { if (it == 0) null else with(Resource.CREATOR) { createFromParcel(parcel) } }
                    }
                }
            }, parcel.readInt().let {
                if (it == 0) null else {
                    val dataSize = parcel.readInt()
                    List(dataSize) {
                        // Element values of titleLocation are plain ints, each preceded by its own
                        // presence flag.
                        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
                    }
                }
            }, parcel.createStringArrayList(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
        , parcel.readInt().let { if (it == 0) null else parcel.readInt() }
        , parcel.readInt().let { if (it == 0) null else parcel.readInt() }
    ) {
    }

    // Writes fields in exactly the order the Parcel constructor reads them; inserting, removing or
    // reordering a field on one side only makes every later read consume the wrong bytes.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            actionUrl.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    // The nested object writes its fields inline with no length prefix, so the
                    // reader must call ActionUrl.CREATOR at this same position.
                    it.writeToParcel(parcel, flags)
                }
            }
            writeString(bgImg)
            writeString(buttonName)
            corners.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    // The size comes after the flag, so an empty list is written as 1, 0 and read
                    // back as an empty list, not null.
                    writeInt(it.size)
                    it.forEach {
                        it.let {
                            if (it == null) {
                                writeInt(0)
                            } else {
                                writeInt(1)
                                it.writeToParcel(parcel, flags)
                            }
                        }
                    }
                }
            }
            writeString(cpId)
            defaultActionUrl.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
            writeString(displayType)
            writeString(fgImg)
            // Nullable ints use two ints: licenceId 7 is written as 1, 7, while null is written as
            // a single 0.
            licenceId.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            writeString(relyVersion)
            resId.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            writeString(resName)
            // The flag still applies even though useRgb defaults to 0, since callers may pass null
            // explicitly.
            useRgb.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            writeString(rgb)
            writeString(resSpeechTitle)
            subResources.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it.size)
                    it.forEach {
                        it.let {
                            if (it == null) {
                                writeInt(0)
                            } else {
                                writeInt(1)
                                // Recursion writes each child in full, so parcel size grows with
                                // the depth and breadth of the resource tree.
                                it.writeToParcel(parcel, flags)
                            }
                        }
                    }
                }
            }
            titleLocation.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it.size)
                    it.forEach {
                        it.let {
                            if (it == null) {
                                writeInt(0)
                            } else {
                                writeInt(1)
                                writeInt(it)
                            }
                        }
                    }
                }
            }
            // Has no extra presence flag because writeStringList records a null list itself, which
            // createStringArrayList reads back as null.
            writeStringList(title)
            // useLocalHistory is non-null, so it is written bare and read back with a plain
            // readInt and no flag.
            writeInt(useLocalHistory)
            writeString(resType)
            writeString(resSource)
            writeString(videoType)
            writeString(vid)
            useBgImg.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            // downloadType defaults to -1, so a written value of -1 after a 1 flag is a real
            // value, not an absence marker.
            downloadType.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it)
                }
            }
            thirdSuccess.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(it)
                }
            }
        }
    }

    // Returning 0 declares that no file descriptors are among the parcelled contents.
    override fun describeContents(): Int {
        return 0
    }

    // The companion is named CREATOR so Kotlin exposes it as the static CREATOR field that Android
    // looks for when unparcelling.
    companion object CREATOR : Parcelable.Creator<Resource> {
        override fun createFromParcel(parcel: Parcel): Resource {
            return Resource(parcel)
        }

        /**
         * Returns an array of the requested length with every slot null, for the framework to
         * fill.
         */
        override fun newArray(size: Int): Array<Resource?> {
            return arrayOfNulls(size)
        }
    }


}
