/*
 * Shows suggested jammers: sets a fixed toolbar title, makes the back button finish the activity,
 * loads the stored app background, and hosts a DirectMessageSuggestedTabFragment that receives the
 * profile list from the launching intent.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity

class SuggestedJammersActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggested_jammers)
        this.findViewById<AppCompatTextView>(com.jalnorio.haikujam.R.id.toolbarTitle).text = "Suggested Jammers"
        findViewById<ImageView>(com.jalnorio.haikujam.R.id.backButton).setOnClickListener {
            finish()
        }
        loadBackgroundImage(AppStorage.getAppBackground())


        // This is null when the intent has no extras or no "profileList" entry, and it is passed
        // on unchanged.
        val  profileList = intent?.extras?.getSerializable("profileList")

        run {

            val fragment = DirectMessageSuggestedTabFragment.newInstance(false,profileList)
            // This runs on every onCreate, so after recreation a new fragment takes the place of
            // the one the system restored.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit()
        }
    }

}
