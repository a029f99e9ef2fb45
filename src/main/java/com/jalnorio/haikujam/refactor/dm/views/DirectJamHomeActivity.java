/*
 * Shows one circle's feed of jams and chats, filled by DirectJamPresenter and kept current through
 * a socket.io room. onCreate rebuilds the circle's Group from intent extras, or builds a minimal
 * one, then sets up the toolbar, list, keyboard handling and socket before asking for group info,
 * campaigns and the first feed page. Three flags (pageLoading, feedComplete and reloadPending)
 * keep at most one page request in flight. Socket events, a saved line, a new jam from the event
 * bus and a report all lead to loadFeed, and this user's own actions are emitted to the room with
 * their profile fields. onDestroy leaves the room and disconnects.
 */
package com.jalnorio.haikujam.refactor.dm.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.adapters.CampaignsListAdapter;
import com.jalnorio.haikujam.refactor.adapters.ChatAdapter;
import com.jalnorio.haikujam.refactor.adapters.DirectJamAdapter;
import com.jalnorio.haikujam.refactor.adapters.DirectJamLeftViewAdapter;
import com.jalnorio.haikujam.refactor.adapters.DirectJamRightViewAdapter;
import com.jalnorio.haikujam.refactor.adapters.MainDMAdapter;
import com.jalnorio.haikujam.refactor.base.JamEditingActivity;
import com.jalnorio.haikujam.refactor.dm.contracts.DirectJamViewContract;
import com.jalnorio.haikujam.refactor.dm.contracts.SocketViewContract;
import com.jalnorio.haikujam.refactor.dm.presenters.DirectJamPresenter;
import com.jalnorio.haikujam.refactor.dm.presenters.SocketPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Chat;
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuOrChat;
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment;
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.refactor.sharing.ShareDialogBottomSheet;
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle screen: the jams and chats of one circle (a group or a direct message), opened by
 * BaseActivity.openDirectJamHomeScreen. A line is written into an incomplete jam inline (the
 * editing itself lives in JamEditingActivity), jams scrolled past are marked read, and the jams
 * other members write arrive live over the chat socket.
 */
