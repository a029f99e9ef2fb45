/*
 * Builds a profile summary card for the signed-in user from the stored own profile and offers it
 * for sharing to WhatsApp or Instagram. Each value is written twice: once to an on-screen view and
 * once to its twin inside shareable_profile_view, which is the view handed to
 * shareFeaturedContent. onViewCreated creates the presenter, binds the profile, loads the networks
 * and then requests stats. The country count appears only when the presenter calls back
 * onStatsLoaded. hideProgress stores a journey-shared flag and the current time in AppStorage
 * while the fragment is attached.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.jalnorio.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.ProfileShareStatsResponse
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.KotlinUtils
import com.jalnorio.haikujam.utils.ShareFeaturedBaseFragment

class HaikuJamJourneyWithProfileFragment :
    ShareFeaturedBaseFragment(),
    ProfileShareDialogViewContract {

    companion object {
        fun newInstance(): HaikuJamJourneyWithProfileFragment {
            return HaikuJamJourneyWithProfileFragment()
        }
    }

    /**
     * Set by bindProfile. The share click handlers read it back with !!.
     */
    private var profile: Profile? = null
    /**
     * Created in onViewCreated and set to null in releaseResources.
     */
    private var presenter: ProfileShareDialogPresenter? = null

    private fun setJamCountText(jamCount: Int) {
        val countString = jamCount.toString()
        val jamCountString = "written $countString Jams"
        val spannable = SpannableString(jamCountString)
        // indexOf finds the number inside the sentence. For 7, "written 7 Jams" gives a start of 8
        // and an end of 9, so only the digits are bold.
        val startPosition = jamCountString.indexOf(countString)
        spannable.setSpan(
                CustomTypefaceSpan(baseActivity, "", com.herokuapp.haikujam.R.font.proxima_nova_alt_bold),
                startPosition,
                startPosition + countString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The same spannable object goes to both the visible view and the shareable view.
        requireView().findViewById<AppCompatTextView>(R.id.jam_text).text = spannable
        requireView().findViewById<AppCompatTextView>(R.id.shareable_jam_text).text = spannable
    }

    private fun bindProfile() {
        profile = AppStorage.getOwnProfile()
        // If no own profile is stored, nothing is bound and the share buttons get no click
        // listeners.
        profile?.let {
            requireView().findViewById<CircularImageView>(R.id.user_image).loadUrl(baseActivity, it.getThumbnailImage())
            // Only the shareable copy gets a fixed 110 by 110 override size before its image
            // loads.
            requireView().findViewById<CircularImageView>(R.id.shareable_user_image).setOverrideSize(110, 110)
            requireView().findViewById<CircularImageView>(R.id.shareable_user_image).loadUrl(baseActivity, it.getThumbnailImage())
            requireView().findViewById<AppCompatTextView>(R.id.userHandleTv).text = "@${it.getUserHandle()}"
            requireView().findViewById<AppCompatTextView>(R.id.shareable_userHandleTv).text = "@${it.getUserHandle()}"
            setJamCountText(it.getCountJams())
            showFriendCount(it.getFriendCount())
            requireView().findViewById<AppCompatTextView>(R.id.hj_journey_time_range_text).text = formatJourneyRange(it.getJoinedTimeStamp())
            applyLogoColors()
            requireView().findViewById<ConstraintLayout>(R.id.whatsapp_share_button).setOnClickListener {
                // The current time in milliseconds, as text, is passed with the network type to
                // shareFeaturedContent.
                val shareTime = System.currentTimeMillis().toString()
                shareFeaturedContent(requireView().findViewById(R.id.shareable_profile_view), SocialNetwork.Type.WHATSAPP,
                        shareTime)
                // The !! requires findNetwork to return an entry for WhatsApp. The logged path
                // label is Calendar.
                AnalyticsUtils.logSharingShareProfileWithPath(
                        profile!!.getUserId(),
                        findNetwork(SocialNetwork.Type.WHATSAPP)!!.shareTarget,
                        "Calendar")
            }

            // Same flow as the WhatsApp button, using the Instagram type.
            requireView().findViewById<ConstraintLayout>(R.id.instagram_share_button).setOnClickListener {
                val shareTime = System.currentTimeMillis().toString()
                shareFeaturedContent(requireView().findViewById(R.id.shareable_profile_view), SocialNetwork.Type.INSTAGRAM,
                        shareTime)
                AnalyticsUtils.logSharingShareProfileWithPath(
                        profile!!.getUserId(),
                        findNetwork(SocialNetwork.Type.INSTAGRAM)!!.shareTarget,
                        "Calendar")
            }
        }
    }

    private fun applyLogoColors() {
        val logoText =
                SpannableString(activity!!.resources.getString(com.herokuapp.haikujam.R.string.haikujam_space_seperated))
        val brownLogo = activity!!.resources.getColor(com.herokuapp.haikujam.R.color.brown_logo)
        val redLogo = activity!!.resources.getColor(com.herokuapp.haikujam.R.color.red_logo)
        val orange_logo = activity!!.resources.getColor(com.herokuapp.haikujam.R.color.orange_logo)
        val yellowLogo = activity!!.resources.getColor(com.herokuapp.haikujam.R.color.yellow_logo)

        // The colour spans cut the logo string into fixed ranges 0–10, 10–12, 12–14 and 14–15.
        // setSpan throws if the resource string is shorter than 15 characters, and any characters
        // past 15 keep the default colour.
        logoText.setSpan(
                ForegroundColorSpan(brownLogo),
                0,
                10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        logoText.setSpan(
                ForegroundColorSpan(redLogo),
                10,
                12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        logoText.setSpan(
                ForegroundColorSpan(orange_logo),
                12,
                14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        logoText.setSpan(
                ForegroundColorSpan(yellowLogo),
                14,
                15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // BufferType.SPANNABLE keeps the colour spans when the text is set. Both logo views share
        // one SpannableString.
        requireView().findViewById<AppCompatTextView>(R.id.haikujam_logo_text).setText(logoText, TextView.BufferType.SPANNABLE)
        requireView().findViewById<AppCompatTextView>(R.id.shareable_logo_text).setText(logoText, TextView.BufferType.SPANNABLE)
    }

    private fun showStats(stats: ProfileShareStatsResponse.Stats?) {
        if (!isAdded || stats == null) return
        // Only the country count is taken from the stats.
        showCountryCount(stats.countries)
    }

    private fun formatJourneyRange(startTimestamp: Long): CharSequence {
        // The range runs from the join timestamp to the current time, with both ends formatted by
        // formatDateWithOrdinal and joined by " - ".
        val endTimestamp = System.currentTimeMillis()
        val startLabel = KotlinUtils.formatDateWithOrdinal(startTimestamp)
        val endLabel = KotlinUtils.formatDateWithOrdinal(endTimestamp)
        return "$startLabel - $endLabel"
    }

    private fun showCountryCount(countries: Int) {
        // This writer can run from a late stats reply. For that reason it checks baseActivity and
        // looks views up through view?., so it does nothing if the view is already gone.
        if (baseActivity == null) return
        val countriesValue = "$countries countries"
        val prefixedText = "in $countriesValue"
        val spannable = SpannableString(prefixedText)
        // For 3 countries, "in 3 countries" puts the bold span from 3 to 14, covering both the
        // number and the word.
        val startPosition = prefixedText.indexOf(countriesValue)
        spannable.setSpan(
                CustomTypefaceSpan(baseActivity, "", com.herokuapp.haikujam.R.font.proxima_nova_alt_bold),
                startPosition,
                startPosition + countriesValue.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view?.findViewById<AppCompatTextView>(R.id.countries_text)?.text = spannable
        view?.findViewById<AppCompatTextView>(R.id.shareable_countries_text)?.text = spannable
    }

    private fun showFriendCount(friends: Int) {
        val friendsValue = "$friends friends"
        val prefixedText = "made $friendsValue"
        val spannable = SpannableString(prefixedText)
        // For 12 friends, "made 12 friends" puts the bold span from 5 to 15.
        val startPosition = prefixedText.indexOf(friendsValue)
        spannable.setSpan(
                CustomTypefaceSpan(baseActivity, "", com.herokuapp.haikujam.R.font.proxima_nova_alt_bold),
                startPosition,
                startPosition + friendsValue.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<AppCompatTextView>(R.id.friends_text).text = spannable
        requireView().findViewById<AppCompatTextView>(R.id.shareable_friends_text).text = spannable
    }

    override fun showError(message: String?) {

    }

    override fun hideProgress() {
        if (isAdded) {
            AppStorage.setProfileSharedFromJourney(true)
            AppStorage.setProfileSharedFromJourneyAt(System.currentTimeMillis())
        }
    }

    override fun onStatsLoaded(stats: ProfileShareStatsResponse.Stats?) {
        if (!isAdded || stats == null) return
        showStats(stats)
    }

    /**
     * These two types match the two share buttons bound in bindProfile.
     */
    override fun getAvailableNetworkTypes(): List<SocialNetwork.Type> {
        return listOf(SocialNetwork.Type.WHATSAPP, SocialNetwork.Type.INSTAGRAM)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.herokuapp.haikujam.R.layout.fragmment_haikujam_journey_with_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ProfileShareDialogPresenter(this)
        // bindProfile runs before loadNetworks. Its click handlers call findNetwork only when
        // tapped, which is after loadNetworks has run.
        bindProfile()
        loadNetworks()
        // The stats request is made last, and its reply arrives through onStatsLoaded.
        presenter!!.requestShareStats()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called by the base class when the view is destroyed; drops the presenter so a late stats
     * reply has nothing to call.
     */
    override fun releaseResources() {
        presenter = null
    }

    /**
     * Returns null until bindProfile has run, and also when no own profile is stored.
     */
    fun getProfile() = profile
}
