/*
 * Serializable holder pairing a stream identifier with its current value, both as strings.
 */
package com.jd.tv.smarthelper.bean;

import java.io.Serializable;

public class DeviceNotifyResult implements Serializable {

    public String streamId;
    public String currentValue;

}
