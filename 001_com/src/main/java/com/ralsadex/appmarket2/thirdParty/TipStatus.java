/*
 * Integer failure codes for downloads, each 1000 plus an offset, so the values run from 1001
 * through 1006.
 */
package com.ralsadex.appmarket2.thirdParty;

public class TipStatus {
	
	public static final int FAILURE_DOWN_URL = 1000+1;//下载url失败
	public static final int FAILURE_LENGTH = 1000+2;//下载文件大小不一致
	public static final int CONNECT_FILED = 1000+3; //网络出错
	public static final int NONE_SPACE = 1000+4; // 空间不足
	
	public static final int FAILED_MD5 = 1000+5;
	
	public static final int OTHER_IO_EXCEPTION = 1000+6; // 网络之外的IO错误

}
