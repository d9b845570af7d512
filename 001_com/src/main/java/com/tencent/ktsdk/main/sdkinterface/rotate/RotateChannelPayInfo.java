/*
 * Carries one pay option as four independent fields, each with a plain getter and setter and no
 * checks or derived values.
 */
package com.tencent.ktsdk.main.sdkinterface.rotate;

/** One pay option (bid) of a rotate channel. */
public class RotateChannelPayInfo {
    /**
     * bid and bidType default to 0, and bidDesc and bidPic to null, until set.
     */
    private int bid;
    private String bidDesc;
    private int bidType;
    private String bidPic;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getBidDesc() {
        return bidDesc;
    }

    public void setBidDesc(String bidDesc) {
        this.bidDesc = bidDesc;
    }

    public int getBidType() {
        return bidType;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public String getBidPic() {
        return bidPic;
    }

    public void setBidPic(String bidPic) {
        this.bidPic = bidPic;
    }
}
