/*
 * One step of a Chain; an implementation continues by calling chain.process with the index it was
 * given.
 */
package com.ralsadex.ff.component.download.filter;

import com.ralsadex.ff.component.download.core.TaskRecord;

public interface Interceptor<T extends TaskRecord> {
    void excute(int index, T record, Chain chain);
}
