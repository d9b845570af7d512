package com.ixigua.impression;

/** Stand-in for the ixigua impression recorder: told when an item is shown and hidden. */
public interface IImpressionRecorder {
    void resumeImpression(ImpressionItemHolder holder);

    void pauseImpression(ImpressionItemHolder holder);
}
