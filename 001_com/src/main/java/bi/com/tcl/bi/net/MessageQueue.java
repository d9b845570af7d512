/*
 * Thread-safe list of non-empty message strings that callers fill, measure by byte size, read out
 * and clear as one batch.
 */
package bi.com.tcl.bi.net;

import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class MessageQueue implements IMsgQueue {

    private CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<>();

    @Override
    public boolean isQueueEmpty() {
        return list.isEmpty();
    }

    @Override
    public int getQueueByteSize() {
        if (list != null) {
            // The size is taken from the list's bracketed, comma-separated toString form in the
            // default charset, so it runs slightly above the summed message bytes.
            return list.toString().getBytes().length;
        }
        return 0;
    }



    @Override
    public void removeQueueData() {
        list.clear();
    }



    @Override
    public void addQueue(String msg) {
        // Null and empty strings are dropped, so they never count toward a batch.
        if (!TextUtils.isEmpty(msg)) {
            list.add(msg);
        }
    }

    @Override
    public CopyOnWriteArrayList<String> getQueueList() {
        return list;
    }
}
