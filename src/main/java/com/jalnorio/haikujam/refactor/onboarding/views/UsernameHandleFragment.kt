/*
 * Runs the two onboarding inputs, a name field and a user handle field, and slides between them
 * when EventBus JsonObject messages arrive or when the stored onboarding progress is 3 or 4.
 * Handle text is trimmed, debounced by 300 ms and passed to the parent contract through
 * saveAnswer. The parent replies on EventBus with availability, validity and suggestions, and
 * those replies drive the status icon and text through setAvailabilityState. The
 * observeTextChanges flag mutes the checking pipeline while the code writes the field itself.
 * newInstance must set the parent contract and profile first; onResume registers for events and
 * onDestroy unregisters and disposes the Rx subscriptions.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import com.jalnorio.haikujam.customview.StickyEdittext
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.onboarding.contracts.OnboardingParentContract
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the back-press callback so that either StickyEdittext can report a back key through
 * onBackPressed.
 */
class UsernameHandleFragment : Fragment(), StickyEdittext.OnBackPressListener {

    private var profile: Profile? = null
    private var parentContract: OnboardingParentContract? = null
    private var activeEditText: EditText? = null
    /**
     * Replaced with a new list on every suggestions message, so chips never mix suggestions from
     * two replies.
     */
    private var suggestionsList: ArrayList<String> = ArrayList()
    /**
     * Written only when an availability reply is applied; the icon and text follow from it in the
     * same step.
     */
    private var handleAvailable: Boolean = false
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Writing the chip text into the handle field leaves observeTextChanges untouched, so 300 ms
     * later the choice goes through updateHandleStatus and is sent with a check like typed text. A
     * suggestion of three characters or fewer is marked invalid instead.
     */
    private val suggestionClickListener = View.OnClickListener { view ->
        val text = (view as Chip).text as String
        requireView().findViewById<StickyEdittext>(R.id.user_handle_et).setText(text)
        requireView().findViewById<StickyEdittext>(R.id.user_handle_et).setSelection(text.length)
        AnalyticsUtils.logOnboardingSelectUserhandleSuggestion(text)
    }

