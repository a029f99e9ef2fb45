/*
 * Lets the user pick profiles from tabbed lists or a search dialog, then either creates a new
 * group or adds the picks to an existing circle. The pager's child lists report picks and un-picks
 * as EventBus JsonObject events. onMessageEvent turns each one into a change to selectedProfiles,
 * which the tag strip adapter holds directly, so every change is followed by a notify call, a
 * button label update and, where needed, showing or hiding the tag container. Next submits through
 * CreateGroupPresenter, whose callbacks post refresh events and move on. When the screen was
 * opened from search, leaving it hands the selection back as a sticky event.
 */
package com.jalnorio.haikujam.refactor.dm.views;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ActivityCreateGroupBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.adapters.TagViewListingAdapter;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.dm.contracts.CreateGroupViewContract;
import com.jalnorio.haikujam.refactor.dm.presenters.CreateGroupPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.BackButtonCallback;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.SearchViewCallBack;
import com.jalnorio.haikujam.refactor.modelresponse.SearchViewCallBackForDm;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.KeyboardManager;
import com.jalnorio.haikujam.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CreateGroupActivity extends BaseActivity implements CreateGroupViewContract, BackButtonCallback, KeyboardManager.KeyboardListener {
	/**
	 * The tag adapter holds this same list object, so the list must be changed in place and never
	 * reassigned, and each change needs a matching adapter notify call.
	 */
	private List<Profile> selectedProfiles = new ArrayList<>();
	private CreateGroupPresenter presenter;
	private TagViewListingAdapter tagAdapter;
	/**
	 * An empty or null value means a new group is created; any other value means members are added
	 * to that circle (see submitGroup).
	 */
	private String circleId = "";

	/**
	 * These flags are read from intent extras in onCreate and do not change after that.
	 */
	private boolean isFromSearch;
	private boolean isCreateGroupMode;
	private boolean isDirectJamming, isChallengeJamming;
	private ActivityCreateGroupBinding binding;

	/**
	 * A profile is ignored if its userId matches one already selected, compared without regard to
	 * case, so a user picked in two tabs shows as one tag.
	 */
	private void addSelectedProfile(Profile selectedProfile) {
		boolean isFound = false;
		for (Profile profile : selectedProfiles) {
			if (profile.getUserId().equalsIgnoreCase(selectedProfile.getUserId())) {
				isFound = true;
				break;
			}
		}
		if (isFound) {
			//User already selected
		} else {
			selectedProfiles.add(selectedProfile);
			// The container is revealed only on the change from no selection to some selection,
			// that is, while it is still GONE.
			if (selectedProfiles.size() > 0 && binding.rootLayout.getVisibility() == View.GONE) {
				runOnUiThread(this::showTagsContainer);
			}
			updateNextButtonText();
			// The new tag is last in the list, so only that slot is notified and the strip scrolls
			// to it.
			tagAdapter.notifyItemInserted(selectedProfiles.size() - 1);
			binding.tagsRecyclerView.scrollToPosition(selectedProfiles.size() - 1);
		}
	}

	private void submitGroup() {
		// TextUtils.isEmpty handles both the null that getStringExtra returns when circle_id is
		// missing and an empty string.
		if (TextUtils.isEmpty(circleId)) {
			presenter.createGroup(selectedProfiles);
		} else {
			presenter.addMembers(circleId, selectedProfiles);
		}
	}

	/**
	 * Slides the tag container down 100 pixels over 100 ms and sets it GONE when the animation
	 * ends. Clearing first drops any show animation still attached to the view.
	 */
	private void hideTagsContainer() {

		binding.rootLayout.clearAnimation();
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 100f);
		anim.setDuration(100);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				binding.rootLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

		});
		binding.rootLayout.setAnimation(anim);
	}

	private void goBack() {
		getSafeActivity().onBackPressed();
	}

	private void onBackClicked(View view) {
		onBackPressed();
	}

	/**
	 * From search, Next just leaves the screen, because onBackPressed carries the selection back.
	 * Otherwise it submits only in create-group mode. It logs a group creation for two or more
	 * profiles and a plain jam start for one or none.
	 */
	private void onNextClicked(View view) {
		if (isFromSearch) {
			onBackPressed();
		} else {
			if (isCreateGroupMode) {
				if (selectedProfiles.size() > 1) {
					AnalyticsUtils.logDirectJamCreateGroup("Direct Jam List", selectedProfiles.size());
				} else {
					AnalyticsUtils.logDirectJamStartJamming();
				}
				submitGroup();
			}
		}
	}

	/**
	 * Called from the tag strip's remove callback with the index of the tapped tag. Removing
	 * position 0 redraws the whole strip, while any other index animates only that removal. The
	 * deselection is then broadcast so the source list can react.
	 */
	private void removeProfileAt(Profile profile, int position) {
		selectedProfiles.remove(position);
		if (selectedProfiles.size() == 0) {
			hideTagsContainer();
		}
		updateNextButtonText();
		if(position==0){
			tagAdapter.notifyDataSetChanged();
		}else{
			tagAdapter.notifyItemRemoved(position);
		}
		notifyProfileDeselected(profile);

	}

	/**
	 * The profile is sent as a JSON string under the profile key, the same shape the incoming
	 * selection events use.
	 */
	private void notifyProfileDeselected(Profile profile) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("userDeselectedFromTags", true);
		jsonObject.addProperty("profile", new Gson().toJson(profile));
		EventBus.getDefault().post(jsonObject);
	}

	/**
	 * Removes a profile by userId match, for events from the lists. Breaking right after remove
	 * stops the for-each loop from advancing its iterator over the changed list.
	 */
	private void removeProfile(Profile selectedProfile) {
		for (Profile profile : selectedProfiles) {
			if (profile.getUserId().equalsIgnoreCase(selectedProfile.getUserId())) {
				selectedProfiles.remove(profile);
				if (selectedProfiles.size() == 0 && binding.rootLayout.getVisibility() == View.VISIBLE) {
					hideTagsContainer();
				}
				updateNextButtonText();
				tagAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Example: outside search, one profile shows keep_continue and two show create_group. From
	 * search the label always reads next.
	 */
	private void updateNextButtonText() {
		if (isFromSearch) {
			binding.nextIv.setText(R.string.next);
		} else {
			if (selectedProfiles.size() > 1) {
				binding.nextIv.setText(R.string.create_group);
			} else {
				binding.nextIv.setText(R.string.keep_continue);
			}
		}
	}

	/**
	 * Builds a KeyboardManager on the root view with a listener that does nothing on either
	 * keyboard event.
	 */
	private void setupKeyboardManager() {
		KeyboardManager keyboardManager = new KeyboardManager(new KeyboardManager.KeyboardListener() {
			@Override
			public void onKeyboardShown(int height) {

			}

			@Override
			public void onKeyboardHidden() {

			}
		}, getSafeActivity(), binding.getRoot().getRootView());
	}

	private void setupClickListeners() {
		binding.toolbarBinding.backButton.setOnClickListener(this::onBackClicked);
		binding.toolbarBinding.extremeRightIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search dialog receives the current selection as a serialized ListOfProfile.
				// A later userSelectedFromSearchDialog event replaces the whole selection.
				SearchDialogFragment fragment = SearchDialogFragment.Companion.newInstance(new Gson().toJson(new ListOfProfile(selectedProfiles)), false, isFromSearch);
				getSafeActivity().showDialogFragment(fragment, getClass().getName());
			}
		});
		// This empty listener makes the tag container clickable, so taps on it are consumed and do
		// not reach views beneath it.
		binding.rootLayout.setOnClickListener(v -> {

		});
		binding.nextIv.setOnClickListener(this::onNextClicked);
	}

	private void setupTagsAndPager() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getSafeActivity(), LinearLayoutManager.HORIZONTAL, false);
		binding.tagsRecyclerView.setLayoutManager(layoutManager);
		LinearSnapHelper snapHelper = new LinearSnapHelper();
		snapHelper.attachToRecyclerView(binding.tagsRecyclerView);
		// The adapter is given selectedProfiles itself. Its remove callback routes to
		// removeProfileAt with the tag's profile and position.
		tagAdapter = new TagViewListingAdapter(selectedProfiles, this, ((view, pos) -> {
			removeProfileAt(view, pos);
		}), false);
		binding.tagsRecyclerView.setAdapter(tagAdapter);

		AddNewChatFragmentPagerAdapter addNewChatFragmentPagerAdapter = new AddNewChatFragmentPagerAdapter(this, getSupportFragmentManager());
		// A limit of 3 keeps every page of the three-tab group mode alive, so no page is destroyed
		// when switching tabs.
		binding.viewPager.setOffscreenPageLimit(3);
		binding.viewPager.setAdapter(addNewChatFragmentPagerAdapter);
		binding.tabLayout.setupWithViewPager(binding.viewPager);
	}

	private void setupToolbar() {
		binding.toolbarBinding.extremeRightIcon2.setVisibility(View.VISIBLE);
		binding.toolbarBinding.titleIcon.setVisibility(View.GONE);
		binding.toolbarBinding.extremeRightIcon.setVisibility(View.GONE);
		binding.toolbarBinding.extremeRightIcon2.setColorFilter(ContextCompat.getColor(getSafeActivity(), R.color.black_33));
		binding.toolbarBinding.backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_back_topnavbar));
		binding.toolbarBinding.backButton.setVisibility(View.VISIBLE);
		binding.toolbarBinding.toolbarTitle.setText(R.string.select_jammers);
		binding.toolbarBinding.toolbarTitle.setVisibility(View.VISIBLE);
		binding.toolbarBinding.toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black_33));
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(binding.toolbarBinding.toolbarLayout);
		// Pins the title 10 pixels to the right of the back button and biases it fully to the
		// left.
		constraintSet.connect(binding.toolbarBinding.toolbarTitle.getId(), ConstraintSet.LEFT, binding.toolbarBinding.backButton.getId(), ConstraintSet.RIGHT, 10);
		constraintSet.setHorizontalBias(binding.toolbarBinding.toolbarTitle.getId(), 0.0f);
		constraintSet.applyTo(binding.toolbarBinding.toolbarLayout);
		binding.tagsRecyclerView.setHasFixedSize(true);
		binding.tagsRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		binding.tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Reaches into the tab strip, the TabLayout's first child, to restyle the TextView
				// inside the chosen tab: red semibold when selected, grey regular when unselected.
				ViewGroup vg = (ViewGroup) binding.tabLayout.getChildAt(0);
				ViewGroup tabSelected = (ViewGroup) vg.getChildAt(tab.getPosition());
				for (int j = 0; j < tabSelected.getChildCount(); j++) {
					View tabViewChild = tabSelected.getChildAt(j);
					if (tabViewChild instanceof TextView) {
						((TextView) tabViewChild).setTextColor(ContextCompat.getColor(CreateGroupActivity.this, R.color.jam_bg_red));
						Util.applyFont(getSafeActivity(), R.font.proxima_nova_alt_semibold, tabViewChild);
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				ViewGroup vg = (ViewGroup) binding.tabLayout.getChildAt(0);
				ViewGroup tabSelected = (ViewGroup) vg.getChildAt(tab.getPosition());
				for (int j = 0; j < tabSelected.getChildCount(); j++) {
					View tabViewChild = tabSelected.getChildAt(j);
					if (tabViewChild instanceof TextView) {
						((TextView) tabViewChild).setTextColor(ContextCompat.getColor(CreateGroupActivity.this, R.color.black_66));
						Util.applyFont(getSafeActivity(), R.font.proxima_nova_alt_regular, tabViewChild);
					}
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});


	}

	@Override
	public void showSingleGroup(SingleGroupResponse singleGroupResponse) {
		// On success when adding members, posts onMemberAdded and then leaves the screen after 500
		// ms.
		getSafeActivity().hideLoadingView();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("onMemberAdded", true);
		EventBus.getDefault().post(jsonObject);
		new Handler().postDelayed(() -> goBack(), 500);
	}

	@Override
	public void onGroupAdded(Group group) {
		hideProgressDialog();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("refreshDjList", true);
		EventBus.getDefault().post(jsonObject);
		// The returned group is given the local selection, and its count is one more than the
		// number of picks, for example 3 selected gives 4.
		group.setUsers(selectedProfiles);
		group.setUserCount(selectedProfiles.size() + 1);
		openDirectJamHome(false, true, group.getId(), group);
	}

	/**
	 * Mirror of hideTagsContainer: slides the container up from 100 pixels below and makes it
	 * visible as soon as the animation starts.
	 */
	private void showTagsContainer() {
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 100f, 0.0f);
		anim.setDuration(100);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				binding.rootLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

		});
		binding.rootLayout.setAnimation(anim);
		binding.containerLayout.invalidate();
	}

	@Override
	public void onBackButtonClick() {
		hideKeyboard();
		hideLoadingView();
		popBackStack(getSupportFragmentManager());
	}

	@Override
	public void onKeyboardShown(int height) {
	}

	@Override
	public void onKeyboardHidden() {
	}

	@Override
	public void onBackPressed() {
		if (isFromSearch) {
			if (isDirectJamming || isChallengeJamming) {
				SearchViewCallBackForDm searchViewCallBackForDm = new SearchViewCallBackForDm();
				searchViewCallBackForDm.setListOfProfile(selectedProfiles);
				EventBus.getDefault().postSticky(searchViewCallBackForDm);
			} else {
				SearchViewCallBack searchViewCallBack = new SearchViewCallBack();
				searchViewCallBack.setListOfProfile(selectedProfiles);
				EventBus.getDefault().postSticky(searchViewCallBack);
			}

		}
		// While loading, back does not close the screen. Outside search it only hides the loading
		// view; from search it does nothing more.
		if (isLoading()) {

			if (!isFromSearch) {
				hideLoadingView();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.binding = DataBindingUtil.setContentView(this, R.layout.activity_create_group);
		// Intent extras set the mode for the screen's whole life: createGroup defaults to true and
		// the other flags to false.
		circleId = getIntent().getStringExtra("circle_id");
		isFromSearch = getIntent().getBooleanExtra("is_from_search", false);
		isCreateGroupMode = getIntent().getBooleanExtra("createGroup", true);
		isDirectJamming = getIntent().getBooleanExtra("is_direct_jamming_screen", false);
		isChallengeJamming = getIntent().getBooleanExtra("is_challenge_jamming_screen", false);
		// Events arrive only after onResume registers with the bus, so the presenter and
		// tagAdapter built here exist before any event handler runs.
		presenter = new CreateGroupPresenter(this);
		hideLoadingView();
		loadBackgroundImage(AppStorage.getAppBackground());
		setupToolbar();
		setupClickListeners();
		setupTagsAndPager();
		setupKeyboardManager();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Registration happens in onResume and is undone only here, so events keep arriving while
		// the screen is paused.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe
	public void onMessageEvent(JsonObject jsonObject) {
		if (jsonObject.get("profileSelectedFromFavList") != null) {
			if (jsonObject.get("profileSelectedFromFavList").getAsBoolean()) {
				addSelectedProfile(new Gson().fromJson(jsonObject.get("profile").getAsString(), Profile.class));
			}
		}
		if (jsonObject.get("profileDeselectedFromFavList") != null) {
			if (jsonObject.get("profileDeselectedFromFavList").getAsBoolean()) {
				removeProfile(new Gson().fromJson(jsonObject.get("profile").getAsString(), Profile.class));
			}
		}

		if (jsonObject.get("profileSelectedFromMyContactsList") != null) {
			if (jsonObject.get("profileSelectedFromMyContactsList").getAsBoolean()) {
				addSelectedProfile(new Gson().fromJson(jsonObject.get("profile").getAsString(), Profile.class));

			}
		}
		if (jsonObject.get("profileDeselectedFromMyContactsList") != null) {
			if (jsonObject.get("profileDeselectedFromMyContactsList").getAsBoolean()) {
				removeProfile(new Gson().fromJson(jsonObject.get("profile").getAsString(), Profile.class));
			}
		}


		if (jsonObject.get("userSelectedFromSearchDialog") != null) {
			if (jsonObject.get("userSelectedFromSearchDialog").getAsBoolean()) {
				ListOfProfile listOfProfile = new Gson().fromJson(jsonObject.get("userList").getAsString(), ListOfProfile.class);
				selectedProfiles.clear();
				selectedProfiles.addAll(listOfProfile.getUsers());
				// The container is shown or hidden only on a real change between empty and
				// non-empty.
				if (selectedProfiles.size() > 0 && binding.rootLayout.getVisibility() == View.GONE) {
					runOnUiThread(this::showTagsContainer);
				} else if (selectedProfiles.size() == 0 && binding.rootLayout.getVisibility() == View.VISIBLE) {
					runOnUiThread(this::hideTagsContainer);
				}
				updateNextButtonText();
				tagAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		AppStorage.setVisibleScreen(this, "");
	}
}
