package com.ralsadex.VincentLuRebound;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A damped spring of unit mass pulling its value towards its end value. Its system moves it in
 * small fixed steps until it rests: close enough to the end value and slow enough.
 */
public class Spring {

  private static final double STEP_SECONDS = 0.001;
  private static final double MAX_ELAPSED_SECONDS = 0.064;
  private static final double REST_DISPLACEMENT = 0.005;
  private static final double REST_SPEED = 0.005;

  private final BaseSpringSystem mSpringSystem;
  private final CopyOnWriteArrayList<SpringListener> mListeners = new CopyOnWriteArrayList<>();
  private SpringConfig mConfig = new SpringConfig(40, 7);
  private double mCurrentValue;
  private double mEndValue;
  private double mVelocity;
  private boolean mWasAtRest = true;

  Spring(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  public Spring setSpringConfig(SpringConfig config) {
    mConfig = config;
    return this;
  }

  public double getCurrentValue() {
    return mCurrentValue;
  }

  /** Puts the spring at {@code value} and at rest there: the end value becomes the same. */
  public Spring setCurrentValue(double value) {
    mCurrentValue = value;
    mEndValue = value;
    mVelocity = 0;
    for (SpringListener listener : mListeners) {
      listener.onSpringUpdate(this);
    }
    return this;
  }

  /** Lets the spring move towards {@code value}. */
  public Spring setEndValue(double value) {
    if (mEndValue == value && isAtRest()) {
      return this;
    }
    mEndValue = value;
    for (SpringListener listener : mListeners) {
      listener.onSpringEndStateChange(this);
    }
    mSpringSystem.activateSpring(this);
    return this;
  }

  public boolean isAtRest() {
    return Math.abs(mVelocity) <= REST_SPEED
        && (Math.abs(mEndValue - mCurrentValue) <= REST_DISPLACEMENT || mConfig.tension == 0);
  }

  public Spring addListener(SpringListener listener) {
    mListeners.add(listener);
    return this;
  }

  boolean systemShouldAdvance() {
    return !isAtRest() || !mWasAtRest;
  }

  /** Moves the spring by {@code seconds} of simulated time and tells the listeners. */
  void advance(double seconds) {
    boolean atRest = isAtRest();
    if (atRest && mWasAtRest) {
      return;
    }
    double remaining = Math.min(seconds, MAX_ELAPSED_SECONDS);
    while (!atRest && remaining > 0) {
      double dt = Math.min(STEP_SECONDS, remaining);
      double acceleration = mConfig.tension * (mEndValue - mCurrentValue) - mConfig.friction * mVelocity;
      mVelocity += acceleration * dt;
      mCurrentValue += mVelocity * dt;
      remaining -= dt;
      atRest = isAtRest();
    }
    if (atRest) {
      mCurrentValue = mEndValue;
      mVelocity = 0;
    }
    boolean activated = mWasAtRest && !atRest;
    mWasAtRest = atRest;
    for (SpringListener listener : mListeners) {
      if (activated) {
        listener.onSpringActivate(this);
      }
      listener.onSpringUpdate(this);
      if (atRest) {
        listener.onSpringAtRest(this);
      }
    }
  }
}
