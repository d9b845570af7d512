/*
 * Gives typed access to the views of the weather layout: a TextClock for the day, two
 * WeatherClockView instances for hour and minute, location and temperature texts, an image and an
 * inner container. Both inflate overloads inflate the layout and pass its root to bind. bind can
 * also be called directly on an existing root. It looks up the seven children in a fixed order and
 * stops at the first one missing. The root must be a LinearLayout.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlscene.weather.WeatherClockView;

public final class MlMainLayoutWeatherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextClock dayClock;

  @NonNull
  public final WeatherClockView hourClock;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final WeatherClockView minuteClock;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final LinearLayout weatherContainer;

  @NonNull
  public final AppCompatImageView weatherImage;

  /**
   * Every field is final and set only here, and the constructor is private, so inflate and bind
   * are the only ways to obtain an instance.
   */
  private MlMainLayoutWeatherBinding(@NonNull LinearLayout rootView, @NonNull TextClock dayClock,
      @NonNull WeatherClockView hourClock, @NonNull TextView locationText,
      @NonNull WeatherClockView minuteClock, @NonNull TextView temperatureText,
      @NonNull LinearLayout weatherContainer, @NonNull AppCompatImageView weatherImage) {
    this.rootView = rootView;
    this.dayClock = dayClock;
    this.hourClock = hourClock;
    this.locationText = locationText;
    this.minuteClock = minuteClock;
    this.temperatureText = temperatureText;
    this.weatherContainer = weatherContainer;
    this.weatherImage = weatherImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainLayoutWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes are not turned into layout params, and the
    // root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainLayoutWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while asking the inflater not to attach gives the root layout params of
    // the parent's type; attaching, if wanted, happens in the next step.
    View root = inflater.inflate(R.layout.ml_main_layout_weather, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainLayoutWeatherBinding bind(@NonNull View rootView) {
    // The name of each view is recorded before its lookup so a missing one can be reported.
    int id;
    String missingId;
    missingId: {
      id = R.id.day_clock;
      // The reported name is the camel-case field name, not the resource name, so a missing
      // day_clock is reported as dayClock.
      missingId = "dayClock";
      TextClock dayClock = rootView.findViewById(id);
      if (dayClock == null) {
        break missingId;
      }

      id = R.id.hour_clock;
      missingId = "hourClock";
      // hourClock and minuteClock share the WeatherClockView type but are separate lookups under
      // different ids.
      WeatherClockView hourClock = rootView.findViewById(id);
      if (hourClock == null) {
        break missingId;
      }

      id = R.id.location_text;
      missingId = "locationText";
      TextView locationText = rootView.findViewById(id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.minute_clock;
      missingId = "minuteClock";
      WeatherClockView minuteClock = rootView.findViewById(id);
      if (minuteClock == null) {
        break missingId;
      }

      id = R.id.temperature_text;
      missingId = "temperatureText";
      TextView temperatureText = rootView.findViewById(id);
      if (temperatureText == null) {
        break missingId;
      }

      id = R.id.weatherContainer;
      missingId = "weatherContainer";
      // This inner container is looked up by id, so it is a separate object from the LinearLayout
      // root unless the root itself carries this id.
      LinearLayout weatherContainer = rootView.findViewById(id);
      if (weatherContainer == null) {
        break missingId;
      }

      id = R.id.weather_image;
      missingId = "weatherImage";
      AppCompatImageView weatherImage = rootView.findViewById(id);
      if (weatherImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new MlMainLayoutWeatherBinding((LinearLayout) rootView, dayClock, hourClock,
          locationText, minuteClock, temperatureText, weatherContainer, weatherImage);
    }
    // For example, with location_text absent, day_clock and hour_clock are found, the message ends
    // in locationText, and the four later lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
