/*
 * Shows one haiku in a card inside the overlay pager and keeps its favourite flags current.
 * newInstance stores the haiku as JSON in the arguments and sets the listener and activity fields
 * directly. onCreate parses the haiku back and subscribes to the default EventBus, and
 * onViewCreated then fills the card. Favourite events from the bus update matching lines and
 * redraw the card while a view exists. The subscription lasts from onCreate to onDestroy, which is
 * longer than the view.
 */
package com.jalnorio.haikujam.refactor.haiku.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.customviews.HaikuCardView.HaikuCardListener
import com.jalnorio.haikujam.refactor.modelresponse.Haiku

import kotlinx.android.synthetic.main.fragment_haiku_overlay_pager_haiku_view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HaikuOverlayPagerHaikuViewFragment : BaseFragment() {
    /**
     * Assigned only in onCreate, when the arguments hold "haiku"; without that key, the card setup
     * in onViewCreated throws on first access.
     */
    private lateinit var haiku: Haiku
    private var listener: HaikuCardListener? = null

    /**
     * An image URL or a seven-character background string clears the card's background resource;
     * any other value, including an empty background, gets the bundled drawable.
     */
    private fun updateCardBackground() {
        if (haiku.imageUrl.isNotEmpty()) {
            haikuCardView.setBackgroundResource(0)
        } else if (haiku.background.length == 7) {
            haikuCardView.setBackgroundResource(0)
        } else {
            val hv = haikuCardView
            // Needs the fragment to be attached, since context is read with !!.
            val ctx = context!!
            hv.background = ContextCompat.getDrawable(ctx, R.drawable.rec_17_solid_ffffff_stroke_80cccccc_1_3)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        haikuCardView.setItemOfListType(haiku.listType)
        haikuCardView.setHaikuCardListener(listener)
        haikuCardView.setMoreIconVisible(true)
        haikuCardView.setHaiku(haiku)

        updateCardBackground()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater
                    .inflate(R.layout.fragment_haiku_overlay_pager_haiku_view, container, false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("haiku")) {
                haiku = Gson().fromJson(it.getString("haiku", ""), Haiku::class.java)
            }
        }
        // Checked first because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Receives every JsonObject posted on the default bus; objects without "setUserFav" are
     * ignored. The event must also carry a string "userId". Every line whose author profile
     * matches is set to 1 or 0, so a user with several lines has all of them changed.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        if (jsonObject.has("setUserFav")) {
            val value = jsonObject.get("setUserFav").asBoolean
            val userId = jsonObject.get("userId").asString
            var lineUpdated = false
            for ((index, line) in haiku.lines.withIndex()) {
                if (line.userProfile.userId == userId) {
                    lineUpdated = true
                    haiku.lines[index].favourited = if (value) 1 else 0
                }
            }
            // Events can still arrive after onDestroyView, when the synthetic card reference has
            // no view behind it, so the redraw is skipped then.
            if (lineUpdated && view != null) {
                haikuCardView.setHaiku(haiku)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(haiku: Haiku, context: BaseActivity,
                        menuItemClickListener: HaikuCardListener?): HaikuOverlayPagerHaikuViewFragment =
                HaikuOverlayPagerHaikuViewFragment().apply {
                    // The listener lives only in this field, not in the arguments, so only the
                    // haiku is restored when the fragment is recreated from its bundle.
                    activity = context
                    listener = menuItemClickListener
                    val args = Bundle()
                    args.putString("haiku", Gson().toJson(haiku))
                    arguments = args
                }

    }
}
