/*
 * Feeds a RecyclerView of notification items, giving view type choice, holder creation and binding
 * to one delegate manager that holds a delegate per notification kind plus a fallback. Before each
 * payload bind it sets a section label on the News item: "New" on the first unseen item bound, or
 * else a time-window label such as "Today" or "This Week" on the first item bound in that window.
 * The shown flags are shared across binds, so which item carries a label depends on bind order;
 * resetDemacations clears the window flags and refreshDemacation rewrites the label at one
 * position.
 */
package com.jalnorio.haikujam.refactor.inappnotification.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.inappnotification.contracts.NotificationAdapterListener;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.refactor.modelresponse.News;
import com.jalnorio.haikujam.utils.adapterdelegates.AdapterDelegatesManager;

import java.util.Calendar;
import java.util.List;

public class InAppNotificationMainAdapter extends RecyclerView.Adapter {

    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000.
     */
    long dayMillis = 86400000L;
    String todayLabel = "Today";
    String yesterdayLabel = "Yesterday";
    String thisWeekLabel = "This Week";
    String thisMonthLabel = "This Month";
    String thisYearLabel = "This Year";

    /**
     * Each flag turns true once its label is put on an item, so later items in the same window get
     * none; newLabelShown is cleared only by refreshDemacation.
     */
    boolean newLabelShown = false;
    boolean todayShown = false;
    boolean yesterdayShown = false;
    boolean thisWeekShown = false;
    boolean thisMonthShown = false;
    boolean thisYearShown = false;

    /**
     * Hour and minute are read once at construction, so startOfToday stays fixed for the life of
     * the adapter while the window bounds below read the calendar at each call.
     */
    private long currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    private long currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
    // start of today; seconds of the current minute are not subtracted
    private long startOfToday = System.currentTimeMillis() - (currentHour * 60L * 60L * 1000L + currentMinute * 60L * 1000L);

    private AdapterDelegatesManager<List<? extends DisplayableItem>> delegatesManager;
    private List<DisplayableItem> items;

    public InAppNotificationMainAdapter(BaseActivity activity, List<DisplayableItem> items, NotificationAdapterListener notificationAdapterListener){

        // The caller's list is kept by reference, so changes the caller makes to it show here once
        // the adapter is notified.
        this.items = items;
        this.delegatesManager = new AdapterDelegatesManager<>();
        delegatesManager.addDelegate(new LoveTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new LineAddedTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new JamCompletedTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new CommentTypeNotificationnAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new SomeOneFavouritedYouTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new SuggestedTopicTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new MutualFavouritedTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new YouWonAChallengeTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new MentionedTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new WinnersAnnouncedTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new FavouriteGotPremiumAccountTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new BadgeAwardedTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new TopicGotFeaturedTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new WroteOnSuggestedTopicTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.addDelegate(new MyAccountGotPremiumTypeNotificationAdapterDelegate(activity,notificationAdapterListener));
        delegatesManager.setFallbackDelegate(new FallbackTypeAdapterDelegate(activity,notificationAdapterListener));

    }

    /**
     * The first window holding the item's date is chosen, and its label is placed on the item if
     * that label is not yet shown. Empty windows are skipped. All bounds are strict.
     */
    private void assignDemacation(News news) {
        // Example on a Wednesday, where DAY_OF_WEEK is 4: a Tuesday item falls in Yesterday, items
        // from Saturday to Monday fall in This Week (back to four days before today's start), and
        // older items are sorted by DAY_OF_MONTH and then DAY_OF_YEAR days back.
        if (news.date > startOfToday) {
            if (!todayShown) {
                news.setDemacationString(todayLabel);
                todayShown = true;
            }
        } else if (news.date < startOfToday
                && news.date > (startOfToday - dayMillis)) {
            if (!yesterdayShown) {
                news.setDemacationString(yesterdayLabel);
                yesterdayShown = true;
            }
        } else if (news.date < (startOfToday - dayMillis)
                && news.date > (startOfToday - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) * dayMillis)) {
            if (!thisWeekShown) {
                news.setDemacationString(thisWeekLabel);
                thisWeekShown = true;
            }
        } else if (news.date < (startOfToday - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) * dayMillis)
                && news.date > (startOfToday - Calendar.getInstance().get(Calendar.DAY_OF_MONTH) * dayMillis)) {
            if (!thisMonthShown) {
                news.setDemacationString(thisMonthLabel);
                thisMonthShown = true;
            }
        } else if (news.date < (startOfToday - Calendar.getInstance().get(Calendar.DAY_OF_MONTH) * dayMillis)
                && news.date > (startOfToday - Calendar.getInstance().get(Calendar.DAY_OF_YEAR) * dayMillis)) {
            if (!thisYearShown) {
                news.setDemacationString(thisYearLabel);
                thisYearShown = true;
            }
        }

    }

    /**
     * newLabelShown and labels already placed on items are left as they are, and labelled items
     * are not reassigned on later binds.
     */
    public void resetDemacations() {
        todayShown = false;
        yesterdayShown = false;
        thisWeekShown = false;
        thisMonthShown = false;
        thisYearShown = false;
    }

    /**
     * Clears the label at position, then gives it the label of a window whose flag is set,
     * checking Today first, then Yesterday, then This Week; with no flag set the item stays blank.
     * It also lets the next unseen item bound take "New".
     */
    public void refreshDemacation(int position) {
        newLabelShown = false;
        if (items.size() > position) {
            ((News) items.get(position)).setDemacationString("");
        }
        // Each label change is followed by notifyItemChanged so the row is rebound with it.
        notifyItemChanged(position);
        if (todayShown) {
            ((News) items.get(position)).setDemacationString(todayLabel);
            notifyItemChanged(position);
            return;
        }
        if (yesterdayShown) {
            ((News) items.get(position)).setDemacationString(yesterdayLabel);
            notifyItemChanged(position);
            return;
        }
        if (thisWeekShown) {
            ((News) items.get(position)).setDemacationString(thisWeekLabel);
            notifyItemChanged(position);
            return;
        }
        if (thisMonthShown) {
            ((News) items.get(position)).setDemacationString(thisMonthLabel);
            notifyItemChanged(position);
        }
        if (thisYearShown) {
            ((News) items.get(position)).setDemacationString(thisYearLabel);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type choice, creation and binding all go through the same manager, so each view type
        // reaches the delegate that made its holder.
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls the payload overload below, so this overload places no label.
        delegatesManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Each item at a bound position must be a News. An unseen item (seen == 0) takes "New"
        // only while no item has it yet; a seen item gets a window label only while its own label
        // is empty, so a label already set, "New" included, is kept.
        if (((News) items.get(position)).seen == 0) {
            if (!newLabelShown) {
                ((News) items.get(position)).setDemacationString("New");
                newLabelShown = true;
            }
        } else if (TextUtils.isEmpty(((News) items.get(position)).getDemacationString())) {
            // An item matching no window keeps an empty label and is checked again on each later
            // bind.
            assignDemacation((News) items.get(position));
        }

        delegatesManager.onBindViewHolder(items, position, holder, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }
}
