package com.ralsadex.VincentLuRebound;

/** Told as a spring moves, comes to rest, starts moving and gets a new end value. */
public interface SpringListener {

  void onSpringUpdate(Spring spring);

  void onSpringAtRest(Spring spring);

  void onSpringActivate(Spring spring);

  void onSpringEndStateChange(Spring spring);
}