public class DirectJamHomeActivity extends JamEditingActivity implements DirectJamViewContract, SocketViewContract,
        DirectJamAdapter.OnClickOnDirectJamListItem, DirectJamLeftViewAdapter.OnClickOnLeftViewDirectJamListItem,
        DirectJamRightViewAdapter.OnClickOnRightViewDirectJamListItem, ChatAdapter.OnClickOnChatMessageItem {

    /**
     * The same presenter is also handed to JamEditingActivity as jamEditingPresenter.
     */
    private DirectJamPresenter presenter;
    private SocketPresenter socketPresenter;
    /**
     * This stays null when there is no own profile or circle id, or when createSocket returns
     * nothing. Every emit checks it together with socketPresenter.
     */
    private Socket socket;
    private String circleId;
    private RecyclerView jamsList;
    private MainDMAdapter adapter;
    /** Set when the last feed page came back empty, so scrolling asks for no more pages. */
    private boolean feedComplete;
    /**
     * Set from a page request until pageLoaded. It guards both scroll paging and loadFeed.
     */
    private boolean pageLoading;
    /** A reload asked for while a page loads: it runs once that load is done. */
    private boolean reloadPending;

    /** Reloads the first feed page on the main thread whenever another member writes. */
    private final Emitter.Listener circleActivityListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // loadFeed touches the adapter and the paging flags, so it runs on the main thread.
            // The destroyed check drops events that arrive after the screen is gone.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityDestroyed()) {
                        loadFeed();
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_jam_home);

        // The circle_id extra wins over the group's own id, which is used only when that extra is
        // empty.
        String circleJson = getIntent().getStringExtra("circle");
        if (!TextUtils.isEmpty(circleJson)) {
            currentGroup = new Gson().fromJson(circleJson, Group.class);
        }
        circleId = getIntent().getStringExtra("circle_id");
        if (TextUtils.isEmpty(circleId) && currentGroup != null) {
            circleId = currentGroup.getId();
        }
        if (currentGroup == null) {
            // Opened without its group (push, link, a chat started from a profile): its members are
            // the profiles handed on, and the count adds the signed-in user, as the openers count it.
            ListOfProfile handedOn = new Gson().fromJson(getIntent().getStringExtra("profile"), ListOfProfile.class);
            currentGroup = new Group();
            currentGroup.setId(circleId);
            // A missing profile extra or missing users gives an empty member list, so the count is
            // 1, the signed-in user alone.
            currentGroup.setUsers(handedOn != null && handedOn.getUsers() != null ? handedOn.getUsers() : new ArrayList<Profile>());
            currentGroup.setUserCount(currentGroup.getUsers().size() + 1);
        }

        // The list and presenters must exist before setupJamsList. The adapter keeps this same
        // list instance, which the show and append callbacks change in place.
        haikuOrChats = new ArrayList<>();
        presenter = new DirectJamPresenter(this);
        jamEditingPresenter = presenter;

        // Order matters: the toolbar title reads currentGroup, and the adapter needs both
        // currentGroup and circleId.
        setupToolbar();
        setupJamsList();
        setupKeyboardManager();
        connectSocket();

        // These three requests run independently. The group info later replaces currentGroup
        // through showGroup.
        presenter.loadGroupInfo(circleId);
        presenter.loadCampaigns();
        loadFeed();
    }

    private void setupToolbar() {
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.extremeRightIv).setVisibility(View.GONE);
        findViewById(R.id.extremeRightIv2).setVisibility(View.GONE);
        findViewById(R.id.title_icon).setVisibility(View.GONE);
        showTitle();
    }

    private void showTitle() {
        AppCompatTextView title = findViewById(R.id.toolbarTitle);
        // For a Group built in onCreate, the name may be unset until showGroup replaces the group.
        title.setText(currentGroup.getName());
    }

    private void setupJamsList() {
        jamsList = findViewById(R.id.direct_jam_rv);
        jamsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainDMAdapter(this, haikuOrChats, currentGroup, this, circleId);
        jamsList.setAdapter(adapter);
        setupRecyclerView(jamsList);
        jamsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A next page is asked for only on a downward scroll, when the feed is not
                // complete, nothing is loading, and the last visible row is within two of the end.
                // With 20 rows, position 18 or 19 triggers it. pageLoading is set first, so the
                // many onScrolled calls of one fling send only one request.
                if (dy > 0 && !feedComplete && !pageLoading
                        && layoutManager.findLastVisibleItemPosition() >= haikuOrChats.size() - 2) {
                    pageLoading = true;
                    presenter.reloadHaikuOrChats(circleId);
                }
            }
        });
    }

    private void loadFeed() {
        // While a page loads, the reload is only recorded and pageLoaded runs it later. When
        // nothing loads, this line also clears any earlier pending flag.
        reloadPending = pageLoading;
        if (pageLoading) {
            return;
        }
        // A reload starts the feed over, so the end flag is cleared. The empty cursor asks for the
        // first page.
        feedComplete = false;
        pageLoading = true;
        presenter.loadHaikuOrChatPage(circleId, "");
    }

    /** Own identity payload the chat server expects with init and every event. */
    private JSONObject ownProfileJson() {
        // With no own profile the payload is an empty object. A JSONException is only logged, and
        // keys put before it stay in the payload.
        JSONObject jsonObject = new JSONObject();
        Profile ownProfile = AppStorage.getOwnProfile();
        if (ownProfile != null) {
            try {
                jsonObject.put("picture", ownProfile.getThumbnailImage());
                jsonObject.put("hjHandle", ownProfile.getUserHandle());
                jsonObject.put("userId", ownProfile.getUserId());
                jsonObject.put("fullName", ownProfile.getUserName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    private void connectSocket() {
        Profile ownProfile = AppStorage.getOwnProfile();
        // No socket without a profile or a circle id; socketPresenter then stays null too.
        if (ownProfile == null || TextUtils.isEmpty(circleId)) {
            return;
        }
        socketPresenter = new SocketPresenter(this);
        socket = socketPresenter.createSocket();
        if (socket == null) {
            return;
        }
        socketPresenter.connect(socket, ownProfileJson());
        // All four events share one listener, so each of them only reloads the first page.
        socketPresenter.bindNewJam(socket, circleActivityListener);
        socketPresenter.bindNewLineAdded(socket, circleActivityListener);
        socketPresenter.bindCompleteJam(socket, circleActivityListener);
        socketPresenter.bindHaikuLike(socket, circleActivityListener);
        // The room is joined after the listeners are bound.
        socketPresenter.joinRoom(socket, ownProfile.getUserId(), ownProfile.getUserName(),
                ownProfile.getThumbnailImage(), ownProfile.getUserHandle(), circleId);
    }

    @Override
    protected void onDestroy() {
        // The room is left and the socket closed only if connectSocket created them. The
        // presenter's subscriptions are cleared before super.onDestroy.
        if (socketPresenter != null && socket != null) {
            Profile ownProfile = AppStorage.getOwnProfile();
            if (ownProfile != null) {
                socketPresenter.leaveRoom(socket, ownProfile.getUserId(), ownProfile.getUserName(),
                        ownProfile.getThumbnailImage(), ownProfile.getUserHandle(), circleId);
            }
            socketPresenter.disconnect(socket);
        }
        presenter.clearSubscriptions();
        super.onDestroy();
    }

    /** The line typed into the jam being edited, read from its row before the feed reloads. */
    private String typedLine() {
        // The position is -1 when currentHaiku is null or not in the list. The holder is null when
        // that row is off screen, and either case gives an empty line. It must be read before
        // loadFeed replaces the rows.
        int position = haikuOrChats.indexOf(currentHaiku);
        RecyclerView.ViewHolder holder = position > -1 ? jamsList.findViewHolderForAdapterPosition(position) : null;
        if (holder instanceof JamEditingViewHolder) {
            return ((JamEditingViewHolder) holder).getEditText().getText().toString();
        }
        return "";
    }

    // JamEditingActivity

    @Override
    protected void onKeyboardOpened() {
        // The row being edited is scrolled into view when the keyboard opens.
        int position = haikuOrChats.indexOf(currentHaiku);
        if (position > -1) {
            jamsList.scrollToPosition(position);
        }
    }

    @Override
    public void onKeyboardClosed() {
    }

    /** The send-to sheet closes once it has sent (or its icon is tapped). */
    @Override
    public void onBottomSheetChanged() {
        findViewById(R.id.suggested_jammers_container).setVisibility(View.GONE);
    }

    /** A line checked for sending opens the send-to sheet, where the user picks where it goes. */
    @Override
    public void onJamValidated() {
        hideKeyboard();
        findViewById(R.id.suggested_jammers_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void onHaikuSelected(Haiku haiku, boolean isHaikuFirstTimeSelected) {
        // The socket exists only if a profile was present at connect time, and that profile is
        // read again here for the typing event.
        if (socketPresenter != null && socket != null) {
            Profile ownProfile = AppStorage.getOwnProfile();
            socketPresenter.emitStartTypingHaiku(socket, ownProfile.getUserId(), ownProfile.getUserName(),
                    ownProfile.getThumbnailImage(), ownProfile.getUserHandle(), circleId, haiku.getId());
        }
    }

    // DirectJamViewContract

    @Override
    public void onActionCompleted() {
        finish();
    }

    @Override
    public void showGroup(Group group) {
        // The new group replaces the title, the adapter's group and the suggested group.
        currentGroup = group;
        showTitle();
        adapter.updateGroup(group);
        setSuggestedGroup(group);
    }

    @Override
    public void showHaikuOrChats(List<? extends HaikuOrChat> items) {
        // The list is refilled in place, since the adapter holds this same instance.
        haikuOrChats.clear();
        haikuOrChats.addAll(items);
        adapter.notifyDataSetChanged();
        // a first page shorter than 20 is followed at once by the next (DirectJamPresenter)
        if (items.size() >= 20) {
            // With fewer than 20 items pageLoading stays set, so neither scrolling nor a reload
            // overlaps the follow-up page; its callback clears the flag.
            pageLoaded();
        }
    }

    @Override
    public void appendHaikuOrChats(List<? extends HaikuOrChat> items) {
        // New rows are inserted after the old ones: 20 rows plus a page of 20 are reported as
        // inserted at positions 20 to 39.
        int start = haikuOrChats.size();
        haikuOrChats.addAll(items);
        adapter.notifyItemRangeInserted(start, items.size());
        pageLoaded();
    }

    @Override
    public void showNoMoreHaikuOrChats(List<? extends HaikuOrChat> items) {
        // The items given are not added. The flag stops scroll paging until the next loadFeed.
        feedComplete = true;
        pageLoaded();
    }

    /** Runs a reload asked for meanwhile, once the presenter has stored this page's cursor. */
    private void pageLoaded() {
        pageLoading = false;
        if (reloadPending) {
            // Posting runs the reload after this callback has returned, not from inside it.
            jamsList.post(this::loadFeed);
        }
    }

    @Override
    public void onFeedPageLoaded(boolean isSpeechBubbleVisible, int loadedFeedItemsCount) {
    }

    @Override
    public void showHaiku(Haiku haiku) {
        // Only the first haiku with the same id is replaced. Nothing happens when the haiku is not
        // listed.
        for (int i = 0; i < haikuOrChats.size(); i++) {
            HaikuOrChat item = haikuOrChats.get(i);
            if (item instanceof Haiku && TextUtils.equals(((Haiku) item).getId(), haiku.getId())) {
                haikuOrChats.set(i, haiku);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onJamSaved(JSONObject jamResponse) {
        // The typed line is read before loadFeed rebinds the rows. With two or more lines already
        // on the jam, a complete-jam event is sent; otherwise a new-line event is sent.
        hideProgressDialog();
        if (socketPresenter != null && socket != null && currentHaiku != null) {
            Profile ownProfile = AppStorage.getOwnProfile();
            String line = typedLine();
            if (currentHaiku.getLines().length >= 2) {
                socketPresenter.emitCompleteJam(socket, ownProfile.getUserId(), ownProfile.getUserName(),
                        ownProfile.getThumbnailImage(), ownProfile.getUserHandle(), circleId, currentHaiku.getId(), line);
            } else {
                socketPresenter.emitNewLineAdded(socket, ownProfile.getUserId(), ownProfile.getUserName(),
                        ownProfile.getThumbnailImage(), ownProfile.getUserHandle(), circleId, currentHaiku.getId(), line);
            }
        }
        hideKeyboard();
        loadFeed();
    }

    /** A new jam sent from the circle's jam screen (its line-sent event) is announced to the circle and listed here. */
    @Subscribe
    public void onMessageEvent(JsonObject event) {
        // Only events with lineSent, lineAdded equal to 1 and a haikuId are announced, and only
        // while the socket exists. The jam id goes out with an empty line.
        if (event.has("lineSent") && event.get("lineAdded").getAsInt() == 1 && event.has("haikuId") && socketPresenter != null && socket != null) {
            Profile ownProfile = AppStorage.getOwnProfile();
            socketPresenter.emitNewJam(socket, ownProfile.getUserId(), ownProfile.getUserName(),
                    ownProfile.getThumbnailImage(), ownProfile.getUserHandle(), circleId, event.get("haikuId").getAsString(), "");
            loadFeed();
        }
    }

    /** The topics to start a new jam on: a tap opens the circle's jam screen on that topic. */
    @Override
    public void showCampaigns(List<? extends Campaign> campaigns) {
        ((RecyclerView) findViewById(R.id.campaignRv)).setAdapter(new CampaignsListAdapter(this, new ArrayList<Campaign>(campaigns),
                (campaign, position) -> startActivity(new Intent(this, DirectJamActivity.class).putExtra("circle_id", circleId)
                        .putExtra("campaignId", campaign.getId()).putExtra("circle", new Gson().toJson(currentGroup)))));
    }

    @Override
    public void showUsers(List<? extends Profile> users) {
    }

    @Override
    public void appendUsers(List<? extends Profile> users) {
    }

    @Override
    public void showNoUsers() {
    }

    // list item clicks

    @Override
    public void onHaikuClicked(View view, Haiku haiku, int position) {
        openHaikuOverlay(haiku, "DM");
    }

    @Override
    public void onHaikuItemClicked(View rootView, Haiku haiku, int position) {
        // Tapping a row only scrolls it fully into view.
        jamsList.smoothScrollToPosition(position);
    }

    @Override
    public void onUserClicked(String userId, String userHandle) {
        openSingleProfile(false, false, userId, null, userHandle);
    }

    @Override
    public void onLikeChanged(Haiku haiku, boolean value) {
        // The love is saved through the presenter, and the room gets 1 for loved or 0 for not.
        presenter.setHaikuLoved(haiku, value);
        if (socketPresenter != null && socket != null) {
            Profile ownProfile = AppStorage.getOwnProfile();
            socketPresenter.emitHaikuLike(socket, ownProfile.getUserId(), ownProfile.getUserName(),
                    ownProfile.getThumbnailImage(), ownProfile.getUserHandle(), circleId, value ? 1 : 0, haiku.getId());
        }
    }

    @Override
    public void onLikesClicked(Haiku haiku) {
        openProfileList(false, false, haiku.getId(), getString(R.string.loves_title), ProfileListFragment.ProfileListType.LIKE);
    }

    @Override
    public void onShareClicked(int position, SocialNetwork.Type networkType, View view, String postId) {
        // Positions outside the list or on a chat row are ignored.
        if (position < 0 || position >= haikuOrChats.size() || !(haikuOrChats.get(position) instanceof Haiku)) {
            return;
        }
        // A null postId is passed on as an empty string.
        showDialogFragment(ShareDialogBottomSheet.Companion.newInstance(false, (Haiku) haikuOrChats.get(position), "DM",
                postId == null ? "" : postId, new ShareDialogBottomSheet.OnShareResponseListener() {
                    @Override
                    public void onResponse() {
                    }
                }), ShareDialogBottomSheet.class.getName());
    }

    @Override
    public void onChatItemClicked(View view, int[] attachAt, final Chat chat, boolean isConsecutiveChat, DisplayableItem nextDisplayableItem) {
        showReportBlockDialog(ReportBlockDialogFragment.REPORT_BLOCK_TYPE.CHAT, new ReportBlockListener() {
            @Override
            public void onReported(ReportBlockDialogFragment.REPORT_BLOCK_TYPE type, String message) {
                // A reported chat triggers a full reload of the first page.
                loadFeed();
            }

            @Override
            public void onFailure() {
            }
        }, chat.getId(), circleId, chat.getUserId(), chat.getMessage());
    }

    // SocketViewContract: the circle's events are bound directly in connectSocket

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onMessageReceived() {
    }

    @Override
    public void onMessageSent() {
    }

    @Override
    public void onHaikuUpdated() {
    }

    @Override
    public void onChatUpdated() {
    }

    @Override
    public void onUserJoined() {
    }

    @Override
    public void onUserLeft() {
    }

    @Override
    public void onGroupUpdated() {
    }

    @Override
    public void onCampaignUpdated() {
    }

    @Override
    public void onFeedRefreshNeeded() {
    }

    @Override
    public void onLikeUpdated() {
    }

    @Override
    public void onFavouriteUpdated() {
    }

    @Override
    public void onTypingStarted() {
    }

    @Override
    public void onTypingStopped() {
    }

    @Override
    public void onSocketError() {
    }

    @Override
    public void onSocketClosed() {
    }
}
