/*
 * Parcelable and Serializable error record for a failed card load: an error code plus the widget
 * and fragment names needed to retry, passed through fragment arguments and events.
 */
package android.tcl.cyberui.provider.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoadErrorInfo implements Serializable, Parcelable {
    private int errCode;
    private String widgetName;
    private String fragmentName;

    /**
     * Leaves both names null, which the error card's retry rejects.
     */
    public LoadErrorInfo(int errCode) {
        this.errCode = errCode;
    }

    public LoadErrorInfo(int errCode, String widgetName, String fragmentName) {
        this.errCode = errCode;
        this.widgetName = widgetName;
        this.fragmentName = fragmentName;
    }

    protected LoadErrorInfo(Parcel in) {
        // Reads the int, then two strings; this order must match writeToParcel or the fields get
        // swapped or misread.
        errCode = in.readInt();
        widgetName = in.readString();
        fragmentName = in.readString();
    }

    /**
     * Required by the Parcelable contract so Bundle.getParcelable can rebuild instances.
     */
    public static final Creator<LoadErrorInfo> CREATOR = new Creator<LoadErrorInfo>() {
        @Override
        public LoadErrorInfo createFromParcel(Parcel in) {
            return new LoadErrorInfo(in);
        }

        @Override
        public LoadErrorInfo[] newArray(int size) {
            return new LoadErrorInfo[size];
        }
    };

    public int getErrCode() {
        return errCode;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    @Override
    public String toString() {
        return "LoadErrorInfo{" +
                "errCode=" + errCode +
                ", widgetName='" + widgetName + '\'' +
                ", fragmentName='" + fragmentName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes errCode, widgetName, fragmentName in the order the Parcel constructor reads them;
        // null names are allowed by writeString.
        dest.writeInt(errCode);
        dest.writeString(widgetName);
        dest.writeString(fragmentName);
    }
}
