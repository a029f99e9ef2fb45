/*
 * Runs the comment composer under a haiku, along with emoji shortcuts, tap-in comment hints, an
 * @-mention user picker and love and share actions. onCreate decodes the haiku from arguments and
 * builds the presenter. onViewCreated wires the spell-check and profanity factory, the views and
 * the text watcher, in that order. Typing a mention starts a debounced, paged user search through
 * the presenter, and onUsersFound feeds each page into a popup list. Sending builds a placeholder
 * Comment for the presenter, and onCommentAdded fills the returned comment with the user's own
 * profile before handing it to the listener.
 */
package com.jalnorio.haikujam.refactor.comment.views

import android.Manifest
import android.animation.Animator
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.customview.MentionsEditText
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.UserHandlesAdapter
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.comment.contracts.CommentInputToolbarCallback
import com.jalnorio.haikujam.refactor.comment.contracts.CommentInputToolbarViewContract
import com.jalnorio.haikujam.refactor.comment.presenters.CommentInputPresenter
import com.jalnorio.haikujam.refactor.customviews.MaxHeightRecyclerView
import com.jalnorio.haikujam.refactor.customviews.SpellCheckDividerItemDecoration
import com.jalnorio.haikujam.refactor.modelresponse.AddCommentResponse
import com.jalnorio.haikujam.refactor.modelresponse.Comment
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SearchUserListResponse
import com.jalnorio.haikujam.refactor.sharing.ShareDialogBottomSheet
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactoryBuilder
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.refactor.utils.listeners.OnMentionListClickListener
import com.jalnorio.haikujam.sharing.MultiTypeShareJamBottomSheet
import com.jalnorio.haikujam.utils.Util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.Calendar
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_comment_input_toolbar.*

import org.greenrobot.eventbus.EventBus

/**
 * Toolbar under a haiku: comment input with @-mention search popup, emoji shortcuts, and love and
 * share actions. Create it through newInstance, which sets listener and fromScreen directly;
 * neither comes back from arguments, and a fragment the system rebuilds takes its host as the
 * listener.
 */
