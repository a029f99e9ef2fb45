/*
 * Shows a vertical list of user profiles whose source depends on a ProfileListType. Each row can
 * open a profile, start a direct jam, block or unblock its user, or toggle favourite.
 * onViewCreated restores the type and source from the arguments, wires the scroll listener and
 * adapter, creates the presenter and starts the first load through loadProfiles. The presenter is
 * handed the profiles list itself, and onProfilesLoaded mirrors it into displayItems, which the
 * adapter draws, so both lists share positions. Paging, row callbacks and EventBus favourite
 * updates all rely on that shared indexing, and isLoading stops scrolling from starting a fetch
 * while one is pending.
 */
package com.jalnorio.haikujam.refactor.profile.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentProfileListBinding;
import com.jalnorio.haikujam.refactor.adapters.MainAdapter;
import com.jalnorio.haikujam.refactor.base.BaseFragment;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.contracts.ProfileListViewContract;
import com.jalnorio.haikujam.refactor.profile.presenters.ProfileListPresenter;
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileListFragment extends BaseFragment implements View.OnClickListener, ProfileListViewContract {

    private FragmentProfileListBinding mBinding;
    private String sourceId;
    private ProfileListPresenter presenter;

    private String clickedUserId;

    private MainAdapter adapter;
    private Profile selectedProfile;
    /**
     * These are the profiles passed to createGroup. onJam fills it with exactly one entry, and
     * onGroupCreated attaches it to the new group.
     */
    ArrayList<Profile> selectedProfiles = new ArrayList<>();

    public enum ProfileListType {
        LIKE, ONLINE, SEARCH, FULLSCREEN, FAVOURITED_BY, FAVOURITED_USER, SOCIAL,
        BLOCKED_USERS, NEWSEARCH, SMS_LIST, CONTACTS_ON_HJ, CAMPAIGN_INSIGHT_USERS,
        TOP_SOCIAL_SCORE_USERS,GROUP_MEMBER_LIST,SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_READING,
        SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_DJ,SUGGESTED_JAMMER_VERTICAL_TO_FAV,DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET,
        DIRECT_JAMMERS_IN_DJ_BOTTOM_SHEET_SEARCH,FRIENDS
    }

    /**
     * This is the row of the latest block or unblock action. onUserBlocked and onUserUnblocked
     * update whichever row it holds when the response arrives.
     */
    private int clickedPosition;
    private ProfileListType listType = ProfileListType.LIKE;
    /**
     * Shared with the presenter by reference. After onProfilesLoaded, the Profile at index i here
     * is the same object as displayItems at index i.
     */
    private ArrayList<Profile> profiles = new ArrayList<>();
    private ArrayList<DisplayableItem> displayItems = new ArrayList<>();
    /**
     * Set when a fetch starts and cleared only in onProfilesLoaded. While it is true, scrolling
     * requests no further page.
     */
    private boolean isLoading = false;
    /**
     * The last page number used by the scroll listener. It starts at the argument value, 1 by
     * default, so the first paged call asks for page 2.
     */
    private int page;
    /**
     * Stays -1 until a profile image is clicked. After that it names the one row that setUserFav
     * events may update.
     */
    private int favoritePosition=-1;

    /**
     * The haiku name, the starting page, listType and sourceId go into the arguments Bundle so
     * they survive recreation.
     */
    public static ProfileListFragment newInstance(String haikuId, String haikuName, ProfileListType type) {
        ProfileListFragment pFrag = new ProfileListFragment();
        Bundle args = new Bundle();
        args.putString("haiku_name", haikuName);
        pFrag.listType = type;
        pFrag.sourceId = haikuId;
        args.putSerializable("list_type", type);
        args.putString("source_id", haikuId);
        args.putInt("page", 1);
        pFrag.setArguments(args);
        return pFrag;
    }

    /**
     * Starts the first fetch for the current listType; a type with no case here starts none.
     * isLoading is set first so that a scroll during the pending load cannot fetch as well.
     */
    private void loadProfiles() {
        isLoading = true;
        switch (listType) {
            case LIKE:
                presenter.fetchLikedUsers(sourceId);
                break;
            case BLOCKED_USERS:
                presenter.fetchBlockedJammers();
                break;
            case SOCIAL:
                presenter.fetchJammersSocial();
                break;
            case FAVOURITED_BY:
                presenter.fetchFavouriteUsersByType(sourceId);
                break;
            case CAMPAIGN_INSIGHT_USERS:
                presenter.fetchCampaignUsers(sourceId);
                break;

            case FAVOURITED_USER:
                presenter.fetchFavouriteUsers(sourceId);
                break;
            case FRIENDS:
                presenter.fetchFriendList(sourceId);
                break;
            case ONLINE:
                presenter.fetchActiveUserCount();
                // The listener was added in onViewCreated before this call, so removing it here
                // stops any scroll-driven fetch for the ONLINE list.
                mBinding.verticalList.removeOnScrollListener(scrollListener);
                break;
            case TOP_SOCIAL_SCORE_USERS:
                presenter.fetchTopSocialScores();
                break;
        }
    }

    @Override
    public void onGroupCreated(Group group) {
        // With a null group, only the progress dialog is hidden and nothing opens.
        hideProgressDialog();
        if (group != null) {
            JsonObject msgBundle = new JsonObject();
            msgBundle.addProperty("refreshDjList", true);
            // This fragment also subscribes to JsonObject events, but onMessageEvent drops this
            // one because it carries no setUserFav key.
            EventBus.getDefault().post(msgBundle);
            group.setUsers(selectedProfiles);
            // The count is one more than the selected profiles: after onJam, which selects one, it
            // is 2.
            group.setUserCount(selectedProfiles.size() + 1);
            activity.openDirectJamHome(false, false, group.getId(), group);
        }

    }

    @Override
    public void showEmptyState() {
        mBinding.emptyTv.setVisibility(View.VISIBLE);
        mBinding.verticalList.setVisibility(View.GONE);
    }

    @Override
    public void onProfilesLoaded() {
        isLoading = false;
        // displayItems is rebuilt from profiles in full rather than appended, so repeated loads
        // never duplicate rows.
        displayItems.clear();

        displayItems.addAll(profiles);
        for (DisplayableItem item : displayItems) {
            // The cast holds because every item was just added from profiles.
            Profile profile = (Profile) item;
            profile.setType(listType);
            profile.setShowSendALineOption(true);
        }
        // A full refresh, since any position may have changed.
        adapter.notifyDataSetChanged();

    }

    public ProfileListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile_list, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration made in onResume lasts until here, so events still arrive while the
        // fragment is paused or stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenter subscriptions end with the view, since callbacks such as showEmptyState and
        // onProfilesLoaded touch mBinding and the adapter.
        presenter.clearSubscriptions();
    }


    @Subscribe
    public void onMessageEvent(JsonObject jsonObject) {
        // All three conditions must hold: both keys are present and a row was chosen through
        // onImageClick. Otherwise the event changes nothing.
        if (jsonObject.get("setUserFav") != null && jsonObject.get("userId") != null && favoritePosition!=-1) {
            // Only the row at favoritePosition is compared, so an event about any other user is
            // ignored.
            if (((Profile) displayItems.get(favoritePosition)).getUserId().equals(jsonObject.get("userId").getAsString()))
             {
            // true sets favorited to 1 and false sets 0, in both lists; then only that row is
            // redrawn.
            if (jsonObject.get("setUserFav").getAsBoolean()) {

                ((Profile) displayItems.get(favoritePosition)).setFavorited(1);
                profiles.get(favoritePosition).setFavorited(1);


            } else {
                ((Profile) displayItems.get(favoritePosition)).setFavorited(0);
                profiles.get(favoritePosition).setFavorited(0);
            }
            adapter.notifyItemChanged(favoritePosition);
        }}

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run many times, and EventBus throws on a second registration of the same
        // subscriber, so this check is needed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments win over the fields set in newInstance, since a recreated fragment comes from
        // the empty constructor with only its arguments restored.
        page = getArguments().getInt("page", 1);
        if (getArguments().containsKey("list_type")) {
            listType = (ProfileListType) getArguments().getSerializable("list_type");
            sourceId = getArguments().getString("source_id");
        }
        mBinding.verticalList.setLayoutManager(new LinearLayoutManager(getContext()));
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // load the next page when the list nears its end
                if (dy > 0) {
                    // Only downward scrolls (dy above 0) reach this check.
                    int lastPos = ((LinearLayoutManager) mBinding.verticalList.getLayoutManager()).findLastVisibleItemPosition();
                    // With 20 profiles, the next page is requested once the last visible index
                    // reaches 17. With fewer than 3 profiles the bound is negative, so any
                    // downward scroll qualifies.
                    if (lastPos >= profiles.size() - 3 && !isLoading) {
                        isLoading = true;
                        // Only BLOCKED_USERS, LIKE and SOCIAL pass a page number, pre-incremented
                        // so 1 becomes 2. The other paged calls take only sourceId, so their page
                        // count is kept outside this fragment.
                        switch (listType) {
                            case BLOCKED_USERS:
                                presenter.fetchLikedUsersPage(sourceId, ++page);
                                break;

                            case LIKE:
                                presenter.fetchHaikuLikedUsersPage(sourceId, ++page);
                                break;
                            case SOCIAL:
                                presenter.fetchJammersSocialPage(sourceId, ++page);
                                break;
                            case FAVOURITED_BY:
                                presenter.fetchFavouriteUsersByTypePaged(sourceId);
                                break;
                            case CAMPAIGN_INSIGHT_USERS:
                                presenter.loadMoreCampaignUsers(sourceId);
                                break;

                            case FAVOURITED_USER:
                                presenter.fetchFavouriteUsersPaged(sourceId);
                                break;
                            case FRIENDS:
                                presenter.fetchMoreFriends(sourceId);
                                break;

                        }

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        };
        mBinding.verticalList.addOnScrollListener(scrollListener);
        // Created before any adapter callback or loadProfiles can run, since both call it.
        presenter = new ProfileListPresenter(this, profiles);
        adapter = new MainAdapter(activity, displayItems, new ProfileListAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(View v, int position) {
                //clicked on profile image
                favoritePosition = position;
                // The position is kept so that a later setUserFav event can update this row.
                activity.openProfileDialog((Profile) displayItems.get(position), v, "profileImage","Profiles List");
            }

            @Override
            public void onItemClick(ProfileListType type, int position) {
                // Opens the row user's full profile by id and handle.
                activity.openSingleProfile(false, false, profiles.get(position).getUserId(), null, profiles.get(position).getUserHandle());
            }

            @Override
            public void onJam(ProfileListType type, int position) {
                selectedProfile = profiles.get(position);
                // The selection is replaced, so the group is requested with exactly this one
                // profile.
                selectedProfiles.clear();
                selectedProfiles.add(selectedProfile);
                presenter.createGroup(selectedProfiles);
            }

            @Override
            public void onSendLine(ProfileListType type, int position) {
                // This callback toggles blocking: a blocked user is unblocked directly, and anyone
                // else goes to the block dialog. The position is stored for the response
                // callbacks.
                clickedPosition = position;
                clickedUserId = profiles.get(position).getUserId();
                if (profiles.get(position).isBlockedByMe()) {
                    presenter.unblockUser(profiles.get(position).getUserId());
                } else {
                    // The dialog's listener callbacks are empty; the row's blocked state changes
                    // only when onUserBlocked runs.
                    activity.showReportBlockDialog(ReportBlockDialogFragment.REPORT_BLOCK_TYPE.USER_BLOCK, new ReportBlockListener() {
                        @Override
                        public void onReported(ReportBlockDialogFragment.REPORT_BLOCK_TYPE type, String reportTag) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    }, profiles.get(position).getUserId(), "", "");

                }
            }

            @Override
            public void onFavoriteChanged(ProfileListType type, int position) {

                //clicked on fav btn
                if (profiles.get(position).getFavorited() == 1) {
                    // favorited already holds the new state. A value of 1 logs a favourite,
                    // passing getFavouriteReceived() == 1 as a flag, and any other value logs an
                    // unfavourite.
                    AnalyticsUtils.logProfileFavouriteJammer(profiles.get(position).getUserId(),
                            profiles.get(position).getFavouriteReceived() == 1, type.toString());
                } else
                    AnalyticsUtils.logProfileUnfavourite(profiles.get(position).getUserId(),type.toString());

                // The adapter has already set favorited to the state this click asks for, so it is
                // the state being requested.
                presenter.setFavourite(profiles.get(position), profiles.get(position).getFavorited() == 1);
            }
        });
        mBinding.verticalList.setAdapter(adapter);

        // The list starts visible; only showEmptyState swaps it for the empty text.
        mBinding.emptyTv.setVisibility(View.GONE);
        mBinding.verticalList.setVisibility(View.VISIBLE);
        loadProfiles();
    }

    @Override
    public void onUserBlocked(GenericResponse response) {
        // Uses the row saved by the latest onSendLine, so the result lands there even if the list
        // scrolled in the meantime.
        profiles.get(clickedPosition).setBlockedByMe(true);

        adapter.notifyItemChanged(clickedPosition);
    }

    @Override
    public void onUserUnblocked(GenericResponse response) {
        // The success message goes through showErrorMessage, formatted with the user's name,
        // before the flag is cleared and the row redrawn.
        showErrorMessage(String.format(activity.getResources().getString(R.string.user_unban_success_with_handle), profiles.get(clickedPosition).getUserName()));
        profiles.get(clickedPosition).setBlockedByMe(false);


        adapter.notifyItemChanged(clickedPosition);
    }

    /**
     * Assigned in onViewCreated before loadProfiles runs, which removes it again for ONLINE.
     */
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public void onClick(View view) {
    }
}
