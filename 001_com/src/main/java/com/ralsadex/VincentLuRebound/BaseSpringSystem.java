package com.ralsadex.VincentLuRebound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps springs and moves those that are not at rest each time its looper calls
 * {@link #loop(double)}. It is idle when all its springs rest; the looper then stops.
 */
public class BaseSpringSystem {

  private final List<Spring> mActiveSprings = new CopyOnWriteArrayList<>();
  private final List<SpringSystemListener> mListeners = new CopyOnWriteArrayList<>();
  private final SpringLooper mLooper;
  private boolean mIdle = true;

  public BaseSpringSystem(SpringLooper looper) {
    if (looper == null) {
      throw new IllegalArgumentException("looper is required");
    }
    mLooper = looper;
    mLooper.setSpringSystem(this);
  }

  public boolean getIsIdle() {
    return mIdle;
  }

  public Spring createSpring() {
    return new Spring(this);
  }

  public void addListener(SpringSystemListener listener) {
    mListeners.add(listener);
  }

  /** A spring left its rest: moves it from now on, and starts the looper if the system was idle. */
  void activateSpring(Spring spring) {
    if (!mActiveSprings.contains(spring)) {
      mActiveSprings.add(spring);
    }
    if (mIdle) {
      mIdle = false;
      mLooper.start();
    }
  }

  /** Moves every active spring by {@code elapsedMillis}; goes idle when none moves any more. */
  public void loop(double elapsedMillis) {
    for (SpringSystemListener listener : mListeners) {
      listener.onBeforeIntegrate(this);
    }
    for (Spring spring : mActiveSprings) {
      if (spring.systemShouldAdvance()) {
        spring.advance(elapsedMillis / 1000.0);
      } else {
        mActiveSprings.remove(spring);
      }
    }
    if (mActiveSprings.isEmpty()) {
      mIdle = true;
    }
    for (SpringSystemListener listener : mListeners) {
      listener.onAfterIntegrate(this);
    }
    if (mIdle) {
      mLooper.stop();
    }
  }
}
