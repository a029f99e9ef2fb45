/*
 * Shows a user's badges as fixed-width cards in badges_container. newInstance stores the user id
 * and handle as arguments. onCreate creates the presenter, and onViewCreated reads the arguments
 * and asks the presenter to load the list. The presenter answers through showBadges or
 * showMoreBadges, which add to the badges list and rebuild the cards. Each card loads its
 * thumbnail with Glide and tints its outlines with the image's dominant Palette color. Tapping a
 * card logs analytics and opens the activity's badge dialog.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.modelresponse.Badge
import com.jalnorio.haikujam.refactor.profile.contracts.BadgeListViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.BadgeListPresenter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util

class UserBadgesFragment : BaseFragment(), BadgeListViewContract {

    private var userId = ""
    private var userHandle = ""
    private lateinit var presenter: BadgeListPresenter
    /**
     * This list only grows: both presenter callbacks append to it and nothing removes entries, so
     * each redraw covers every badge received so far.
     */
    private val badges = ArrayList<Badge>()
    /**
     * Gates addBadgeViews so no cards are drawn before the presenter has delivered a list.
     */
    private var badgesLoaded = false

    companion object {
        private var userIdKey = "userId"
        private var userHandleKey = "userHandle"

        /**
         * The argument keys come from the companion getters, so onViewCreated reads them with the
         * same names.
         */
        fun newInstance(userId: String?, userHandle: String?): UserBadgesFragment {
            val fragment = UserBadgesFragment()
            val args = Bundle()
            args.putString(getUserIdKey(), userId)
            args.putString(getUserHandleKey(), userHandle)
            fragment.arguments = args
            return fragment
        }

        fun getUserIdKey(): String {
            return userIdKey
        }

        fun getUserHandleKey(): String {
            return userHandleKey
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = BadgeListPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_badges_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, no load is requested and userId and userHandle stay empty.
        arguments?.let { bundle ->
            userId = bundle.getString(getUserIdKey(), "")
            userHandle = bundle.getString(getUserHandleKey(), "")
            presenter.loadBadgeList(userId)
        }
    }

    /**
     * Makes two passes over badges: won badges (hasWon == 1) first, then unwon ones (hasWon == 0)
     * at half opacity. Badges with any other hasWon value get no card. The 7dp left margin depends
     * on a badge's index in the list, not its place in the container. With [unwon, won], the won
     * card is drawn first yet gets the margin because its index is 1.
     */
    private fun addBadgeViews() {
        if (!badgesLoaded) {
            return
        }
        val badgeWidth = Util.dpToPx(baseActivity, 153)

        for (index in 0 until badges.size) {
            val badge = badges[index]
            if(badge.hasWon == 1) {
                val badgesItem = LayoutInflater.from(baseActivity).inflate(
                        R.layout.badges_item_layout,
                        null,
                        false
                )

                val badgeIv: AppCompatImageView = badgesItem.findViewById(R.id.badge_iv)
                val background: View = badgesItem.findViewById(R.id.background)
                val badgeTitle: AppCompatTextView = badgesItem.findViewById(R.id.badge_title)
                val badgeDescription: AppCompatTextView = badgesItem.findViewById(R.id.badge_description)
                val thisManyTimesTV: AppCompatTextView = badgesItem.findViewById(R.id.x_times_container)

                // The thumbnail must be non-null; `!!` throws otherwise.
                loadBadgeImage(badge.thumbnail!!, badgeIv, background, thisManyTimesTV)
                badgeTitle.text = formatBadgeTitle(badge.name)
                badgeDescription.text = badge.description
                // A count of 3 shows as "3x".
                thisManyTimesTV.text = badge.count.toString() + "x"

                val badgeLayoutParams = LinearLayout.LayoutParams(
                        badgeWidth, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                if (index > 0) {
                    badgeLayoutParams.setMargins(Util.dpToPx(baseActivity, 7), 0, 0, 0)
                }

                badgesItem.setOnClickListener {
                    openBadgeDetails(badge)
                }

                badgesItem.layoutParams = badgeLayoutParams

                // If the fragment's view is gone, the card is built but never added.
                view?.findViewById<LinearLayout>(R.id.badges_container)?.addView(badgesItem)
            }
        }

        for (index in 0 until badges.size) {
            val badge = badges[index]
            if(badge.hasWon == 0) {
                val badgesItem = LayoutInflater.from(baseActivity).inflate(
                        R.layout.badges_item_layout,
                        null,
                        false
                )

                badgesItem.alpha = 0.5f

                val badgeIv: AppCompatImageView = badgesItem.findViewById(R.id.badge_iv)
                val background: View = badgesItem.findViewById(R.id.background)
                val badgeTitle: AppCompatTextView = badgesItem.findViewById(R.id.badge_title)
                val badgeDescription: AppCompatTextView = badgesItem.findViewById(R.id.badge_description)
                val thisManyTimesTV: AppCompatTextView = badgesItem.findViewById(R.id.x_times_container)

                loadBadgeImage(badge.thumbnail!!, badgeIv, background, thisManyTimesTV)
                badgeTitle.text = formatBadgeTitle(badge.name)
                badgeDescription.text = badge.description
                thisManyTimesTV.text = badge.count.toString() + "x"

                val badgeLayoutParams = LinearLayout.LayoutParams(
                        badgeWidth, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                if (index > 0) {
                    badgeLayoutParams.setMargins(Util.dpToPx(baseActivity, 7), 0, 0, 0)
                }

                badgesItem.setOnClickListener {
                    openBadgeDetails(badge)
                }

                badgesItem.layoutParams = badgeLayoutParams

                view?.findViewById<LinearLayout>(R.id.badges_container)?.addView(badgesItem)
            }
        }
    }

    /**
     * mutate() gives this view its own drawable, so changing the stroke does not also recolor
     * other views that share the same background resource. The background must be a
     * GradientDrawable or the cast throws. The stroke is 1.6dp wide.
     */
    private fun setBadgeStroke(badgeContainer: View, color: Int) {
        (badgeContainer.background.mutate() as GradientDrawable).setStroke(
                Util.dpToPx(baseActivity, 1.6f), color)
    }

    /**
     * Each word gets a leading space, so the result starts with one. For example, ["Top", "Jam",
     * "Poet"] with count 2 gives " Top Jam".
     */
    private fun joinLeadingWords(list: List<String>, count: Int): String {
        var resultString = ""
        for(i in 0 until count) {
            resultString += " ${list[i]}"
        }
        return resultString
    }

    /**
     * The request is bound to the activity and skipped once it is destroyed.
     * DiskCacheStrategy.DATA caches the fetched source data, and centerCrop is applied to the
     * decoded bitmap.
     */
    private fun loadBadgeImage(uri: String, badgeIv: AppCompatImageView, background: View, thisManyTimesTV: AppCompatTextView) {
        val requestOptions = RequestOptions()
                .centerCrop()

        if (baseActivity.isActivityDestroyed()) return

        Glide.with(baseActivity)
                .asBitmap()
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .apply(requestOptions)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {

                        badgeIv.setImageBitmap(bitmap)

                        try {
                            // Tints the badge outlines with a color taken from the image
                            Palette.from(bitmap).generate(object : Palette.PaletteAsyncListener {
                                // getDominantColor falls back to black when the palette has no
                                // dominant swatch; both the card background and the count label
                                // get the same stroke color.
                                override fun onGenerated(palette: Palette?) {
                                    setBadgeStroke(background, palette!!.getDominantColor(Color.BLACK))
                                    setBadgeStroke(thisManyTimesTV, palette.getDominantColor(Color.BLACK))
                                }
                            })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
    }

    /**
     * Moves the last word onto its own line. For example, "Haiku Master Poet" becomes " Haiku
     * Master\nPoet", with a leading space from joinLeadingWords. A single word such as "Poet" is
     * returned unchanged.
     */
    private fun formatBadgeTitle(name: String): String {
        var badgeName = name
        val list = badgeName.split(" ")
        if (list.count() > 1) {
            badgeName = joinLeadingWords(list, list.count() - 1) + "\n" + list[list.count() - 1]
        } else {
            badgeName = list[0]
        }
        return badgeName
    }

    private fun openBadgeDetails(badge: Badge) {
        // The analytics event is tagged with the source "Profile" and the profile's userId, not
        // the viewer's.
        AnalyticsUtils.logProfileViewBadge(userId, badge, "Profile")
        // The second argument is an exact match against the signed-in user's id.
        baseActivity.showBadgeDialog(
                badge,
                userId == AppStorage.getUserId(),
                userHandle
        )
    }

    /**
     * Appends the list and draws every accumulated badge into the container without removing cards
     * already there. A null list throws at `!!`.
     */
    override fun showBadges(badges: ArrayList<Badge>?) {
        this.badges.addAll(badges!!)
        badgesLoaded = true
        addBadgeViews()
    }

    override fun showMoreBadges(badges: ArrayList<Badge>?) {
        this.badges.addAll(badges!!)
        // Unlike showBadges, this clears the container first, so the whole accumulated list is
        // redrawn once.
        view?.findViewById<LinearLayout>(R.id.badges_container)?.removeAllViews()
        badgesLoaded = true
        addBadgeViews()
    }
}
