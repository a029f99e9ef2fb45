/*
 * Lists streak friends in a RecyclerView, each row showing either three reaction emoji or a
 * congrats-sent state with a chat button. Tapping an emoji builds a congratulation message, sends
 * it through the presenter, marks the item selected, stores the friend's id through the fragment's
 * companion helpers and rebinds that row. Avatar and handle taps go to
 * OnStartChatListener.onStartChat, and the chat button of a selected row goes to onSelectFriend.
 * Items arrive once through addInitialItems.
 */
package com.jalnorio.haikujam.refactor.calendar.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.calendar.model.FriendListItem
import com.jalnorio.haikujam.refactor.calendar.presenters.CongratulatePeopleOnStreakPresenter
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils

class FriendsListAdapter(
    private val presenter: CongratulatePeopleOnStreakPresenter,
    private val chatListener: FriendsListViewHolder.OnStartChatListener
) : RecyclerView.Adapter<FriendsListAdapter.FriendsListViewHolder>() {

    /**
     * Items in display order; only addInitialItems adds to it, and reaction handling flips
     * isSelected in place.
     */
    private var friendItems: ArrayList<FriendListItem> = arrayListOf()
    /**
     * bind reads indexes 0, 1 and 2 directly, so this list must hold at least three entries in
     * that order; the second value is a Unicode code point.
     */
    private var emojis: ArrayList<Pair<Int/* emoji drawable res */, Int /* emoji code */>> = arrayListOf()

    init {
        initEmojis()
    }

    private fun initEmojis() {
        emojis.add(Pair(R.drawable.smile_face_emoji, 0x1F604))
        emojis.add(Pair(R.drawable.biceps_emoji, 0x1F4AA))
        emojis.add(Pair(R.drawable.ic_emoji_hand, 0x1F64C))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendsListViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        return FriendsListViewHolder(
            layoutInflater.inflate(
                R.layout.friend_list_item_view,
                parent,
                false
            )
        )
    }

    /**
     * A new listener is made on each bind; it looks the item up by the position it gets at click
     * time, not by the bound position.
     */
    override fun onBindViewHolder(holder: FriendsListViewHolder, position: Int) {
        val item = friendItems[position]
        val itemCount = friendItems.size

        holder.bind(
            item,
            itemCount,
            emojis,
            object : FriendsListViewHolder.OnReactionSentListener {
                override fun onReactionSent(position: Int, reactionEmojiCode: Int) {
                    // Character.toChars turns the code point into chars; values above 0xFFFF, as
                    // all three here are, become a surrogate pair. With currentStreak 7 the text
                    // is "Congrats on your 7 day writing streak " followed by the emoji.
                    val chatMessage =
                        "Congrats on your ${friendItems[position].profile!!.currentStreak} day writing streak ${
                            String(Character.toChars(reactionEmojiCode))}"

                    AnalyticsUtils.logDirectJamSendMessage(
                        chatMessage,
                        "Calendar",
                        ""
                    )

                    // The message is sent, the item is marked selected, and its id is stored so
                    // buildFriendItems filters it out on the next load; then only this row rebinds
                    // to show the congrats-sent state.
                    presenter.sendChat(chatMessage, friendItems[position].profile!!.userId)
                    friendItems[position].isSelected = true
                    CongratulatePeopleOnStreakFragment.saveUserId(friendItems[position].profile!!.userId)
                    notifyItemChanged(position)
                }
            },
            chatListener
        )
    }

    /**
     * Appends rather than replaces, so a second call would show the same friends twice;
     * notifyDataSetChanged redraws every row.
     */
    fun addInitialItems(initialItems: ArrayList<FriendListItem>) {
        friendItems.addAll(initialItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = friendItems.size

    /**
     * Views are looked up once per holder and reused whenever the holder is recycled.
     */
    class FriendsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView: CircularImageView = itemView.findViewById(R.id.user_iv)
        private val handleView: AppCompatTextView = itemView.findViewById(R.id.userHandle)
        private val streakView: AppCompatTextView = itemView.findViewById(R.id.streak_days)
        private val sendReactionGroup: androidx.constraintlayout.widget.Group =
            itemView.findViewById(R.id.send_a_reaction_state_button_group)
        private val congratsSentGroup: androidx.constraintlayout.widget.Group =
            itemView.findViewById(R.id.congrats_sent_state_button_group)
        private val reactionEmoji1View: AppCompatImageView = itemView.findViewById(R.id.reaction_emoji_1)
        private val reactionEmoji2View: AppCompatImageView = itemView.findViewById(R.id.reaction_emoji_2)
        private val reactionEmoji3View: AppCompatImageView = itemView.findViewById(R.id.reaction_emoji_3)
        private val chatButton: AppCompatTextView = itemView.findViewById(R.id.see_chat_cta)
        private val divider: View = itemView.findViewById(R.id.divider)


        fun bind(
            friendListItem: FriendListItem,
            itemCount: Int,
            emojis: ArrayList<Pair<Int, Int>>,
            onReactionSentListener: OnReactionSentListener,
            chatListener: OnStartChatListener
        ) {

            avatarView.setOverrideSize(
                36,
                36
            )

            avatarView.loadUrl(
                itemView.context,
                friendListItem.profile!!.thumbnailImage,
            )

            handleView.text = "@${friendListItem.profile!!.userHandle}"
            streakView.text = "${friendListItem.profile!!.currentStreak} day streak!"

            // no divider under the last item
            divider.visibility = if(itemCount - 1 == adapterPosition) View.GONE else View.VISIBLE

            // Listeners are set on every bind so a recycled holder always reports the profile of
            // the item it now shows.
            avatarView.setOnClickListener {
                chatListener.onStartChat(friendListItem.profile!!)
            }

            handleView.setOnClickListener {
                chatListener.onStartChat(friendListItem.profile!!)
            }

            // A selected row shows the congrats-sent group and routes the chat button to
            // onSelectFriend; an unselected row shows the three reaction emoji instead.
            if (friendListItem.isSelected) {
                congratsSentGroup.visibility = View.VISIBLE
                sendReactionGroup.visibility = View.GONE
                chatButton.setOnClickListener {
                    chatListener.onSelectFriend(friendListItem.profile!!)
                }
            } else {

                congratsSentGroup.visibility = View.GONE
                sendReactionGroup.visibility = View.VISIBLE

                Glide.with(reactionEmoji1View.context)
                    .load(emojis[0].first)
                    .into(reactionEmoji1View)
                // adapterPosition is read at click time, so the listener gets the row's current
                // position.
                reactionEmoji1View.setOnClickListener {
                    onReactionSentListener.onReactionSent(adapterPosition, emojis[0].second)
                }

                Glide.with(reactionEmoji2View.context)
                    .load(emojis[1].first)
                    .into(reactionEmoji2View)
                reactionEmoji2View.setOnClickListener {
                    onReactionSentListener.onReactionSent(adapterPosition, emojis[1].second)
                }

                Glide.with(reactionEmoji3View.context)
                    .load(emojis[2].first)
                    .into(reactionEmoji3View)
                reactionEmoji3View.setOnClickListener {
                    onReactionSentListener.onReactionSent(adapterPosition, emojis[2].second)
                }
            }
        }

        interface OnReactionSentListener {
            fun onReactionSent(position: Int, reactionEmojiCode: Int)
        }

        /**
         * The fragment implements this and is passed to the adapter as chatListener.
         */
        interface OnStartChatListener {
            fun onStartChat(userProfile: Profile)
            fun onSelectFriend(userProfile: Profile)
        }
    }
}
