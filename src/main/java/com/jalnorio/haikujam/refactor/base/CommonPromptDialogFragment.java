/*
 * Shows a full-screen prompt whose content depends on a CommonPromptType: two onboarding prompts,
 * a badge information sheet and two challenge panels. newInstance parses the type string and
 * stores the JSON data and the calling activity in fields. onCreateView then inflates the binding,
 * sets up the window and falls back to the first onboarding prompt when no type is set. It runs
 * setupView, which hides every section, reveals the one for the type and fills it from data, the
 * own profile or the stored challenge, and then bindClicks. Click subscriptions live in
 * disposables until onDismiss disposes them; every button dismisses the dialog, and the OK button
 * also stores onboarding preferences.
 */
package com.jalnorio.haikujam.refactor.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.jalnorio.haikujam.databinding.FragmentCommonPromptBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.sharing.SocialsTools;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.utils.Util;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

public class CommonPromptDialogFragment extends BaseDialogFragment {

    /**
     * Created in onCreateView; setupView and the click handlers use it, so they run only after
     * inflation.
     */
    FragmentCommonPromptBinding binding;
    /**
     * Creator-supplied JSON: JAMBASSADOR_INFO reads eventCount and fromNotification from it, and
     * the apply link reads userId and eventCount.
     */
    private JsonObject data;
    /**
     * Activity given to newInstance; the badge texts, the tints and the form link use it instead
     * of the attached host.
     */
    private BaseActivity callerActivity;
    /**
     * Holds the click subscriptions from bindClicks; it is created in onCreateView and disposed in
     * onDismiss.
     */
    private CompositeDisposable disposables;
    /**
     * Set only by newInstance; onCreateView replaces a null value with
     * FROM_ONBOARDING_JAM_FIRST_LINE.
     */
    private CommonPromptType promptType;

    /**
     * Like the close and later handlers below, this only dismisses; allowing state loss lets a
     * click that arrives after the host saved its state close the dialog without an exception.
     */
    private void onDismissClick(Object o) throws Exception {
        dismissAllowingStateLoss();
    }

    /**
     * Every section starts hidden, and setupView then shows the one that belongs to the type.
     */
    private void hideAllViews() {
        binding.jambassadorInfoCl.setVisibility(View.GONE);
        binding.jambassadorScrollView.setVisibility(View.GONE);
        binding.inviteMsg.setVisibility(View.GONE);
        binding.promptRl.setVisibility(View.GONE);
        binding.challengeContent.setVisibility(View.GONE);
        binding.prizesContent.setVisibility(View.GONE);
    }

    private void initFacebookLogger() {
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
    }

    private void onCloseClick(Object o) throws Exception {
        dismissAllowingStateLoss();
    }

    private void onLaterClick(Object o) throws Exception {
        dismissAllowingStateLoss();
    }

    /**
     * Fills the fields directly, not through fragment arguments;
     * LogicalUtils.parseCommonPromptType maps the type string.
     */
    public static CommonPromptDialogFragment newInstance(BaseActivity activity, String commonPromptType, JsonObject data) {
        CommonPromptDialogFragment commonPromptDialogFragment = new CommonPromptDialogFragment();
        commonPromptDialogFragment.promptType = LogicalUtils.parseCommonPromptType(commonPromptType);
        commonPromptDialogFragment.data = data;
        commonPromptDialogFragment.callerActivity = activity;
        return commonPromptDialogFragment;
    }

    private void onOkClick(Object o) throws Exception {
        // promptType is non-null here because onCreateView sets a default before bindClicks
        // subscribes.
        switch (promptType) {
            case FROM_ONBOARDING_JAM_FIRST_LINE:
                // The first onboarding prompt stores true under sent_line_hint_1; the second
                // prompt below stores sent_line_hint.
                AppStorage.setBooleanPref("sent_line_hint_1", true);
                dismissAllowingStateLoss();
                break;
            case FROM_ONBOARDING_JAM_SECOND_LINE:
                AppStorage.setBooleanPref("sent_line_hint", true);
                // Posts a JsonObject with onboardingAwesomePromptDismissed set to true on the
                // default EventBus, so subscribers for JsonObject events learn that the second
                // prompt was closed.
                JsonObject params = new JsonObject();
                params.addProperty("onboardingAwesomePromptDismissed", true);
                EventBus.getDefault().post(params);
                dismissAllowingStateLoss();
                break;
            default:
                dismissAllowingStateLoss();
        }
    }

