/*
 * Builds a spring system driven by the looper that AndroidSpringLooperFactory creates for Android.
 */
package com.ralsadex.VincentLuRebound;

public class  SpringSystem extends BaseSpringSystem {

  public static SpringSystem create() {
    return new SpringSystem(AndroidSpringLooperFactory.createSpringLooper());
  }

  private SpringSystem(final SpringLooper looper) {
    super(looper);
  }

}
