/*
 * Integer constants that tell image items from video items, with a source-only IntDef so lint can
 * restrict int values to these two.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImmersionItemType {
  public static final int IMMERSIONTYPE_IMAGE = 0;
  public static final int IMMERSIONTYPE_VIDEO = 1;

  @IntDef(value = {
      IMMERSIONTYPE_IMAGE, IMMERSIONTYPE_VIDEO
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface IMMERSION_TYPE {}
}