    private void bindClicks() {
        // RxView.clicks emits on each tap; each subscription goes into disposables so that
        // onDismiss can end them together.
        disposables.add(RxView.clicks(binding.btnDone).subscribe(this::onOkClick));
        disposables.add(RxView.clicks(binding.jambassadorApplyTv).subscribe(this::onJambassadorFormClick));
        disposables.add(RxView.clicks(binding.closeJambassadorPromptIv).subscribe(this::onDismissClick));
        disposables.add(RxView.clicks(binding.crossIv).subscribe(this::onCloseClick));
        disposables.add(RxView.clicks(binding.crossIv2).subscribe(this::onLaterClick));
    }

    private void onJambassadorFormClick(Object o) throws Exception {
        // Needs data to hold userId and eventCount; both are logged before the form link opens.
        AnalyticsUtils.logJambassadorApplication(data.get("userId").getAsString(), data.get("eventCount").getAsInt());
        // Uses callerActivity, the activity passed to newInstance, not the attached one.
        SocialsTools.openUrl(callerActivity, getString(R.string.hj_jambbasador_form_link));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned root itself.
        binding = DataBindingUtil.inflate(
                layoutInflater,
                getLayoutId(),
                container,
                false
        );

        disposables = new CompositeDisposable();
        // Done here, before DialogFragment sets the returned view as the dialog's content, because
        // a window accepts requestFeature only before its content is set.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 20.0f;

        getDialog().getWindow().setAttributes(params);
        // Keeps the soft keyboard hidden on open and replaces the dialog's default window
        // background with a transparent one.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initFacebookLogger();
        binding.btnDone.setOnClickListener(this);

        // An instance not built through newInstance, such as one the framework recreates, arrives
        // here with a null type.
        if (promptType == null) {
            promptType = CommonPromptType.FROM_ONBOARDING_JAM_FIRST_LINE;
        }

        // Order matters: setupView needs binding, and bindClicks needs both binding and the
        // disposables created above.
        setupView();
        bindClicks();

        return binding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Ends every click subscription, so no handler runs after dismissal.
        disposables.dispose();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Sizes the window to fill the screen in onStart, once the dialog exists; windowAnimations
        // is set on the same attributes object, so setAttributes applies the size and the
        // animation together.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimations;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();
        setCancelable(true);
    }

    /**
     * Protected, so a subclass can supply another layout; the binding is still typed as
     * FragmentCommonPromptBinding.
     */
    protected int getLayoutId() {
        return R.layout.fragment_common_prompt;
    }

    /**
     * Fixed name that overrides the class-name default from BaseDialogFragment.
     */
    public String getScreenName() {
        return "Common_Prompt";
    }

