package com.google.android.play.core.tasks;

/** Stand-in for the split-install framework's task listener (see Task). */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
