/*
 * Holds one app record for the market, made up of installed version, available update, download
 * file and progress, and install and prompt flags, and moves it between components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the same fields in the same fixed
 * order, and id is preceded by a presence byte. fromContentValues builds a partial record from a
 * ContentValues row. localFullPath, installing and shortName are never parceled, so an instance
 * rebuilt from a Parcel holds their initial values.
 */
package com.ralsadex.appmarket2.thirdParty;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.cyberui.bean.UpdateAppBean;

public class ThirdAppInfo extends UpdateAppBean implements Parcelable {

    /**
     * Boxed so it can be null when there is no row id, and writeToParcel marks the null case with
     * a flag byte.
     */
    public Long id;

    private String packageName;

    private int appStatus;

    private String versionName;

    private int versionCode;

    private boolean isSystemApp;

    private long installTime;

    private boolean hasUpdate;

    private String updateVersionName;

    private int updateVersionCode;

    private int runTimes;

    private String fileUrl;

    private String fileName;

    private String totalSize;

    private String alreadyDownloadSize;

    private boolean isCompulsion;

    private boolean isSilence;

    private String downLoadParentPage;

    public String picUrl;

    public String appName;

    private boolean isSilenceInstall;

    private int tipStatus;

    private String md5;

    private String certificatemd5;

    private String updateDescirbe;

    private String backUpApkUrl;

    private boolean isGrade;

    private String downloadBeginTime;

    /**
     * Starts as an empty string rather than null, and is not written to the Parcel.
     */
    private String localFullPath = "";

    /**
     * Runtime-only flag that is not parceled, so a copy made through a Parcel always starts at
     * false.
     */
    private boolean installing = false;

    private String shortName = "";

	/**
	 * Key that fromContentValues looks up for the row id.
	 */
	public static final String COLUMN_ID = "_id";

    public ThirdAppInfo() {
    }

    public String getLocalFullPath() {
        return localFullPath;
    }

    public void setLocalFullPath(String localFullPath) {
        this.localFullPath = localFullPath;
    }

    public boolean isInstalling() {
        return installing;
    }

    public void setInstalling(boolean installing) {
        this.installing = installing;
    }

    public String getShortname() {
        return shortName;
    }

    public void setShortname(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both methods together.
     */
    protected ThirdAppInfo(Parcel in) {
        // A zero flag byte yields 0L, not null, so a record written with a null id comes back with
        // id 0.
        if (in.readByte() == 0) {
            id = 0l;
        } else {
            id = in.readLong();
        }
        packageName = in.readString();
        appStatus = in.readInt();
        versionName = in.readString();
        versionCode = in.readInt();
        // Booleans travel as a single byte, and any nonzero value reads back as true.
        isSystemApp = in.readByte() != 0;
        installTime = in.readLong();
        hasUpdate = in.readByte() != 0;
        updateVersionName = in.readString();
        updateVersionCode = in.readInt();
        runTimes = in.readInt();
        fileUrl = in.readString();
        fileName = in.readString();
        totalSize = in.readString();
        alreadyDownloadSize = in.readString();
        isCompulsion = in.readByte() != 0;
        isSilence = in.readByte() != 0;
        downLoadParentPage = in.readString();
        picUrl = in.readString();
        appName = in.readString();
        isSilenceInstall = in.readByte() != 0;
        tipStatus = in.readInt();
        md5 = in.readString();
        certificatemd5 = in.readString();
        updateDescirbe = in.readString();
        backUpApkUrl = in.readString();
        isGrade = in.readByte() != 0;
        downloadBeginTime = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The check is needed because writeLong(id) unboxes the Long and would fail on null, so a
        // byte of 1 or 0 records whether a long follows.
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(id);
        }
        dest.writeString(packageName);
        dest.writeInt(appStatus);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        // Each boolean is written as 1 or 0 and matches the readByte() != 0 reads in the
        // constructor.
        dest.writeByte((byte) (isSystemApp ? 1 : 0));
        dest.writeLong(installTime);
        dest.writeByte((byte) (hasUpdate ? 1 : 0));
        dest.writeString(updateVersionName);
        dest.writeInt(updateVersionCode);
        dest.writeInt(runTimes);
        dest.writeString(fileUrl);
        dest.writeString(fileName);
        dest.writeString(totalSize);
        dest.writeString(alreadyDownloadSize);
        dest.writeByte((byte) (isCompulsion ? 1 : 0));
        dest.writeByte((byte) (isSilence ? 1 : 0));
        dest.writeString(downLoadParentPage);
        dest.writeString(picUrl);
        dest.writeString(appName);
        dest.writeByte((byte) (isSilenceInstall ? 1 : 0));
        dest.writeInt(tipStatus);
        dest.writeString(md5);
        dest.writeString(certificatemd5);
        dest.writeString(updateDescirbe);
        dest.writeString(backUpApkUrl);
        dest.writeByte((byte) (isGrade ? 1 : 0));
        dest.writeString(downloadBeginTime);
    }