    public void setupView() {
        Util.applyFont(getActivity(), R.font.proxima_nova_alt_regular, binding.btnDone);
        hideAllViews();

        switch (this.promptType) {
            case FROM_ONBOARDING_JAM_SECOND_LINE:
                binding.promptRl.setVisibility(View.VISIBLE);
                binding.tvCommonTitle.setText(R.string.onboarding_second_line_flying_text);
                binding.btnDone.setText(R.string.awsome_with_exclamation_mark);
                binding.tvCommonMessage.setText(R.string.onboarding_second_line_flying_subtext);
                break;

            case FROM_ONBOARDING_JAM_FIRST_LINE:
                binding.promptRl.setVisibility(View.VISIBLE);
                binding.tvCommonTitle.setText(R.string.nice_work);
                binding.btnDone.setText(R.string.awsome_with_exclamation_mark);
                binding.ivPrompt.setImageResource(R.drawable.ic_emoji_hand);
                binding.tvCommonMessage.setText(R.string.onbaording_firsts_line_flying_subtext);
                break;

            case JAMBASSADOR_INFO:
                binding.jambassadorInfoCl.setVisibility(View.VISIBLE);
                binding.jambassadorScrollView.setVisibility(View.VISIBLE);
                // All badge content depends on eventCount being present; LogicalUtils maps the
                // count to the badge image, the title and the tint colour.
                if (data.has("eventCount")) {
                    // Hides the apply link once the own stored profile has at least one event; for
                    // example, a count of 0 keeps it and a count of 1 hides it.
                    if (AppStorage.getOwnProfile().getEventCount() >= 1) {
                        binding.jambassadorApplyTv.setVisibility(View.GONE);
                    }
                    Glide.with(getBaseActivity())
                            .load(LogicalUtils.getJambassadorDrawable(data.get("eventCount").getAsInt()))
                            .into(binding.jambassadorBadgeIv);
                    binding.jambassadorBadgeTv.setText(callerActivity.getResources().getString(LogicalUtils.getJambassadorTitle(data.get("eventCount").getAsInt())));
                    // Inserts the count as text into the jambassador_event_count_info format; for
                    // example, 3 becomes "3".
                    binding.jambassadorEventCountTv.setText(String.format(callerActivity.getResources().getString(R.string.jambassador_event_count_info), String.valueOf(data.get("eventCount").getAsInt())));
                    // setCompoundDrawableTintList exists only from API 23 (M), so older devices
                    // keep the drawables' own colours.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        binding.jambassadorInfoPoint1Tv.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(callerActivity, LogicalUtils.getJambassadorColor(data.get("eventCount").getAsInt()))));
                        binding.jambassadorEventCountTv.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(callerActivity, LogicalUtils.getJambassadorColor(data.get("eventCount").getAsInt()))));
                        binding.jambassadorInfoPoint3Tv.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(callerActivity, LogicalUtils.getJambassadorColor(data.get("eventCount").getAsInt()))));
                        binding.jambassadorInfoPoint4Tv.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(callerActivity, LogicalUtils.getJambassadorColor(data.get("eventCount").getAsInt()))));
                    }
                }
                if (data.has("fromNotification") && data.get("fromNotification").getAsBoolean()) {
                    // From a notification, the badge title is wrapped in the new_badge format;
                    // this also reads eventCount from data.
                    binding.jambassadorBadgeTv.setText(String.format(callerActivity.getResources().getString(R.string.new_badge), callerActivity.getResources().getString(LogicalUtils.getJambassadorTitle(data.get("eventCount").getAsInt()))));
                }
                break;
            case CHALLENGE_KNOW_MORE:
                binding.challengeContent.setVisibility(View.VISIBLE);
                binding.dashedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                break;
            case CHALLENGE_PRIZES:
                binding.prizesContent.setVisibility(View.VISIBLE);
                // Challenge stored in AppStorage; when it is null, the section keeps the layout's
                // own texts.
                Challenge challenge = AppStorage.getChallenge();

                if (challenge != null) {
                    // For example, a challenge titled Spring shows "Spring Prizes".
                    binding.prizeDialogTitle.setText(challenge.getTitle() + " Prizes");
                    if (challenge.getBadges() != null && challenge.getBadges().size() > 0) {
                        for (Challenge.Badge badge : challenge.getBadges()) {
                            // winType 2 fills the first slot, 1 the second and 0 the third; other
                            // values are skipped, and a later badge of the same type overwrites an
                            // earlier one.
                            if (badge.getWinType() == 2) {
                                binding.wintype1Title.setText(badge.getName());
                                binding.wintype1Description.setText(badge.getDescription());
                            } else if (badge.getWinType() == 1) {
                                binding.wintype2Title.setText(badge.getName());
                                binding.wintype2Description.setText(badge.getDescription());
                            } else if (badge.getWinType() == 0) {
                                binding.wintype3Title.setText(badge.getName());
                                binding.wintype3Description.setText(badge.getDescription());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parsed from a string by LogicalUtils.parseCommonPromptType in newInstance; setupView and
     * onOkClick both switch on it.
     */
    public enum CommonPromptType {
        FROM_ONBOARDING_JAM_FIRST_LINE,
        FROM_ONBOARDING_JAM_SECOND_LINE,
        JAMBASSADOR_INFO,
        CHALLENGE_KNOW_MORE,
        CHALLENGE_PRIZES
    }
}