    /**
     * Returns true only for the Done action, which marks it consumed so the TextView skips its own
     * Done handling. Any other action id, or a null one, returns false and the default handling
     * runs.
     */
    private val editorActionListener: (v: View?, actionId: Int?, event: KeyEvent?) -> Boolean = { _, actionId, _ ->
        var handled = false
        if (actionId != null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                handled = true
            }
        }
        handled
    }

    /**
     * When false, debounced handle events are dropped. Code that sets the text itself clears it
     * and restores it 400 ms later. The event from that setText fires at 300 ms, while the flag is
     * still false, so it is never re-checked.
     */
    private var observeTextChanges: Boolean = true

    /**
     * Holds only a handle the code put into the field (a restored one or the first suggestion);
     * typed text is never stored here.
     */
    private var userHandle: String = ""

    /**
     * -1 means no status has been set yet; animateToUserHandleField reveals the status row only
     * once a real state has been recorded.
     */
    private var availabilityState: Int = -1

    /**
     * State codes handled by setAvailabilityState; each selects an icon, a text colour and a
     * message, and only UPDATING spins the icon.
     */
    private val SUGGESTION_STATE_AVAILABLE = 0

    private val SUGGESTION_STATE_NOT_AVAILABLE = 1

    private val SUGGESTION_STATE_INVALID = 2

    private val SUGGESTION_STATE_UPDATING = 3

    /**
     * Tells the parent that input is enabled and which field is being edited.
     */
    private fun notifyParentEditing(text: EditText?) {
        parentContract?.setViewEnabled(true, text)
    }

    /**
     * Slides and relabels only when the handle field is hidden, so a repeated show message does
     * not replay the animation. It still restores the saved handle and notifies the parent each
     * time.
     */
    private fun showUserHandleView() {
        activeEditText = requireView().findViewById(R.id.user_handle_et)
        if (requireView().findViewById<StickyEdittext>(R.id.user_handle_et).visibility != View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.tell_your_name_label).text = requireActivity().resources.getString(R.string.set_a_user_handle)
            animateToUserHandleField()
        }
        restoreSavedUserHandle()
        notifyParentEditing(requireView().findViewById(R.id.user_handle_et))
    }

    /**
     * Hides the status row and the suggestion chips because both belong to the handle step.
     */
    private fun showUsernameView() {
        activeEditText = requireView().findViewById(R.id.name_et)
        setStatusVisibility(false)
        if (requireView().findViewById<StickyEdittext>(R.id.name_et).visibility != View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.tell_your_name_label).text = requireActivity().resources.getString(R.string.tell_your_name)
            animateToNameField()
        }
        hideSuggestions()
        notifyParentEditing(requireView().findViewById<StickyEdittext>(R.id.name_et))

    }

    /**
     * The flag is false where the handle is already shown as available (restored or suggested) and
     * true for typed text that still needs a check.
     */
    private fun notifyParentHandle(userHandle: String, checkHandle: Boolean) = parentContract?.saveAnswer(userHandle, checkHandle)

    /**
     * Restores a non-empty handle from the temporary profile and shows it as available without a
     * fresh check. Text observation is paused around setText for the same reason as in
     * onMessageEvent.
     */
    private fun restoreSavedUserHandle() {
        val tempProfile = AppStorage.getTempProfile()
        if (tempProfile != null) {
            if (tempProfile.userHandle.length > 0) {
                userHandle = tempProfile.userHandle
                setStatusVisibility(true)
                observeTextChanges = false
                requireView().findViewById<StickyEdittext>(R.id.user_handle_et).setText(userHandle)
                requireView().findViewById<StickyEdittext>(R.id.user_handle_et).setSelection(userHandle.length)
                setAvailabilityState(SUGGESTION_STATE_AVAILABLE)
                // 400 ms outlasts the 300 ms debounce, so the event caused by the setText above is
                // discarded.
                Handler().postDelayed({
                    observeTextChanges = true
                }, 400)
                notifyParentHandle(userHandle, false)
            }
        }
    }

    /**
     * Lets outside code pause or resume handle checking, using the same flag that guards onNext.
     */
    fun setObserveTextChanges(observeTextChanges: Boolean) {
        this.observeTextChanges = observeTextChanges
    }

    fun getObserveTextChanges(): Boolean {
        return observeTextChanges
    }

    /**
     * Chips are built only at progress step 4; at any other step the container is hidden. The
     * container is cleared first, so each call shows exactly the given list.
     */
    private fun showSuggestions(suggestionsList: ArrayList<String>) {

        if (AppStorage.getOnboardingStepsProgress() == 4) {
            requireView().findViewById<ChipGroup>(R.id.suggested_user_handle_container).visibility = View.VISIBLE
            requireView().findViewById<ChipGroup>(R.id.suggested_user_handle_container).removeAllViews()
            for (s in suggestionsList) {
                val c = createSuggestionChip(s)
                c.setOnClickListener(suggestionClickListener)
                requireView().findViewById<ChipGroup>(R.id.suggested_user_handle_container).addView(c)
            }
        } else {
            requireView().findViewById<ChipGroup>(R.id.suggested_user_handle_container).visibility = View.GONE

        }

    }

    /**
     * Needs the view to exist, so it is called from onViewCreated. Both subscriptions go into the
     * shared CompositeDisposable and stay alive until onDestroy.
     */
    private fun bindInputListeners() {
        requireView().findViewById<StickyEdittext>(R.id.user_handle_et).setOnBackPressListener(this)
        requireView().findViewById<StickyEdittext>(R.id.name_et).setOnBackPressListener(this)
        requireView().findViewById<StickyEdittext>(R.id.user_handle_et).setOnEditorActionListener { v, actionId, event -> editorActionListener(v, actionId, event) }
        requireView().findViewById<StickyEdittext>(R.id.name_et).setOnEditorActionListener { v, actionId, event -> editorActionListener(v, actionId, event) }
        val userHandleObserver = object : DisposableObserver<TextViewTextChangeEvent>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }

            // Onward calls go to updateHandleStatus, which decides between sending a check and
            // showing the too-short message.
            override fun onNext(t: TextViewTextChangeEvent) {
                if (observeTextChanges) {
                    val userhandle: String = t.text().toString().trim()
                    updateHandleStatus(userhandle)
                }


            }

        }
        // skipInitialValue stops the current text from firing on subscription. debounce emits only
        // after 300 ms without typing, so typing "abcd" quickly yields one event for "abcd".
        // debounce runs on a background scheduler, so observeOn brings results back to the main
        // thread before views are touched.
        RxTextView.textChangeEvents(requireView().findViewById<StickyEdittext>(R.id.user_handle_et)).skipInitialValue().debounce(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(userHandleObserver)
        disposables.add(userHandleObserver)
        val nameObserver = object : DisposableObserver<TextViewTextChangeEvent>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: TextViewTextChangeEvent) {
                // Every debounced name change, trimmed, is forwarded to the parent; an empty name
                // is forwarded as well.
                val name = t.text().toString().trim()
                parentContract?.let {
                    parentContract?.setFirstName(name)
                }
            }


        }
        // Same debounce as the handle field, so the parent gets one first-name update per pause in
        // typing.
        RxTextView.textChangeEvents(requireView().findViewById<StickyEdittext>(R.id.name_et)).skipInitialValue().debounce(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(nameObserver)
        disposables.add(nameObserver)
    }

    /**
     * Both animations last 500 ms. The handle field is made visible when its animation starts, and
     * the name field is hidden only when the incoming animation ends.
     */
    private fun animateToUserHandleField() {
        val animationOneToLeft = AnimationUtils.loadAnimation(requireActivity(), R.anim.item_animation_to_left)
        animationOneToLeft.duration = 500

        val animationTwoFromRight = AnimationUtils.loadAnimation(requireActivity(), R.anim.item_animation_from_right)
        animationTwoFromRight.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<StickyEdittext>(R.id.name_et).visibility = View.GONE
                // The status row stays hidden on a first reveal and comes back only if an earlier
                // reply or restore has already set a state.
                if (availabilityState != -1) {
                    setStatusVisibility(true)
                }
            }


            override fun onAnimationStart(animation: Animation?) {
                requireView().findViewById<StickyEdittext>(R.id.user_handle_et).visibility = View.VISIBLE

            }
        })
        animationTwoFromRight.duration = 500
        requireView().findViewById<StickyEdittext>(R.id.name_et).startAnimation(animationOneToLeft)
        requireView().findViewById<StickyEdittext>(R.id.user_handle_et).startAnimation(animationTwoFromRight)
    }


    private fun hideSuggestions() {
        requireView().findViewById<ChipGroup>(R.id.suggested_user_handle_container).visibility = View.GONE
    }

    /**
     * Called by either StickyEdittext; the event goes out on EventBus instead of being handled
     * here.
     */
    override fun onBackPressed() {
        postBackPressedEvent()
    }

    private fun postBackPressedEvent() {
        // This fragment's own onMessageEvent also receives this JsonObject, but it reads no
        // onBackPressed key, so only other subscribers act on it.
        val bundle = JsonObject()
        bundle.addProperty("onBackPressed", true)
        EventBus.getDefault().post(bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.username_and_userhandle_layout, container, false)
    }

    /**
     * Disposing here ends both text subscriptions. The unregister check pairs with the guarded
     * register in onResume.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * One message may carry several keys; they are handled in the order below, so showing a view
     * runs before any status update in the same message.
     */
    @Subscribe
    fun onMessageEvent(messageObject: JsonObject) {

        if (messageObject.get("showUserHandleView") != null) {
            if (messageObject.get("showUserHandleView").asBoolean) {
                showUserHandleView()
            }
        }

        if (messageObject.get("showUsernameView") != null) {
            if (messageObject.get("showUsernameView").asBoolean) {
                showUsernameView()
            }
        }

        // A reply is applied only while the trimmed field holds more than three characters, the
        // same threshold updateHandleStatus uses before asking. A reply that arrives after the
        // user cut the text to three characters is ignored.
        if (messageObject.get("userHandleAvailable") != null && requireView().findViewById<StickyEdittext>(R.id.user_handle_et).text.toString().trim().length > 3) {
            handleAvailable = messageObject.get("userHandleAvailable").asBoolean == true
            setStatusVisibility(true)
            if (handleAvailable) {
                setAvailabilityState(SUGGESTION_STATE_AVAILABLE)
            } else {
                setAvailabilityState(SUGGESTION_STATE_NOT_AVAILABLE)
            }
        }

        // Only an explicit false switches to the invalid state; true or a missing key leaves the
        // current state.
        if (messageObject.get("userHandleValid") != null && messageObject.get("userHandleValid").asBoolean == false) {
            setAvailabilityState(SUGGESTION_STATE_INVALID)

        }

        if (messageObject.get("userHandleSuggestions") != null) {
            // Suggestions are read from keys suggs0 to suggs(items-1); for items = 2 the keys are
            // suggs0 and suggs1. With zero items, the previous list and chips stay untouched.
            val items: Int = messageObject.get("items").asInt
            if (items > 0) {
                suggestionsList = ArrayList()
                for (position in 0 until items) {
                    suggestionsList.add(messageObject.get("suggs$position").asString)
                }

                // Prefills only an empty field, using the lower-cased first suggestion, and shows
                // it as available without asking for a check.
                if (view?.findViewById<StickyEdittext>(R.id.user_handle_et) != null && requireView().findViewById<StickyEdittext>(R.id.user_handle_et).text!!.isEmpty()) {
                    userHandle = suggestionsList.get(0).toLowerCase()
                    observeTextChanges = false
                    requireView().findViewById<StickyEdittext>(R.id.user_handle_et).setText(userHandle)
                    requireView().findViewById<StickyEdittext>(R.id.user_handle_et).setSelection(userHandle.length)
                    setStatusVisibility(true)
                    setAvailabilityState(SUGGESTION_STATE_AVAILABLE)
                    Handler().postDelayed({
                        observeTextChanges = true
                    }, 400)
                    notifyParentHandle(userHandle, false)
                }
                // An exception from showSuggestions is caught and printed, so the prefill above
                // still takes effect.
                try {
                    showSuggestions(suggestionsList)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        }

    }

    /**
     * Registration happens here on every resume, guarded against doing it twice. At any step other
     * than 3 or 4, both fields lose focus and the parent disables input.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        if (AppStorage.getOnboardingStepsProgress() != 4 && AppStorage.getOnboardingStepsProgress() != 3) {
            requireView().findViewById<StickyEdittext>(R.id.user_handle_et).clearFocus()
            requireView().findViewById<StickyEdittext>(R.id.name_et).clearFocus()
            parentContract?.setViewEnabled(false, null)
        }
    }

    /**
     * Mirror of animateToUserHandleField in the other direction; it does not touch the status row,
     * which showUsernameView has already hidden.
     */
    private fun animateToNameField() {
        val animationOneToRight = AnimationUtils.loadAnimation(requireActivity(), R.anim.item_animation_to_right)
        animationOneToRight.duration = 500
        val animationTwoFromLeft = AnimationUtils.loadAnimation(requireActivity(), R.anim.item_animation_from_left)
        animationTwoFromLeft.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<StickyEdittext>(R.id.user_handle_et).visibility = View.GONE
            }


            override fun onAnimationStart(animation: Animation?) {
                requireView().findViewById<StickyEdittext>(R.id.name_et).visibility = View.VISIBLE
            }
        })
        animationTwoFromLeft.duration = 500
        requireView().findViewById<StickyEdittext>(R.id.user_handle_et).startAnimation(animationOneToRight)
        requireView().findViewById<StickyEdittext>(R.id.name_et).startAnimation(animationTwoFromLeft)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fullText: String = requireActivity().resources.getString(R.string.setting_up_your_profile)
        // Colours characters 0 through 9 of the title; the end index 10 is exclusive.
        highlightTitle(fullText, 0, 10)
        activeEditText = requireView().findViewById(R.id.name_et)
        // Listeners are bound before the profile name is written below. That setText passes
        // skipInitialValue and the debounce, so the parent receives the profile name through
        // setFirstName about 300 ms later.
        bindInputListeners()

        if (profile != null) {
            if (!TextUtils.isEmpty(profile?.userName)) {
                // capitalize only changes the first character's case, so the original name length
                // is still the right cursor position.
                requireView().findViewById<StickyEdittext>(R.id.name_et).setText(profile!!.userName.capitalize())
                requireView().findViewById<StickyEdittext>(R.id.name_et).setSelection(profile!!.userName.length)
            }
        }


        // The stored progress picks the first field: 3 shows the name field, 4 the handle field,
        // and any other value leaves the layout as inflated.
        if (AppStorage.getOnboardingStepsProgress() == 3) {
            showUsernameView()
        } else if (AppStorage.getOnboardingStepsProgress() == 4) {
            showUserHandleView()
        }

    }

    /**
     * Shows the status row on every call. A handle of four or more characters, such as "abcd",
     * goes into UPDATING and is sent to the parent for a check. A shorter one, such as "abc", is
     * never sent.
     */
    private fun updateHandleStatus(userhandle: String) {

        setStatusVisibility(true)

        if (userhandle.length > 3) {
            setAvailabilityState(SUGGESTION_STATE_UPDATING)
            notifyParentHandle(userhandle, true)

        } else {

            // This branch sets the invalid state, which stops any running spin, and then shows the
            // short-length message.
            setAvailabilityState(SUGGESTION_STATE_INVALID)
            requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_cross_group))
            requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).setTextColor(ContextCompat.getColor(requireContext(), R.color.red_color_varient2))
            requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).text = requireContext().resources.getString(R.string.three_letters_atleast)

        }


    }

    /**
     * The span is exclusive at both ends, so characters from start up to end - 1 take the colour.
     */
    private fun highlightTitle(text: String, start: Int, end: Int) {
        val spannableString = SpannableString(text)
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.red_color_varient2))
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.setting_up_profile_title).text = spannableString
    }

    companion object {
        /**
         * Profile and contract are stored in fields instead of the arguments bundle, and
         * onViewCreated and the listeners rely on them.
         */
        fun newInstance(mOnboardingParentContract: OnboardingParentContract, profile: Profile?): UsernameHandleFragment {
            val fragment: UsernameHandleFragment = UsernameHandleFragment()
            fragment.setProfile(profile)
            fragment.setParentContract(mOnboardingParentContract)
            return fragment
        }
    }

    /**
     * Builds a non-checkable outlined chip, 25 dp high with 6 dp padding on each side of the text.
     * The click listener is attached later by showSuggestions.
     */
    private fun createSuggestionChip(s: String): Chip {
        val suggestion = Chip(requireContext(), null, R.style.filterChipStyle)
        suggestion.isCheckable = false
        suggestion.text = s
        suggestion.textAlignment = View.TEXT_ALIGNMENT_CENTER
        suggestion.chipStrokeColor = ContextCompat.getColorStateList(requireContext(), R.color.black_dd)
        suggestion.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_99))
        suggestion.chipBackgroundColor = ContextCompat.getColorStateList(requireContext(), R.color.transparent)
        suggestion.chipStrokeWidth = 2f
        suggestion.textSize = 12f
        val chipheight = Util.dpToPx(requireContext(), 25)
        val padding = Util.dpToPx(requireContext(), 6).toFloat()
        suggestion.textStartPadding = padding
        suggestion.textEndPadding = padding
        suggestion.layoutParams = ChipGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, chipheight)
        Util.applyFont(requireContext(), R.font.proxima_nova_alt_semibold, suggestion)
        return suggestion
    }

    /**
     * The state is recorded before the views change, so animateToUserHandleField can later tell
     * whether a status exists. A value matching none of the branches is recorded but changes no
     * view.
     */
    private fun setAvailabilityState(suggtionstatus: Int) {
        this.availabilityState = suggtionstatus
        when (suggtionstatus) {
            SUGGESTION_STATE_AVAILABLE -> {
                requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_tick_group))
                requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).setTextColor(ContextCompat.getColor(requireContext(), R.color.black_33))
                requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).text = requireContext().resources.getString(R.string.available)
                animateStatusIcon(requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon), false)
            }
            SUGGESTION_STATE_NOT_AVAILABLE -> {
                requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_cross_group))
                requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).setTextColor(ContextCompat.getColor(requireContext(), R.color.red_color_varient2))
                requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).setText(requireContext().resources.getString(R.string.user_handle_not_available))
                animateStatusIcon(requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon), false)
            }
            SUGGESTION_STATE_INVALID -> {
                requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_cross_group))
                requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).setTextColor(ContextCompat.getColor(requireContext(), R.color.red_color_varient2))
                requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).setText(requireContext().resources.getString(R.string.user_handle_invalid))
                animateStatusIcon(requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon), false)
            }
            SUGGESTION_STATE_UPDATING -> {
                requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_refreshing))
                requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).setTextColor(ContextCompat.getColor(requireContext(), R.color.black_33))
                requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).text = requireContext().resources.getString(R.string.checking)
                animateStatusIcon(requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon), true)
            }
        }

    }

    /**
     * Spins a full turn every 1000 ms around a point 10 dp from the view's left and top edges. It
     * repeats until a call with animate = false clears it.
     */
    private fun animateStatusIcon(imageview: ImageView, animate: Boolean) {
        if (animate) {
            val pivotpoint = Util.dpToPx(requireContext(), 10)
            val rot = RotateAnimation(0f, 360f, Animation.ABSOLUTE, pivotpoint.toFloat(), Animation.ABSOLUTE, pivotpoint.toFloat())

            rot.repeatCount = Animation.INFINITE
            rot.duration = 1000
            imageview.startAnimation(rot)
        } else {
            imageview.clearAnimation()
        }
    }

    /**
     * Shows or hides the icon and the text together, so they never appear apart.
     */
    private fun setStatusVisibility(visibility: Boolean) {

        if (visibility) {
            requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.user_handle_availability_status_text).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.user_handle_availability_status_icon).visibility = View.GONE
        }
    }

    fun setParentContract(parentContract: OnboardingParentContract) {
        this.parentContract = parentContract
    }

    fun setProfile(profile: Profile?) {
        this.profile = profile
    }

    /**
     * When the fragment becomes visible, the parent is told 100 ms later which field is active; a
     * hide does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            Handler().postDelayed({
                notifyParentEditing(activeEditText)
            }, 100)
        }

    }

}