    /**
     * Copies only _id and packageName, so every other field keeps its default of 0, false or null,
     * or an empty string for the three initialized fields.
     */
    public static ThirdAppInfo fromContentValues(ContentValues values) {
        ThirdAppInfo t = new ThirdAppInfo();
        if (values.containsKey(COLUMN_ID)) {
            // getAsLong can yield null when the stored value is null or cannot be converted, which
            // leaves id null.
            t.id = values.getAsLong(COLUMN_ID);
        }

        if (values.containsKey("packageName")) {
            t.packageName = values.getAsString("packageName");
        }

        return t;
    }

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isSystemApp() {
		return isSystemApp;
	}

	public void setSystemApp(boolean isSystemApp) {
		this.isSystemApp = isSystemApp;
	}

	public long getInstallTime() {
		return installTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public String getUpdateVersionName() {
		return updateVersionName;
	}

	public void setUpdateVersionName(String updateVersionName) {
		this.updateVersionName = updateVersionName;
	}

	public int getUpdateVersionCode() {
		return updateVersionCode;
	}

	public void setUpdateVersionCode(int updateVersionCode) {
		this.updateVersionCode = updateVersionCode;
	}

	public int getRunTimes() {
		return runTimes;
	}

	public void setRunTimes(int runTimes) {
		this.runTimes = runTimes;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getAlreadyDownloadSize() {
		return alreadyDownloadSize;
	}

	public void setAlreadyDownloadSize(String alreadyDownloadSize) {
		this.alreadyDownloadSize = alreadyDownloadSize;
	}

	public boolean isCompulsion() {
		return isCompulsion;
	}

	public void setCompulsion(boolean isCompulsion) {
		this.isCompulsion = isCompulsion;
	}

	public boolean isSilence() {
		return isSilence;
	}

	public void setSilence(boolean isSilence) {
		this.isSilence = isSilence;
	}

	public String getDownLoadParentPage() {
		return downLoadParentPage;
	}

	public void setDownLoadParentPage(String downLoadParentPage) {
		this.downLoadParentPage = downLoadParentPage;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public boolean isSilenceInstall() {
		return isSilenceInstall;
	}

	public void setSilenceInstall(boolean isSilenceInstall) {
		this.isSilenceInstall = isSilenceInstall;
	}

	public int getTipStatus() {
		return tipStatus;
	}

	public void setTipStatus(int tipStatus) {
		this.tipStatus = tipStatus;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getCertificatemd5() {
		return certificatemd5;
	}

	public void setCertificatemd5(String certificatemd5) {
		this.certificatemd5 = certificatemd5;
	}

	public String getUpdateDescirbe() {
		return updateDescirbe;
	}

	public void setUpdateDescirbe(String updateDescirbe) {
		this.updateDescirbe = updateDescirbe;
	}

	public String getBackUpApkUrl() {
		return backUpApkUrl;
	}

	public void setBackUpApkUrl(String backUpApkUrl) {
		this.backUpApkUrl = backUpApkUrl;
	}

	public boolean isGrade() {
		return isGrade;
	}

	public void setGrade(boolean isGrade) {
		this.isGrade = isGrade;
	}

	public String getDownloadBeginTime() {
		return downloadBeginTime;
	}

	public void setDownloadBeginTime(String downloadBeginTime) {
		this.downloadBeginTime = downloadBeginTime;
	}

	/**
	 * Builds a debug string in which id appears twice, for example id 5, package a.b, no fileUrl
	 * and totalSize 10 give 5==pack=name=a.b--fileUrl==null--id==5--totalSize==10, and a null id
	 * prints as null.
	 */
	public String getInfo() {
		StringBuffer sb = new StringBuffer("");
		sb.append(id + "");
		sb.append("==pack=name=" + packageName);
		sb.append("--fileUrl==" + fileUrl);
		sb.append("--id==" + id);
		sb.append("--totalSize==" + totalSize);
		return sb.toString();
	}

	/**
	 * Parcelable looks up this static field by name to rebuild instances through the Parcel
	 * constructor and to allocate typed arrays.
	 */
	public static final Creator<ThirdAppInfo> CREATOR = new Creator<ThirdAppInfo>() {
		@Override
		public ThirdAppInfo createFromParcel(Parcel in) {
			return new ThirdAppInfo(in);
		}

		@Override
		public ThirdAppInfo[] newArray(int size) {
			return new ThirdAppInfo[size];
		}
	};

}
