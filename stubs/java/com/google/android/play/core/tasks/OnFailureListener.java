package com.google.android.play.core.tasks;

/** Stand-in for the split-install framework's task listener (see Task). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
