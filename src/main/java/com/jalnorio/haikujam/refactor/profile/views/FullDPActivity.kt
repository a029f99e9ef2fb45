/*
 * Shows one user's display picture full screen, loading the dpUrl extra with the thumbnail extra
 * as a quicker placeholder. Both back paths, the system back and the on-screen back button, close
 * through the shared-element return transition.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.app.SharedElementCallback
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.jalnorio.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import kotlinx.android.synthetic.main.activity_full_dp.*

class FullDPActivity : BaseActivity() {

    override fun onBackPressed() {
        // supportFinishAfterTransition lets the return shared-element animation play instead of
        // closing at once.
        supportFinishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.herokuapp.haikujam.R.layout.activity_full_dp)


        // The extras are read with ?., so a missing bundle hands Glide a null URL rather than
        // throwing.
        Glide.with(this).load(this@FullDPActivity.intent.extras?.getString("dpUrl"))
                .thumbnail(Glide.with(this).load(this@FullDPActivity.intent.extras?.getString("thumbnail")))
                .into(dpImageView)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setExitSharedElementCallback(object : SharedElementCallback() {
                override fun onSharedElementEnd(sharedElementNames: MutableList<String>, sharedElements: MutableList<View>, sharedElementSnapshots: MutableList<View>) {
                    super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots)
                    // Once the exit shared-element transition ends, each shared view is set back
                    // to VISIBLE.
                    sharedElements.forEach {
                        it.visibility = View.VISIBLE
                    }
                }
            })
        }

        findViewById<ImageView>(R.id.backButtonView).setOnClickListener {
            this.onBackPressed()
        }
    }


    override fun onResume() {
        super.onResume()
        AppStorage.setVisibleScreen(this, "")
    }
}
