/*
 * Assembles the POST request for an upgrade check from app and device details gathered in a fluent
 * Builder. Each setter swaps null for an empty string, except sysVersion, which it stores as
 * given, and deliveryChannelCode, which falls back to tv. build then repeats the emptiness checks,
 * copies the fields into the request parameters, adds a signature computed from six of them keyed
 * by appId, and picks the endpoint by debugMode. All setters must run before build, because build
 * reads the fields once and the returned request keeps no link to the builder.
 */
package com.ralsadex.commonupdate.http;

import android.text.TextUtils;

import com.ralsadex.commonupdate.utils.LogHelper;
import com.ralsadex.commonupdate.utils.SecurityUtils;

import java.util.HashMap;

public class UpgradeRequest extends RequestInfo {

	private static final String logTag = LogHelper.makeLogTag(UpgradeRequest.class);
	
    /**
     * Fields are package-private and start as null, with appVersion at 0, so anything never set is
     * caught by the checks in build.
     */
    public final static class Builder {
    	// 应用当前版本号
    	long appVersion;
    	// 包名：唯一标识一个应用
    	String packageName;
    	// 应用平台
    	String clientType;
    	// 设备唯一识别码
    	String dnum;
    	// 设备当前版本号
    	String sysVersion;
    	// 升级包发布渠道编码,例如 tv
    	String deliveryChannelCode;
    	// md5签名
    	String sign;
    	// sharedUserId
    	String sharedUserId;
    	// 厂商编码
    	String cpCode;
    	// 设备类型
    	String deviceType;
    	// mac地址
    	String mac;
    	// 当前语言
    	String language;
    	
		/**
		 * Used only as the key for the signature; appId itself is never added to the request
		 * parameters.
		 */
		String appId;

        public Builder appId(String appId) {
        	if(appId == null) {
        		LogHelper.e("appId == null");
        		appId = "";
        	}
            this.appId = appId;
            return this;
        }

