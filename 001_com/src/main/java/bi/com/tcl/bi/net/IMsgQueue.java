package bi.com.tcl.bi.net;

import java.util.concurrent.CopyOnWriteArrayList;

/** The reports waiting to be sent in the next batch. */
public interface IMsgQueue {
    boolean isQueueEmpty();

    int getQueueByteSize();

    void removeQueueData();

    void addQueue(String msg);

    CopyOnWriteArrayList<String> getQueueList();
}
