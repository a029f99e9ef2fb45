/*
 * Shows push-notification switches, toggles each one, and sends the change to the server. onCreate
 * creates a presenter and asks it to fetch settings. The presenter calls back showPushSettings,
 * which sets every switch from integer flags. Only then does it attach one shared listener, so the
 * initial setChecked calls send nothing. After that, each toggle builds a partial update holding
 * only that switch's keys, wrapped under "push". It is passed to
 * presenter.updateNotificationSettings.
 */
package com.jalnorio.haikujam.refactor.profile.views;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ActivityNotificationSettingsBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.modelresponse.UserSettingsResponse;
import com.jalnorio.haikujam.refactor.profile.contracts.NotificationSettingsContract;
import com.jalnorio.haikujam.refactor.profile.presenters.NotificationSettingsPresenter;

public class NotificationSettingsScreen extends BaseActivity implements NotificationSettingsContract {

    private ActivityNotificationSettingsBinding binding;
    private NotificationSettingsPresenter presenter;

    private void setupToolbar() {
        binding.toolbar.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        binding.toolbar.leftNavButton.setVisibility(View.VISIBLE);
        binding.toolbar.leftNavButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cross));
        binding.toolbar.leftNavButton.setColorFilter(ContextCompat.getColor(this, R.color.black_33), PorterDuff.Mode.MULTIPLY);

        binding.toolbar.titleText.setVisibility(View.VISIBLE);
        binding.toolbar.titleText.setText(getResources().getString(R.string.push_notifications));
        binding.toolbar.titleText.setTextColor(ContextCompat.getColor(this, R.color.black_33));

        binding.toolbar.leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void showPushSettings(UserSettingsResponse.Push push) {
        // Only a flag equal to exactly 1 turns a switch on. A 0 or any other value leaves it off.
        binding.swLineAdded.setChecked(push.getNewLine() == 1);
        binding.swReceivedALine.setChecked(push.getDirectJam() == 1);
        binding.swLoves.setChecked(push.getLikeReceived() == 1);
        binding.swComments.setChecked(push.getNewComment() == 1);
        binding.swFeaturedJam.setChecked(push.getFeaturedJam() == 1);
        binding.swFndJoined.setChecked(push.getFbFriendJoin() == 1);
        // One switch stands for three flags and shows as on only when all three are 1. For
        // example, insight 1, jam 1 and milestone 0 shows it off. Toggling it writes all three
        // keys at once.
        binding.swTopicsMilestone.setChecked(push.getCampaignInsight() == 1 && push.getCampaignJam() == 1 && push.getCampaignMileStone() == 1);
        // Listeners are bound after the states are set. If they were bound first, each setChecked
        // above would fire the listener and send an update to the server.
        bindSwitchListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_notification_settings);
        setupToolbar();
        // The presenter receives this activity as its contract, and the result of the fetch comes
        // back through showPushSettings.
        presenter = new NotificationSettingsPresenter(this);
        presenter.fetchNotificationSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStorage.setVisibleScreen(this, "");
    }

    private void bindSwitchListeners() {

        // One listener serves all seven switches. It picks the JSON keys by the id of the view
        // that changed.
        CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Values are sent as JSON booleans, while showPushSettings reads them back as
                // integers compared with 1.
                JsonObject object = new JsonObject();
                switch (buttonView.getId()) {
                    case R.id.sw_fnd_joined: {
                        object.addProperty("fbFriendJoin", isChecked);
                        break;
                    }
                    case R.id.sw_featured_jam: {
                        object.addProperty("featuredJam", isChecked);
                        break;
                    }
                    case R.id.sw_comments: {
                        object.addProperty("newComment", isChecked);
                        break;
                    }
                    case R.id.sw_loves: {
                        object.addProperty("likeReceived", isChecked);
                        break;
                    }
                    case R.id.sw_received_a_line: {
                        object.addProperty("directJam", isChecked);
                        break;
                    }
                    case R.id.sw_line_added: {
                        object.addProperty("newLine", isChecked);
                        break;
                    }
                    case R.id.sw_topics_milestone: {
                        object.addProperty("campaignMileStone", isChecked);
                        object.addProperty("campaignJam", isChecked);
                        object.addProperty("campaignInsight", isChecked);
                        break;
                    }
                }

                // For example, turning off the loves switch sends {"push":{"likeReceived":false}}.
                // Only that key changes, not the whole settings set.
                JsonObject mainObject = new JsonObject();
                mainObject.add("push", object);
                presenter.updateNotificationSettings(mainObject);
            }
        };

        // Every switch handled in the id switch above is bound here. A new switch needs both a
        // case there and a binding here.
        binding.swLineAdded.setOnCheckedChangeListener(checkChangeListener);
        binding.swReceivedALine.setOnCheckedChangeListener(checkChangeListener);
        binding.swLoves.setOnCheckedChangeListener(checkChangeListener);
        binding.swComments.setOnCheckedChangeListener(checkChangeListener);
        binding.swFeaturedJam.setOnCheckedChangeListener(checkChangeListener);
        binding.swFndJoined.setOnCheckedChangeListener(checkChangeListener);
        binding.swTopicsMilestone.setOnCheckedChangeListener(checkChangeListener);
    }
}
