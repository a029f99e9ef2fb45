/*
 * Hosts a list of user profiles inside a titled screen with a back button. onCreate must read the
 * intent extras first, because the title, the impression count and the fragment all depend on
 * them. The title comes from the list type, and for the two favourite types it also depends on
 * whether typeId equals the logged-in user's id. The back button is bound through RxBinding into a
 * CompositeDisposable. Finally, a ProfileListFragment is added to the container with the same
 * typeId, title and list type.
 */
package com.jalnorio.haikujam.refactor.profile.views;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.herokuapp.haikujam.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.jalnorio.haikujam.databinding.ProfileListActivityBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.utils.Util;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Activity for Jammers list.
 *
 */

public class ProfileListActivity extends BaseActivity
{

    private ProfileListActivityBinding binding;
    private String haikuTitle = "";
    private String typeId = "";
    private ProfileListFragment.ProfileListType listType;
    /**
     * The count views are made visible only when this is above 0. A missing extra defaults to 0.
     */
    private long impressionCount = 0;
    /**
     * Holds the RxBinding click subscription for the back button.
     */
    private CompositeDisposable disposables;

    /**
     * Declared to throw Exception so it can be called from an RxJava 2 Consumer lambda, whose
     * accept method may throw.
     */
    private void onBackClick(Object o) throws Exception {
        onBackPressed();
    }

    private void bindBackClick() {
        disposables.add(RxView.clicks(binding.backIv).subscribe(o -> onBackClick(o)));
    }

    private void updateTitle() {
        // Any list type without a case below keeps this default title. A null listType would make
        // the switch throw NullPointerException.
        int title = R.string.jammers;
        switch (listType) {
            case ONLINE:
                title = R.string.jammers_you_might_like;
                break;
            case FAVOURITED_BY:
                // typeId must be present for both favourite types. A missing extra leaves it null,
                // and equalsIgnoreCase would then throw NullPointerException.
                title = typeId.equalsIgnoreCase(AppStorage.getUserId()) ? R.string.fav_by_jammers : R.string.other_fav_by_jammers;
                break;
            case FAVOURITED_USER:
                title = typeId.equalsIgnoreCase(AppStorage.getUserId()) ? R.string.friends : R.string.other_fav_jammers;
                break;
            case LIKE:
                title = R.string.like_pofile_list;
                break;
        }
        binding.title.setText(this.getResources().getString(title));

        if (impressionCount > 0) {
            binding.jamViewsCountTv.setVisibility(View.VISIBLE);
            binding.jamViewsCountIv.setVisibility(View.VISIBLE);
            binding.jamViewsCountTv.setText(Util.formatCount((int) impressionCount, 0));
        }
    }

    /**
     * read intent data
     */
    private void readIntentExtras() {
        // getStringExtra returns null for a missing key. That replaces the "" defaults above, so
        // haikuTitle may reach the fragment as null.
        typeId = getIntent().getStringExtra("typeId");
        listType = LogicalUtils.parseProfileListType(getIntent().getStringExtra("type"));
        impressionCount = getIntent().getLongExtra("impressionCount", 0);
        haikuTitle = getIntent().getStringExtra("haiku_title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.profile_list_activity);
        disposables = new CompositeDisposable();

        // reading intent data
        readIntentExtras();

        loadBackgroundImage(AppStorage.getAppBackground());

        updateTitle();

        // rxjava click
        bindBackClick();

        // add profile list fragment
        openFragment(ProfileListFragment.newInstance(typeId, haikuTitle, listType), R.id.container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStorage.setVisibleScreen(this, "");
    }
}
