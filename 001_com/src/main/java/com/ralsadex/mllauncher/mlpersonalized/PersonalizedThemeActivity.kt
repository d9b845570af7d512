/*
 * Hosts the personalized theme screen: it inflates the data-bound layout, wraps the binding in a
 * view, and hands that view to a presenter it starts at once, then forwards key presses and
 * destruction to it.
 */
package com.ralsadex.mllauncher.mlpersonalized

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.databinding.MlMainActivityPersonalizedThemeBinding

class PersonalizedThemeActivity : AppCompatActivity() {

    companion object{
        private const val TAG = "PersonalizedThemeActivity"

    }

    private lateinit var mBinding: MlMainActivityPersonalizedThemeBinding
    private lateinit var personalizedThemePresenter: PersonalizedThemePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding =
            DataBindingUtil.setContentView(this, R.layout.ml_main_activity_personalized_theme)

        val themeView = PersonalizedThemeView(mBinding)

        // The presenter's onStart runs here in onCreate, not in the activity's onStart, so it runs
        // once per activity instance.
        personalizedThemePresenter = PersonalizedThemePresenter(this, themeView).apply { onStart() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        personalizedThemePresenter.onKeyDown(keyCode, event)
        // The presenter only observes keys and returns nothing, so the default handling still
        // decides whether the key counts as consumed.
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        personalizedThemePresenter.onDestroy()
    }
}
