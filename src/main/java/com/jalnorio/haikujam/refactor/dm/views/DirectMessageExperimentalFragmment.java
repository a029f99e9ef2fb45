/*
 * Hosts the direct-message home: a toolbar, a pull-to-refresh area, a main message listing and a
 * suggested-jammers section, with both lists loaded as child fragments. Its views exist only after
 * the view stub inflates, which is where the binding, presenter and disposables are made and both
 * child fragments are scheduled. The toolbar clicks and the app bar drag rule are wired only when
 * an initDmSpace event arrives. Other EventBus JsonObject events lock or unlock app bar dragging
 * and reload favourites. A refresh request goes out as an event, and the main listing's load
 * callback stops the spinner.
 */
package com.jalnorio.haikujam.refactor.dm.views;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.jalnorio.haikujam.databinding.FragmentDirectMessageExperimentalBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.ViewStubFragment;
import com.jalnorio.haikujam.refactor.dm.contracts.DMListingViewContract;
import com.jalnorio.haikujam.refactor.dm.presenters.DMListingPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.BackButtonCallback;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.Util;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DirectMessageExperimentalFragmment extends ViewStubFragment implements BackButtonCallback, DMListingViewContract {

	private TextView groupsTitleView;
	private FragmentDirectMessageExperimentalBinding binding;
	private DMListingPresenter presenter;
	ArrayList<Profile> profiles = new ArrayList<>();
	/**
	 * The app bar drag callback reads this on every drag attempt, so a change takes effect without
	 * registering the callback again.
	 */
	private boolean isDragEnabled=true;
	/**
	 * Built once with the fragment, so every showSuggestedJammers call places this same instance.
	 */
	SuggestedJammersFragment suggestedJammersFragment = SuggestedJammersFragment.Companion.newInstance();
	private boolean isDmListEmpty=false;



	/**
	 * Posts refreshDjList together with hideRecyclerView, for any listener of these keys to act
	 * on.
	 */
	private void notifyRefreshDjList() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("refreshDjList", true);
		jsonObject.addProperty("hideRecyclerView", true);
		EventBus.getDefault().post(jsonObject);
	}

	private CompositeDisposable disposables;

	private void setupListeners() {
		// Clearing first stops a repeated initDmSpace event from stacking a second click
		// subscription on each icon. This needs disposables, which exists only after
		// onStubInflated.
		disposables.clear();
		disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(binding.toolbar.extremeRightIcon)
				.subscribe(this::onCreateGroupClicked));
		disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(binding.toolbar.extremeRightIcon2)
				.subscribe(this::onSearchClicked));
		binding.swipeRefresh.setOnRefreshListener(this::onRefreshRequested);
		// getBehavior can return null, and in that case no drag rule is set.
		AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) binding.appBarLayout.getLayoutParams()).getBehavior();

		if (appBarLayoutBehavior != null) {
			appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
				@Override
				public boolean canDrag(AppBarLayout appBarLayout) {
					// An empty DM list turns dragging off; a non-empty list turns it back on.
					return isDragEnabled;
				}
			});
		}
	}

	private void setGroupsTitle() {

		binding.toolbar.toolbarTitle.setText(activity.getResources().getString(R.string.groups));
	}

	private void setupContent() {
		setGroupsTitle();
		binding.swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.first_hj_color),
				getResources().getColor(R.color.second_hj_color),
				getResources().getColor(R.color.third_hj_color));

		// The listing's load callback ends the pull-to-refresh spinner when the listing reports a
		// load.
		DirectMessageMainListingFragment directMessageMainListingFragment = DirectMessageMainListingFragment.Companion.newInstance();
		directMessageMainListingFragment.setLoadCallback(() -> {
			stopRefreshing();
		});
		// Suggested jammers are placed after 400 ms and the main listing after 600 ms. Both check
		// isAdded at that moment, so a fragment detached in between skips the transaction.
		binding.swipeRefresh.postDelayed(() -> {
			showMainListing(directMessageMainListingFragment);
		}, 600);


		binding.swipeRefresh.postDelayed(() -> {
			showSuggestedJammers();
		}, 400);

	}

	private void initDmSpace() {
		adjustHeaderLayout();
		setupListeners();
	}

	/**
	 * The title's leftToRight is set to -1, which means unset, so it no longer hangs off the
	 * hidden back button, and a 60 dp left margin places it instead.
	 */
	private void adjustHeaderLayout(){
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(binding.toolbar.toolbarLayout);
		binding.toolbar.backButton.setVisibility(View.GONE);
		constraintSet.applyTo(binding.toolbar.toolbarLayout);
		ConstraintLayout.LayoutParams layoutParams =(ConstraintLayout.LayoutParams) binding.toolbar.toolbarTitle.getLayoutParams();
		layoutParams.leftToRight=-1;
		layoutParams.setMargins(Util.dpToPx(activity,60),0,0,0);
		binding.toolbar.toolbarTitle.setLayoutParams(layoutParams);
	}
	/**
	 * Opens the create-group screen with both flags false and an empty circle id.
	 */
	private void onCreateGroupClicked(Object o) throws Exception {
		AnalyticsUtils.logDirectJamCreate();
		getBaseActivity().openCreateGroup(false, false, "");
	}

	private void onSearchClicked(Object o) throws Exception {
		SearchDialogFragment fragment = SearchDialogFragment.Companion.newInstanceForTap(true);
		getBaseActivity().showDialogFragment(fragment, getClass().getName());
	}

	/**
	 * The null checks let the load callback fire after the view is gone without failing.
	 */
	private void stopRefreshing() {
		if (binding != null) {
			if (binding.swipeRefresh != null) {
				if (binding.swipeRefresh.isRefreshing()) {
					binding.swipeRefresh.setRefreshing(false);
				}
			}
		}
	}


	private void showMainListing(DirectMessageMainListingFragment fragment) {
		if (isAdded()) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.messages_container, fragment);
			ft.commit();
		}
	}

	public static DirectMessageExperimentalFragmment newInstance() {
		return new DirectMessageExperimentalFragmment();
	}

	public DirectMessageExperimentalFragmment() {
		ArrayList<Profile> userList = new ArrayList<>();
	}

	private void refreshDmList() {
		if (presenter != null) {
			presenter.loadFavouriteUsers();
		}
	}

	@Override
	protected void onStubInflated(View stubView, Bundle savedInstanceState) {
		// Everything that needs the view is created here, after the stub inflates. setupListeners,
		// reached through the initDmSpace event, relies on the disposables made here.
		binding = DataBindingUtil.bind(stubView);
		presenter = new DMListingPresenter(this);
		disposables = new CompositeDisposable();
		AppStorage.getOwnProfile();
		setupContent();
	}

	@Override
	protected int getStubLayoutRes() {
		return R.layout.fragment_direct_message_experimental;
	}

	@Override
	public void onBackButtonClick() {
		hideKeyboard();
		activity.popBackStack(getChildFragmentManager());
	}

	@Override
	public void onDestroy() {
		// Drops the bus registration made in onResume and the click subscriptions before the
		// fragment goes away.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (disposables != null) {
			disposables.clear();
		}
		super.onDestroy();
	}

	private void showSuggestedJammers() {

		if (isAdded()) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.suggested_jammers_container, suggestedJammersFragment);
			ft.commit();
			// The messages label is shown together with the suggested section.
			binding.messageLabel.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe
	public void onMessageEvent(JsonObject jsonObject) {
		// updateOwnProfileData only needs the key to be present, unlike the other keys, which also
		// need a true value.
		if (jsonObject.get("updateOwnProfileData") != null) {
			AppStorage.getOwnProfile();
		}
		// An empty list expands the app bar and locks dragging; a non-empty list unlocks it.
		if (jsonObject.get("IS_DM_LIST_EMPTY") != null) {
			isDmListEmpty=jsonObject.get("IS_DM_LIST_EMPTY").getAsBoolean();
				if (isDmListEmpty) {
					binding.appBarLayout.setExpanded(true);
					isDragEnabled = false;
				} else {
					isDragEnabled = true;
				}

		}

		if (jsonObject.get("initDmSpace") != null) {
			if (jsonObject.get("initDmSpace").getAsBoolean()) {
				initDmSpace();
			}
		}
		if (jsonObject.get("setUserFav") != null) {
			if (jsonObject.get("setUserFav").getAsBoolean()) {
				// Favourites are reloaded 300 ms after a setUserFav event, through the presenter
				// if it exists.
				new Handler().postDelayed(()->refreshDmList(),300);

			}
		}

		if (jsonObject.get("updateChatPrivacyStatus") != null) {
			if (jsonObject.get("updateChatPrivacyStatus").getAsBoolean()) {
				// A privacyStatus of 2 hides the groups title view, if one is set.
				if (jsonObject.get("privacyStatus").getAsInt() == 2 && groupsTitleView != null) {
					groupsTitleView.setVisibility(View.GONE);
				}
			}
		}



	}

	@Override
	public void onResume() {
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onGroupAdded(Group group) {
		hideProgressDialog();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("refreshDjList", true);
		EventBus.getDefault().post(jsonObject);
		// The group is given the profiles field as its members, and its count is one higher, for
		// example an empty list gives a count of 1.
		group.setUsers(profiles);
		group.setUserCount(profiles.size() + 1);
		activity.openDirectJamHome(false, false, group.getId(), group);

	}

	@Override
	public void showProfiles(List<Profile> profiles, int totalNoOfResults) {

	}

	/**
	 * Pull-to-refresh only posts the reload event; the spinner stops through the main listing's
	 * load callback.
	 */
	public void onRefreshRequested() {
		notifyRefreshDjList();
	}
}
