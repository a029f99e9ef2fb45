/*
 * Renders one haiku as a card. It inflates haiku_card_version_2 into itself, and each setHaiku
 * call then lays out the author avatars, fills the title and lines, picks the background, badge
 * and brand logo, and wires the taps. Display switches such as stats, comments, friend handles and
 * the list type are plain fields read during that bind, so they must be set before setHaiku to
 * take effect. User actions leave the card in two ways: through a weakly held HaikuCardListener,
 * or through navigation methods on the hosting BaseActivity. Fonts come from toolbox data read
 * from AppStorage once at construction, and are fetched through a callback that can reset sizes
 * and typefaces.
 */
package com.jalnorio.haikujam.refactor.customviews

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.databinding.HaikuCardVersion2Binding
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity
import com.jalnorio.haikujam.refactor.dictionary.ClickableTextView
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.PopupMenuBuilder
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.KotlinUtils
import com.jalnorio.haikujam.utils.Util
import java.lang.ref.WeakReference

/**
 * All three constructors funnel into init, so the card works whether built in code or inflated
 * from XML. In every case the Context passed in must be a BaseActivity.
 */
class HaikuCardView : FrameLayout {

    /**
     * Read when the more icon is tapped. True swaps the full menu for one holding only report and
     * hide.
     */
    var limitedMenu = false
    /**
     * Kept so that setTextValues reapplies the more icon's visibility on every bind, not only when
     * setMoreIconVisible is called.
     */
    private var moreIconVisible = false
    /**
     * Passed to openProfileDialogRestricted on each avatar tap, so a change applies to the next
     * tap without rebinding.
     */
    private var restrictRedirection: Boolean = false

    /**
     * Callbacks for the card's user actions. Each id argument is read from the bound haiku at the
     * moment of the tap, and no callback fires once the weak reference has been cleared.
     */
    interface HaikuCardListener {
        fun onCardClick(haiku: Haiku?)

        fun onReport(id: String)

        fun onSuggestFeature(id: String)

        fun onUserClick(userId: String)

        fun onInfoClick(haiku: Haiku)

        fun onShowLess(userId: String)

        fun onHide(haikuId: String)
    }

    /**
     * Set once in init by casting the construction context. The many activity!! uses below rely on
     * that cast having succeeded.
     */
    private var activity: BaseActivity? = null
    /**
     * Bound to the inner haiku_card view in init and non-null from then on.
     */
    private var binding: HaikuCardVersion2Binding? = null

    /**
     * True when the bound haiku has fewer than three lines; setHaiku uses it to choose the lines
     * font.
     */
    private var shortHaiku = true
    private var haiku: Haiku? = null
    /**
     * A WeakReference, so the card does not keep its listener alive. Once the listener is
     * collected, every listener call here becomes a no-op.
     */
    private var listenerRef: WeakReference<HaikuCardListener>? = null
    /**
     * Read during setHaiku. When false, the stats container is hidden and a plain card gets the
     * rounded white drawable as its background image.
     */
    var mShowHaikuStats = false
    /**
     * Only consulted when stats are shown. False hides the comment icon and count whatever the
     * count is.
     */
    var mShowComments = true
    /**
     * Loaded once at construction, so toolbox data stored later is not seen by this card instance.
     */
    private var jammingData: JammingToolboxResponse.Data? = null
    /**
     * This lateinit has no default. setItemOfListType must run before setHaiku, because
     * setImagesResource reads it on every bind and Kotlin throws
     * UninitializedPropertyAccessException otherwise.
     */
    private lateinit var mItemOfListType: HaikuListFragment.HaikuListType
    /**
     * When false, friend authors get no border flag on their avatars and the "Jam from" caption is
     * hidden.
     */
    var mShowFriendsUserhandleOnJamCard = true

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Stores the flag and applies it at once if the icon is found; the nullable lookup skips the
     * change when it is not. setTextValues applies the stored value again on each bind.
     */
    fun setMoreIconVisible(visible: Boolean) {
        moreIconVisible = visible

        findViewById<ImageView?>(R.id.more_iv)
            ?.run {
                if (moreIconVisible) {
                    visibility = VISIBLE
                } else {
                    visibility = GONE
                }
            }
    }

    /**
     * Menu used when limitedMenu is set: report and hide only, each forwarding the bound haiku's
     * id to the listener.
     */
    private fun showLimitedMenu(moreIconView: View) {
        val popup = PopupMenuBuilder(moreIconView)
        val reportOption = activity!!.getResources().getString(R.string.report)
        popup.addItem(reportOption) {
            listenerRef?.get()?.onReport(haiku!!.getId())
        }


        val hideOption = activity!!.getResources().getString(R.string.hide)

        popup.addItem(hideOption) {
            listenerRef?.get()?.onHide(haiku!!.getId())
        }
        val menu = popup.build()

        // Clears the more icon's selected state when the popup closes, however it was closed.
        menu.setOnDismissListener {
            findViewById<ImageView>(R.id.more_iv).isSelected = false
        }
        menu.show()


    }

    /**
     * Inflates the layout with this view as parent, then binds the generated binding to the inner
     * haiku_card view. The double-tap heart drawable is loaded through Glide once here rather than
     * on every bind.
     */
    private fun init(context: Context) {
        // This is an as cast, so any Context that is not a BaseActivity throws ClassCastException
        // while the view is built.
        activity = context as BaseActivity
        binding = HaikuCardVersion2Binding.bind(
            LayoutInflater.from(context).inflate(R.layout.haiku_card_version_2, this).findViewById(R.id.haiku_card)
        )
        val requestBuilder = Glide.with(activity!!).load(R.drawable.double_tap_love)
        requestBuilder.into(binding!!.doubleTapLoveIcon)
        jammingData = AppStorage.getJammingToolboxData()
    }

    /**
     * True only when all of these hold: both ids are non-empty, they are equal, and the stored
     * challenge has either started or has voting started and not ended. With no stored challenge
     * the Elvis yields false. Example: matching ids, challenge not started, voting started and
     * also ended gives false.
     */
    private fun isChallengeActive(challengeId: String): Boolean =
        (AppStorage.getChallenge()?.run { return@run (!TextUtils.isEmpty(challengeId) && !TextUtils.isEmpty(this.id)) && challengeId == this.id && (isChallengeStarted || (isVotingStarted && !isVotingEnded)) } ?: false)

