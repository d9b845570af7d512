/*
 * Builder that accepts tracing options but keeps none of them: each setter ignores its argument
 * and returns the same builder so calls chain. build always returns a new, empty TraceConfig, and
 * the private constructor makes the builder the only way to get one.
 */
package com.ralsadex.ff.monitors.trace.config;

public class TraceConfig {

  private TraceConfig() {
  }

  public static final int BUF_MIN = 300000;
  public static final int BUF_MID = 500000;
  public static final int BUF_MAX = 1000000;

  public static class Builder {

    public Builder() {
    }

    public Builder enableFPS(boolean enable) {
      return this;
    }

    public Builder splashActivity(String splashActivity) {
      return this;
    }

    /**
     * enable method trace
     */
    public Builder enableMethodTrace(boolean enable) {
      return this;
    }

    public Builder enableStartUp(boolean enable) {
      return this;
    }

    public Builder stackBuffer(int size) {
      return this;
    }

    /**
     * create trace config
     * @return TraceConfig
     */
    public TraceConfig build() {
      return new TraceConfig();
    }
  }

}
