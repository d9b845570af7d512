/*
 * Contract for sending a file to a server address, returning success.
 */
package com.tencent.ktsdk.common.logupload.collect;

import java.io.File;

public interface UploadEngine {

    boolean upload(File file, String serverAddr);

}
