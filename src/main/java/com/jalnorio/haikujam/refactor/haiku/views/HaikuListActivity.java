/*
 * Activity that hosts a haiku list fragment chosen by intent extras. onCreate reads the list type,
 * an id and the originating screen, and builds the fragment with this activity as its listener. It
 * shows a toolbar title only for a fixed set of types. For campaign lists the fragment later calls
 * onCampaignSelected to set the title. Leaving the screen posts a JsonObject flag on the default
 * EventBus before finishing.
 */
package com.jalnorio.haikujam.refactor.haiku.views;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.HaikuListAcitivityBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.home.views.HaikuListChildFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;

import org.greenrobot.eventbus.EventBus;

public class HaikuListActivity extends BaseActivity implements HaikuListFragment.HaikuListFragmentInteractionListener {
    private HaikuListAcitivityBinding binding;
    private HaikuListFragment fragment;

    private void notifyBackPressed() {
        JsonObject dataToPass = new JsonObject();
        dataToPass.addProperty("onBackPressed", true);
        EventBus.getDefault().post(dataToPass);
    }

    private void setupBackButton() {
        // The toolbar back icon goes through onBackPressed, so popups are dismissed and the
        // EventBus event is posted just as with the system back key.
        binding.backIv.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onCampaignSelected(Campaign campaign) {
        // The list type is parsed again from the intent on each call; only campaign lists show the
        // toolbar, titled with the campaign.
        if (LogicalUtils.parseHaikuListType(getIntent().getStringExtra("type")) == HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS) {
            binding.toolbar.setVisibility(View.VISIBLE);
            binding.typeTextToolbarTv.setText(campaign.getTitle());
        } else {
            binding.toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press that closes an open popup is consumed and the activity stays open.
        if (dismissPopupIfShowing()) {
            return;
        }
        notifyBackPressed();
        finish();
        super.onBackPressed();
    }

    @Override
    public void setBottomBarVisible(boolean visible) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.haiku_list_acitivity);
        loadBackgroundImage(AppStorage.getAppBackground());
        // fromScreen is a serialized FromScreenType, type is a string parsed by LogicalUtils, and
        // typeId is passed to the fragment unchanged.
        HaikuListFragment.FromScreenType fromScreenType = (HaikuListFragment.FromScreenType) getIntent().getSerializableExtra("fromScreen");
        HaikuListFragment.HaikuListType type = LogicalUtils.parseHaikuListType(getIntent().getStringExtra("type"));
        fragment = HaikuListChildFragment.Companion.newInstanceWithListener(type, getIntent().getStringExtra("typeId"), fromScreenType, this);
        // Only these five types get a visible toolbar with a fixed title; every other type,
        // including campaign lists, starts with it hidden.
        if (type == HaikuListFragment.HaikuListType.JAMS_LIKED || type == HaikuListFragment.HaikuListType.FEATURED_FOR_USER
                || type == HaikuListFragment.HaikuListType.MOSTLOVED
                || type == HaikuListFragment.HaikuListType.COMMENTED_JAMS || type == HaikuListFragment.HaikuListType.INCOMPLETE) {
            binding.toolbar.setVisibility(View.VISIBLE);
            switch (type) {
                case JAMS_LIKED:
                    // For liked jams, typeId is compared with the signed-in user's id ignoring
                    // case: a match picks the own-likes title, otherwise the other-user title.
                    if (getIntent().getStringExtra("typeId").equalsIgnoreCase(AppStorage.getUserId())) {
                        binding.typeTextToolbarTv.setText(R.string.liked_jam);
                    } else {
                        binding.typeTextToolbarTv.setText(R.string.other_liked_jam);
                    }
                    break;
                case FEATURED_FOR_USER:
                    binding.typeTextToolbarTv.setText(R.string.featured_jam);
                    break;
                case MOSTLOVED:
                    binding.typeTextToolbarTv.setText(R.string.most_loved);
                    break;
                case COMMENTED_JAMS:
                    binding.typeTextToolbarTv.setText(R.string.commented_jams);
                    break;
                case INCOMPLETE:
                    binding.typeTextToolbarTv.setText(R.string.in_progress_haiku);
                    break;
            }
        } else {
            binding.toolbar.setVisibility(View.GONE);
        }
        // setupBackButton must follow setContentView, which assigns the binding it uses.
        openFragment(fragment, R.id.container, true);
        setupBackButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStorage.setVisibleScreen(this, "");
    }
}
