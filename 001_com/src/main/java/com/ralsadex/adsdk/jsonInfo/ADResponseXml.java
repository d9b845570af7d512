/*
 * Models a JSON reply for Gson in three layers. The outer envelope holds a code, message,
 * timestamp and data; a DataResponseBean holds dspType, an id, request info and the ad; an
 * AdResponseBean holds the creative, its size, tracking URL lists, a ClickEventBean and extra
 * display fields. JSON keys come from @SerializedName where present, and fields without it match
 * their Java names under Gson's default naming. The classes only store values and print them, with
 * no validation, so missing objects and lists stay null and missing numbers stay 0 or their
 * initializer.
 */
package com.ralsadex.adsdk.jsonInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ADResponseXml {

    @SerializedName("code")
    private int code = -1;
    @SerializedName("msg")
    private String msg;
    /**
     * Kept as the raw string sent; nothing here parses it.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("data")
    private DataResponseBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setData(DataResponseBean dataResponseBean) {
        this.data = dataResponseBean;
    }

    public DataResponseBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints data through DataResponseBean.toString, which in turn prints the ad, so one call
        // renders the whole nested tree. Data is printed before msg, which differs from the
        // declaration order.
        return "ADResponseXml{" +
                "code=" + code +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }



    /**
     * Middle layer of the reply. Its dspType is a separate field from the one inside
     * AdResponseBean, and nothing here keeps the two equal.
     */
    public static class DataResponseBean {

        @SerializedName("dspType")
        private String dspType;
        @SerializedName("uadid")
        private String uadid;
        @SerializedName("requestInfo")
        private String requestInfo;
        /**
         * Stored under the JSON key ad even though its accessors are named getAdResponseBean and
         * setAdResponseBean; renaming the accessors does not change the key.
         */
        @SerializedName("ad")
        private AdResponseBean ad;

        public void setAdResponseBean(AdResponseBean adResponseBean) {
            this.ad = adResponseBean;
        }

        public void setDspType(String dspType) {
            this.dspType = dspType;
        }

        public AdResponseBean getAdResponseBean() {
            return ad;
        }

        public String getDspType() {
            return dspType;
        }

        public void setUadid(String uadid) {
            this.uadid = uadid;
        }

        public String getUadid() {
            return uadid;
        }

        public void setRequestInfo(String requestInfo) {
            this.requestInfo = requestInfo;
        }

        public String getRequestInfo() {
            return requestInfo;
        }

        @Override
        public String toString() {
            return "DataResponseBean{" +
                    "dspType='" + dspType + '\'' +
                    ", uadid='" + uadid + '\'' +
                    ", requestInfo='" + requestInfo + '\'' +
                    ", ad=" + ad +
                    '}';
        }


        public static class AdResponseBean {

            @SerializedName("styleId")
            private String styleId;   // Style Id

            @SerializedName("dspType")
            private String dspType;
            @SerializedName("mediaId")
            private String mediaId;
            @SerializedName("locationId")
            private String locationId;
            @SerializedName("planId")
            private String planId;
            @SerializedName("adInfoId")
            private String adInfoId;
            @SerializedName("ideaContentId")
            private String ideaContentId;
            @SerializedName("styleType")
            private String styleType;
            /**
             * width and height read 0 when their keys are absent.
             */
            @SerializedName("width")
            private int width;
            @SerializedName("height")
            private int height;
            /**
             * Reads 0 when absent, which cannot be told apart from an explicit 0.
             */
            @SerializedName("nextRequestTime")
            private int nextRequestTime;
            @SerializedName("contentUrl")
            private String contentUrl;
            @SerializedName("contentSign")
            private String contentSign;
            /**
             * Kept as the raw string from the JSON; nothing here parses it or compares it with the
             * clock.
             */
            @SerializedName("expireTime")
            private String expireTime;
            /**
             * isQRCodeDynamic and isPay are public ints with no accessors and are read and written
             * directly; absent keys give 0.
             */
            @SerializedName("isQRCodeDynamic")
            public int isQRCodeDynamic;
            @SerializedName("isPay")
            public int isPay;
            @SerializedName("dynamicQRCode")
            private String dynamicQRCode;
            /**
             * The three tracking lists stay null when their keys are missing, so any loop over
             * them has to check for null first. Their getters return the stored list itself, so
             * changes made through a getter alter this object.
             */
            @SerializedName("exposeAddress")
            private List<String> exposeAddress;
            @SerializedName("videoEndAddress")
            private List<String> videoEndAddress;
            @SerializedName("videoStartAddress")
            private List<String> videoStartAddress;
            /**
             * Null when the creative has no clickEvent object.
             */
            @SerializedName("clickEvent")
            private ClickEventBean clickEvent;
            public int displayTime;//展示时长
            public int skipTime;//跳过时长

            //额外字段
            public String exVideoUrl;
            public String exVideoSign;
            public String exVideoFrame;
            public String exImageUrl;
            public String exImageSign;
            public String exTitle;
            public String exCopyWriting;
            public String exThumbnailUrl;
            public String exThumbnailSign;
            public String effect;
            public String position;
            public int showType;//展示模式

            /**
             * The getters and setters that follow read and write the private fields directly with
             * no checks. Every private field has both, and none of the public fields has any.
             */
            public ClickEventBean getClickEvent() {
                return clickEvent;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public int getHeight() {
                return height;
            }

            public int getNextRequestTime() {
                return nextRequestTime;
            }

            public String getStyleId() {
                return styleId;
            }

            public String getStyleType() {
                return styleType;
            }

            public int getWidth() {
                return width;
            }
            public List<String> getExposeAddress() {
                return exposeAddress;
            }

            public List<String> getVideoEndAddress() {
                return videoEndAddress;
            }

            public List<String> getVideoStartAddress() {
                return videoStartAddress;
            }

            public String getContentSign() {
                return contentSign;
            }

            public String getContentUrl() {
                return contentUrl;
            }

            public String getDynamicQRCode() {
                return dynamicQRCode;
            }

            public void setClickEvent(ClickEventBean clickEventBean) {
                this.clickEvent = clickEventBean;
            }

            public void setContentSign(String contentSign) {
                this.contentSign = contentSign;
            }

            public void setContentUrl(String contentUrl) {
                this.contentUrl = contentUrl;
            }

            public void setDynamicQRCode(String dynamicQRCode) {
                this.dynamicQRCode = dynamicQRCode;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }

            public void setExposeAddress(List<String> exposeAddress) {
                this.exposeAddress = exposeAddress;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setNextRequestTime(int nextRequestTime) {
                this.nextRequestTime = nextRequestTime;
            }

            public void setStyleId(String styleId) {
                this.styleId = styleId;
            }

            public void setStyleType(String styleType) {
                this.styleType = styleType;
            }

            public void setVideoEndAddress(List<String> videoEndAddress) {
                this.videoEndAddress = videoEndAddress;
            }

            public void setVideoStartAddress(List<String> videoStartAddress) {
                this.videoStartAddress = videoStartAddress;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setAdInfoId(String adInfoId) {
                this.adInfoId = adInfoId;
            }

            public void setIdeaContentId(String ideaContentId) {
                this.ideaContentId = ideaContentId;
            }

            public void setLocationId(String locationId) {
                this.locationId = locationId;
            }

            public void setMediaId(String mediaId) {
                this.mediaId = mediaId;
            }

            public void setPlanId(String planId) {
                this.planId = planId;
            }

            public String getAdInfoId() {
                return adInfoId;
            }

            public String getIdeaContentId() {
                return ideaContentId;
            }

            public String getLocationId() {
                return locationId;
            }

            public String getMediaId() {
                return mediaId;
            }

            public String getPlanId() {
                return planId;
            }

            public void setDspType(String dspType) {
                this.dspType = dspType;
            }

            public String getDspType() {
                return dspType;
            }

            @Override
            public String toString() {
                // Prints every field of the creative, private and public; clickEvent goes through
                // ClickEventBean.toString and the lists through their own toString. A null string
                // prints inside its quotes, for example styleId='null'.
                return "AdResponseBean{" +
                        "styleId='" + styleId + '\'' +
                        ", dspType='" + dspType + '\'' +
                        ", mediaId='" + mediaId + '\'' +
                        ", locationId='" + locationId + '\'' +
                        ", planId='" + planId + '\'' +
                        ", adInfoId='" + adInfoId + '\'' +
                        ", ideaContentId='" + ideaContentId + '\'' +
                        ", styleType='" + styleType + '\'' +
                        ", width=" + width +
                        ", height=" + height +
                        ", nextRequestTime=" + nextRequestTime +
                        ", contentUrl='" + contentUrl + '\'' +
                        ", contentSign='" + contentSign + '\'' +
                        ", expireTime='" + expireTime + '\'' +
                        ", isQRCodeDynamic=" + isQRCodeDynamic +
                        ", isPay=" + isPay +
                        ", dynamicQRCode='" + dynamicQRCode + '\'' +
                        ", exposeAddress=" + exposeAddress +
                        ", videoEndAddress=" + videoEndAddress +
                        ", videoStartAddress=" + videoStartAddress +
                        ", clickEvent=" + clickEvent +
                        ", displayTime=" + displayTime +
                        ", skipTime=" + skipTime +
                        ", exVideoUrl='" + exVideoUrl + '\'' +
                        ", exVideoSign='" + exVideoSign + '\'' +
                        ", exVideoFrame='" + exVideoFrame + '\'' +
                        ", exImageUrl='" + exImageUrl + '\'' +
                        ", exImageSign='" + exImageSign + '\'' +
                        ", exTitle='" + exTitle + '\'' +
                        ", exCopyWriting='" + exCopyWriting + '\'' +
                        ", exThumbnailUrl='" + exThumbnailUrl + '\'' +
                        ", exThumbnailSign='" + exThumbnailSign + '\'' +
                        ", effect='" + effect + '\'' +
                        ", position='" + position + '\'' +
                        ", showType=" + showType +
                        '}';
            }

            /**
             * Describes what a click does: an actionType number that reads 0 when absent, an
             * ActionUrl and a DefaultActionUrl declared as separate top-level classes, and a list
             * of click addresses.
             */
            public static class ClickEventBean {

                @SerializedName("actionType")
                private int actionType;
                /**
                 * actionUrl and defaultActionUrl have different types even though both classes
                 * hold the same six fields, so one cannot be assigned to the other.
                 */
                @SerializedName("actionUrl")
                private ActionUrl actionUrl;
                @SerializedName("defaultActionUrl")
                private DefaultActionUrl defaultActionUrl;
                /**
                 * Null when absent, like the tracking lists on the creative.
                 */
                @SerializedName("clickAddress")
                private List<String> clickAddress;

                public ActionUrl getActionUrl() {
                    return actionUrl;
                }

                public DefaultActionUrl getDefaultActionUrl() {
                    return defaultActionUrl;
                }

                public int getActionType() {
                    return actionType;
                }

                public List<String> getClickAddress() {
                    return clickAddress;
                }

                public void setActionType(int actionType) {
                    this.actionType = actionType;
                }

                public void setActionUrl(ActionUrl actionUrl) {
                    this.actionUrl = actionUrl;
                }

                public void setClickAddress(List<String> clickAddress) {
                    this.clickAddress = clickAddress;
                }

                public void setDefaultActionUrl(DefaultActionUrl defaultActionUrl) {
                    this.defaultActionUrl = defaultActionUrl;
                }

                @Override
                public String toString() {
                    // Nested objects print through their own toString, and a null one prints as
                    // null.
                    return "ClickEventBean{" +
                            "actionType=" + actionType +
                            ", actionUrl=" + actionUrl +
                            ", clickAddress=" + clickAddress +
                            ", defaultActionUrl=" + defaultActionUrl +
                            '}';
                }
            }



        }


    }
}
