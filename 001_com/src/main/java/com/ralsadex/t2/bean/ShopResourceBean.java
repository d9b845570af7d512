/*
 * Carries one downloadable app's metadata and copies it into the fields it inherits from
 * UpdateAppBean. makeup() fills the inherited size, URL, package, title, version and key fields
 * and sets status to "1". check() decides whether the bean has enough to download. The local path,
 * short name and installing flag are state that the client sets through setters and are never
 * touched by makeup().
 */
package com.ralsadex.t2.bean;

import android.text.TextUtils;

import com.ralsadex.cyberui.bean.UpdateAppBean;

public class ShopResourceBean extends UpdateAppBean {
	private String largeIconUrl = "";
	private String appUrl = "";        //下载链接
	private String packageName = "";
	private String iconUrl = "";
	
	private String versionName = "";
	private String versionCode = "";
	
	/**
	 * File size in MB; makeup() uses it only when byteSize is not positive.
	 */
	private float size;    //MB为单位
	private float byteSize;    //byte为单位
	/**
	 * Copied into the inherited update_key by makeup().
	 */
	private String MD5;
	
	private String localFullPath = ""; // 此资源在本地的完整保存路径
	private boolean installing = false;
	private String shortName = "";   

	public String getLargeIconUrl() {
		return largeIconUrl;
	}

	public String getDownloadUrl() {
		return appUrl;
	}
	
	public String getPackageName() {
		return packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public float getSize() {
		return size;
	}

	public float getByteSize() {
		return byteSize;
	}

	public String getMD5() {
		return MD5;
	}
	
	public String getLocalFullPath() {
		return localFullPath;
	}

	public void setLocalFullPath(String localFullPath) {
		this.localFullPath = localFullPath;
	}
	
	public String getShortname() {
		return shortName ;
	}

	public void setShortname(String shortname) {
		this.shortName = shortname;
	}
	
	public boolean isInstalling() {
		return installing;
	}

	public void setInstallingState(boolean installing) {
		this.installing = installing;
	}
	
	//将后台信息补充到父类UpdateAppBean的字段里
	public void makeup(){
		// byteSize wins when it is positive. Otherwise the size in MB is converted to bytes: for
		// example, size 2.5 gives 2.5*1024*1024 = 2621440. The int cast truncates any fraction,
		// and a float above Integer.MAX_VALUE is clamped to it.
		if(byteSize > 0){
			file_size = (int) byteSize ;
		}else{
			file_size = (int) (getSize()*1024*1024);
		}
		download_url = getDownloadUrl();
		package_name = getPackageName();
		title = getTitle();
		// The inherited version takes versionCode, not versionName.
		version = getVersionCode();
		update_key = getMD5();
		status = "1";
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("packageName: ").append(packageName)
		       .append(",title:").append(title)
		       .append(",versionCode: ").append(versionCode)
		       .append(",versionName: ").append(versionName)
		       .append(",size:").append(size)
		       .append(",byteSize: ").append(byteSize)
		       .append(",MD5:").append(MD5)
		       .append("\nappUrl:").append(appUrl)
		       .append("\niconUrl: ").append(iconUrl);
		return builder.toString();
	}

	public boolean check(){
		// A bean with no package name or download URL is rejected, and so is an appUrl holding the
		// literal text "null". The MD5 and size are not checked here.
		if(TextUtils.isEmpty(this.packageName) || TextUtils.isEmpty(this.appUrl) || "null".equals(this.appUrl)){
			return false;
		}
		return true;
	}
}
