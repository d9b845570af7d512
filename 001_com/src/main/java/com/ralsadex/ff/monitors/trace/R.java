package com.ralsadex.ff.monitors.trace;

/**
 * Stub, always empty.
 */
public final class R {
  private R() {
  }

}