        public Builder appVersion(long appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public UpgradeRequest build(boolean debugMode) {
        	// Each check logs and replaces an empty value rather than throwing, so build returns a
        	// request even when no setter was called. The replacements are written back into the
        	// builder's own fields, so a later build or toString sees the normalized values.
        	if(TextUtils.isEmpty(packageName)) {
        		LogHelper.e("packageName is Empty");
        		packageName = "";
        	}
        	if(TextUtils.isEmpty(clientType)) {
        		LogHelper.e("clientType is Empty");
        		clientType = "";
        	}
        	if(TextUtils.isEmpty(dnum)) {
        		LogHelper.e("dnum is Empty");
        		dnum = "";
        	}
        	if(TextUtils.isEmpty(sysVersion)) {
        		LogHelper.e("sysVersion is Empty");
        		sysVersion = "";
        	}
        	if(TextUtils.isEmpty(deliveryChannelCode)) {
        		LogHelper.e("deliveryChannelCode is Empty");
        		// Same tv fallback as the setter, covering a builder whose deliveryChannelCode
        		// setter was never called.
        		deliveryChannelCode = "tv";
        	}
        	if(TextUtils.isEmpty(appId)) {
        		LogHelper.e("appId is Empty");
        		appId = "";
        	}
        	if(TextUtils.isEmpty(sign)) {
        		LogHelper.e("sign is Empty");
        		sign = "";
        	}
        	if(TextUtils.isEmpty(sharedUserId)) {
        		LogHelper.e("sharedUserId is Empty");
        		sharedUserId = "";
        	}
        	if(TextUtils.isEmpty(cpCode)) {
        		LogHelper.e("cpCode is Empty");
        		cpCode = "";
        	}
        	if(TextUtils.isEmpty(deviceType)) {
        		LogHelper.e("deviceType is Empty");
        		deviceType = "";
        	}
        	if(TextUtils.isEmpty(mac)) {
        		LogHelper.e("mac is Empty");
        		mac = "";
        	}
        	if(TextUtils.isEmpty(language)) {
        		LogHelper.e("language is Empty");
        		language = "";
        	}
            final UpgradeRequest result = new UpgradeRequest();

            LogHelper.d(logTag, "check debugMode =" + debugMode);
            // Always POST here, overriding the GET default from the base class.
            result.setMethod(POST);
            // appVersion is boxed to a Long here, while the signature below uses its decimal
            // string; for example, 120 is stored as Long 120 and signed as "120".
            result.addParameter("versionCode", appVersion);
            result.addParameter("packageName", packageName);
            result.addParameter("clientType", clientType);
            result.addParameter("dnum", dnum);
            result.addParameter("systemversion", sysVersion);
            result.addParameter("deliveryChannelCode", deliveryChannelCode);
            // sign is sent as an ordinary parameter and is not part of the signature input.
            result.addParameter("sign", sign);
            result.addParameter("sharedUserId", sharedUserId);
            result.addParameter("cpCode", cpCode);
            result.addParameter("deviceType", deviceType);
            result.addParameter("mac", mac);
            result.addParameter("language", language);
            
            /**
             * 计算签名
             */
            HashMap<String, String> signatureParam = new HashMap<String, String>();
            // Only versionCode, packageName, clientType, dnum, systemversion and
            // deliveryChannelCode are signed. sign, sharedUserId, cpCode, deviceType, mac and
            // language are sent but left out, so changing them does not change the signature. The
            // keys match the parameter names used above.
            signatureParam.put("versionCode", String.valueOf(appVersion));
            signatureParam.put("packageName", packageName);            
            signatureParam.put("clientType", clientType);
            signatureParam.put("dnum", dnum);
            signatureParam.put("systemversion", sysVersion);
            signatureParam.put("deliveryChannelCode", deliveryChannelCode);
            // The resulting string is sent under the key signature next to the values it was
            // computed from.
            String signature = EncryptionUtils.generateSignature(signatureParam, appId);
            result.addParameter("signature", signature);

            /* DEBUG用的属性 */
            if (debugMode) {
                // debugMode only chooses which encoded endpoint string is passed to
                // SecurityUtils.decodeUrl. The parameters and signature are the same in both
                // branches.
                result.setUrl(SecurityUtils.decodeUrl("aHR0cDovL3RkcC10LmFwaS5sZWluaWFvLmNvbS90ZHAtYXBpL29wZXJhdGUvdjEvZ2V0U2VsZlVwZ3JhZGVMaXN0"));
            } else {
                result.setUrl(SecurityUtils.decodeUrl("aHR0cHM6Ly90ZHAtby5hcGkubGVpbmlhby5jb20vdGRwLWFwaS9vcGVyYXRlL3YxL2dldFNlbGZVcGdyYWRlTGlzdA=="));
            }

            return result;
        }

        public Builder clientType(String clientType) {
        	if(clientType == null) {
        		LogHelper.e("clientType == null");
        		clientType = "";
        	}
            this.clientType = clientType;
            return this;
        }

        public Builder cpCode(String cpCode) {
        	if(cpCode == null) {
        		LogHelper.e("cpCode == null");
        		cpCode = "";
        	}
            this.cpCode = cpCode;
            return this;
        }

        public Builder deliveryChannelCode(String deliveryChannelCode) {
        	// Uses isEmpty rather than a null check, so both null and "" become tv, whereas the
        	// other setters keep an empty string.
        	if(TextUtils.isEmpty(deliveryChannelCode)) {
        		LogHelper.e("channelCode isEmpty");
        		deliveryChannelCode = "tv";
        	}
            this.deliveryChannelCode = deliveryChannelCode;
            return this;
        }

        public Builder deviceType(String deviceType) {
        	if(deviceType == null) {
        		LogHelper.e("deviceType == null");
        		deviceType = "";
        	}
            this.deviceType = deviceType;
            return this;
        }

        /**
    	 * 设置设备唯一识别码
    	 */
        public Builder dnum(String dnum) {
        	if(dnum == null) {
        		LogHelper.e("dnum == null");
        		dnum = "";
        	}
            this.dnum = dnum;
            return this;
        }

        public Builder language(String language) {
        	if(language == null) {
        		LogHelper.e("language == null");
        		language = "";
        	}
            this.language = language;
            return this;
        }

        public Builder mac(String mac) {
        	if(mac == null) {
        		LogHelper.e("mac == null");
        		mac = "";
        	}
            this.mac = mac;
            return this;
        }

        public Builder packageName(String packageName) {
        	if(packageName == null) {
        		LogHelper.e("packageName == null");
        		packageName = "";
        	}
            this.packageName = packageName;
            return this;
        }

        public Builder sharedUserId(String sharedUserId) {
        	if(sharedUserId == null) {
        		LogHelper.e("sharedUserId == null");
        		sharedUserId = "";
        	}
            this.sharedUserId = sharedUserId;
            return this;
        }

        public Builder sign(String sign) {
        	if(sign == null) {
        		LogHelper.e("signatureMd5 == null");
        		sign = "";
        	}
            this.sign = sign;
            return this;
        }

        public Builder sysVersion(String sysVersion) {
            // There is no null replacement here; build turns a null sysVersion into an empty
            // string.
            this.sysVersion = sysVersion;
            return this;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Builder{");
            sb.append("appVersion=").append(appVersion);
            sb.append(", packageName='").append(packageName).append('\'');
            sb.append(", clientType='").append(clientType).append('\'');
            sb.append(", dnum='").append(dnum).append('\'');
            sb.append(", sysVersion='").append(sysVersion).append('\'');
            sb.append(", deliveryChannelCode='").append(deliveryChannelCode).append('\'');
            sb.append(", appId='").append(appId).append('\'');
            sb.append(", sign='").append(sign).append('\'');
            sb.append(", sharedUserId='").append(sharedUserId).append('\'');
            sb.append(", cpCode='").append(cpCode).append('\'');
            sb.append(", deviceType='").append(deviceType).append('\'');
            sb.append(", mac='").append(mac).append('\'');
            sb.append(", language='").append(language).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
