/*
 * Holds one server response: an error code and description, a ShopResourceBean payload, and a type
 * and package name that callers set. check() accepts the response only when the error code is
 * present and is not the not-exist code. toString() joins every field into one line for logging,
 * including the payload's own toString or the text "null" when there is no payload.
 */
package com.ralsadex.t2.bean;

import android.text.TextUtils;

public class ShopResource
{
	public static final String ERRORCODE_SUCCESS = "0"; // 后台返回数据成功
	public static final String ERRORCODE_EXPIRED = "401";   // 当前App已过期
	public static final String ERRORCODE_HIDE_ID = "402";   // 当前App已隐藏
	public static final String ERRORCODE_OUTOF_CLIENTTYPE = "403"; // 当前App的support_client_type与上送的client_type不匹配
	public static final String ERRORCODE_NOT_EXIST = "-1";  // 表示此影视ID在后台无所需的全部数据

	//应用版本检测接口返回的errorCode
	private String errcode;
	// 应用版本检测接口返回的description
	private String description = "";
	
	public String getErrcode() {
		return errcode;
	}

	public String getDescription() {
		return description;
	}

	public void setResult(ShopResourceBean result)
	{
		this.result = result;
	}

	public ShopResourceBean getResult()
	{
		return result;
	}

	private ShopResourceBean result;
	/**
	 * Stays -1 until setType is called.
	 */
	private int type = -1;
	private String packageName = "";
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Returns false for a null or empty errcode or for ERRORCODE_NOT_EXIST ("-1"). Any other code
	 * returns true, including the expired, hidden and client-type codes "401" to "403", so passing
	 * check() does not by itself mean success ("0").
	 */
	public boolean check(){
		if(TextUtils.isEmpty(this.errcode) || ERRORCODE_NOT_EXIST.equals(this.errcode)){
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("errcode: ").append(errcode).append(",description:").append(description)
				.append(",type:").append(type)
				.append(",packageName:").append(packageName)
				.append(",result == ").append(result == null ? "null" : result.toString());

		return builder.toString();
	}
}
