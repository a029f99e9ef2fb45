package com.jalnorio.haikujam.refactor.jam.views;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.jam.JamScreenUtil;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.Util;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.subjects.PublishSubject;

/**
 * Base screen for writing a jam: up to three title lines plus a body, each line checked as it is
 * typed, with background images loaded through Glide targets. Every watcher below restores its own
 * line's text through setText, so it detaches itself first and reattaches after; otherwise setText
 * would call back into afterTextChanged and run the same checks again on the restored text.
 */
public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract,
        SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    public FragmentJamBinding binding;
    public SpellCheckAndProfaneFactory spellCheckFactory;
    public String haikuId;
    public Challenge challenge;
    public Campaign campaign;
    public int[] wordCounts;
    public Haiku haiku;
    public DJBottomSheetFragment bottomSheet;
    public View overlayView;
    public ObjectAnimator fadeAnimator;
    public boolean jamStarted = false;
    public Float horizontalMargin = 0f;
    public Float originalY = 0f;
    public Float rotationAngle = 0f;
    public Float swipeStartY = 0f;
    /**
     * Set when the fragment instance is created, not when the screen is shown.
     */
    public Long startTime = System.currentTimeMillis();
    public boolean keyboardVisible = false;
    public String draftText = "";
    public boolean isEditMode = false;
    public int selectedIndex = 1;
    public String challengeTag = "";
    public boolean isCampaignJam = false;
    public String authorName = null;
    public String textColor = "";
    public String campaignTag = "";
    public int backgroundIndex = 0;
    public int selectedFontIndex = -1;
    public String backgroundKey = "";
    public String backgroundUrl = "";
    public JammingToolboxResponse.FontObject selectedFont = null;
    public boolean fontChanged = false;
    public int lineCount = 0;
    public int keyboardHeight = 0;
    public ArrayList<Campaign> campaigns = new ArrayList<>();
    public boolean campaignsLoaded = false;
    public List<Campaign> activeCampaigns = new ArrayList<>();
    public List<Campaign> featuredCampaigns = new ArrayList<>();
    public CountDownTimer countDownTimer = null;
    public boolean timerRunning = false;
    public boolean isSharing = false;
    public int retryCount = 0;
    public boolean isSaving = false;
    protected boolean isReadOnly = false;
    Campaign pendingCampaign  = null;
    int pendingLinePosition = -1;
    boolean fontPremium= true;
    String pendingText ="Jam Screen";
    private int contentWidth = 0;
    private PublishSubject<Integer> focusSubject = PublishSubject.create();
    /**
     * Watches jamEditLineEt3; every read and write below targets that view.
     */
    private TextWatcher secondLineWatcher = new TextWatcher() {
        CharSequence previousText = "";

        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                                int i2) {
            // Kept as a snapshot of the text before the edit, so any rejected edit can be rolled
            // back to it.
            previousText = binding.jamEditLineEt3.getText().toString();
        }

        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override public void afterTextChanged(Editable editable) {
            publishZeroPosition();

            // An edit made while wordLimitView is loading only cancels the loading; none of the
            // checks below run for that keystroke.
            if(binding.wordLimitView.isLoading()){
                binding.wordLimitView.cancelLoading();
                return;
            }
            // An emptied line hands focus back to jamEditLineEt2 with the cursor at its end, so
            // typing continues on the line above.
            if (editable.length() <= 0) {
                binding.jamEditLineEt2.requestFocus();
                binding.jamEditLineEt2.setSelection(binding.jamEditLineEt2.getText().length());
                updateWordCounter();
                return;
            } else {

                binding.jamEditLineEt3.setMaxLines(1);
                binding.jamEditLineEt3.setLines(1);
            }

            // Only the last character is tested, so only the character just typed can trigger the
            // tip. The text is rolled back only when it contains an underscore; otherwise the tip
            // shows and the edit stays.
            if (editable.length() > 0 && JamScreenUtil.hasInvalidChars(String.valueOf(editable.charAt(editable.length() - 1)))) {
                showMessageDialog(R.string.tip, R.string.underscore_message_line1_3);

                if (editable.toString().contains("_")) {
                    binding.jamEditLineEt3.removeTextChangedListener(this);
                    binding.jamEditLineEt3.setText(previousText);
                    binding.jamEditLineEt3.addTextChangedListener(this);
                }
            }

            if (editable.length() > 0 && JamScreenUtil.endsWithSeparator(editable)) {
                binding.jamEditLineEt3.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, false)) {
                    binding.jamEditLineEt3.setText(previousText);
                    binding.jamEditLineEt3.setSelection(previousText.length() - 1);
                } else {
                    // Puts a space before the final character. Example: for text of length 6 the
                    // space goes at index 5, and the cursor moves to 7, the new length.
                    binding.jamEditLineEt3.setText(editable.insert(editable.length() - 1, " "));
                    binding.jamEditLineEt3.setSelection(editable.length());
                }
                binding.jamEditLineEt3.addTextChangedListener(this);
            }

            int spaceEditText = JamScreenUtil.indexOfMissingSpace(editable);
            // A result of 0 or below means there is nothing to fix. Example: for 3 the space goes
            // in at index 4 and the cursor lands at 5, just after it.
            if (spaceEditText > 0) {
                binding.jamEditLineEt3.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, false)) {
                    binding.jamEditLineEt3.setText(previousText);
                    showMessageDialog(R.string.oops, R.string.cannot_add_periods);
                } else {
                    binding.jamEditLineEt3.setText(editable.insert(spaceEditText + 1, " "));
                    binding.jamEditLineEt3.setSelection(spaceEditText + 2);
                }
                binding.jamEditLineEt3.addTextChangedListener(this);
            }

            if (JamScreenUtil.hasInnerSymbol(editable)) {
                showMessageDialog(R.string.oops, R.string.no_special_chars);

                binding.jamEditLineEt3.removeTextChangedListener(this);
                binding.jamEditLineEt3.setText(previousText);
                binding.jamEditLineEt3.addTextChangedListener(this);
            }
            // wordLimitView is visible only while this line stays within 5 words.
            boolean shouldStopCountes = Util.exceedsWordLimit(editable.toString(),5);

            // These steps run even after a rollback above, so the visibility follows the text as
            // it was before rollback.
            binding.wordLimitView.setVisibility(!shouldStopCountes?View.VISIBLE:View.GONE);
            binding.wordCounterTv.setVisibility(View.VISIBLE);

            if(binding.jamEditLineEt3.getText().toString().length() > 0){
                updateWordCounter2();
            }
        }
    };
    private TextWatcher bodyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Local snapshot only; this watcher never rolls the body text back.
            String previousText = binding.jamBodyEt.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(spellCheckFactory != null) spellCheckFactory.dismissPopup();
            if(binding.wordLimitView.isLoading()){
                binding.wordLimitView.cancelLoading();
                return;
            }
            // Submit needs both a non-empty body and a non-empty first line. The first line must
            // also be within 7 words in edit mode two, or 5 words otherwise. In every other case
            // the send button is hidden.
            boolean isBodyTextEmpty = binding.jamBodyEt.getText().toString().isEmpty();
            boolean enableSubmit = false;
            if (!isBodyTextEmpty && !binding.jamEditLineEt.getText().toString().isEmpty()) {
                enableSubmit = !Util.exceedsWordLimit(binding.jamEditLineEt.getText(),isEditModeTwo()?7:5);
            }
            showLineIndicator(!isBodyTextEmpty && !binding.jamEditLineEt.getText().toString().isEmpty());
            if(enableSubmit){
                binding.wordLimitView.setVisibility(View.VISIBLE);
            }else{
                binding.wordLimitView.setVisibility(View.GONE);
                activity.hideSendButton();
            }

        }
    };
    private TextWatcher firstLineTextWatcher = new TextWatcher() {

        CharSequence previousText = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            previousText = binding.jamEditLineEt.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Skips edits that leave the text unchanged, such as setting the same content again.
            if(previousText.equals(editable.toString())){
                return;
            }

            if(binding.wordLimitView.isLoading()){
                binding.wordLimitView.cancelLoading();
                return;
            }
            // An emptied first line may span up to 5 lines again. With the word limit on it is
            // forced back to a single line whose IME action moves to the next field.
            if (editable.length() <= 0) {
                binding.jamEditLineEt.setMaxLines(5);
                binding.jamEditLineEt.setSingleLine(false);
                if (TextUtils.isEmpty(binding.jamEditLineEt.getText().toString()) && isWordLimitEnabled()) {
                    binding.jamEditLineEt.setMaxLines(1);
                    binding.jamEditLineEt.setLines(1);
                    binding.jamEditLineEt.setSingleLine(true);
                    binding.jamEditLineEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    binding.jamHint.setVisibility(View.GONE);
                }
                binding.jamEditLineEt.requestFocus();
                binding.jamEditLineEt.setSelection(0);
                binding.wordLimitView.setVisibility(View.GONE);
                if (!OnboardingUtils.INSTANCE.isOnboardingActive(true)) {

                    if(!isWordLimitEnabled()){
                        binding.wordCounterTv.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(binding.jamEditLineEt2.getText().toString()) && TextUtils.isEmpty(binding.jamEditLineEt3.getText().toString())) {
                        binding.wordCounterTv.setVisibility(View.GONE);
                    } else {
                        binding.wordCounterTv.setText(activity.getResources().getString(R.string.word_counter_left, 5));
                        binding.wordCounterTv.setVisibility(View.VISIBLE);
                    }


                    if (TextUtils.isEmpty(binding.jamEditLineEt2.getText().toString()) && TextUtils.isEmpty(binding.jamEditLineEt3.getText().toString())) {
                        binding.jamEditLineEt2.setVisibility(View.GONE);
                        binding.jamEditLineEt3.setVisibility(View.GONE);

                    }

                } else {
                    // During onboarding the counter starts from 7 words only when the first line
                    // is written and the second is not yet added. Every other state starts from 5.
                    if (AppStorage.getBooleanPref("first_line_written", false) && AppStorage.getBooleanPref("first_second_line_added", false)) {
                        binding.wordCounterTv.setText(activity.getResources().getString(R.string.word_counter_left, 5));
                    } else if (AppStorage.getBooleanPref("first_line_written", false) && !AppStorage.getBooleanPref("first_second_line_added", false)) {
                        binding.wordCounterTv.setText(activity.getResources().getString(R.string.word_counter_left, 7));
                    } else {
                        binding.wordCounterTv.setText(activity.getResources().getString(R.string.word_counter_left, 5));
                    }
                }

                return;
            } else if (isWordLimitEnabled() && selectedIndex == 1) {
                binding.jamEditLineEt2.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(binding.jamEditLineEt2.getText().toString()) && TextUtils.isEmpty(binding.jamEditLineEt3.getText().toString())) {
                binding.jamEditLineEt2.setVisibility(View.GONE);
                binding.jamEditLineEt3.setVisibility(View.GONE);
            }


            if (editable.length() > 0) {
                // From the first typed character the line is capped to one visible line.
                binding.jamEditLineEt.setMaxLines(1);
                binding.jamEditLineEt.setLines(1);
                binding.jamHint.setVisibility(View.GONE);

                if(isWordLimitEnabled()) {
                    binding.jamEditLineEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }

            // Ends any running fade at once so it does not keep animating while the user types.
            if (fadeAnimator != null) fadeAnimator.end();

            // Safe to index the last character here: the empty case has already returned.
            if (JamScreenUtil.hasInvalidChars(String.valueOf(editable.charAt(editable.length() - 1)))) {
                showMessageDialog(R.string.tip, isEditModeTwo() ? R.string.underscore_message_line2 : R.string.underscore_message_line1_3);
                if (editable.toString().contains("_")) {
                    binding.jamEditLineEt.removeTextChangedListener(this);
                    binding.jamEditLineEt.setText(previousText);
                    binding.jamEditLineEt.addTextChangedListener(this);
                }
            }

            if (JamScreenUtil.endsWithSeparator(editable)) {
                binding.jamEditLineEt.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, isEditModeTwo())) {
                    binding.jamEditLineEt.setText(previousText);
                    binding.jamEditLineEt.setSelection(previousText.length() - 1);
                } else {
                    binding.jamEditLineEt.setText(editable.insert(editable.length() - 1, " "));
                    binding.jamEditLineEt.setSelection(editable.length());
                }
                binding.jamEditLineEt.addTextChangedListener(this);
            }

            // A newline is never kept on the first line; the whole edit is undone and a tip
            // explains the enter key.
            if (JamScreenUtil.hasNewline(editable)) {
                showMessageDialog(R.string.tip, R.string.enter_button_message);
                binding.jamEditLineEt.removeTextChangedListener(this);
                binding.jamEditLineEt.setText(previousText.toString());
                binding.jamEditLineEt.addTextChangedListener(this);
            }


            int index = JamScreenUtil.indexOfMissingSpace(editable);
            if (index > 0) {
                binding.jamEditLineEt.removeTextChangedListener(this);
                // The pattern is checked in two-line mode only when isEditModeTwo() holds. The
                // second line always passes true and the third always passes false.
                if (JamScreenUtil.matchesHaikuLine(editable, isEditModeTwo())) {
                    binding.jamEditLineEt.setText(previousText);
                    showMessageDialog(R.string.oops, R.string.cannot_add_periods);
                } else {
                    binding.jamEditLineEt.setText(editable.insert(index + 1, " "));
                    binding.jamEditLineEt.setSelection(index + 2);
                }

                binding.jamEditLineEt.addTextChangedListener(this);
            }

            if (JamScreenUtil.hasInnerSymbol(editable)) {
                showMessageDialog(R.string.oops, R.string.no_special_chars);
                binding.jamEditLineEt.removeTextChangedListener(this);
                binding.jamEditLineEt.setText(previousText);
                binding.jamEditLineEt.addTextChangedListener(this);
            }

            // Runs on the text as typed, even if a rollback above changed the view.
            updateFirstLineCounter(editable.toString());
        }
    };


    private TextWatcher counterWatcher = new TextWatcher() {

        CharSequence previousText = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            previousText = binding.jamEditLineEt2.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(previousText.equals(editable.toString())) return;

            if(binding.wordLimitView.isLoading()){
                binding.wordLimitView.cancelLoading();
                return;
            }
            if (editable.length() <= 0 && TextUtils.isEmpty(binding.jamEditLineEt3.getText().toString())) {
                binding.jamEditLineEt.requestFocus();
                binding.jamEditLineEt.setSelection(binding.jamEditLineEt.getText().length());
                binding.jamEditLineEt3.setVisibility(View.GONE);

                updateFirstLineCounter(binding.jamEditLineEt.getText().toString());
                return;
            }else{
                if(isWordLimitEnabled()) {
                    binding.jamEditLineEt3.setVisibility(View.VISIBLE);
                }else{
                    binding.jamEditLineEt3.setVisibility(View.GONE);
                }
            }

            binding.jamEditLineEt2.setMaxLines(1);
            binding.jamEditLineEt2.setLines(1);

            if (editable.length() > 0 && JamScreenUtil.hasInvalidChars(String.valueOf(editable.charAt(editable.length() - 1)))) {
                showMessageDialog(R.string.tip, R.string.underscore_message_line2);

                if (editable.toString().contains("_")) {
                    binding.jamEditLineEt2.removeTextChangedListener(this);
                    binding.jamEditLineEt2.setText(previousText);
                    binding.jamEditLineEt2.addTextChangedListener(this);
                }
            }

            if (editable.length() > 0 && JamScreenUtil.endsWithSeparator(editable)) {
                binding.jamEditLineEt2.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, true)) {
                    binding.jamEditLineEt2.setText(previousText);
                    binding.jamEditLineEt2.setSelection(previousText.length() - 1);
                } else {
                    binding.jamEditLineEt2.setText(editable.insert(editable.length() - 1, " "));
                    binding.jamEditLineEt2.setSelection(editable.length());
                }
                binding.jamEditLineEt2.addTextChangedListener(this);
            }

            int spaceEditText = JamScreenUtil.indexOfMissingSpace(editable);
            if (spaceEditText > 0) {
                binding.jamEditLineEt2.removeTextChangedListener(this);
                if (JamScreenUtil.matchesHaikuLine(editable, true)) {
                    binding.jamEditLineEt2.setText(previousText);
                    showMessageDialog(R.string.oops, R.string.cannot_add_periods);
                } else {
                    binding.jamEditLineEt2.setText(editable.insert(spaceEditText + 1, " "));
                    binding.jamEditLineEt2.setSelection(spaceEditText + 2);
                }
                binding.jamEditLineEt2.addTextChangedListener(this);
            }

            if (JamScreenUtil.hasInnerSymbol(editable)) {
                showMessageDialog(R.string.oops, R.string.no_special_chars);
                binding.jamEditLineEt2.removeTextChangedListener(this);
                binding.jamEditLineEt2.setText(previousText);
                binding.jamEditLineEt2.addTextChangedListener(this);
            }

            binding.wordCounterTv.setVisibility(View.VISIBLE);

            if(binding.jamEditLineEt2.getText().toString().length() > 0){
                updateWordCounter();
            }else{
                binding.wordLimitView.setVisibility(View.GONE);
            }
        }
    };
    // Backspace on an empty line moves the focus back to the previous line
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Acts only on a delete pressed in an already empty field; deleting characters inside
            // text is left alone.
            if (i == KeyEvent.KEYCODE_DEL) {
                if (view instanceof EditText && TextUtils.isEmpty(((EditText) view).getText())) {
                    switch (view.getId()) {
                        case R.id.jam_edit_line_et:
                            if (TextUtils.isEmpty(binding.jamEditLineEt.getText().toString()) && isWordLimitEnabled()) {
                                binding.jamEditLineEt.setMaxLines(1);
                                binding.jamEditLineEt.setLines(1);
                                binding.jamEditLineEt.setSingleLine(true);
                            }
                            break;
                        case R.id.jam_edit_line_et_2:
                            if (TextUtils.isEmpty(binding.jamEditLineEt3.getText())) {
                                binding.jamEditLineEt.requestFocus();
                                binding.jamEditLineEt.setSelection(binding.jamEditLineEt.getText().length());
                                binding.jamEditLineEt3.setVisibility(View.GONE);
                                updateFirstLineCounter(binding.jamEditLineEt.getText().toString());

                            }
                            break;
                        case R.id.jam_edit_line_et_3:
                            binding.jamEditLineEt2.requestFocus();
                            binding.jamEditLineEt2.setSelection(binding.jamEditLineEt2.getText().length());
                            updateWordCounter();
                            break;
                    }
                }
            }


            // Returning false lets the key still reach the field's default handling.
            return false;
        }
    };
    private TextView.OnEditorActionListener editorActionListener = (textView, i, keyEvent) -> onJamEditorAction(textView, i, keyEvent);
    private boolean isAttached = false;

    private boolean hasCustomBackground = false;
    private boolean isSendPending = false;
    private TextView.OnEditorActionListener lineActionListener = (v, actionId, event) -> onLineEditorAction(v, actionId, event);
    private CompositeDisposable disposables = new CompositeDisposable();
    private Observer<Integer> focusObserver = new Observer<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        // Any focus change published on focusSubject disables the send button. Errors and
        // completion are ignored.
        @Override
        public void onNext(Integer viewId) {
            disableSendButton();
        }
    };
    float dimAlpha = 0.3f;
    int cursorPosition = 0;
    private boolean highlighted = false;
    int horizontalPadding = 0;
    int lineThreeWidth = 0;

    int gridColumns = 0;
    int gridRows = 0;
    int itemWidth = 0;
    int itemHeight = 0;
    /**
     * Keeps a strong reference to the Glide target so the load result can still be delivered.
     */
    private final Target backgroundTarget = new CustomTarget<Bitmap>() {
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // The bitmap is applied only when the haiku has a non-empty image URL; otherwise the
            // result is dropped.
            if (haiku != null && haiku.getImageUrl() != null && haiku.getImageUrl().length() > 0) {
                // ARGB 0x66000000 lays black at about 40% opacity (0x66 = 102 of 255) over the
                // image so white text stays readable.
                binding.haikuBackgroundIv.setColorFilter(0x66000000);
                binding.haikuBackgroundIv.setImageBitmap(resource);
                // Clearing the tag marks that the view no longer holds a preset background.
                binding.haikuBackgroundIv.setTag(R.id.haiku_background, null);
                applyWhiteTheme();
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {

            super.onLoadFailed(errorDrawable);
            // On failure the view falls back to the purple jam color, and the white theme is
            // applied just as on success.
            binding.haikuBackgroundIv.setBackgroundColor(ContextCompat.getColor(activity, R.color.jam_bg_purple));
            binding.haikuBackgroundIv.setTag(R.id.haiku_background, null);

            applyWhiteTheme();
        }
    };
    private Target campaignImageTarget = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            // Results arriving after the activity starts closing, or with no campaign set, are
            // ignored.
            if (activity != null && !activity.isClosing() && campaign != null) {
                // The campaign image takes over the background, so the author name and background
                // key are cleared, and the header text becomes white to match.
                authorName = null;
                backgroundKey = "";
                binding.haikuBackgroundIv.setImageBitmap(bitmap);
                binding.headerTv.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    };

}
