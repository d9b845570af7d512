/*
 * Parcelable holding three strings (package name, app name and icon URI), used as the element type
 * of the list passed over the Binder interface. writeToParcel and the Parcel constructor must keep
 * the same field order. The receiving side rebuilds instances through CREATOR.
 */
package com.ralsadex.tvweishi.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class UninstallAppInfoBean implements Parcelable {

    public String pkgName = "";
    public String appName = "";
    public String iconUri = "";

    public UninstallAppInfoBean(){

    }

    /**
     * Fields are read back in their write order. A null written by the sender comes back as null,
     * replacing the empty-string default.
     */
    protected UninstallAppInfoBean(Parcel in) {
        pkgName = in.readString();
        appName = in.readString();
        iconUri = in.readString();
    }


    public static final Creator<UninstallAppInfoBean> CREATOR = new Creator<UninstallAppInfoBean>() {
        @Override
        public UninstallAppInfoBean createFromParcel(Parcel in) {
            return new UninstallAppInfoBean(in);
        }

        @Override
        public UninstallAppInfoBean[] newArray(int size) {
            return new UninstallAppInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(appName);
        dest.writeString(iconUri);
    }
}
