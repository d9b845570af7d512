package com.google.android.play.core.tasks;

/** Stand-in for the split-install framework's task listener (see Task). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