    /**
     * Turns on uniform auto-size for the lines view between the two sizes, in sp, stepping by 1
     * sp.
     */
    fun setAutoSizeRange(minTextSize: Int, maxSizeTextSize: Int) {
        findViewById<ClickableTextView>(R.id.haiku_lines).setAutoSizeTextTypeUniformWithConfiguration(
            minTextSize, maxSizeTextSize, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
    }

    /**
     * Rebuilds the avatar row as a left-to-right chain. Avatar 1 sits 20dp from the parent's left
     * edge, avatar 2 sits 7dp right of avatar 1, and avatar 3 sits 7dp right of avatar 2. Clearing
     * the right anchors first stops earlier right constraints from pulling the avatars toward the
     * other side. setHaiku runs this before setImagesResource, whose solo path adds further
     * connections to the same layout.
     */
    private fun applyAuthorConstraints() {
        val margin = Util.dpToPx(context, 7)
        val firstAuthorMargin = Util.dpToPx(context, 20)
        val set = ConstraintSet()
        val constraintLayout = findViewById<ConstraintLayout>(R.id.haiku_card)
        set.clone(constraintLayout)
        set.clear(R.id.line1_author, ConstraintSet.RIGHT)
        set.clear(R.id.line2_author, ConstraintSet.RIGHT)
        set.clear(R.id.line3_author, ConstraintSet.RIGHT)

        set.connect(
            R.id.line1_author, ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
            firstAuthorMargin
        )

        set.connect(
            R.id.line2_author, ConstraintSet.LEFT,
            R.id.line1_author, ConstraintSet.RIGHT,
            margin
        )
        set.connect(
            R.id.line3_author, ConstraintSet.LEFT,
            R.id.line2_author, ConstraintSet.RIGHT, margin
        )
        set.applyTo(constraintLayout)
    }

    /**
     * Loads up to three avatar thumbnails and builds the "Jam from" caption that names friend
     * authors. Each avatar's border flag is true only when its author is a friend and friend
     * handles are shown.
     */
    private fun bindAuthorAvatars(haiku: Haiku) {
        binding!!.apply {
            line1Author.setOverrideSize(100, 100)
            line2Author.setOverrideSize(100, 100)
            line3Author.setOverrideSize(100, 100)
            if (haiku.lines.isNotEmpty()) {
                line1Author.loadUrlWithBorderFlag(activity, if (haiku.lines[0] != null) haiku
                    .lines[0]!!.userThumbnail else "", haiku.lines[0]!!.userProfile!!.isFriend() && mShowFriendsUserhandleOnJamCard)
            }
            // Avatars 2 and 3 are loaded only for a non-solo haiku with enough lines; a solo haiku
            // shows avatar 1 alone.
            if (haiku.lines.size > 1 && !haiku.isSoloJam) {
                line2Author.loadUrlWithBorderFlag(activity, if (haiku.lines[1] != null) haiku
                    .lines[1]!!.userThumbnail else "", haiku.lines[1]!!.userProfile!!.isFriend() && mShowFriendsUserhandleOnJamCard)
            }
            if (haiku.lines.size > 2 && !haiku.isSoloJam) {
                line3Author.loadUrlWithBorderFlag(activity, if (haiku.lines[2] != null) haiku
                    .lines[2]!!.userThumbnail else "", haiku.lines[2]!!.userProfile!!.isFriend() && mShowFriendsUserhandleOnJamCard)
            }
            val length: Int = haiku.lines.size
            var friendTitle: StringBuilder = java.lang.StringBuilder()

            // If a friend author repeats in the same haiku, remove the name and set once
            val friends = ArrayList<String?>()
            // A solo haiku considers only the first line's author. Otherwise every line's author
            // is checked, and each friend handle is added once. Example: lines by friends ann, bo,
            // ann give the list [ann, bo].
            if (haiku.isSoloJam) {
                if (haiku.lines[0]!!.userProfile!!.isFriend()) {
                    friends.add(haiku.lines[0]!!.userHandle)
                }
            } else {
                for (i in 0 until length) {
                    if (haiku.lines[i]!!.userProfile!!.isFriend()) {
                        val userName = haiku.lines[i]!!.userHandle
                        if (!friends.contains(userName)) {
                            friends.add(userName)
                        }
                    }
                }
            }
            if (mShowFriendsUserhandleOnJamCard) {
                // KotlinUtils.getSeparator chooses what follows each handle from its index and the
                // list size.
                for (i in friends.indices) {
                    friendTitle = friendTitle.append(friends[i]).append(
                        KotlinUtils.getSeparator(i, friends.size, true))
                }
                // With no friend authors, or with friend handles switched off, the caption is
                // hidden.
                if (friends.size > 0) {
                    val fulltext = "Jam from $friendTitle"
                    // The prefix "Jam from " is nine characters, so the bold span runs from 9 to 9
                    // plus the title length and covers exactly the handles. Example: a
                    // 12-character joined title gives a span from 9 to 21 in a 21-character
                    // string.
                    val end: Int = 9 + friendTitle.length
                    val str: Spannable = SpannableString(fulltext)

                    str.setSpan(
                        CustomTypefaceSpan(context, "", R.font.proxima_nova_alt_bold), 9, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    friendsNameText.visibility = VISIBLE
                    friendsNameText.text = str
                } else {
                    friendsNameText.visibility = GONE
                }
            } else {
                friendsNameText.visibility = GONE
            }
        }
    }

    /**
     * Styles the card in one of four mutually exclusive ways, tried in order: a named pattern,
     * then an image URL, then a seven-character background color, then a plain card. Example: a
     * haiku with both pattern "garden" and an image URL gets the garden drawable, because the
     * pattern test comes first and the name match ignores case. After the background, this sets
     * the badge icons and the brand logo.
     */
    private fun setImagesResource(haiku: Haiku) {
        // Avatar backgrounds, the background image and its filter are cleared first, because the
        // same card can be bound again with a different haiku.
        resetAuthorBackgrounds()
        binding!!.run {
            // Reset the background image
            haikuBackground.setImageResource(android.R.color.transparent)
            haikuBackground.clearColorFilter()
            bindAuthorAvatars(haiku)
            // Pattern and image cards share one look: a dim gray backing, a darkening filter,
            // white text, a white more icon and a white title outline. Only the pattern branch
            // zeroes the brand icon's top margin.
            if (haiku.pattern.isNotEmpty()) {
                setSoloLayout(haiku, true)
                haikuBackground.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.gray_33_alpha_40))
                haikuBackground.setColorFilter(0x66000000)

                haikuLines.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                haikuTitle.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                findViewById<ImageView>(R.id.more_iv).setColorFilter(ContextCompat.getColor(activity!!, R.color.white))

                setHaikuTitleBackgroundWithColor(R.color.white)
                setTopMarginToBrandIcon(0f)

                // Pattern names match ignoring case. Any name not listed falls through to the same
                // peaches drawable used for "Peaches".
                if (haiku.pattern.equals("City Blues", ignoreCase = true)) {
                    val requestBuilder = Glide.with(activity!!).load(R.drawable.city_blues)
                    requestBuilder.into(haikuBackground)
                } else if (haiku.pattern.equals("Garden", ignoreCase = true)) {

                    val requestBuilder = Glide.with(activity!!).load(R.drawable.garden)
                    requestBuilder.into(haikuBackground)
                } else if (haiku.pattern.equals("Hj Classic", ignoreCase = true)) {

                    val requestBuilder = Glide.with(activity!!).load(R.drawable.hj_classic)
                    requestBuilder.into(haikuBackground)
                } else if (haiku.pattern.equals("Jewel", ignoreCase = true)) {

                    val requestBuilder = Glide.with(activity!!).load(R.drawable.jewel)
                    requestBuilder.into(haikuBackground)
                } else if (haiku.pattern.equals("Jupiter", ignoreCase = true)) {

                    val requestBuilder = Glide.with(activity!!).load(R.drawable.jupiter)
                    requestBuilder.into(haikuBackground)
                } else if (haiku.pattern.equals("Night", ignoreCase = true)) {

                    val requestBuilder = Glide.with(activity!!).load(R.drawable.night)
                    requestBuilder.into(haikuBackground)
                } else if (haiku.pattern.equals("Ocean", ignoreCase = true)) {

                    val requestBuilder = Glide.with(activity!!).load(R.drawable.ocean)
                    requestBuilder.into(haikuBackground)
                } else if (haiku.pattern.equals("Peaches", ignoreCase = true)) {

                    val requestBuilder = Glide.with(activity!!).load(R.drawable.peaches)
                    requestBuilder.into(haikuBackground)
                } else {

                    val requestBuilder = Glide.with(activity!!).load(R.drawable.peaches)
                    requestBuilder.into(haikuBackground)
                }
            } else if (haiku.imageUrl.isNotEmpty()) {
                setSoloLayout(haiku, true)
                haikuBackground.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.gray_33_alpha_40))
                haikuBackground.setColorFilter(0x66000000)
                haikuLines.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                haikuTitle.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                findViewById<ImageView>(R.id.more_iv).setColorFilter(ContextCompat.getColor(activity!!, R.color.white))
                setHaikuTitleBackgroundWithColor(R.color.white)
                val requestOptions = RequestOptions()
                    .placeholder(R.color.gray).centerCrop()

                // Two Glide requests are made for the same URL. The second, with thumbnail(0.02f),
                // is attached as the thumbnail of the first so that a small version can appear
                // before the full image. The gray placeholder shows meanwhile, and the full
                // request caches the source data on disk.
                val referenceBuilder = Glide.with(activity!!).load(haiku.imageUrl)
                val loadingImageBuilder = Glide.with(this@HaikuCardView).load(haiku.imageUrl)
                loadingImageBuilder.thumbnail(0.02f)
                referenceBuilder.thumbnail(loadingImageBuilder.apply(requestOptions))
                referenceBuilder.apply(requestOptions).diskCacheStrategy(DiskCacheStrategy.DATA).into(haikuBackground)
            } else if (haiku.background.length == 7) {
                setSoloLayout(haiku, true)
                // The filter and image are cleared so that only the parsed color shows.
                haikuBackground.setColorFilter(Color.TRANSPARENT)
                haikuBackground.setImageDrawable(null)
                haikuBackground.setBackgroundColor(Color.parseColor(haiku.background))
                if (haiku.fontColor.length == 7) {
                    val fontColor: Int = Color.parseColor(haiku.fontColor)
                    haikuLines.setTextColor(fontColor)
                    haikuTitle.setTextColor(fontColor)
                    findViewById<ImageView>(R.id.more_iv).setColorFilter(fontColor)
                    setHaikuTitleBackgroundWithColorDefinedByUser(fontColor)
                } else {
                    haikuLines.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                    haikuTitle.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                    findViewById<ImageView>(R.id.more_iv).setColorFilter(ContextCompat.getColor(activity!!, R.color.white))
                    setHaikuTitleBackgroundWithColor(R.color.white)
                }
            } else {
                // Plain card: no image or filter, the completed-jam colors for text and icons, and
                // a 2dp top margin on the brand icon. The rounded white drawable is shown only
                // while stats are hidden.
                setSoloLayout(haiku, false)
                haikuBackground.setImageDrawable(null)
                haikuBackground.setColorFilter(Color.TRANSPARENT)

                setTopMarginToBrandIcon(2f)

                haikuLines.setTextColor(ContextCompat.getColor(activity!!, R.color.completed_jam_title))
                haikuTitle.setTextColor(ContextCompat.getColor(activity!!, R.color.completed_jam_lines))
                findViewById<ImageView>(R.id.more_iv).setColorFilter(ContextCompat.getColor(activity!!, R.color.completed_jam_lines))
                setHaikuTitleBackgroundWithColor(R.color.completed_jam_lines)
                haikuBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                if (!mShowHaikuStats) {
                    haikuBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rec_17_solid_ffffff_stroke_80cccccc_1_3))
                }
            }

            //For challenge badge
            haiku.challenge?.run {
                // Every branch below sets all three of challenge_iv, featured_iv and trending_iv,
                // so at most one badge is visible after binding. winType 2, 1 and 0 each show
                // challenge_iv on the same circle background with their own icon, and only 2
                // checks whether the challenge is paid. Any other winType falls to the list-type
                // and featured checks. The Elvis block further down runs only when challenge is
                // null, because this run block ends in an if statement and so yields Unit, never
                // null.
                if (this.winType == 2) {
                    findViewById<ImageView>(R.id.challenge_iv)!!.background =
                        ContextCompat.getDrawable(activity!!, R.drawable.cir_solid_fcd15b_stroke_black_33_1)
                    findViewById<ImageView>(R.id.challenge_iv)!!.visibility = VISIBLE

                    findViewById<ImageView>(R.id.featured_iv)!!.visibility = GONE
                    findViewById<ImageView>(R.id.trending_iv)!!.visibility = GONE
                    if (haiku.challenge!!.isChallengePaid) {
                        findViewById<AppCompatImageView>(R.id.challenge_iv)
                            .setImageResource(R.drawable.ic_paid_challenge_small)
                    } else {
                        findViewById<AppCompatImageView>(R.id.challenge_iv)
                            .setImageResource(R.drawable.ic_challenge_small)
                    }
                } else if (this.winType == 1) {
                    findViewById<ImageView>(R.id.challenge_iv)!!.background =
                        ContextCompat.getDrawable(activity!!, R.drawable.cir_solid_fcd15b_stroke_black_33_1)
                    findViewById<ImageView>(R.id.challenge_iv)!!.visibility = VISIBLE

                    findViewById<ImageView>(R.id.featured_iv)!!.visibility = GONE
                    findViewById<ImageView>(R.id.trending_iv)!!.visibility = GONE
                    findViewById<AppCompatImageView>(R.id.challenge_iv)
                        .setImageResource(R.drawable.ic_wintype_editors_pick)
                } else if (this.winType == 0) {
                    findViewById<ImageView>(R.id.challenge_iv)!!.background =
                        ContextCompat.getDrawable(activity!!, R.drawable.cir_solid_fcd15b_stroke_black_33_1)
                    findViewById<ImageView>(R.id.challenge_iv)!!.visibility = VISIBLE

                    findViewById<ImageView>(R.id.featured_iv)!!.visibility = GONE
                    findViewById<ImageView>(R.id.trending_iv)!!.visibility = GONE
                    findViewById<AppCompatImageView>(R.id.challenge_iv)
                        .setImageResource(R.drawable.ic_wintype_runnersup)
                } else {
                    // On the trending list the trending badge wins over featured and challenge.
                    // Its outline uses cir_stroke_333333_1 on a card with no background, image or
                    // pattern, and cir_stroke_ffffff_1 otherwise. The featured badge follows the
                    // same rule.
                    if (mItemOfListType == HaikuListFragment.HaikuListType.TRENDING) {
                        findViewById<ImageView>(R.id.trending_iv)!!.visibility = VISIBLE

                        findViewById<ImageView>(R.id.challenge_iv)!!.visibility = GONE
                        findViewById<ImageView>(R.id.featured_iv)!!.visibility = GONE

                        if (haiku.background.isEmpty() && haiku.imageUrl.isEmpty() && haiku.pattern
                                .isEmpty()) {
                            findViewById<ImageView>(R.id.trending_iv)!!.background =
                                ContextCompat.getDrawable(activity!!, R.drawable.cir_stroke_333333_1)
                        } else {
                            findViewById<ImageView>(R.id.trending_iv)!!.background =
                                ContextCompat.getDrawable(activity!!, R.drawable.cir_stroke_ffffff_1)
                        }
                    } else {
                        if (haiku.isFeatured) {
                            //Featured Layout
                            findViewById<ImageView>(R.id.featured_iv)!!.visibility = VISIBLE
                            findViewById<ImageView>(R.id.challenge_iv)!!.visibility = GONE
                            findViewById<ImageView>(R.id.trending_iv)!!.visibility = GONE
                            if (haiku.background.isEmpty() && haiku.imageUrl.isEmpty() && haiku.pattern
                                    .isEmpty()) {
                                findViewById<ImageView>(R.id.featured_iv)!!.background =
                                    ContextCompat.getDrawable(activity!!, R.drawable.cir_stroke_333333_1)
                            } else {
                                findViewById<ImageView>(R.id.featured_iv)!!.background =
                                    ContextCompat.getDrawable(activity!!, R.drawable.cir_stroke_ffffff_1)
                            }
                        } else {
                            // A haiku that has a challenge but a winType outside 0 to 2, is not on
                            // the trending list and is not featured still shows challenge_iv, on
                            // the white circle background.
                            findViewById<ImageView>(R.id.challenge_iv)!!.background =
                                ContextCompat.getDrawable(activity!!, R.drawable
                                    .cir_solid_ffffff_stroke_black_33_1)
                            if (haiku.challenge!!.isChallengePaid) {
                                //show $ icon
                                findViewById<AppCompatImageView>(R.id.challenge_iv)
                                    .setImageResource(R.drawable.ic_paid_challenge_small)
                            } else {
                                findViewById<AppCompatImageView>(R.id.challenge_iv)
                                    .setImageResource(R.drawable.ic_challenge_small)
                            }
                            findViewById<ImageView>(R.id.challenge_iv)!!.visibility = VISIBLE
                            findViewById<ImageView>(R.id.featured_iv)!!.visibility = GONE
                            findViewById<ImageView>(R.id.trending_iv)!!.visibility = GONE
                        }
                    }
                }
            }
                ?: run {
                    // No challenge: the same trending and featured checks as above apply, and when
                    // neither matches, all three badges are hidden.
                    if (mItemOfListType == HaikuListFragment.HaikuListType.TRENDING) {
                        findViewById<ImageView>(R.id.trending_iv)!!.visibility = VISIBLE

                        findViewById<ImageView>(R.id.challenge_iv)!!.visibility = GONE
                        findViewById<ImageView>(R.id.featured_iv)!!.visibility = GONE

                        if (haiku.background.isEmpty() && haiku.imageUrl.isEmpty() && haiku.pattern
                                .isEmpty()) {
                            findViewById<ImageView>(R.id.trending_iv)!!.background =
                                ContextCompat.getDrawable(activity!!, R.drawable.cir_stroke_333333_1)
                        } else {
                            findViewById<ImageView>(R.id.trending_iv)!!.background =
                                ContextCompat.getDrawable(activity!!, R.drawable.cir_stroke_ffffff_1)
                        }
                    } else {
                        if (haiku.isFeatured) {
                            // Featured Layout
                            findViewById<ImageView>(R.id.featured_iv)!!.visibility = VISIBLE
                            findViewById<ImageView>(R.id.challenge_iv)!!.visibility = GONE
                            findViewById<ImageView>(R.id.trending_iv)!!.visibility = GONE
                            if (haiku.background.isEmpty() && haiku.imageUrl.isEmpty() && haiku.pattern
                                    .isEmpty()) {
                                findViewById<ImageView>(R.id.featured_iv)!!.background =
                                    ContextCompat.getDrawable(activity!!, R.drawable.cir_stroke_333333_1)
                            } else {
                                findViewById<ImageView>(R.id.featured_iv)!!.background =
                                    ContextCompat.getDrawable(activity!!, R.drawable.cir_stroke_ffffff_1)
                            }
                        } else {
                            findViewById<ImageView>(R.id.featured_iv)!!.visibility = GONE
                            findViewById<ImageView>(R.id.challenge_iv)!!.visibility = GONE
                            findViewById<ImageView>(R.id.trending_iv)!!.visibility = GONE
                        }
                    }
                }
            //For Brand
            if (haiku.brandPartner != null && !TextUtils.isEmpty(haiku.brandPartner!!.brandLogoThumb)) {
                // The logo is loaded as a bitmap from the brand's thumbnail URL, scaled to fit
                // inside the view, with no transition animation. A missing partner or an empty
                // thumbnail hides the view.
                findViewById<AppCompatImageView>(R.id.brand_log_iv)!!.visibility = VISIBLE
                Glide.with(activity!!)
                    .asBitmap().load(haiku.brandPartner!!.brandLogoThumb)
                    .thumbnail(0.2f).centerInside().diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate()
                    .into(findViewById<AppCompatImageView>(R.id.brand_log_iv))
            } else {
                findViewById<AppCompatImageView>(R.id.brand_log_iv)!!.visibility = GONE
            }
        }
    }

    /**
     * Tints the title's rounded stroke drawable by multiplying it with a color resource. The next
     * method does the same with an already resolved color int, for the user-color branch.
     */
    private fun setHaikuTitleBackgroundWithColor(colorResource: Int) {
        val haikuTitleDrawable = activity!!.resources.getDrawable(R.drawable.rounded_rectangle_stroke)
        haikuTitleDrawable.setColorFilter(
            ContextCompat.getColor(activity!!, colorResource),
            PorterDuff.Mode.MULTIPLY
        )
        binding!!.haikuTitle.background = haikuTitleDrawable
    }

    private fun setHaikuTitleBackgroundWithColorDefinedByUser(colorRes: Int) {
        val haikuTitleDrawable = activity!!.resources.getDrawable(R.drawable.rounded_rectangle_stroke)
        haikuTitleDrawable.setColorFilter(
            colorRes,
            PorterDuff.Mode.MULTIPLY
        )
        binding!!.haikuTitle.background = haikuTitleDrawable
    }

    /**
     * Sets only the top margin, converted from dp, and reassigns the params so the layout picks
     * them up. The pattern branch passes 0 and the plain branch passes 2.
     */
    private fun setTopMarginToBrandIcon(marginInDp: Float) {
        (findViewById<AppCompatImageView>(R.id.brand_log_iv)!!.layoutParams as ConstraintLayout.LayoutParams).let {
            it.setMargins(0, Util.dpToPx(activity, marginInDp), 0, 0)
            findViewById<AppCompatImageView>(R.id.brand_log_iv)!!.layoutParams = it
        }
    }

    /**
     * Fills the title, the lines and the stats row. The lines are fixed at exactly three rows at
     * 20sp before setUpFontHandling may change sizes and typefaces. The third argument of
     * getAllLinesAsSingleString is true whenever setImagesResource will give the card a color,
     * image or pattern background.
     */
    private fun setTextValues(haiku: Haiku) {
        binding!!.run {
            Util.applyFont(haikuLines.context, R.font.futura_book, haikuLines)
            Util.applyFont(haikuTitle.context, R.font.futura_book, haikuTitle)

            haikuLines.maxLines = 3
            haikuLines.minLines = 3

            haikuTitle.text = haiku.title
            haikuLines.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            val finalString: SpannableString = haiku.getAllLinesAsSingleString(false,
                activity,
                haiku.background.length == 7 || haiku.imageUrl.isNotEmpty() || haiku.pattern.isNotEmpty()
            )
            // Tags the lines view with where it is shown: "Jam Overlay" inside
            // HaikuOverLayActivity and "Haiku View" elsewhere.
            haikuLines.path = if (activity is HaikuOverLayActivity) "Jam Overlay" else "Haiku View"
            // The second argument tells the view whether the haiku has exactly three lines.
            haikuLines.setClickableText(finalString, haiku.lines.size == 3, activity!!, rootLayout)
            if (moreIconVisible) {
                findViewById<ImageView>(R.id.more_iv).visibility = VISIBLE
            } else {
                findViewById<ImageView>(R.id.more_iv).visibility = GONE
            }
            setUpFontHandling(haiku)
            // Every stat icon and count opens the same like list, and all three counts are
            // formatted through Util.formatCount.
            if (mShowHaikuStats) {
                jamViewsCountIcon.setOnClickListener {
                    showLikes()
                }
                loveCountIcon.setOnClickListener {
                    showLikes()
                }
                loveCountText.setOnClickListener {
                    showLikes()
                }
                jamCommentIcon.setOnClickListener {
                    showLikes()
                }
                jamCommentCountText.setOnClickListener {
                    showLikes()
                }
                jamViewsCountText.setOnClickListener {
                    showLikes()
                }
                loveCountText.text = Util.formatCount(haiku.likes, 0)
                // A comment count of zero, or comments switched off, hides both the icon and the
                // count.
                if (haiku.countComments == 0 || !mShowComments) {
                    jamCommentIcon.visibility = GONE
                    jamCommentCountText.visibility = GONE
                } else {
                    jamCommentIcon.visibility = VISIBLE
                    jamCommentCountText.visibility = VISIBLE
                    jamCommentCountText.text = Util.formatCount(haiku.countComments, 0)
                }
                jamViewsCountText.text = Util.formatCount(haiku.impressionCount, 0)
            } else {
                // With stats off, the whole container is hidden and no stat listeners are
                // attached.
                haikuStatsContainer.visibility = GONE
            }

        }

    }

    /**
     * Uses the default font unless the haiku has a font id and the toolbox list is non-empty. The
     * first list entry is the fallback, and because the loop does not break, the last entry whose
     * id matches ignoring case wins. Example: font id "f2" against entries [a1, F2] picks F2,
     * while against [a1, b1] it keeps a1.
     */
    private fun setUpFontHandling(haiku: Haiku) {
        if (TextUtils.isEmpty(haiku.fontId) || jammingData == null
            || jammingData?.fontUrlList == null || jammingData?.fontUrlList!!.isEmpty()
        ) {
            applyFont(binding!!.haikuTitle, "default", -1)
            applyFont(binding!!.haikuLines, "default", -1)
        } else {
            var fontUrlObject: JammingToolboxResponse.FontObject = jammingData?.fontUrlList?.get(0)!!
            for (tempFontUrlObject: JammingToolboxResponse.FontObject in jammingData?.fontUrlList!!) {
                if (tempFontUrlObject.id != null && tempFontUrlObject.id!!.equals(haiku.fontId, ignoreCase = true)) {
                    fontUrlObject = tempFontUrlObject
                }
            }
            // Only a font named sacramento, ignoring case, gets the larger sizes; every other name
            // gets the small ones.
            when (fontUrlObject.fontName!!.toLowerCase()) {
                "sacramento" -> applyLargeTextSizes()
                else -> applySmallTextSizes()
            }
            // Both weights stay -1 when the entry has no jamScreen settings, the same value the
            // default path passes.
            var titleWeight = -1
            val weight: Int
            if (fontUrlObject.jamScreen != null) {
                titleWeight = fontUrlObject.jamScreen!!.titleWeight
                weight = fontUrlObject.jamScreen!!.bodyWeight
            } else {
                weight = -1
            }
            applyFont(binding!!.haikuTitle, fontUrlObject.fontName, titleWeight)
            applyFont(binding!!.haikuLines, fontUrlObject.fontName, weight)
        }
    }

    /**
     * Asks Util.fetchFont for the named font and weight and hears back through the callback. On
     * success, only this view's typeface changes.
     */
    private fun applyFont(textView: TextView, fontStyleName: String?, fontWeight: Int) {

        Util.fetchFont(activity, fontStyleName, fontWeight, object : Util.OnFontFetchCallback {
            // A failure resets both views to the small sizes, even after applyLargeTextSizes has
            // run. It gives the title futura_heavy and any other view futura_book.
            override fun onFontFetchFailed(reason: Int) {
                // Fall back to the bundled fonts
                applySmallTextSizes()
                if (textView.id != R.id.haiku_title) {

                    textView.typeface = ResourcesCompat.getFont(activity!!, R.font.futura_book)
                } else {

                    binding!!.haikuTitle.typeface = ResourcesCompat.getFont(activity!!, R.font.futura_heavy)
                }
            }

            override fun onFontFetched(typeface: Typeface) {
                textView.typeface = typeface
            }
        })
    }

    private fun applyLargeTextSizes() {
        binding!!.run {
            haikuTitle.setTextSize(18f)
            haikuLines.setTextSize(20f)
            haikuTitle.setPadding(Util.dpToPx(activity, 15), 4, Util.dpToPx(activity, 15), 4)
        }

    }

    private fun applySmallTextSizes() {
        binding!!.run {
            haikuTitle.setTextSize(12f)
            haikuLines.setTextSize(14f)
            haikuTitle.setPadding(
                Util.dpToPx(activity, 15),
                Util.dpToPx(activity, 8),
                Util.dpToPx(activity, 15),
                Util.dpToPx(activity, 8)
            )
        }
    }

    /**
     * Resource 0 removes any background from the three avatars.
     */
    private fun resetAuthorBackgrounds() {
        binding!!.run {
            line1Author.setBackgroundResource(0)
            line2Author.setBackgroundResource(0)
            line3Author.setBackgroundResource(0)
        }


    }

    /**
     * A solo haiku shows only avatar 1, with the diamond and solo label over the solo_bg pill.
     * Tapping the pill reports the first line's author through onUserClick. isApplyBackground
     * picks rec_20_solid_ffffff for cards with a background and rec_20_solid_ffffff_1 for plain
     * ones.
     */
    private fun setSoloLayout(haiku: Haiku, isApplyBackground: Boolean) {
        if (haiku.isSoloJam) {
            findViewById<ConstraintLayout>(R.id.solo_bg).visibility = VISIBLE
            findViewById<ImageView>(R.id.diamond_icon).visibility = VISIBLE
            findViewById<TextView>(R.id.soloTv).visibility = VISIBLE
            findViewById<CircularImageView>(R.id.line1_author).visibility = VISIBLE
            findViewById<CircularImageView>(R.id.line2_author).visibility = GONE
            findViewById<CircularImageView>(R.id.line3_author).visibility = GONE
            (findViewById<CircularImageView>(R.id.line1_author).layoutParams as ConstraintLayout.LayoutParams)
                .let {
                    // goneEndMargin is the margin ConstraintLayout uses when the view this end is
                    // anchored to is GONE. The solo path uses 80dp, and the multi-author path
                    // resets it to 0.
                    it.goneEndMargin = Util.dpToPx(activity, 80)
                    findViewById<CircularImageView>(R.id.line1_author).layoutParams = it
                }
            if (isApplyBackground) {
                findViewById<ConstraintLayout>(R.id.solo_bg).setBackgroundResource(R.drawable.rec_20_solid_ffffff)
            } else {
                findViewById<ConstraintLayout>(R.id.solo_bg).setBackgroundResource(R.drawable.rec_20_solid_ffffff_1)
            }
            findViewById<ConstraintLayout>(R.id.solo_bg).setOnClickListener {
                if (haiku.lines.isNotEmpty()) {
                    listenerRef?.get()?.onUserClick(haiku.lines[0].userId)
                }
            }
            setUpSoloConstraints()
        } else {
            // Non-solo avatars follow the line count. Two lines hide avatar 3, and one line hides
            // avatars 2 and 3. Zero lines, or three or more, leave all three visible.
            findViewById<CircularImageView>(R.id.line1_author).visibility = VISIBLE
            findViewById<CircularImageView>(R.id.line2_author).visibility = VISIBLE
            findViewById<CircularImageView>(R.id.line3_author).visibility = VISIBLE
            (findViewById<CircularImageView>(R.id.line1_author).layoutParams as ConstraintLayout.LayoutParams).let {
                it.goneEndMargin = 0
                findViewById<CircularImageView>(R.id.line1_author).layoutParams = it
            }
            if (haiku.lines.size == 2) {
                findViewById<CircularImageView>(R.id.line3_author).visibility = GONE
            } else if (haiku.lines.size == 1) {
                findViewById<CircularImageView>(R.id.line2_author).visibility = GONE
                findViewById<CircularImageView>(R.id.line3_author).visibility = GONE
            }
            findViewById<ConstraintLayout?>(R.id.solo_bg)!!.visibility = GONE
            findViewById<ImageView?>(R.id.diamond_icon)!!.visibility = GONE
            findViewById<TextView?>(R.id.soloTv)!!.visibility = GONE
        }
    }

    /**
     * Places the solo decoration next to avatar 1. The diamond goes 4dp to its right, between its
     * top (with a 4dp margin) and its bottom. The solo label goes 4dp right of the diamond,
     * centered on avatar 1's height. solo_bg spans from avatar 1's left edge to the label's right
     * edge and matches avatar 1's height, so the pill sits behind all three.
     */
    private fun setUpSoloConstraints() {
        val margin = Util.dpToPx(activity, 4)
        val set = ConstraintSet()
        val constraintLayout = findViewById<ConstraintLayout>(R.id.haiku_card)
        set.clone(constraintLayout)
        set.connect(
            R.id.diamond_icon, ConstraintSet.LEFT,
            R.id.line1_author, ConstraintSet.RIGHT,
            margin
        )
        set.connect(
            R.id.diamond_icon, ConstraintSet.TOP,
            R.id.line1_author, ConstraintSet.TOP,
            margin
        )
        set.connect(R.id.diamond_icon, ConstraintSet.BOTTOM, R.id.line1_author, ConstraintSet.BOTTOM)
        set.connect(
            R.id.soloTv, ConstraintSet.LEFT,
            R.id.diamond_icon, ConstraintSet.RIGHT, margin
        )
        set.connect(
            R.id.soloTv, ConstraintSet.TOP, R.id.line1_author,
            ConstraintSet.TOP
        )
        set.connect(
            R.id.soloTv, ConstraintSet.BOTTOM, R.id.line1_author,
            ConstraintSet.BOTTOM
        )
        set.connect(
            R.id.solo_bg, ConstraintSet.LEFT, R.id.line1_author,
            ConstraintSet.LEFT
        )
        set.connect(
            R.id.solo_bg, ConstraintSet.TOP, R.id.line1_author,
            ConstraintSet.TOP
        )
        set.connect(
            R.id.solo_bg, ConstraintSet.RIGHT, R.id.soloTv,
            ConstraintSet.RIGHT
        )
        set.connect(
            R.id.solo_bg, ConstraintSet.BOTTOM, R.id.line1_author,
            ConstraintSet.BOTTOM
        )
        set.applyTo(constraintLayout)
    }

    /**
     * Like the other show setters, this only records the flag, which takes effect at the next
     * setHaiku.
     */
    fun setShowHaikuStats(value: Boolean) {
        mShowHaikuStats = value
    }

    fun setShowComments(value: Boolean) {
        mShowComments = value
    }

    /**
     * Does nothing when the haiku has no likes. Otherwise it logs the reading of the love list and
     * opens the like list for this haiku, passing its impression count as a Long.
     */
    private fun showLikes() {
        if (haiku!!.likes > 0) {
            AnalyticsUtils.logReadingLoveList(haiku, "Profile", true)
            activity!!.openProfileListWithImpressions(
                false,
                false,
                haiku!!.id,
                haiku!!.title,
                ProfileListFragment.ProfileListType.LIKE,
                haiku!!.impressionCount.toLong()
            )
        }
    }

    /**
     * Read while the avatars and the friend caption are built, so it must be set before setHaiku.
     */
    fun setShowFriendsUserhandle(showFriendsUserhandle: Boolean) {
        this.mShowFriendsUserhandleOnJamCard = showFriendsUserhandle
    }

    /**
     * Binds a haiku, assuming setItemOfListType has already run. First it stores the haiku and
     * sets the lines font by length: fewer than three lines gets futura_book, otherwise
     * futura_medium. It then rebuilds the avatar chain, fills text and stats, styles the
     * background and badges, and attaches tap handlers. setTextValues applies futura_book to the
     * lines again, and setUpFontHandling may replace it.
     */
    fun setHaiku(haiku: Haiku) {
        this.haiku = haiku
        shortHaiku = this.haiku!!.lines.size < 3
        if (shortHaiku) {
            Util.applyFont(getContext(), R.font.futura_book, binding!!.haikuLines)
        } else {
            Util.applyFont(getContext(), R.font.futura_medium, binding!!.haikuLines)
        }
        applyAuthorConstraints()
        setTextValues(haiku)
        setImagesResource(haiku)
        setUpClickListeners()
    }

    /**
     * Wraps the listener in a WeakReference. Passing null leaves a reference whose get() is null,
     * so no callbacks fire.
     */
    fun setHaikuCardListener(listener: HaikuCardListener?) {
        listenerRef = WeakReference(listener)
    }

    /**
     * The handlers read the haiku field when tapped, not when attached, so they act on whichever
     * haiku was bound last. Avatar handlers are attached only for line indexes that exist.
     */
    private fun setUpClickListeners() {
        if (haiku!!.lines.isNotEmpty()) {
            binding!!.line1Author.setOnClickListener {
                openProfileImage(haiku!!.lines[0]!!.userProfile, binding!!.line1Author)
            }
        }
        if (haiku!!.lines.size > 1) {
            binding!!.line2Author.setOnClickListener {
                openProfileImage(haiku!!.lines[1]!!.userProfile, binding!!.line2Author)
            }
        }
        if (haiku!!.lines.size > 2) {
            binding!!.line3Author.setOnClickListener {
                openProfileImage(haiku!!.lines[2]!!.userProfile, binding!!.line3Author)
            }
        }

        if (haiku != null) {
            findViewById<ImageView>(R.id.more_iv).setOnClickListener {
                showMoreMenu(findViewById<ImageView>(R.id.more_iv))
            }
        }
        findViewById<ImageView>(R.id.haiku_background).setOnClickListener {
            notifyCardClicked()
        }

        findViewById<AppCompatImageView>(R.id.brand_log_iv).setOnClickListener {
            // listenerRef?.run only checks that a listener reference was set at some point, not
            // that it still holds a listener. The brand profile then opens through the activity,
            // and the tap is logged with the brand name and id.
            listenerRef?.run {
                if (haiku?.brandPartner != null &&
                    haiku!!.brandPartner?.brandUserId != null
                ) {
                    activity!!.openSingleProfile(false, false, haiku!!.brandPartner!!.brandUserId, null, "")


                    AnalyticsUtils.logReadingViewBrand(haiku!!.brandPartner!!.name, haiku!!.brandPartner!!.brandId)
                }
            }
        }

        // There are four outcomes, checked in order. Outside ChallengeActivity, an active
        // challenge opens the challenge screen. Inside it, an active challenge does nothing.
        // winType -1 shows the paid or unpaid message. Any other case shows the winner message
        // built from the badge name and challenge title. Example: winType 1 on an inactive
        // challenge fails the first three checks and shows the winner message.
        findViewById<AppCompatImageView>(R.id.challenge_iv).setOnClickListener {

            if (activity !is ChallengeActivity &&
                haiku!!.challenge != null && isChallengeActive(haiku!!.challenge.id)
            ) {
                activity!!.openChallengeScreen()
                return@setOnClickListener
            }

            val challengeId: String = haiku!!.challenge.id

            if (isChallengeActive(challengeId)) {
                return@setOnClickListener
            }

            if (haiku!!.challenge != null && haiku!!.challenge.winType == -1) {
                if (haiku!!.challenge.isChallengePaid) {
                    activity!!.showErrorMessage(
                        activity!!.resources.getString(R.string.non_winner_paid_toast_msg)
                    )
                } else {
                    activity!!.showErrorMessage(
                        activity!!.resources.getString(R.string.non_winner_non_paid_toast_msg)
                    )
                }
                return@setOnClickListener
            }

            val errorMessage = String.format(
                activity!!.getResources().getString(R.string.challenge_winner_toast_string),
                haiku!!.challenge.badgeName,
                haiku!!.challenge.title
            )
            activity!!.showErrorMessage(errorMessage)
        }


        // Shows the featured message only when the bound haiku is featured.
        findViewById<ImageView>(R.id.featured_iv).setOnClickListener {
            if (haiku!!.isFeatured) {
                activity!!.showErrorMessage(
                    activity!!.resources.getString(R.string.featured_toast_string)
                )
            }
        }
    }

    fun setRestrictRedirection(value: Boolean) {
        restrictRedirection = value
    }

    /**
     * Builds the full menu. Report is always added. Info appears only when the current user id is
     * in the admin_id string array. Suggest-to-feature appears for an admin level of at least 1 or
     * a profile with a brand. Last come the show-less items, one per line author. A stored own
     * profile is required, since the !! throws on null.
     */
    private fun showMoreMenu(moreIconView: View) {
        if (limitedMenu) {
            showLimitedMenu(moreIconView)
            return
        }

        val ownProfile = AppStorage.getOwnProfile()!!
        val popup = PopupMenuBuilder(moreIconView)

        val reportOption = activity!!.getResources().getString(R.string.report)
        popup.addItem(reportOption) {
            listenerRef?.get()?.onReport(haiku!!.getId())
        }


        val adminCredentials = activity!!.getResources().getStringArray(R.array.admin_id)
        if (adminCredentials.contains(AppStorage.getUserId())) {
            val infoOption = activity!!.getResources().getString(R.string.info)

            popup.addItem(infoOption) {
                listenerRef?.get()?.onInfoClick(haiku!!)
            }
        }


        if (ownProfile.adminLevel >= 1 || ownProfile.profileBrand != null) {
            val suggestOption = activity!!.getResources().getString(R.string.suggest_to_feature)
            popup.addItem(suggestOption) {
                listenerRef?.get()?.onSuggestFeature(haiku!!.getId())
            }
        }


        // Show-less items skip the current user and any author already seen on an earlier line,
        // compared ignoring case. Example: authors u1, u2, u1 with current user u2 give one item,
        // for u1. The second line is skipped because it is the user, and the third because it
        // repeats the first.
        if (haiku!!.lines.size > 0) {
            if (!haiku!!.lines[0]!!.userId.equals(AppStorage.getUserId(), ignoreCase = true)) {
                val hideMessagesFromOption = String.format(
                    activity!!.getResources().getString(R.string.show_less_from),
                    haiku!!.lines[0]!!.userHandle
                )

                popup.addItem(hideMessagesFromOption) {
                    // The handler reads the haiku again at tap time, so it targets whatever is
                    // bound when the item is chosen.
                    if (haiku != null && haiku!!.lines != null) {
                        listenerRef?.get()?.onShowLess(haiku!!.lines[0]!!.userId)
                    }
                }
            }
        }

        if (haiku!!.lines.size > 1) {
            if (!haiku!!.lines[1]!!.userId.equals(AppStorage.getUserId(), ignoreCase = true) &&
                !haiku!!.lines[1]!!.userId.equals(haiku!!.lines[0]!!.userId, ignoreCase = true)) {
                val hideMessagesFromOption = String.format(
                    activity!!.getResources().getString(R.string.show_less_from),
                    haiku!!.lines[1]!!.userHandle
                )

                popup.addItem(hideMessagesFromOption) {
                    if (haiku != null && haiku!!.lines != null) {
                        listenerRef?.get()?.onShowLess(haiku!!.lines[1]!!.userId)
                    }
                }
            }
        }

        if (haiku!!.lines.size > 2) {
            if (!haiku!!.lines[2]!!.userId.equals(AppStorage.getUserId(), ignoreCase = true) &&
                !haiku!!.lines[2]!!.userId.equals(haiku!!.lines[0]!!.userId, ignoreCase = true) &&
                !haiku!!.lines[2]!!.userId.equals(haiku!!.lines[1]!!.userId, ignoreCase = true)) {
                val hideMessagesFromOption = String.format(
                    activity!!.getResources().getString(R.string.show_less_from),
                    haiku!!.lines[2]!!.userHandle
                )

                popup.addItem(hideMessagesFromOption) {
                    if (haiku != null && haiku!!.lines != null) {
                        listenerRef?.get()?.onShowLess(haiku!!.lines[2]!!.userId)
                    }
                }
            }
        }

        val menu = popup.build()

        menu.setOnDismissListener {
            findViewById<ImageView>(R.id.more_iv).isSelected = false
        }
        menu.show()
    }

    /**
     * Opens the profile dialog anchored to the tapped avatar, with fixed source labels and the
     * current restrictRedirection flag.
     */
    private fun openProfileImage(userProfile: Profile, view: ImageView) {
        activity!!.openProfileDialogRestricted(
            userProfile,
            view,
            "profileImage",
            "Jam Overlay - Haiku",
            restrictRedirection
        )
    }

    /**
     * A tap first closes any dictionary popup the lines view has open. Only when none was closed
     * does the card report onCardClick, so one tap never does both.
     */
    private fun notifyCardClicked() {
        if (findViewById<ClickableTextView>(R.id.haiku_lines).dismissRecentDictionary()) {
            return
        }

        listenerRef?.get()?.onCardClick(haiku)
    }

    /**
     * Must be called before the first setHaiku, because mItemOfListType is lateinit.
     */
    fun setItemOfListType(listType: HaikuListFragment.HaikuListType) {
        this.mItemOfListType = listType
    }
}
