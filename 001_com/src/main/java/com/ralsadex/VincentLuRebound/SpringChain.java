package com.ralsadex.VincentLuRebound;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of springs that follow each other: the control spring moves with the main tension and
 * friction, and each spring's neighbours, outward from it, take its value as their end value with
 * the attachment tension and friction. Moving the control spring so makes a wave along the row.
 */
public class SpringChain extends SimpleSpringListener {

  private final SpringSystem mSpringSystem = SpringSystem.create();
  private final SpringConfig mMainConfig;
  private final SpringConfig mAttachmentConfig;
  private final List<Spring> mSprings = new ArrayList<>();
  private final List<SpringListener> mListeners = new ArrayList<>();
  private int mControlSpringIndex = -1;

  public static SpringChain create(int mainTension, int mainFriction, int attachmentTension, int attachmentFriction) {
    return new SpringChain(mainTension, mainFriction, attachmentTension, attachmentFriction);
  }

  private SpringChain(int mainTension, int mainFriction, int attachmentTension, int attachmentFriction) {
    mMainConfig = new SpringConfig(mainTension, mainFriction);
    mAttachmentConfig = new SpringConfig(attachmentTension, attachmentFriction);
  }

  /** Adds a spring at the end of the row; {@code listener} is told of its moves. */
  public SpringChain addSpring(SpringListener listener) {
    Spring spring = mSpringSystem.createSpring()
        .addListener(this)
        .setSpringConfig(mAttachmentConfig);
    mSprings.add(spring);
    mListeners.add(listener);
    return this;
  }

  public List<Spring> getAllSprings() {
    return mSprings;
  }

  /** Makes the spring at {@code index} the one that leads; the others follow it. */
  public SpringChain setControlSpringIndex(int index) {
    mControlSpringIndex = index;
    Spring control = getControlSpring();
    if (control == null) {
      return this;
    }
    for (Spring spring : mSprings) {
      spring.setSpringConfig(mAttachmentConfig);
    }
    control.setSpringConfig(mMainConfig);
    return this;
  }

  public Spring getControlSpring() {
    return mControlSpringIndex >= 0 && mControlSpringIndex < mSprings.size()
        ? mSprings.get(mControlSpringIndex) : null;
  }

  @Override
  public void onSpringUpdate(Spring spring) {
    int index = mSprings.indexOf(spring);
    if (index < 0) {
      return;
    }
    // The neighbour further from the control spring follows this one.
    int follower = -1;
    if (index == mControlSpringIndex) {
      if (index + 1 < mSprings.size()) {
        mSprings.get(index + 1).setEndValue(spring.getCurrentValue());
      }
      follower = index - 1;
    } else if (index > mControlSpringIndex) {
      follower = index + 1;
    } else {
      follower = index - 1;
    }
    if (follower >= 0 && follower < mSprings.size() && mControlSpringIndex >= 0) {
      mSprings.get(follower).setEndValue(spring.getCurrentValue());
    }
    mListeners.get(index).onSpringUpdate(spring);
  }

  @Override
  public void onSpringAtRest(Spring spring) {
    int index = mSprings.indexOf(spring);
    if (index >= 0) {
      mListeners.get(index).onSpringAtRest(spring);
    }
  }

  @Override
  public void onSpringActivate(Spring spring) {
    int index = mSprings.indexOf(spring);
    if (index >= 0) {
      mListeners.get(index).onSpringActivate(spring);
    }
  }

  @Override
  public void onSpringEndStateChange(Spring spring) {
    int index = mSprings.indexOf(spring);
    if (index >= 0) {
      mListeners.get(index).onSpringEndStateChange(spring);
    }
  }
}
