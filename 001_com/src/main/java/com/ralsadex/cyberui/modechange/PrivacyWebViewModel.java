/*
 * A view model with no fields or methods beyond its constructor, bound as vm in
 * PrivacyWebActivity's layout.
 */
package com.ralsadex.cyberui.modechange;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class PrivacyWebViewModel extends AndroidViewModel {

    public PrivacyWebViewModel(@NonNull Application application) {
        super(application);
    }
}
