/*
 * Registers EmptyViewModel with Dagger under its class name twice. BindsModule puts it into a
 * String-keyed map of ViewModel bindings, and KeyModule adds the same key to a set of Strings, so
 * the two strings must stay identical.
 */
package com.ralsadex.mlbase.mvvm.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EmptyViewModel_HiltModules {
  private EmptyViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.ralsadex.mlbase.mvvm.vm.EmptyViewModel")
    public abstract ViewModel binds(EmptyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {

      return "com.ralsadex.mlbase.mvvm.vm.EmptyViewModel";
    }
  }
}
