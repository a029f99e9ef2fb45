/*
 * Renders completed direct-jam haiku cards as a RecyclerView adapter delegate and turns taps on
 * them into listener callbacks and an EventBus like event. isForViewType claims only Haiku items
 * that LogicalUtils classifies as COMPLETED_DIRECT_JAM. onBindViewHolder refreshes the other group
 * member, then runs bindHaiku, bindDateHeader and bindShareInfo in that order. bindHaiku resets
 * the recycled views, picks a background style and hands text, like counter, time and font to
 * bindTextAndBackground, which calls applyFont and loadFontInto. State shared across rows is the
 * group, the cached otherProfile and the font data read once from AppStorage; per-row state lives
 * on the Haiku and the ViewHolder.
 */
package com.jalnorio.haikujam.refactor.adapters

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R.id
import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.customviews.PorterShapeImageView
import com.jalnorio.haikujam.refactor.modelresponse.Chat
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.Util
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegate

import org.greenrobot.eventbus.EventBus

/**
 * Adapter delegate for rendering completed direct jams.
 */
class DirectJamAdapter(val mContext: BaseActivity, private var group: Group?, private val listeners: RecyclerViewClickListener) :
        AdapterDelegate<List<DisplayableItem>>() {

    /**
     * Three direct-jam layouts; only COMPLETED_DIRECT_JAM is matched here, in isForViewType.
     */
    enum class DJHaikuViewType{
        COMPLETED_DIRECT_JAM, INCOMPLETE_DIRECT_JAM_LEFT, INCOMPLETE_DIRECT_JAM_RIGHT
    }
    /**
     * The constructor's listener must also implement OnClickOnDirectJamListItem, or this cast
     * throws ClassCastException when the adapter is built. Every tap callback in bindHaiku goes
     * through this reference.
     */
    val itemListener: OnClickOnDirectJamListItem = listeners as OnClickOnDirectJamListItem
    /**
     * Read once when the adapter is created, so font data stored later is not seen by applyFont;
     * when it is null, applyFont falls back to the "default" font name.
     */
    private val fontData: JammingToolboxResponse.Data? = AppStorage.getJammingToolboxData()
    /**
     * The group member who is not the current user, set by updateOtherProfile before each bind and
     * read by bindShareInfo for the sharer's name and picture.
     */
    private var otherProfile: Profile? = null
    /**
     * Appended to the default share message when the haiku has no message of its own.
     */
    private val flowerEmoji = "\uD83C\uDF3A"

    /**
     * Plays a short pop on the heart icon and flips its selected state partway through, so the new
     * filled or empty heart appears while the icon is enlarged. likeValue is the state the icon
     * ends in.
     */
    private fun animateHeart(likeValue: Boolean, holder: ViewHolder) {

        // Scales from 1x to 1.5x around the icon's centre; applyRepeat adds one reverse run, so
        // the icon grows and then shrinks back.
        val scaleAnimation = applyRepeat(
            ScaleAnimation(
                1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
        )
        scaleAnimation.setInterpolator(mContext, android.R.anim.overshoot_interpolator)
        // Fades to 80% opacity and, through the same reverse repeat, back to full.
        val alphaAnimation = applyRepeat(
            AlphaAnimation(1.0f, 0.8f)
        )

        val animSet = AnimationSet(true)
        animSet.addAnimation(alphaAnimation)
        animSet.addAnimation(scaleAnimation)
        animSet.duration = 200
        animSet.fillAfter = true

        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

                // The selected state changes 100 ms after the start rather than at once. As a
                // result, the click handler in bindHaiku still reads the old isSelected value for
                // the rest of its run.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        holder.loveIcon.isSelected = likeValue
                    }
                }, 100)
            }

            override fun onAnimationEnd(p0: Animation?) {}
            override fun onAnimationRepeat(p0: Animation?) {}
        })

        holder.loveIcon.startAnimation(animSet)
    }

    /**
     * Decides whether the group has at most two members and, if so, stores the member whose id
     * differs from AppStorage's user id. Example: users = [me, X] with userCount 2 sets
     * otherProfile to X; userCount 3 clears it to null.
     */
    private fun updateOtherProfile() {

        val userCount = group!!.userCount
        val isOtherUserAvailable: Boolean

        // A userCount of 0 is treated as not filled in, so the size of the member list is used
        // instead.
        if (userCount != null && userCount == 0) {
            isOtherUserAvailable = group!!.users.size > 2
        } else {
            isOtherUserAvailable = group!!.userCount > 2
        }

        // When every member matches the current user, the loop ends without assigning, and
        // otherProfile keeps its previous value.
        if (!isOtherUserAvailable) {
            for (profile in group!!.users) {
                // Ids are compared ignoring case; the first non-matching member is taken.
                if (!profile.userId.equals(AppStorage.getUserId(), ignoreCase = true)) {
                    otherProfile = profile
                    return
                }
            }
        } else {
            otherProfile = null
        }
    }

    /**
     * Mutates and returns the same Animation, giving it one extra run in REVERSE so it plays
     * forward and then backward.
     */
    private fun applyRepeat(animation: Animation): Animation {
        animation.repeatCount = 1
        animation.repeatMode = Animation.REVERSE
        return animation
    }

    /**
     * Binds one recycled row. It first clears the image loads and layout state a previous haiku
     * may have left, then chooses the background style and shows the author avatars. Finally it
     * wires every click handler to this haiku and to the position as of this bind.
     */
    private fun bindHaiku(haiku: Haiku, holder: ViewHolder, position: Int) {

        holder.line1Author.setOverrideSize(33, 33)
        holder.line2Author.setOverrideSize(33, 33)
        holder.line3Author.setOverrideSize(33, 33)

        // Cancels pending Glide loads on the avatars and background so a slow load for the
        // previous haiku cannot land in this row. Glide.with on a destroyed activity throws
        // IllegalArgumentException, so the catch repeats the clears through the application
        // context.
        try {
            Glide.with(mContext).clear(holder.line1Author)
            Glide.with(mContext).clear(holder.line2Author)
            Glide.with(mContext).clear(holder.line3Author)
            Glide.with(mContext).clear(holder.backgroundImage)
        }
        catch (ex: IllegalArgumentException) {
            Glide.with(mContext.getApplicationContext()).clear(holder.line1Author)
            Glide.with(mContext.getApplicationContext()).clear(holder.line2Author)
            Glide.with(mContext.getApplicationContext()).clear(holder.line3Author)
            Glide.with(mContext.getApplicationContext()).clear(holder.backgroundImage)
        }


        // Reapplies the card's shape mask from a drawable resource on every bind.
        holder.backgroundImage.setShape(ContextCompat.getDrawable(mContext, R.drawable.rec_12_12_0_0_solid_ffffff))

        // Clears any campaign background that bindTextAndBackground set on this title view for an
        // earlier haiku.
        holder.incompleteTitleView.setBackgroundResource(0)
        // Avatars 2 and 3 and the date header start hidden; the non-solo branch below and
        // bindDateHeader turn them on when needed.
        holder.line2Author.visibility = View.GONE

        holder.line3Author.visibility = View.GONE
        holder.dateHeaderLayout.visibility = View.GONE
        // Tags the like counter with this haiku; the delayed counter update in the love-icon
        // handler compares against this tag to skip rows rebound to another haiku.
        holder.loveCountSwitcher.tag = haiku

        // Lines get 16 dp side and bottom margins and a 4 dp top margin; the title is centred
        // between the parent edges with a 16 dp top margin.
        val text2dp = Util.dpToPx(mContext, 16)
        val text4dp = Util.dpToPx(mContext, 4)

        //adjustLinesViewLayout
        val linesViewLayoutParams = holder.incompleteLinesView.layoutParams as ConstraintLayout.LayoutParams
        linesViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        linesViewLayoutParams.setMargins(text2dp, text4dp  , text2dp, text2dp)
        holder.incompleteLinesView.gravity = Gravity.CENTER_HORIZONTAL

        //adjustTitleLayout
        val titleLayoutParams = holder.incompleteTitleView.layoutParams as ConstraintLayout.LayoutParams
        titleLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        titleLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

        titleLayoutParams.setMargins(0, text2dp, 0, 0)
        holder.incompleteTitleView.gravity = Gravity.CENTER_HORIZONTAL

        if (haiku.isSoloJam) {
            holder.soloLayout.visibility = View.VISIBLE
            holder.line1Author.visibility = View.VISIBLE
            holder.line1Author.loadUrlWithBorder(mContext, haiku.lines.get(0).userThumbnail, 1, R.color.white)
        } else {
            holder.soloLayout.visibility = View.GONE
            holder.line1Author.visibility = View.VISIBLE
            holder.line2Author.visibility = View.VISIBLE
            holder.line3Author.visibility = View.VISIBLE
            holder.line1Author.loadUrlWithBorder(mContext, haiku.lines.get(0).userThumbnail, 1, R.color.white)
            holder.line2Author.loadUrlWithBorder(mContext, haiku.lines.get(1).userThumbnail, 1, R.color.white)
            holder.line3Author.loadUrlWithBorder(mContext, haiku.lines.get(2).userThumbnail, 1, R.color.white)
        }

        // Background precedence: a named pattern wins, then a 7-character background colour, then
        // an empty imageUrl meaning a plain card, and last a remote image. The pattern, colour and
        // image styles get white text and icons; only the plain card uses the completed_jam
        // colours.
        if (haiku.pattern.isNotEmpty()) {
            holder.incompleteTitleView.setPadding(Util.dpToPx(mContext, 4), Util.dpToPx(mContext, 5), Util.dpToPx(mContext, 4), Util.dpToPx(mContext, 5))
            // 0x66000000 is black at an alpha of 0x66 out of 0xFF, about 40%, darkening the
            // picture so white text stays readable.
            holder.backgroundImage.setColorFilter(0x66000000)
            holder.incompleteLinesView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.incompleteTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.moreIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white))
            bindTextAndBackground(haiku, holder)

            // Pattern names match ignoring case; any name not listed, for example "Forest", falls
            // back to the peaches drawable.
            when {
                haiku.pattern.equals("City Blues", ignoreCase = true) -> Glide.with(mContext).load(
                        R.drawable.city_blues
                ).into(holder.backgroundImage)
               haiku.pattern.equals("Garden", ignoreCase = true) -> Glide.with(mContext)
                        .load(R.drawable.garden).into(holder.backgroundImage)
                haiku.pattern.equals("Hj Classic", ignoreCase = true) -> Glide.with(mContext).load(
                        R.drawable.hj_classic
                ).into(holder.backgroundImage)
                haiku.pattern.equals("Jewel", ignoreCase = true) -> Glide.with(mContext).load(
                        R.drawable.jewel
                ).into(holder.backgroundImage)
                haiku.pattern.equals("Jupiter", ignoreCase = true) -> Glide.with(mContext).load(
                        R.drawable.jupiter
                ).into(holder.backgroundImage)
                haiku.pattern.equals("Night", ignoreCase = true) -> Glide.with(mContext).load(
                        R.drawable.night
                ).into(holder.backgroundImage)
                haiku.pattern.equals("Ocean", ignoreCase = true) -> Glide.with(mContext).load(
                        R.drawable.ocean
                ).into(holder.backgroundImage)
                haiku.pattern.equals("Peaches", ignoreCase = true) -> Glide.with(mContext).load(
                        R.drawable.peaches
                ).into(holder.backgroundImage)
                else -> Glide.with(mContext).load(
                        R.drawable.peaches
                ).into(holder.backgroundImage)
            }
        } else if (haiku.background.length == 7) {

            // A 7-character background is parsed by Color.parseColor as a #RRGGBB string, e.g.
            // "#1A2B3C", and becomes a tint filter on the image view; no image is loaded. A
            // 7-character value that is not a valid colour makes parseColor throw
            // IllegalArgumentException.
            holder.incompleteTitleView.setPadding(
                    Util.dpToPx(mContext, 4),
                    Util.dpToPx(mContext, 5),
                    Util.dpToPx(mContext, 4),
                    Util.dpToPx(mContext, 5)
            )
            holder.backgroundImage.setColorFilter(Color.parseColor(haiku.background))
            holder.incompleteLinesView.setTextColor(ContextCompat.getColor(mContext, R.color.white))

            holder.incompleteTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.moreIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white))
            bindTextAndBackground(haiku, holder)
            holder.backgroundImage.visibility = View.VISIBLE

        } else if (haiku.imageUrl.isEmpty()) {

            // Plain card: title padding removed and the background tinted with the white_card
            // colour.
            holder.incompleteTitleView.setPadding(0, 0, 0, 0)
            holder.backgroundImage.setColorFilter(ContextCompat.getColor(mContext, R.color.white_card))
            holder.incompleteTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.completed_jam_title))
            holder.incompleteLinesView.setTextColor(ContextCompat.getColor(mContext, R.color.completed_jam_title))
            holder.moreIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.completed_jam_lines))
            bindTextAndBackground(haiku, holder)

        } else {

            // Remote image card: the same dimmed, white-text style as a pattern, with the picture
            // loaded by loadImage.
            holder.incompleteTitleView.setPadding(Util.dpToPx(mContext, 4), Util.dpToPx(mContext, 5), Util.dpToPx(mContext, 4), Util.dpToPx(mContext, 5))
            holder.backgroundImage.setColorFilter(0x66000000)
            holder.incompleteLinesView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.incompleteTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.moreIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white))
            bindTextAndBackground(haiku, holder)
            loadImage(haiku.imageUrl, holder.backgroundImage)
        }

        // The featured badge is black only when background, imageUrl and pattern are all empty; in
        // every other case it is white.
        if (haiku.isFeatured) {
            holder.featuredIcon.visibility = View.VISIBLE
            if (haiku.background.isEmpty() && haiku.imageUrl.isEmpty()) {
                if (haiku.pattern.isEmpty()) {
                    holder.featuredIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.black))
                } else {
                    holder.featuredIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white))
                }
            } else {
                holder.featuredIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.white))
            }
        } else {
            holder.featuredIcon.visibility = View.GONE
        }

        // Each listener is set again on every bind, replacing the one captured for the row's
        // previous haiku.
        holder.itemView.setOnClickListener{
            itemListener.onHaikuClicked(holder.itemView.rootView, haiku, position)
        }

        holder.whatsappIcon.setOnClickListener{
            // "Jam Card" is passed as the postId argument.
            itemListener.onShareClicked(position, SocialNetwork.Type.WHATSAPP, holder.whatsappIcon, "Jam Card")
        }

        // Each avatar opens the author of its own line; the line2 handler needs at least two lines
        // and the line3 handler exactly three, otherwise the tap does nothing.
        holder.line1Author.setOnClickListener{
            val userId = haiku.lines.get(0).userId
            val userHandle = haiku.lines.get(0).userHandle
            itemListener.onUserClicked(userId, userHandle)
        }

        holder.line2Author.setOnClickListener {
            if (haiku.lines.size >= 2) {
                val userId = haiku.lines.get(1).userId
                val userHandle = haiku.lines.get(1).userHandle
                itemListener.onUserClicked(userId, userHandle)
            }
        }

        holder.line3Author.setOnClickListener {
            if (haiku.lines.size == 3) {
                val userId = haiku.lines.get(2).userId
                val userHandle = haiku.lines.get(2).userHandle
                itemListener.onUserClicked(userId, userHandle)
            }
        }

        holder.loveCountSwitcher.setOnClickListener {
            // The likers list opens only when the haiku has at least one like.
            if (haiku.likes > 0) {
                itemListener.onLikesClicked(haiku)
            }
        }

        // Optimistic like toggle. Because animateHeart flips isSelected only after a delay, each
        // !isSelected read in this handler is the new like state. Tapping an unselected heart
        // increments likes, shows "+1", and reports true to onLikeChanged and the EventBus.
        holder.loveIcon.setOnClickListener {
            animateHeart(!holder.loveIcon.isSelected, holder)
            if (!holder.loveIcon.isSelected) {
                haiku.likes++
                holder.loveCountSwitcher.setText("+1")
                holder.loveCountSwitcher.setBackgroundResource(R.drawable.ripple_circular_unbounded)
                haiku.isLiked = true
            } else {
                haiku.isLiked = false
                holder.loveCountSwitcher.setText("-1")
                haiku.likes--
            }

            // After 300 ms the +1 or -1 is replaced by the real total, or by a blank at 0. For
            // example, 4 likes and a tap show "+1" and then "5".
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    // Reference check: if the row was rebound to another haiku during the delay,
                    // this stale update is dropped.
                    if (holder.loveCountSwitcher.tag !== haiku) return
                    if (haiku.likes > 0) {
                        holder.loveCountSwitcher.setText(haiku.likes.toString() + "")
                    } else {
                        holder.loveCountSwitcher.setText(" ")
                    }
                }
            }, 300)

            // The listener and the EventBus receive the same new like value.
            itemListener.onLikeChanged(haiku, !holder.loveIcon.isSelected)

            // The EventBus payload carries the new like state, the haiku id and a fromDJHome flag.
            val likeObject = JsonObject()
            likeObject.addProperty("likeHaiku", !holder.loveIcon.isSelected)
            likeObject.addProperty("haikuId", haiku.id)
            likeObject.addProperty("fromDJHome", true)
            EventBus.getDefault().post(likeObject)
        }
    }

    /**
     * Loads a remote image into view unless the activity is already destroyed, where Glide.with
     * would refuse the load. A thumbnail at 20% size is requested alongside the full image, and
     * the white colour shows until one arrives. onLoadCleared leaves the current drawable in
     * place.
     */
    private fun loadImage(url : String, view : ImageView){
        if (!mContext.isActivityDestroyed()) {
            val builder = Glide.with(mContext).load(url)
            builder.thumbnail(0.2f)
            builder.placeholder(R.color.white).centerCrop().into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    view.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    /**
     * Shows the stored like state and count without animation, because setCurrentText changes the
     * switcher's visible text directly. A count of 0 shows a blank with no ripple background.
     */
    private fun bindTimeAndLikes(haiku: Haiku, holder: ViewHolder) {
        holder.loveIcon.setSelected(haiku.isLiked)
        val dateString = Util.getAgoTimeString(mContext, haiku.date, true, true)
        // Only the last 8 characters of the ago string are kept as the time, and bindDateHeader
        // uses the rest as the date. A string shorter than 8 characters makes substring throw.
        holder.timeView.text = dateString.substring(dateString.length - 8)

        if (haiku.likes > 0) {
            holder.loveCountSwitcher.setCurrentText(Util.formatCount(haiku.likes, 0))
            holder.loveCountSwitcher.setBackgroundResource(R.drawable.ripple_circular_unbounded)
        } else {
            holder.loveCountSwitcher.setCurrentText(" ")
            holder.loveCountSwitcher.setBackgroundResource(0)
        }
    }

    /**
     * Sizes used for the font named sacramento: an 18 sp title and 20 sp lines, with 15 dp
     * horizontal title padding.
     */
    private fun setLargeTextSizes(holder: ViewHolder) {

        holder.incompleteTitleView.textSize = 18f
        holder.incompleteLinesView.textSize = 20f

        val fourDp = 4
        val fifteenDp = Util.dpToPx(mContext, 15)

        holder.incompleteTitleView.setPadding(fifteenDp, fourDp, fifteenDp, fourDp)
    }

    /**
     * Sizes used for every other font and after a font fails to load: a 12 sp title and 14 sp
     * lines, with 15 dp side and 8 dp top and bottom title padding.
     */
    private fun setSmallTextSizes(holder: ViewHolder) {

        holder.incompleteTitleView.textSize = 12f
        holder.incompleteLinesView.textSize = 14f

        val fourDp = 8
        val fifteenDp = Util.dpToPx(mContext, 15)

        holder.incompleteTitleView.setPadding(fifteenDp, Util.dpToPx(mContext, fourDp), fifteenDp, Util.dpToPx(mContext, fourDp))
    }

    /**
     * Fills the text parts shared by every background style: line text, title, time, like counter
     * and font. Each branch of bindHaiku calls it after setting its colours, so the campaign
     * branch here can override the title colour and background.
     */
    private fun bindTextAndBackground(haiku: Haiku, holder: ViewHolder) {

        // When LogicalUtils.hasOwnLine reports that the current user has no line in the haiku, the
        // lines text is built with the template placeholder.
        var showTemplatePlaceholder = !(LogicalUtils.hasOwnLine(haiku))
        setupLikeCounter(holder)

        val dateString = Util.getAgoTimeString(mContext, haiku.date, true, true)
        holder.timeView.text = dateString.substring(dateString.length - 8)

        // Lines text is kept between three and four lines in height.
        holder.incompleteLinesView.maxLines = 4
        holder.incompleteLinesView.minLines = 3

        // The third argument is true for exactly the pattern, colour and image styles, the ones
        // drawn with white text.
        holder.incompleteLinesView.text = haiku.getAllLinesAsSingleString(showTemplatePlaceholder, mContext, haiku.background.length == 7 || haiku.imageUrl.isNotEmpty() || haiku.pattern.isNotEmpty())

        holder.moreIcon.visibility = View.GONE
        holder.incompleteLinesView.visibility = View.VISIBLE
        holder.incompleteTitleView.visibility = View.VISIBLE
        holder.line1Author.visibility = View.VISIBLE
        // Repeats the solo check from bindHaiku so the second and third avatars stay hidden on a
        // solo jam.
        holder.line2Author.visibility = if (haiku.isSoloJam) View.GONE else View.VISIBLE
        holder.line3Author.visibility = if (haiku.isSoloJam) View.GONE else View.VISIBLE
        holder.incompleteTitleView.text = haiku.title
        holder.whatsappIcon.visibility = View.VISIBLE
        holder.loveIcon.visibility = View.VISIBLE
        holder.loveCountSwitcher.visibility = View.VISIBLE

        // Campaign haikus get a rounded, translucent black pill with 12 dp corners behind a white
        // title. Other haikus have the title background removed so a recycled row does not keep
        // the pill.
        if (haiku.campaign != null) {
            val gradientDrawable = GradientDrawable()
            holder.incompleteTitleView.setPadding(
                    Util.dpToPx(mContext, 4),
                    Util.dpToPx(mContext, 5),
                    Util.dpToPx(mContext, 4),
                    Util.dpToPx(mContext, 5)
            )
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.black_50))
            gradientDrawable.cornerRadius = Util.dpToPx(mContext, 12).toFloat()
            holder.incompleteTitleView.background = gradientDrawable
            holder.incompleteTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        } else {
            holder.incompleteTitleView.setBackground(null)
        }

        // applyFont runs last; when it selects a font, its text-size helpers also replace the
        // title padding set above.
        bindTimeAndLikes(haiku, holder)
        applyFont(haiku, holder)
    }

    /**
     * Finds the haiku's font in the toolbox data and loads it into the title and lines. If fontId
     * matches no entry, the first font in the list is used; if several match, the last one wins
     * because the loop does not stop. Without a fontId or font data, both views get the "default"
     * name and weight -1, and the text sizes are left unchanged.
     */
    private fun applyFont(haiku: Haiku, holder: ViewHolder) {
        var smallestHeadingWeight = -1
        var smallestBodyWeight = -1
        var smallestFont: JammingToolboxResponse.FontObject? = null
        if (!TextUtils.isEmpty(haiku.fontId) && fontData != null && fontData.fontUrlList != null && fontData.fontUrlList!!.isNotEmpty()) {
            smallestFont = fontData.fontUrlList!![0]

            for (font in fontData.fontUrlList!!) {
                if (font.id != null && font.id!!.equals(haiku.fontId, ignoreCase = true)) {
                    smallestFont = font
                }
            }
            // A font named sacramento, in any letter case, gets the larger sizes; all others get
            // the smaller ones.
            if (smallestFont!!.fontName!!.toLowerCase() == "sacramento") {
                setLargeTextSizes(holder)
            } else {
                setSmallTextSizes(holder)
            }
            // Both weights stay -1 when the chosen font has no jamScreen entry.
            if (smallestFont!!.jamScreen != null) {
                smallestHeadingWeight = smallestFont!!.jamScreen!!.titleWeight
                smallestBodyWeight = smallestFont!!.jamScreen!!.bodyWeight
            }
        }
        loadFontInto(holder.incompleteTitleView, smallestFont?.fontName ?: "default", smallestHeadingWeight, holder)
        loadFontInto(holder.incompleteLinesView, smallestFont?.fontName ?: "default", smallestBodyWeight, holder)
    }

    /**
     * Rebuilds the like counter's two TextViews on every bind. A TextSwitcher holds at most two
     * children and setFactory adds two, so removeAllViews must run first or adding throws
     * IllegalStateException.
     */
    private fun setupLikeCounter(holder: ViewHolder) {

        holder.loveCountSwitcher.removeAllViews()

        holder.loveCountSwitcher.setFactory { // Create a new TextView
            val t = TextView(mContext)
            t.gravity = Gravity.CENTER
            t.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            )
            t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            Util.applyFont(mContext, R.font.proxima_nova_alt_regular, t)
            t
        }

        //Load Animations
        val inAnim = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left)
        // New counts slide in from the left and old ones slide out to the right, 300 ms each, the
        // same delay as the counter update in the love-icon handler.
        inAnim.duration = 300
        val outAnim = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right)
        outAnim.duration = 300

        //Set animations
        holder.loveCountSwitcher.inAnimation = inAnim
        holder.loveCountSwitcher.outAnimation = outAnim
    }

    /**
     * Shows the date header above this row when its day differs from the next item's day, or when
     * it is the last item; otherwise the header stays hidden from bindHaiku. Example: if items 3
     * and 4 fall on the same day, item 3 shows no header, and item 4, if last, shows one. Dates
     * are the ago string minus its last 8 characters.
     */
    private fun bindDateHeader(haiku: Haiku, position: Int, items: List<DisplayableItem>, holder: ViewHolder) {
        val dateString = Util.getAgoTimeString(mContext, haiku.lastUpdatedTime, true, true)
        val currentDate = dateString.substring(0, dateString.length - 8)
        var prevDate = ""

        if (position < items.size - 1) {
            val nextItem = items[position + 1]

            // Chat items compare by timeStamp and haiku by lastUpdatedTime; any other item type
            // leaves prevDate empty, so the header shows.
            if (nextItem is Chat) {
                val prevDateString = Util.getAgoTimeString(
                        mContext, nextItem.timeStamp, true, true
                )
                prevDate = prevDateString.substring(0, prevDateString.length - 8)
            } else if (nextItem is Haiku) {
                val prevDateString = Util.getAgoTimeString(
                        mContext, nextItem.lastUpdatedTime, true, true
                )
                prevDate = prevDateString.substring(0, prevDateString.length - 8)
            }
        }
        if (!prevDate.equals(currentDate) || position == items.size - 1) {
            //show date header
            holder.dateHeaderLayout.visibility = View.VISIBLE

            // set date text
            var dateText = currentDate
            // The label follows the calendar day of lastUpdatedTime on the device clock.
            if (DateUtils.isToday(haiku.lastUpdatedTime)) {
                dateText = mContext.getString(R.string.today)
            } else if (DateUtils.isToday(haiku.lastUpdatedTime + DateUtils.DAY_IN_MILLIS)) {
                // Labelled yesterday when adding one day of milliseconds lands on today.
                dateText = mContext.getString(R.string.yesterday)
            }
            holder.dateView.text = dateText
        }
    }

    /**
     * Adds the "shared by" banner when share equals 1. The sharer is the current user when
     * sharedBy matches AppStorage's id; otherwise it is otherProfile, which is null in larger
     * groups and then gives an empty name.
     */
    private fun bindShareInfo(haiku: Haiku, holder: ViewHolder) {
        if (haiku.share == 1) {
            holder.shareLayout.visibility = View.VISIBLE

            val name = if (haiku.sharedBy.equals(AppStorage.getUserId())) {
                "You"
            } else {
                otherProfile?.userName ?: ""
            }

            val image = if (haiku.sharedBy.equals(AppStorage.getUserId())) {
                val ownProfile =  AppStorage.getOwnProfile()
                if (ownProfile.thumbnailImage != null) ownProfile.thumbnailImage else ""
            } else {
                otherProfile?.thumbnailImage
            }

            // Example: name "You" with no message gives "You shared a Jam" followed by the emoji;
            // with message hi it gives You : "hi".
            val message = name + if (!TextUtils.isEmpty(haiku.message)) {
                " : \"" + haiku.message + "\""
            } else " shared a Jam $flowerEmoji"

            // spannable string for shareMessage title
            val shareMessage = SpannableString(message)
            // The message starts with the name, so the bold span covers index 0 up to the name's
            // length; an empty name makes an empty span.
            val first = message.indexOf(name ?: "", 0)
            val second = first + (name?.length ?: 0)
            shareMessage.setSpan(CustomTypefaceSpan(mContext,"", R.font.proxima_nova_alt_bold), first, second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.shareMessageView.text = shareMessage
            holder.shareUserImage.setOverrideSize(20, 20)
            // image is null when otherProfile is null.
            holder.shareUserImage.loadUrlWithBorder(mContext, image, Util.dpToPx(mContext, 0.5f), R.color.white)
        } else {
            holder.shareLayout.visibility = View.GONE
        }
    }

    /**
     * Fetches a font by name and weight through Util.fetchFont. On success only the typeface
     * changes. On failure the row switches to the small text sizes and a bundled Futura face,
     * heavy for the title and book for the lines.
     */
    private fun loadFontInto(view: TextView, fontFetchName: String?, weight: Int, holder: ViewHolder) {
        Util.fetchFont(
                mContext, fontFetchName, weight, object : Util.OnFontFetchCallback {
            override fun onFontFetchFailed(fontWeight: Int) {
                setSmallTextSizes(holder)
                if (view !== holder.incompleteTitleView) {
                    val typeface = ResourcesCompat.getFont(mContext, R.font.futura_book)
                    view.typeface = typeface
                } else {
                    val typeface = ResourcesCompat.getFont(mContext, R.font.futura_heavy)
                    holder.incompleteTitleView.typeface = typeface
                }
            }

            override fun onFontFetched(typeface: Typeface) {
                view.typeface = typeface
            }
        }
        )
    }

    /**
     * Inflates one item_direct_jam_row; the ViewHolder looks up its child views once.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_direct_jam_row, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Returns true only for Haiku items that LogicalUtils classifies as completed direct jams, and
     * false for anything else.
     */
    override fun isForViewType(items: List<DisplayableItem>, position: Int): Boolean {

        return if ((items[position] is Haiku)) {
            LogicalUtils.getDirectJamViewType(items[position] as Haiku) == DJHaikuViewType.COMPLETED_DIRECT_JAM
        }else{
            false
        }
    }

    /**
     * Order matters: otherProfile is refreshed before bindShareInfo reads it, and bindHaiku hides
     * the date header before bindDateHeader decides whether to show it. Payloads are ignored, so a
     * partial update rebinds the whole row.
     */
    override fun onBindViewHolder(items: List<DisplayableItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {

        val haiku = items[position] as Haiku
        if (group != null) {
            updateOtherProfile()
        }
        bindHaiku(haiku, holder as ViewHolder, position)
        bindDateHeader(haiku, position, items, holder)
        bindShareInfo(haiku, holder)

    }

    /**
     * Replaces the group used by updateOtherProfile; it takes effect on the next bind, and
     * existing rows are not redrawn here.
     */
    fun updateGroup(currentGroup: Group) {
        group = currentGroup
    }

    override fun onViewRecycled(position: Int) {}

    /**
     * Looks up each child view once per inflated row; a cast throws if a view in the layout has a
     * different type.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val incompleteTitleView = itemView.findViewById(id.haiku_title_incomplete) as TextView
        val backgroundImage = itemView.findViewById(id.image_haiku_bg_incomplete) as PorterShapeImageView
        val line1Author = itemView.findViewById(id.line1_author) as CircularImageView
        val line2Author = itemView.findViewById(id.line2_author) as CircularImageView
        val line3Author = itemView.findViewById(id.line3_author) as CircularImageView
        val incompleteLinesView: TextView = itemView.findViewById(id.haiku_lines_incomplete) as AppCompatTextView
        val moreIcon = itemView.findViewById(id.more_iv) as ImageView
        val featuredIcon = itemView.findViewById(id.featured_iv) as ImageView
        val whatsappIcon = itemView.findViewById(id.whatsapp_share_iv) as ImageView
        val loveIcon = itemView.findViewById(id.love_count_iv) as ImageView
        val timeView: TextView = itemView.findViewById(id.time_tv) as AppCompatTextView
        val loveCountSwitcher = itemView.findViewById(id.love_count_tv) as TextSwitcher
        val dateHeaderLayout = itemView.findViewById(id.dateLayout) as ConstraintLayout
        val dateView = itemView.findViewById(id.dateTv) as TextView
        val shareLayout = itemView.findViewById(id.shareLayout) as ConstraintLayout
        val shareMessageView = itemView.findViewById(id.shareMessageTv) as TextView
        val shareUserImage = itemView.findViewById(id.shareUserIv) as CircularImageView
        val soloLayout = itemView.findViewById(id.solo_cl) as ConstraintLayout
    }

    /**
     * Callbacks the host must implement; the constructor casts its listener to this type.
     */
    interface OnClickOnDirectJamListItem : RecyclerViewClickListener{
        fun onHaikuClicked(view: View, haiku: Haiku, position: Int)
        fun onUserClicked(id: String, handle: String)
        fun onLikeChanged(haiku: Haiku, value: Boolean)
        fun onLikesClicked(haiku: Haiku)
        fun onShareClicked(position: Int, networkType: SocialNetwork.Type, view: View, postId: String?)
    }

}
