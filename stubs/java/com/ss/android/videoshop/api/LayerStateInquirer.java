package com.ss.android.videoshop.api;

/** Stand-in for the video shop's layer state inquirer: a marker a layer hands out about itself. */
public interface LayerStateInquirer {
}
