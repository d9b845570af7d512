/*
 * A demo screen of buttons that open other screens or start a network request. Listeners are wired
 * first, then focus goes to the guide button, then the observer is attached. The main-page button
 * asks MlMainViewModel for preset scene 1. Its result is only seen here when netPresetScene
 * delivers a non-null value, which is logged.
 */
package com.ralsadex.mllauncher.demo

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mlbase.viewbindingdelegate.emptyVbCallback
import com.ralsadex.mlbase.viewbindingdelegate.viewBindingActivity
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.databinding.MlMainActivityMlDemoBinding
import com.ralsadex.mllauncher.mlchange.MlChangeSysActivity
import com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideActivity
import com.ralsadex.mllauncher.mlmain.vm.MlMainViewModel
import com.ralsadex.mllauncher.mlscene.vm.MlReqComponentsVM

private const val TAG = "MlDemoActivity"

class MlDemoActivity : FragmentActivity(R.layout.ml_main_activity_ml_demo) {
    private val viewBinding by viewBindingActivity(emptyVbCallback(), MlMainActivityMlDemoBinding::bind)

    /**
     * Built directly on first access rather than obtained from a ViewModelProvider, so each
     * activity instance, including one recreated after a configuration change, gets its own new
     * view model.
     */
    private val viewModel by lazy { MlMainViewModel() }
    private val viewModelReqComponents by lazy { MlReqComponentsVM() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
        // Gives the guide button initial focus so remote-control navigation has a starting point.
        viewBinding.acMlDemoBtnGuidePage.requestFocus()
        initObservers()
    }

    private fun initObservers() {
        viewModel.netPresetScene.observe(this){
            // Null emissions are skipped, so only a real bean is logged.
            it?:return@observe
            LogUtils.d(TAG, "net bean: $it")
        }
    }

    private fun initListener() {
        viewBinding.apply {
            acMlDemoBtnGuidePage.setOnClickListener {
                val intent = Intent(this@MlDemoActivity, BeginnerGuideActivity::class.java)
                startActivity(intent)
            }
            acMlDemoBtnMainPage.setOnClickListener {
                // The return value is not used; the outcome reaches this screen through the
                // netPresetScene observer in initObservers.
                viewModel.getNetWorkPresetScene(1)
            }
            acMlDemoBtnChannelPage.setOnClickListener {

            }
            acMlDemoBtnLauncherPage.setOnClickListener {
                val intent = Intent()
                // Names the target class explicitly inside this app's own package. It resolves
                // only if that class is declared under this package.
                intent.component = ComponentName(packageName, "com.ralsadex.cyberui.MainActivity")
                startActivity(intent)
            }
            acMlDemoBtnChangeSys.setOnClickListener{
                val intent = Intent(this@MlDemoActivity, MlChangeSysActivity::class.java)
                startActivity(intent)
            }

        }
    }

}
