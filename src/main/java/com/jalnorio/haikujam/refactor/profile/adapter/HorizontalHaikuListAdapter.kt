/*
 * Shows a horizontal list of haiku cards, one HaikuCardView per item, each a square sized from the
 * screen width. One shared listener handles every card's actions: it opens the overlay, reports,
 * suggests a feature, hides and logs, and it removes items by id with a matching removal notice.
 * Callers push favourite, bookmark, comment and like changes through setter methods. These edit
 * the haiku in place and notify with a payload, so the partial bind only resets the card's haiku.
 * The list is kept by reference, so removals and edits here also change the caller's list.
 */
package com.jalnorio.haikujam.refactor.profile.adapter

import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.HaikuCardView
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.profile.presenters.JamsPreviewPresenter
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util

class HorizontalHaikuListAdapter(
    baseActivity: BaseActivity,
    _jams: ArrayList<Haiku>,
    delegatePresenter: JamsPreviewPresenter
) : RecyclerView.Adapter<HorizontalHaikuListAdapter.HorizontalHaikuItemViewHolder>() {

    val activity = baseActivity
    var haikus = _jams
    var presenter = delegatePresenter

    /**
     * A single instance is shared by every view holder, so each callback finds its item by id
     * rather than by adapter position.
     */
    var cardListener = object : HaikuCardView.HaikuCardListener {
        override fun onCardClick(haiku: Haiku?) {
            activity.openHaikuOverlay(haiku, "Profile")
        }

        override fun onInfoClick(haiku: Haiku) {
        }

        override fun onReport(haikuId: String) {
            // The index check skips the dialog when the haiku is no longer in the list.
            val index = indexOfHaikuById(haikuId)
            if (index != -1) {
                activity.showReportBlockDialog(
                    ReportBlockDialogFragment.REPORT_BLOCK_TYPE.JAM, object : ReportBlockListener {
                        override fun onReported(reportType: ReportBlockDialogFragment.REPORT_BLOCK_TYPE, reason: String?) {
                            AnalyticsUtils.logReportWithScreen(haikuId, "Jam", reason)

                            // The index is looked up again when the report completes, because
                            // onHide or setJams may have changed the list while the dialog was
                            // open.
                            val currentIndex = indexOfHaikuById(haikuId)
                            if (currentIndex != -1) {
                                haikus.removeAt(currentIndex)
                                notifyItemRemoved(currentIndex)
                            }
                        }

                        override fun onFailure() {
                        }
                    }, *arrayOf(haikus[index].id, ""))
            }
        }

        override fun onSuggestFeature(haikuId: String) {
            val index = indexOfHaikuById(haikuId)
            if (index == -1) return
            val dialog = AlertDialog.Builder(activity).apply {
                setMessage(R.string.message_suggest_feature)
                setCancelable(true)
                setPositiveButton(activity.resources.getString(R.string.yes)) { dialog, which ->
                    presenter.featureHaiku(haikuId)
                    dialog.dismiss()
                }
                setNegativeButton(activity.resources.getString(R.string.cancel)) { dialog, which ->
                    dialog.cancel()
                }
            }.create()

            // The message TextView is looked up only after show(), because the dialog builds its
            // content then. The safe call covers a missing view.
            dialog.show()
            val textView = dialog.findViewById<TextView>(android.R.id.message)
            textView?.gravity = Gravity.CENTER
        }

        override fun onUserClick(userId: String) {
            // This only logs. The label depends on a case-insensitive match against the stored
            // user id.
            AnalyticsUtils.logReadingTapOnSolo(userId, if (userId.equals(AppStorage.getUserId(), ignoreCase = true)) "Own Profile" else "Other's Profile")
        }

        override fun onShowLess(userId: String) {
           // This uses the constructor's delegatePresenter, so reassigning the presenter property
           // does not affect this callback.
           delegatePresenter.hideFromUser(userId)
        }

        override fun onHide(haikuId: String)
        {
            val index = indexOfHaikuById(haikuId)
            if (index != -1) {
                // The presenter is told first, then the item is removed locally and the removal is
                // animated at the same index.
                presenter.deleteHaiku(haikuId)
                haikus.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    override fun onBindViewHolder(holder: HorizontalHaikuItemViewHolder, position: Int) {
        holder.bind(haikus[position])
    }

    override fun onBindViewHolder(
        holder: HorizontalHaikuItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, the base implementation falls through to the full bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is checked. A payload that is none of the three constants
            // leaves the card untouched.
            val payload = payloads[0]
            if (payload == JAM_FAVOURITE_STATE_CHANGED || payload == JAM_BOOKMARK_STATE_CHANGED || payload == JAM_COMMENT_COUNT_CHANGED) holder.updateHaiku(
                haikus[position]
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HorizontalHaikuItemViewHolder {

        val itemView = HaikuCardView(activity)
        return HorizontalHaikuItemViewHolder(itemView)
    }

    override fun getItemCount(): Int = haikus.size

    inner class HorizontalHaikuItemViewHolder :
        RecyclerView.ViewHolder {

        private var cardView: HaikuCardView? = null
        /**
         * This is the card's edge in pixels. For example, a 1080 px wide screen gives 1080 × 0.74
         * = 799.2, truncated to 799.
         */
        private val cardSize = (AppStorage.getScreenWidth() * 0.74F).toInt()

        constructor(itemView: View) :super(itemView) {
            cardView = itemView as HaikuCardView
        }



        fun bind(jam: Haiku) {
            cardView?.setMoreIconVisible(true)
            cardView?.setRestrictRedirection(false)
            cardView?.setShowHaikuStats(true)
            cardView?.setShowComments(false)
            cardView?.setItemOfListType(jam.listType)
            cardView?.setHaiku(jam)
            cardView?.limitedMenu = true
            cardView?.setAutoSizeRange(8, 32)

            cardView?.setHaikuCardListener(cardListener)

            // The non-null assertion relies on the constructor, which always sets cardView from
            // the item view.
            bindBackground(cardView!!, jam)

            val sizeParams = LinearLayout.LayoutParams(cardSize,  cardSize
                )
            cardView!!.layoutParams = sizeParams
        }

        fun updateHaiku(jam: Haiku) {
            cardView?.setHaiku(jam)
        }

        /**
         * A pattern, an image URL, or a background string exactly 7 characters long clears the
         * background resource and clips the card. Any other case gets the stroked white drawable
         * with no clipping change.
         */
        private fun bindBackground(view: HaikuCardView, haiku: Haiku?) {
            if ((haiku?.pattern?.length ?: 0) > 0) {
                view.setBackgroundResource(0)
                clipToCircle(view)
            } else if ((haiku?.imageUrl?.length ?: 0) > 0) {
                view.setBackgroundResource(0)
                clipToCircle(view)
            } else if ((haiku?.background?.length ?: 0) == 7) {
                view.setBackgroundResource(0)
                clipToCircle(view)
            } else {
                view.background = (ContextCompat.getDrawable(activity, R.drawable.rec_17_solid_ffffff_stroke_80cccccc_1_3))
            }
        }

        private fun clipToCircle(view: HaikuCardView) {
            // This recomputes the same width as cardSize, so the outline covers the whole square
            // card. The corners are rounded with a 17 dp radius rather than a full circle.
            val width = (AppStorage.getScreenWidth() * 0.74F).toInt()
            val curveRadius: Int = Util.dpToPx(activity, 17.0F)
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, width, width, curveRadius.toFloat())
                }
            }
            view.clipToOutline = true
        }
    }

    /**
     * Returns the first position whose id matches, or -1 if none does. The labelled run lets the
     * return leave forEachIndexed at the first hit.
     */
    private fun indexOfHaikuById(id: String): Int {
        var index = -1
        run breaking@ {
            haikus.forEachIndexed { i, haiku ->
                if (haiku.id == id) {
                    index = i
                    return@breaking
                }
            }
        }
        return index
    }

    /**
     * Every line written by the user is updated in every haiku. A haiku with several such lines is
     * notified once per matching line. A null userId matches lines whose userId is null.
     */
    fun setFavouriteState(userId: String?, state: Boolean) {
        haikus.forEachIndexed { index, haiku ->
            haiku.lines.forEachIndexed { lineIndex, it ->
                if (it.userId == userId) {
                    it.favourited = if (state) 1 else 0
                    notifyItemChanged(index, JAM_FAVOURITE_STATE_CHANGED)
                }
            }
        }
    }

    fun setBookmarkState(haikuId: String, state: Boolean) {
        haikus.forEachIndexed { index, haiku ->
            if (haiku.id == haikuId) {
                haiku.isBookmark = state
                notifyItemChanged(index, JAM_BOOKMARK_STATE_CHANGED)
            }
        }
    }

    fun setCommentCount(haikuId: String, count: Int) {
        haikus.forEachIndexed { index, haiku ->
            if (haiku.id == haikuId) {
                haiku.countComments = count
                // The bookmark payload sends the partial bind to updateHaiku, which rebinds the
                // whole haiku, so the new count is shown.
                notifyItemChanged(index, JAM_BOOKMARK_STATE_CHANGED)
            }
        }
    }


    fun setLikes(haikuId: String, likes: Int) {
        haikus.forEachIndexed { index, haiku ->
            if (haiku.id == haikuId) {
                haiku.likes = likes
                notifyItemChanged(index, JAM_BOOKMARK_STATE_CHANGED)
            }
        }
    }

    /**
     * The new list replaces the reference without a copy, and every item is rebound.
     */
    fun setJams(haikuList: ArrayList<Haiku>) {
        haikus = haikuList
        notifyDataSetChanged()
    }

    companion object {
        const val JAM_FAVOURITE_STATE_CHANGED = "favourite_state_changed"
        const val JAM_BOOKMARK_STATE_CHANGED = "bookmark_state_changed"
        const val JAM_COMMENT_COUNT_CHANGED = "comment_count_changed"
    }
}