class CommentInputToolbarFragment : BaseFragment(), CommentInputToolbarViewContract,
    SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener {

    /**
     * Built in onViewCreated. Both the text watcher and the send clicks use it, so reading it
     * before then throws, because the field is lateinit.
     */
    private lateinit var spellCheckFactory: SpellCheckAndProfaneFactory
    /**
     * Created by showMentionPopup when the first result page arrives. Later pages reuse it through
     * showAsDropDown.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Comment being replied to, set by setReplyMention. It is cleared when the field empties, or
     * when the comment sent does not start with "@". Its id becomes the threadId sent with the
     * comment.
     */
    private var replyTarget: Comment? = null
    /**
     * Created on the first onUsersFound and kept for later queries. Its click callbacks drive
     * paging and mention selection.
     */
    private var userHandlesAdapter: UserHandlesAdapter? = null
    private lateinit var commentInputPresenter: CommentInputPresenter
    /**
     * True while a user search is in flight. sendComment sets it, and onUsersFound or
     * onSearchUserFailed clears it. It blocks paging requests from the list.
     */
    private var sending = false
    /**
     * Handed to the adapter when the adapter is built, and cleared when a mention ends.
     */
    private var mentionProfiles: ArrayList<Profile> = ArrayList()
    /**
     * Query currently typed after "@". lastMentionQuery holds the query of the request in flight,
     * and onUsersFound drops a response when the two differ.
     */
    private var mentionQuery: String? = null
    /**
     * Page number sent with the search. Each new query resets it to 1, and each accepted page adds
     * one. On 1 the list is replaced, above 1 the page is appended.
     */
    private var searchOffset = 0
    /**
     * Stops further page requests. It is set when a mention ends, when a search fails or when a
     * page returns no users. A new query resets it.
     */
    private var searchFinished = false
    private var lastMentionQuery: String? = null
    /**
     * Holds the Rx click subscriptions from bindEmojiClicks. onDestroyView clears them so they do
     * not outlive the views they observe.
     */
    private val disposables = CompositeDisposable()
    private val handler = Handler()

    /**
     * Set only by newInstance, and not kept in arguments.
     */
    private var fromScreen: String? = null
    /**
     * Decoded in onCreate from the "haiku" argument. toggleLike and unlikeHaiku change its like
     * count and flag in place.
     */
    private lateinit var haiku: Haiku
    /**
     * Set by newInstance, or in onCreate from the parent fragment or activity.
     */
    private lateinit var listener: CommentInputToolbarCallback

    /**
     * Chooses the analytics label in getOverlayLabel: 0, 1 and 2 map to labels, and any other
     * value gives "".
     */
    private var overlayType = 0

    /**
     * -1 means no panel state has been applied yet, so refreshToolbar leaves the emoji row alone.
     * 0 shows the hints, and a value above 0 hides them.
     */
    private var panelState = -1


    /**
     * Registers the text watcher on comment_et. Every edit refreshes the send button and spell
     * check. Every mention query restarts a 150 ms timer whose task runs the user search on the
     * main thread.
     */
    private fun setupMentionListener() {
        // Created on the thread that calls this method; since onViewCreated calls it, that is the
        // main thread, and posts through it run there.
        val handler: Handler = Handler()
        comment_et.setMentionListener(object : MentionsEditText.OnMentionListener {

            private var enquiryTimer: Timer = Timer()
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int, count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int, before: Int,
                count: Int
            ) {

                // Closes the spell-check popup as soon as the user keeps typing.
                spellCheckFactory.dismissPopupOnTyping(s)
            }

            override fun afterTextChanged(edit: Editable) {

                val maxAlpha = 1.0f
                val reducedAlpha = 0.5f
                val friendlyText = reducedAlpha

                // Over 250 characters the send button dims to 0.5. For example, 251 characters
                // give 0.5 and 250 give 1.0.
                comment_send.alpha = if (edit.length > 250) {
                    friendlyText
                } else {
                    maxAlpha
                }

                // The order matters. The factory sees the edit first, then updateSendButton
                // enables the button for any non-empty text, and the next line disables it again
                // above 250 characters. So 251 characters leave the button disabled even though
                // the field is not empty.
                spellCheckFactory.onEditableChanged(edit)
                updateSendButton()
                comment_send.isEnabled = comment_send.isEnabled && edit.length <= 250

                // The result of this check is not used
                if (replyTarget != null) {
                    edit.toString().contains("@${replyTarget!!.hjHandle}")
                }

                // Clearing the field drops the reply, so the next comment is top-level.
                if (edit.isEmpty()) {
                    replyTarget = null
                }

            }

            // A new query starts again at page 1 and re-opens paging. The search reads
            // mentionQuery when the timer fires, so it always uses the latest text.
            override fun onMentionQueried(query: String) {

                mentionQuery = query
                searchOffset = 1
                searchFinished = false
                val task = object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the Timer's own background thread. Posting to the
                        // handler moves the search back to the main thread, where the presenter
                        // and views are used.
                        handler.post(

                            object : Runnable {
                                override fun run() {
                                    sendComment()

                                }

                            }

                        )
                    }
                }
                // Debounce the user search while the mention is being typed
                enquiryTimer.cancel()
                // A cancelled Timer refuses new tasks, so a fresh one is made. Each keystroke
                // within 150 ms cancels the pending search, so typing "a" then "ab" quickly sends
                // one search.
                enquiryTimer = Timer()
                enquiryTimer.schedule(task, 150)
            }

            override fun onMentionDismissed() {

            }

            // Marking the search finished makes onUsersFound ignore any response that arrives
            // after the mention ended.
            override fun onMentionEnded() {

                mentionProfiles.clear()
                searchFinished = true
            }

        })
    }

    /**
     * Source label reused when sharing is retried after the storage permission is granted.
     */
    private val shareSource = "Inside Share"

    /**
     * Network remembered across the permission request, so onRequestPermissionsResult can retry
     * the same share.
     */
    private var pendingShareNetwork: SocialNetwork.Type = SocialNetwork.Type.MORE

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        arguments?.let {

            // When arguments are null, haiku stays uninitialised and its first use in
            // onViewCreated throws.
            haiku = Gson().fromJson(it.getString("haiku"), Haiku::class.java)


            it.getBoolean("overlay_for_onboarding", false)
            it.getBoolean("show_keyboard", false)


        }

        // A listener set by newInstance is kept. Otherwise the parent fragment is tried first,
        // then the activity. If neither implements the callback, the field stays uninitialised and
        // the first callback throws.
        if (!::listener.isInitialized) {
            (parentFragment as? CommentInputToolbarCallback ?: activity as? CommentInputToolbarCallback)?.let { listener = it }
        }
        // The presenter takes this fragment as its view contract.
        commentInputPresenter = CommentInputPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_comment_input_toolbar, container, false)
    }

    /**
     * The spell-check factory is built first, because the click handlers and the text watcher set
     * up below call it. ensureCommentText runs before refreshToolbar so the send button reflects
     * the current text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Needs baseActivity to be non-null, so this runs only while the fragment is attached.
        spellCheckFactory = SpellCheckAndProfaneFactoryBuilder()
            .setActivity(baseActivity!!)
            .setEditText(comment_et)
            .setView(comment_send)
            .setSpellCheckEnabled(false)
            .setSpellCheckAttachedListener(object :
                SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener {
                override fun onSpellErrorFixed(jamEditLine: EditText) {

                }

                override fun onSpellDialogShown() {

                }

                // Closing the spell-check popup sends whatever is in the field right away.
                override fun onSpellCheckDismissed() {

                    sendCommentFromInput()
                }

            })
            .setSendButtonStateChangeListener(this)
            .build()

        setupSendAndShareViews()

        // With "" as the text, nothing is added to a non-empty field, because every string
        // contains "". The call only enables the field and moves the cursor to the end.
        ensureCommentText("", Util.isHaikuCompleted(haiku))
        setEmojiIcons()

        bindEmojiClicks()
        refreshToolbar()

        // The suggestion row starts hidden.
        commentSuggestionLl.visibility = View.GONE

        setupMentionListener()
        populateEmojiHints()
    }

    override fun onDestroyView() {

        // Drops the click subscriptions together with the views. The next onViewCreated subscribes
        // again.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {

        // 1121 is the request code used by requestStoragePermission. An empty result, which a
        // cancelled request gives, is treated like a denial and shows the error.
        if (requestCode == 1121) {

            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                shareWithPermissionCheck(shareSource, pendingShareNetwork)
            } else {

                showErrorMessage(getString(R.string.permission_error_share))
            }
        }
    }

    companion object {

        /**
         * The haiku is stored as Gson JSON under "haiku", the key that onCreate decodes with the
         * same type. The listener and fromScreen are set on the instance itself.
         */
        fun newInstance(
            haikuObj: Haiku,
            showKeyboard: Boolean,
            fromScreen: String,
            listener: CommentInputToolbarCallback,
            isShowOnboarding: Boolean
        ): CommentInputToolbarFragment {

            val commentInputToolbarFragment = CommentInputToolbarFragment()
            val arguments = Bundle()

            val haikuJson = Gson().toJson(haikuObj)
            arguments.putString("haiku", haikuJson)
            arguments.putBoolean("show_keyboard", showKeyboard)

            arguments.putBoolean("overlay_for_onboarding", isShowOnboarding)

            commentInputToolbarFragment.arguments = arguments
            commentInputToolbarFragment.listener = listener
            commentInputToolbarFragment.fromScreen = fromScreen

            return commentInputToolbarFragment
        }

    }

    /**
     * If a reply target is set but the text no longer starts with "@", the reply is dropped and
     * the comment is sent top-level. For example, a reply whose text became "nice" goes top-level.
     * The keyboard closes 500 ms later.
     */
    private fun addLocalComment(comment: String?) {

        if (!TextUtils.isEmpty(comment)) {

            val startsWith = comment?.get(0)?.toString()

            // comment is non-empty here, so get(0) exists and the non-null assertion holds.
            if (!startsWith?.contentEquals("@")!!) {

                replyTarget = null
            }

            submitLocalComment(comment)

            Handler().postDelayed({ hideKeyboard() }, 500)

        }
    }

    /**
     * Stores the state for later refreshToolbar calls. Hints show only when panelState is 0 and
     * openedNotInitted is false; in every other case the suggestion rows are hidden.
     */
    fun applyPanelState(panelState: Int, openedNotInitted: Boolean) {

        this.panelState = panelState

        if (panelState == 0 && !openedNotInitted) {

            showEmojiHints()
        } else {

            hideEmojiSuggestions()
        }
    }

    /**
     * LogicalUtils turns the response into a displayable comment. A null result is ignored.
     * Otherwise the comment gets the user's own picture and handle, is marked opened with no
     * children, and is flagged as a reply from threadComment. It is then passed to the listener
     * together with threadId.
     */
    override fun onCommentAdded(
        addCommentResponse: AddCommentResponse,
        threadComment: Comment?,
        threadId: String
    ) {

        // The third argument says whether a reply target is still set when the response arrives.
        val added = LogicalUtils.applyCommentThread(addCommentResponse.data, null, replyTarget != null)

        if (added != null) {

            val ownProfile = AppStorage.getOwnProfile()
            val ownProfileImage = ownProfile.getThumbnailImage()
            added.picture = ownProfileImage

            val ownProfileHandle = AppStorage.getOwnProfile()
            added.hjHandle = ownProfileHandle.getUserHandle()
            added.isOpened = true
            added.child = ArrayList()

            if (threadComment != null) {

                added.setReply(true)
                added.setParentCommentId(threadComment.id)
            } else {

                added.setReply(false)
            }

            added.threadComment = threadComment

            listener.onCommentSubmitted(added, threadId)
        }

    }

    /**
     * Does nothing when no popup was ever created or the popup is already hidden.
     */
    fun dismissMentionPopup() {

        if (popupWindow != null && popupWindow!!.isShowing) {

            popupWindow!!.dismiss()
        }
    }

    /**
     * Ends the in-flight search and stops paging, so scrolling the list requests nothing more.
     */
    override fun onSearchUserFailed() {

        sending = false
        searchFinished = true
    }

    /**
     * Callers from outside may reach this after the views are gone. isViewAttached makes it a
     * no-op then.
     */
    fun refreshToolbarState(resetRequired: Boolean) {

        if (isViewAttached()) {
            if (resetRequired) {
                resetToolbar()
            } else {
                refreshToolbar()
            }
        }
    }

    /**
     * Disables the send button, then submits a non-empty comment. After 500 ms it clears the
     * field, re-enables the button and refreshes the toolbar. With empty text the button stays
     * disabled until the next edit runs updateSendButton.
     */
    fun sendCommentFromInput() {

        val comment = comment_et.text!!.toString()
        comment_send.isEnabled = false

        if (!TextUtils.isEmpty(comment)) {

            addLocalComment(comment)

            Handler().postDelayed(

                {

                    // The delayed runnable can fire after the fragment is detached, and touching
                    // the views then would fail.
                    if (isAdded) {

                        comment_et.setText("")

                        comment_send.isEnabled = true

                        ensureCommentText("", Util.isHaikuCompleted(haiku))
                        refreshToolbar()
                    }
                },
                500
            )

            // The activity is told right away, not after the 500 ms delay.
            baseActivity.onCommentPosted()
        }

    }

    /**
     * The handle is inserted first. setText fires afterTextChanged, which clears replyTarget only
     * on empty text, so the target set here survives.
     */
    fun setReplyMention(hjHandle: String, comment: Comment) {

        insertMentionText(hjHandle)
        replyTarget = comment
    }

    fun setOverlayType(overlayType: Int) {

        this.overlayType = overlayType
    }

    fun insertMentionText(text: String) {
        comment_et.setText(text + comment_et.text)
        comment_et.setSelection(comment_et.text!!.length)
        baseActivity.showKeyboard(comment_et)
    }


    /**
     * The send button starts tinted, dimmed and disabled until there is text. The share label
     * shows the count when there are shares, and the share string when there are none. The love
     * icon starts selected if the haiku is liked.
     */
    private fun setupSendAndShareViews() {

        setupLoveCountSwitcher()

        comment_send.apply {

            setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
            alpha = 0.5f
            isEnabled = false
        }

        comment_send.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {

                    // A blocked send opens the spell dialog instead of posting.
                    if (!spellCheckFactory.isSendBlocked) {

                        sendCommentFromInput()

                    } else {
                        spellCheckFactory.openSpeakNoEvilDialog()
                    }
                }
            })



        setupMentionListener()

        // Own avatar, fixed at 27x27, loaded from the stored profile thumbnail with a white
        // border.
        image_jam_user_icon.setOverrideSize(27, 27)
        image_jam_user_icon.loadUrlWithBorder(
            context, AppStorage.getOwnProfile().thumbnailImage, 0, R.color.white
        )

        share_label.text = if (haiku.shares > 0) {
            haiku.shares.toString()
        } else {
            context!!.resources.getString(R.string.share)
        }

        love_iv.apply {
            isSelected = haiku.isLiked
        }

        // The count gets a click handler only when there are likes. With zero likes it shows the
        // love label and has no handler.
        if (haiku.likes > 0) {

            val text = haiku.likes.toString()
            love_count_tv.setText(text)

            love_count_tv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    listener.onToolbarActionClicked()
                }

            })

        } else {

            love_count_tv.setText(context!!.resources.getString(R.string.love))
        }
    }

    /**
     * setFactory makes the switcher build its children through the factory. A ViewSwitcher takes
     * at most two children, so existing ones are removed first to keep repeat calls from failing.
     */
    private fun setupLoveCountSwitcher() {

        love_count_tv.removeAllViews()

        val loveCountAnimSwitcherFactory = ViewSwitcher.ViewFactory {

            val switcherView = TextView(baseActivity)

            val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            switcherView.layoutParams = layoutParams
            switcherView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            val loveCounterTextSize = 10f
            switcherView.setTextSize(TypedValue.COMPLEX_UNIT_SP, loveCounterTextSize)
            switcherView.setIncludeFontPadding(false)
            switcherView.setTextColor(baseActivity.resources.getColor(R.color.black_99))

            val loveCounterLabelFontResID = R.font.proxima_nova_alt_regular
            Util.applyFont(baseActivity, loveCounterLabelFontResID, switcherView)

            return@ViewFactory switcherView

        }

        love_count_tv.setFactory(loveCountAnimSwitcherFactory)
        val loveCounterSlideInAnimDuration = AnimationUtils.loadAnimation(
            baseActivity, android.R.anim.slide_in_left
        )

        // Both slides last 300 ms, so each setText slides the old count out while the new one
        // slides in.
        loveCounterSlideInAnimDuration.duration = 300L

        val loveCounterSlideOutAnimDuration = AnimationUtils.loadAnimation(
            baseActivity, android.R.anim.slide_out_right
        )

        loveCounterSlideOutAnimDuration.duration = 300L

        love_count_tv.setInAnimation(loveCounterSlideInAnimDuration)
        love_count_tv.setOutAnimation(loveCounterSlideOutAnimDuration)
    }

    /**
     * Starts one page of user search. The query is copied into lastMentionQuery so onUsersFound
     * can tell a stale response from a current one. The current searchOffset and the haiku's id
     * and group id go with it.
     */
    private fun sendComment() {

        sending = true
        lastMentionQuery = mentionQuery

        val earlierQuery: String? = lastMentionQuery
        val earlierSearchOffset = searchOffset

        val haikuID = haiku.id
        val groupId = haiku.groupId

        commentInputPresenter.searchUsers(
            earlierQuery, false, earlierSearchOffset, haikuID,
            groupId
        )
    }

    /**
     * The presenter gets the new state first, then local state flips. Liking plays the animation,
     * adds one like and shows "+1", then the formatted count after 200 ms. For example, 4 likes
     * become 5: "+1" shows, then the formatted 5.
     */
    private fun toggleLike() {

        commentInputPresenter.setHaikuLoved(haiku, !haiku.isLiked)

        if (haiku.isLiked) {

            unlikeHaiku()
        } else {

            // Listeners are removed first, so repeated likes do not stack callbacks on the
            // animation.
            like_animation.removeAllAnimatorListeners()
            like_animation.addAnimatorListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {


                    }

                    // When the animation ends it is hidden again, and the count shows, marked
                    // selected.
                    override fun onAnimationEnd(animation: Animator?) {

                        val isSelected = true
                        love_count_tv.isSelected = isSelected
                        like_animation.visibility = View.GONE
                        love_count_tv.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator?) {


                    }

                    override fun onAnimationStart(animation: Animator?) {

                        val visibility = View.VISIBLE
                        like_animation.visibility = visibility
                    }

                }
            )

            val playbackSpeed = 1.5f
            like_animation.speed = playbackSpeed

            like_animation.playAnimation()

            love_iv.isSelected = true
            val oldLikes = haiku.likes
            val updatedLikes = oldLikes + 1
            haiku.likes = updatedLikes
            haiku.isLiked = true

            love_count_tv.setText("+1")
            val delayed = 200
            updateLikeCountDelayed(delayed)

            // Posts the new like state on the EventBus.
            postLikeEvent()
            val haikuParentId = haiku.id

            val clickInfoFromHaiku = getOverlayLabel()
            // The analytics label comes from overlayType through getOverlayLabel.
            AnalyticsUtils.logReadingLoveJam(haiku, haikuParentId, clickInfoFromHaiku)

        }
    }

    /**
     * Mirrors a like. For example, 5 likes become 4: "-1" shows, then 4 after 200 ms. At 0 the
     * label falls back to "Love".
     */
    private fun unlikeHaiku() {

        love_iv.isSelected = false

        val likes = haiku.likes

        val updateLikes = likes - 1
        haiku.setLikes(updateLikes)
        haiku.isLiked = false
        love_count_tv.setText("-1")
        //posting updated likes using Handler
        updateLikeCountDelayed(200)
        postLikeEvent()
    }

    /**
     * The delay lets "+1" or "-1" show before the count replaces it. haiku.likes is read when the
     * runnable runs, not when it is posted.
     */
    private fun updateLikeCountDelayed(mentionDisplayDelay: Int) {

        Handler().postDelayed(
            object : Runnable {
                override fun run() {

                    if (haiku.likes > 0) {

                        val output = Util.formatCount(haiku.likes, 0)
                        love_count_tv.setText("" + output)
                    } else {
                        love_count_tv.setText("Love")
                    }
                }

            },
            mentionDisplayDelay.toLong()
        )
    }

    /**
     * Every call here passes initLimited true, so love and share are always hidden. The send
     * button, padding and constraints are reapplied, and the emoji row follows panelState once it
     * has been set.
     */
    private fun refreshToolbar() {

        updateLoveShareViews(initLimited = true)

        updateSendButton()
        applyContainerPadding()
        updateInputConstraints()

        if (panelState != -1) {

            if (panelState > 0) {

                hideEmojiSuggestions()
            } else {
                showEmojiHints()

            }
        }

    }

    /**
     * Like refreshToolbar, but it leaves love and share untouched and always shows the hints,
     * whatever panelState holds.
     */
    private fun resetToolbar() {

        applyContainerPadding()
        updateInputConstraints()

        updateSendButton()

        showEmojiHints()
    }

    /**
     * true hides the love and share views, and false shows them again.
     */
    private fun updateLoveShareViews(initLimited: Boolean) {

        if (initLimited) {

            hideViews(love_iv, love_count_tv, share_iv, share_label)
        } else {

            showViews(love_iv, love_count_tv, share_iv, share_label)

        }
    }

    /**
     * The request is only made on Android M or later, and the network is kept for the retry. When
     * permission is granted, or the runtime check does not apply, the share sheet is added through
     * childFragmentManager under a fixed tag.
     */
    private fun shareWithPermissionCheck(source: String, socialNetwork: SocialNetwork.Type) {

        if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) {

            requestStoragePermission()
            pendingShareNetwork = socialNetwork
        } else {

            val shareSheet = MultiTypeShareJamBottomSheet.create(
                baseActivity,
                haiku,
                socialNetwork,
                "Jam Overlay",
                source
            )

            childFragmentManager.beginTransaction()
                .add(shareSheet, "ShareJamDialog").commit()
        }
    }

    private fun requestStoragePermission() {

        // Must match the code checked in onRequestPermissionsResult.
        val writeStoragePermissionCode = 1121
        requestPermissions(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            writeStoragePermissionCode
        )
    }

    /**
     * Posts a JsonObject with likeHaiku and haikuId on the default EventBus.
     */
    private fun postLikeEvent() {

        val jsonObject = JsonObject()
        jsonObject.addProperty("likeHaiku", haiku.isLiked)
        jsonObject.addProperty("haikuId", haiku.getId())
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * Builds a placeholder Comment marked loading, with the user's own name, thumbnail and handle
     * and the current time in milliseconds. Reply fields come from replyTarget. An analytics event
     * is logged before the presenter is asked to add the comment.
     */
    private fun submitLocalComment(comment: String?) {

        val addCommentModel = Comment()

        val ownProfile = AppStorage.getOwnProfile()
        addCommentModel.setFullName(ownProfile.getUserName())

        addCommentModel.setComment(comment)
        val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        addCommentModel.setTimeStamp(calendar.timeInMillis)
        addCommentModel.setIsYou(true)

        addCommentModel.setThumbnail(AppStorage.getOwnProfile().getThumbnailImage())
        addCommentModel.setHjHandle(AppStorage.getOwnProfile().getUserHandle())
        addCommentModel.isLoading = true
        addCommentModel.isReply = (replyTarget != null)
        addCommentModel.threadComment = replyTarget
        var threadId = ""

        // An empty threadId means a top-level comment. A reply target without an id also gives "".
        threadId = if (replyTarget != null && replyTarget!!.id != null) {
            replyTarget!!.id
        } else {
            ""
        }
        val clickSource = "Jam Overlay"
        AnalyticsUtils.logReadingCommentJam(
            haiku,
            clickSource, false
        )

        commentInputPresenter.addComment(
            addCommentModel, haiku.id, threadId, replyTarget
        )

    }

    /**
     * Each shortcut's text is the same code point its click inserts in bindEmojiClicks, so the two
     * lists must change together.
     */
    private fun setEmojiIcons() {

        smiley_icon.setText(String(Character.toChars(0x1F603)))
        laugh_double_tear_icon.setText(String(Character.toChars(0x1F602)))
        clap_hands.setText(String(Character.toChars(0x1F64C)))
        heart_eyes.setText(String(Character.toChars(0x1F60D)))
        single_tear.setText(String(Character.toChars(0x1F622)))
        heart.setText(String(Character.toChars(0x2764)))
        lit.setText(String(Character.toChars(0x1F525)))
        awesome_hand_gesture.setText(String(Character.toChars(0x1F44C)))
        clap.setText(String(Character.toChars(0x1F44F)))
        big_smile.setText(String(Character.toChars(0x1F60A)))
        laught_single_tear.setText(String(Character.toChars(0x1F605)))
        shine.setText(String(Character.toChars(0x2728)))
        angry.setText(String(Character.toChars(0x1F621)))
    }

    /**
     * Each subscription goes into disposables so onDestroyView can release it. The send, share and
     * love clicks are bound here along with the emoji shortcuts.
     */
    private fun bindEmojiClicks() {

        disposables.add(
            RxView.clicks(smiley_icon)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F603)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(laugh_double_tear_icon)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F602)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(clap_hands)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F64C)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(heart_eyes)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F60D)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(single_tear)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F622)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(heart)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x2764)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(lit)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F525)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(awesome_hand_gesture)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F44C)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(clap)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F44F)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(big_smile)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F60A)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(laught_single_tear)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F605)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(shine)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x2728)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(angry)
                .subscribe(
                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            insertEmoji(0x1F621)
                        }
                    }
                )
        )

        disposables.add(
            RxView.clicks(comment_send)
                .subscribe(

                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            // Same rule as the click listener set in setupSendAndShareViews: a
                            // blocked send opens the dialog.
                            if (!spellCheckFactory.isSendBlocked) {
                                sendCommentFromInput()

                            } else {
                                spellCheckFactory.openSpeakNoEvilDialog()
                            }

                        }

                    }
                )
        )

        disposables.add(
            RxView.clicks(share_iv)
                .subscribe(

                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            openShareSheet(haiku)

                        }

                    }
                )
        )

        disposables.add(
            RxView.clicks(love_iv)
                .subscribe(

                    object : Consumer<Any> {
                        override fun accept(click: Any) {

                            toggleLike()
                        }

                    }
                )
        )
    }

    /**
     * Resets the toolbar, then appends the emoji after a space. Because of the space, an emoji
     * typed into an empty field gives " " followed by the emoji.
     */
    private fun insertEmoji(emojiUnicode: Int) {


        resetToolbar()
        val emoji = Character.toChars(emojiUnicode)
        val emojiString = String(emoji)
        appendTextToComment(emojiString)
    }

    /**
     * Logs the share analytics event, then shows the sheet on the activity's fragment manager. The
     * share response callback does nothing.
     */
    private fun openShareSheet(haiku: Haiku) {

        AnalyticsUtils.logReadingShareJam(haiku, "Jam Overlay", AppStorage.getUserId())
        val shareSheet = ShareDialogBottomSheet.newInstance(
            true, haiku, "Jam Overlay", "",

            object :
                ShareDialogBottomSheet.OnShareResponseListener {
                override fun onResponse() {

                }


            }

        )

        shareSheet.show(baseActivity.supportFragmentManager, shareSheet.getTag())

    }

    /**
     * For example, overlayType 1 gives "Jam Overlay - Map", and 7 gives "".
     */
    private fun getOverlayLabel(): String {

        return when (overlayType) {

            0 -> {
                "Jam Overlay - Haiku"
            }
            1 -> {
                "Jam Overlay - Map"
            }
            2 -> {
                "Jam Overlay - Co-authors"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Hides llEmojiHints and shows llPhotoHints and llSuggestions. Safe calls keep it from failing
     * when the views are gone.
     */
    private fun showEmojiHints() {

        llEmojiHints?.apply {
            visibility = View.GONE
        }

        llPhotoHints?.apply {
            visibility = View.VISIBLE
        }

        llSuggestions?.apply {
            visibility = View.VISIBLE
        }

        // Posting waits until the row has been laid out after becoming visible, so the scroll back
        // to the start takes effect.
        llSuggestions?.post(

            object : Runnable {
                override fun run() {
                    llSuggestions?.scrollTo(0, 0)

                }

            }
        )
    }

    /**
     * Hides the divider, the suggestions and the photo hints. llEmojiHints is left as it is.
     */
    private fun hideEmojiSuggestions() {

        suggestionDivider?.apply {
            visibility = View.GONE
        }

        llSuggestions?.apply {
            visibility = View.GONE
        }

        llPhotoHints?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Synthetic view lookups give null once the view is destroyed, so love_iv serves as the probe.
     */
    private fun isViewAttached(): Boolean {

        return love_iv != null
    }

    /**
     * Enables the field. An empty field takes commentText; otherwise commentText is appended
     * unless it is already present. For example, "nice" plus "!" gives "nice!", and "nice!" plus
     * "!" stays the same. The cursor then moves to the end, and the result is always true.
     */
    private fun ensureCommentText(commentText: String, isAddedInterAlia: Boolean): Boolean {

        comment_et.setEnabled(true)

        if (TextUtils.isEmpty(comment_et.text)) {

            comment_et.setText(commentText)
        } else if (!comment_et.text!!.toString().contains(commentText)) {
            val combinedText: String =
                String.format("%s%s", comment_et.text!!.toString(), commentText)
            comment_et.setText(combinedText)
        }

        comment_et.setSelection(comment_et.text!!.length)
        return true
    }

    /**
     * Pins the input container to the parent's left, right and bottom, and puts the divider's
     * bottom on the container's top. The old anchors are cleared first so none stay in the set.
     */
    private fun updateInputConstraints() {

        val constraintSet = ConstraintSet()
        constraintSet.clone(cs_root)

        constraintSet.clear(R.id.comment_input_container_cl, ConstraintSet.RIGHT)
        constraintSet.clear(R.id.comment_input_container_cl, ConstraintSet.LEFT)
        constraintSet.clear(R.id.comment_input_container_cl, ConstraintSet.BOTTOM)

        constraintSet.clear(R.id.divider_between_emoji_bar_and_comment_input, ConstraintSet.BOTTOM)

        constraintSet.connect(
            R.id.comment_input_container_cl, ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT
        )

        constraintSet.connect(
            R.id.comment_input_container_cl, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT
        )

        constraintSet.connect(
            R.id.comment_input_container_cl, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )

        constraintSet.connect(
            R.id.divider_between_emoji_bar_and_comment_input, ConstraintSet.BOTTOM,
            R.id.comment_input_container_cl, ConstraintSet.TOP
        )

        constraintSet.applyTo(cs_root)
    }

    /**
     * Empty text gives a grey, disabled button, and any text gives a green, enabled one. The
     * 250-character limit is applied afterwards by afterTextChanged.
     */
    private fun updateSendButton() {

        comment_send.visibility = View.VISIBLE
        if (comment_et.text!!.length == 0) {

            comment_send.setBackgroundResource(R.drawable.cir_solid_cccccc)
            comment_send.isEnabled = false
        } else {
            comment_send.setBackgroundResource(R.drawable.cir_solid_76df6e)
            comment_send.isEnabled = true
        }
    }

    /**
     * 14dp on the sides and 16dp on the top and bottom.
     */
    private fun applyContainerPadding() {

        val topPadding = Util.dpToPx(context!!, 16)
        val leftPadding = Util.dpToPx(context!!, 14)

        val paddingLeft = leftPadding
        val paddingTop = topPadding
        val paddingRight = paddingLeft
        val paddingBottom = paddingTop

        llTallContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    private fun hideViews(vararg views: View) {

        for (view in views) {

            view.visibility = View.GONE
        }
    }

    private fun showViews(vararg views: View) {

        for (view in views) {

            view.visibility = View.VISIBLE
        }
    }

    /**
     * When blocked, the button shows the red icon with no padding. Otherwise it shows the send
     * icon with padding left 5dp, top 7dp, right 7dp and bottom 5dp.
     */
    override fun onSendButtonStateChanged(editing: Boolean, inserted: Int) {

        if (editing) {
            comment_send.setImageResource(R.drawable.ic_block_sending_red)
            comment_send.setPadding(0, 0, 0, 0)
        } else {
            val pL = Util.dpToPx(baseActivity, 5)
            val pR = Util.dpToPx(baseActivity, 7)
            comment_send.setImageResource(R.drawable.ic_send_line)
            comment_send.setPadding(pL, pR, pR, pL)
        }

    }

    /**
     * Results are ignored once paging is finished, or when the query changed after the request. An
     * empty page ends paging. Page 1 or a new query replaces the list, and later pages append. The
     * first result opens the popup, an empty list dismisses it, and otherwise it is shown again.
     * For example, page 1 of "sa" replaces the list and moves searchOffset to 2.
     */
    override fun onUsersFound(userListResponse: SearchUserListResponse) {

        if (searchFinished || mentionQuery != lastMentionQuery) {

            return
        }

        val items = ArrayList<Profile>()

        if (userListResponse.data.users.size > 0) {

            for (i in 0 until userListResponse.data.users.size) {

                val userHandle: Profile = userListResponse.data.users[i]
                items.add(userHandle)
            }
        }

        searchFinished = items.isEmpty()

        // The adapter is built once and reused for every query.
        if (userHandlesAdapter == null) {

            userHandlesAdapter = UserHandlesAdapter(

                baseActivity!!,
                mentionProfiles,
                object : OnMentionListClickListener {
                    // This triggers at position itemCount - 2 or later. For example, a tap at
                    // position 8 with 10 items asks for the next page, unless a search is in
                    // flight or paging is finished.
                    override fun onMentionPositionClick(position: Int) {

                        // Load the next page when the list is scrolled near its end
                        if (position >= userHandlesAdapter?.itemCount!! - 2 && !sending && !searchFinished) {

                            sendComment()
                        }
                    }

                    override fun onProfileClick(userHandle: Profile?) {

                        // The chosen handle goes to the edit text's mention handling, and the
                        // popup closes.
                        comment_et.setSelectedMention(userHandle!!.userHandle)
                        dismissMentionPopup()

                    }

                }
            )
        }

        if (searchOffset == 1 || mentionQuery != lastMentionQuery) {

            userHandlesAdapter?.userHandles = items
        } else {
            userHandlesAdapter?.addUserHandles(items)
        }

        // popupWindow is null only before the first popup. After that it is reused or dismissed.
        if (popupWindow == null) {

            showMentionPopup()
        } else if (userHandlesAdapter == null || userHandlesAdapter!!.userHandles == null || userHandlesAdapter!!.userHandles!!.isEmpty()) {

            dismissMentionPopup()
        } else {

            val anchor: View? = mentionAnchor

            if (anchor != null) {

                // Shown 16dp right of the anchor and 136dp above it.
                popupWindow?.showAsDropDown(
                    anchor, Util.dpToPx(baseActivity, 16), -Util.dpToPx(baseActivity, 136),
                    Gravity.TOP
                )
            }
        }

        sending = false
        searchOffset += 1
    }

    /**
     * Resets the toolbar, then appends a space and the text and moves the cursor to the end. For
     * example, "hi" plus "wow" gives "hi wow".
     */
    private fun appendTextToComment(text: String) {

        resetToolbar()
        val existingText = comment_et.text!!
        comment_et.setText(existingText.toString() + ' ' + text)
        comment_et.setSelection(comment_et.text!!.length)
    }

    /**
     * Three lists are read by the same index: the text to insert, the label and the drawable, five
     * entries each. Each item is added to llPhotoHints with a 14dp left margin, except the first.
     * A tap appends the full hint text and logs analytics.
     */
    private fun populateEmojiHints() {

        val hints = ArrayList<String>(5)
        hints.add("\uD83D\uDE0A beautiful")
        hints.add("\uD83D\uDE2E wow")
        hints.add("\uD83D\uDE02 lol")
        hints.add("\u2764\ufe0f love")
        hints.add("\uD83D\uDE22 aww")

        val hintsIcon = ArrayList<String>(5)
        hintsIcon.add("beautiful")
        hintsIcon.add("wow")
        hintsIcon.add("lol")
        hintsIcon.add("love")
        hintsIcon.add("aww")

        val emojiClickHandler = arrayOf(
            R.drawable.blush_emoji,
            R.drawable.wow_emoji,
            R.drawable.joy_tears,
            R.drawable.heart,
            R.drawable.crying_face_emoji
        )
        val commentHint = llPhotoHints as LinearLayout

        val paddingHint = Util.dpToPx(baseActivity, 14)

        var index = 0

        for (hintEmoticon in hints) {

            val commentHintItem = LayoutInflater.from(context)
                .inflate(R.layout.comment_hint_item_layout, null)

            val textHint = commentHintItem.findViewById<TextView>(com.facebook.R.id.text)
            val imageHint = commentHintItem.findViewById<AppCompatImageView>(R.id.emoji)

            textHint.setText(hintsIcon.get(index))
            Glide
                .with(baseActivity).load(emojiClickHandler[index]).into(imageHint)

            // A lambda captures a Kotlin var by reference, so without this copy every click would
            // read the final index, 5, which is past the end of the lists.
            val childIndex = index
            commentHintItem.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View?) {

                        appendTextToComment(hints[childIndex])
                        AnalyticsUtils.logReadingSuggestedComment(hints[childIndex], haiku, "Jam Overlay", true)
                    }
                })

            val commentHintParam = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            if (index > 0) {

                commentHintParam.setMargins(paddingHint, 0, 0, 0)
            }

            commentHint.addView(commentHintItem, commentHintParam)
            index++
        }
    }

    /**
     * Inflates the popup layout and closes any popup still open, then shows a new wrap-content
     * PopupWindow listing the adapter's handles. The scrollbar is shown only when there are more
     * than three handles. Nothing is shown when mentionAnchor is null.
     */
    private fun showMentionPopup() {

        val inflater = baseActivity.layoutInflater

        val layout: View = inflater.inflate(
            R.layout.mention_popup_layout,
            cs_root,
            false
        )

        dismissMentionPopup() // Close any previous mentions before opening a new popup

        popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val recyclerView: MaxHeightRecyclerView = layout.findViewById(R.id.recyclerView)
        // The adapter and its handles must be non-null here. onUsersFound sets them before it
        // calls this method.
        recyclerView.isVerticalScrollBarEnabled = userHandlesAdapter!!.userHandles!!.size > 3
        val layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.layoutManager = layoutManager
        val divider = ContextCompat.getDrawable(baseActivity, R.drawable.mentions_divider)
        recyclerView.addItemDecoration(
            SpellCheckDividerItemDecoration(
                divider
            )
        )
        recyclerView.adapter = userHandlesAdapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.setBackgroundDrawable(null)

        val anchor: View? = mentionAnchor

        if (anchor != null) {

            popupWindow?.showAsDropDown(
                anchor, Util.dpToPx(baseActivity, 16), -Util.dpToPx(baseActivity, 136),
                Gravity.TOP
            )
        }
    }
}
