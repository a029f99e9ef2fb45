/*
 * Shows suggested campaigns as chips with circular profile thumbnails, plus an optional panel for
 * the user's own active campaign. onViewCreated creates the presenter, requests page 1, installs a
 * scroll listener that requests further pages near the bottom, and binds click handlers. The
 * presenter answers through showSuggestedCampaigns and showSuggestedCampaignAdded. Chip taps and
 * the add-topic link go out through the callback that newInstance stores. A loading-more flag kept
 * by the presenter is set before each next-page request and cleared after each render, so
 * scrolling cannot request another page while one is pending.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.jam.contracts.SuggestedCampaignFragmentCallback
import com.jalnorio.haikujam.refactor.jam.contracts.SuggestedCampaignViewContract
import com.jalnorio.haikujam.refactor.jam.presenters.SuggestedCampignPresenter
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.utils.Util
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.json.JSONObject

class SuggestedCampaignFragment : BaseFragment(), SuggestedCampaignViewContract {
    /**
     * Assigned only in newInstance; being lateinit, it must be set before any chip, checked change
     * or add-topic link fires.
     */
    private lateinit var cb: SuggestedCampaignFragmentCallback
    private lateinit var presenter: SuggestedCampignPresenter
    /**
     * Last page requested: reload sets it to 1 and each near-bottom scroll adds one before
     * fetching.
     */
    private var page = 0
    private val disposables = CompositeDisposable()
    /**
     * Emptied by reload; renderCampaigns reads its size to decide whether old suggestion chips are
     * removed before new ones are added.
     */
    private var campaigns = ArrayList<Campaign>()

    companion object {
        fun getTag(): String {
            return "SuggestedCampaignFragment"
        }

        // Sets cb directly on the new instance, so fragments built another way have no callback.
        fun newInstance(suggestedCampaignFragmentCallback: SuggestedCampaignFragmentCallback): SuggestedCampaignFragment {
            val fragment = SuggestedCampaignFragment()
            fragment.cb = suggestedCampaignFragmentCallback

            return fragment
        }
    }

    /**
     * Builds an outlined, transparent filter chip with a tinted close icon and the semibold font;
     * callers add its thumbnail icon and click handler.
     */
    private fun createChip(value: String): Chip {
        val chip =
            Chip(baseActivity, null, com.herokuapp.haikujam.R.style.filterChipStyle)
        chip.closeIcon = ContextCompat.getDrawable(
            baseActivity,
            com.herokuapp.haikujam.R.drawable.ic_cross
        )
        chip.setCloseIconTint(
            ContextCompat.getColorStateList(
                baseActivity,
                com.herokuapp.haikujam.R.color.black_33
            )
        )
        chip.closeIconSize = 24f
        chip.text = value
        chip.textAlignment = View.TEXT_ALIGNMENT_CENTER
        chip.chipStrokeColor = ContextCompat.getColorStateList(
            baseActivity,
            com.herokuapp.haikujam.R.color.black_CC
        )
        chip.chipBackgroundColor = ContextCompat.getColorStateList(
            baseActivity,
            com.herokuapp.haikujam.R.color.transparent
        )
        chip.chipStrokeWidth = 2f
        chip.textSize = 12.7f
        Util.applyFont(
            baseActivity,
            com.herokuapp.haikujam.R.font.proxima_nova_alt_semibold,
            chip
        )
        return chip
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            com.herokuapp.haikujam.R.layout.suggested_topic_layout,
            container,
            false
        )
    }

    /**
     * Clearing here drops the RxView click subscriptions together with the views they watch, even
     * though the fragment itself may live on.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The presenter is released only once the fragment is destroyed, after its views are already
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist before the calls below, which all fetch through it or attach
        // handlers that use it.
        presenter = SuggestedCampignPresenter.create(this)
        reload()
        setupScrollListener()
        bindListeners()
        updateActiveCampaign()
    }

    /**
     * Shows the loading bar and restarts from page 1 with an emptied list before asking the
     * presenter.
     */
    private fun reload() {
        page = 1
        campaigns.clear()
        showLoadingBar()
        presenter.fetchCampaignPage(page)
    }

    private fun loadChipIcon(
        chip: Chip,
        profile: Profile
    ) {
        // Requests a 60 by 60 pixel bitmap of the thumbnail; the chip may already be on screen and
        // gets its icon whenever the load finishes.
        Glide.with(baseActivity).asBitmap().load(profile.getThumbnailImage()).into(object :
            CustomTarget<Bitmap>(60, 60) {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val circularBitmap =
                    RoundedBitmapDrawableFactory.create(
                        baseActivity.resources, resource
                    )
                // Makes the square bitmap draw as a circle inside the chip.
                circularBitmap.isCircular = true
                chip.chipIcon = circularBitmap
            }

            // Nothing is cleared here, so the chip keeps the icon it was given.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private fun bindListeners() {
        requireView().findViewById<ChipGroup>(R.id.suggested_topics_cg)
            .setOnCheckedChangeListener { group, checkedId ->
                if (checkedId == View.NO_ID) return@setOnCheckedChangeListener
                // The checked chip's position in the group is used as an index into the
                // presenter's campaign list, so chip order must match that list.
                hideLoadingView()
                cb.onSuggestedCampaignChosen(presenter.getCampaigns()[group.indexOfChild(group.findViewById<View>(checkedId))])
            }
        disposables.add(RxView.clicks(requireView().findViewById<ImageView>(R.id.back_iv)).subscribe(Consumer<Any> {
            // Back arrow hides the loading view and defers to the activity's back handling.
            hideLoadingView()
            baseActivity.onBackPressed()
        }))
        disposables.add(RxView.clicks(requireView().findViewById<TextView>(R.id.add_new_topic_tv)).subscribe(Consumer<Any> {
            // The add-topic link asks the callback for a refresh instead of fetching here.
            hideLoadingView()
            cb.onSuggestedRefresh()
        }))
    }

    private fun setupScrollListener() {
        val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.suggested_topics_sv)
        // Starts each new view at the top so the first scroll event is not already past the
        // threshold.
        nestedScrollView.scrollTo(0, 0)
        nestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                scrollView: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                val view = scrollView.getChildAt(0)
                // Distance the content can scroll; for example a 3000 px child in a 1000 px view
                // gives 2000.
                val diff = view.measuredHeight - scrollView.measuredHeight

                // Request the next page once the scroll gets close to the bottom
                if (oldScrollY + 200 <= diff || presenter.isLoadingMore()) {
                    return
                }
                // Set before fetching so further scroll events return early until renderCampaigns
                // clears it.
                presenter.setLoadingMore(true)
                // With diff 2000, an old scroll position of 1850 gives 2050 > 2000, so the next
                // page is requested.
                page++
                presenter.fetchCampaignPage(page)
            }
        })
    }

    /**
     * An empty page adds no chips but still clears the loading-more flag, letting a later scroll
     * try again.
     */
    private fun renderCampaigns(campaignList: ArrayList<Campaign>) {
        if (campaignList.size > 0) {
            // Chips are wiped only while the stored list holds at most 50 entries; otherwise new
            // chips are appended after the existing ones.
            if (campaigns.size <= 50) requireView().findViewById<ChipGroup>(R.id.suggested_topics_cg).removeAllViews()
            requireView().findViewById<ChipGroup>(R.id.author_tags_cg).invalidate()
            for (campaign in campaignList) {
                val chip: Chip = createChip(campaign.getTitle())
                loadChipIcon(chip, campaign.getSuggestedUser())
                requireView().findViewById<ChipGroup>(R.id.suggested_topics_cg).addView(chip)
                // Each chip captures its own campaign, so a plain click reports it without looking
                // up an index.
                chip.setOnClickListener { cb.onSuggestedCampaignChosen(campaign) }
            }
        }
        // Cleared after every render, including empty ones, so the scroll listener can request the
        // next page.
        presenter.setLoadingMore(false)
    }

    override fun showSuggestedCampaignAdded(suggestedTag: JSONObject) {
        // optInt yields 0 when jammerCount is missing or not a number, so the stats line then
        // shows a count of 0.
        val count = suggestedTag.optInt("jammerCount")
        // The count is inserted into the jammer_count string resource as its format argument.
        requireView().findViewById<TextView>(R.id.user_campaign_stats)
            .setText(String.format(baseActivity.resources.getString(com.herokuapp.haikujam.R.string.jammer_count), count))
    }

    override fun showSuggestedCampaigns(campaignList: ArrayList<Campaign>) {
        renderCampaigns(campaignList)
    }

    /**
     * Reads the stored own profile and shows either the add-topic link or the panel for the active
     * campaign.
     */
    private fun updateActiveCampaign() {
        val profile = AppStorage.getOwnProfile()
        val activeCampaign = profile.getActiveCampaign()
        // Admin levels 2-4 need a minimum number of active campaigns; level 5 never shows one
        if (activeCampaign == null ||
            (profile.getAdminLevel() == 2 &&
                    profile.getActiveCampaignCount() < 3) ||
            (profile.getAdminLevel() == 3 &&
                    profile.getActiveCampaignCount() < 6) ||
            (profile.getAdminLevel() == 4 &&
                    profile.getActiveCampaignCount() < 10) ||
            profile.getAdminLevel() == 5
        ) {
            // The add-topic link is shown while the active campaign's panel, description and stats
            // stay hidden.
            requireView().findViewById<TextView>(R.id.add_new_topic_tv).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.author_tags_rl).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.user_campaign_desc).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.user_campaign_stats).visibility = View.GONE
        } else {
            // Stats arrive later through showSuggestedCampaignAdded, which fills
            // user_campaign_stats.
            presenter.fetchCampaignStats(activeCampaign.getId())
            requireView().findViewById<TextView>(R.id.add_new_topic_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.add_topic_help_tv).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.author_tags_rl).visibility = View.VISIBLE
            // Emptied first so repeated calls leave one chip for the active campaign.
            requireView().findViewById<ChipGroup>(R.id.author_tags_cg).removeAllViews()
            val chip = createChip(activeCampaign.getTitle())
            // Uses the user's own thumbnail, not the campaign's suggested user as the list chips
            // do.
            loadChipIcon(chip, AppStorage.getOwnProfile())
            requireView().findViewById<ChipGroup>(R.id.author_tags_cg).addView(chip)
            chip.setOnClickListener { cb.onSuggestedCampaignChosen(activeCampaign) }
            requireView().findViewById<TextView>(R.id.campaign_timestamp)
                .setText(Util.getAgoTimeString(baseActivity, activeCampaign.getTime(), false, false))
            requireView().findViewById<TextView>(R.id.user_campaign_desc).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.user_campaign_desc).text = activeCampaign.getDescription()
            requireView().findViewById<TextView>(R.id.user_campaign_stats).visibility = View.VISIBLE
        }
    }
}
