/*
 * Header attached to each service call and serialized with JsonUtil in getJsonString. The Builder
 * fills the request id with a random UUID and takes the SDK and header version codes and the
 * caller package from SDKConst. Only the app id and channel code come from the caller.
 */
package com.ralsadex.upgrade.sdk.core.protocol;

import com.ralsadex.upgrade.sdk.core.internal.SDKConst;
import com.ralsadex.upgrade.sdk.core.uitl.JsonUtil;

import java.util.UUID;

public class TransmissionRequestHeader {

    private String request_id;

    private long sdk_version_code;

    private long header_version_code;

    private String app_id;

    private String caller_pkg;

    private String channel_code;

    public TransmissionRequestHeader() {

    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public long getSdk_version_code() {
        return sdk_version_code;
    }

    public void setSdk_version_code(long sdk_version_code) {
        this.sdk_version_code = sdk_version_code;
    }

    public long getHeader_version_code() {
        return header_version_code;
    }

    public void setHeader_version_code(long header_version_code) {
        this.header_version_code = header_version_code;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCaller_pkg() {
        return caller_pkg;
    }

    public void setCaller_pkg(String caller_pkg) {
        this.caller_pkg = caller_pkg;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String getJsonString(){
        return JsonUtil.toJSON(this);
    }

    public static class Builder {

        private String appId;
        private String channelCode;

        public Builder() {

        }

        public Builder setAppId(String appId){
            this.appId = appId;
            return this;
        }

        public Builder setChannelCode(String channelCode){
            this.channelCode = channelCode;
            return this;
        }

        public Builder setCallerPkg(String callerPkg){
            // 由sdk方自动写入caller_pkg，设置不生效
            return this;
        }

        public TransmissionRequestHeader build(){

            TransmissionRequestHeader requestHeader = new TransmissionRequestHeader();

            //默认一请求一个独立id，因此使用UUID生成一个独立id
            requestHeader.setRequest_id(UUID.randomUUID().toString());

            // Version codes come from SDKConst, never from the caller.
            requestHeader.setSdk_version_code(SDKConst.getSDKVersionCode());

            requestHeader.setHeader_version_code(SDKConst.getHeaderVersionCode());

            // appId and channelCode are copied as they are, so they stay null if their setters
            // were never called.
            requestHeader.setApp_id(appId);


            // Always overwritten from SDKConst, which is why setCallerPkg can ignore its argument.
            requestHeader.setCaller_pkg(SDKConst.getCallerPkg());

            requestHeader.setChannel_code(channelCode);

            return requestHeader;
        }
    }
}
