/*
 * Lets a user tap an incomplete jam in a list, type the next line into that row and send it, while
 * also logging which complete jams were read. setupRecyclerView installs a touch interceptor that
 * records the touched adapter position. It also installs a gesture detector whose single-tap
 * handler makes that row active and gives it a fresh text watcher, focus listener, send click
 * listener and spell-check factory. Sending either goes through the suggested-jammers bottom sheet
 * (one-line jams) or animates the row's send button and then calls submitJam, which logs the line
 * and saves it through the presenter. Read tracking starts when scrolling stops, gathers jam ids
 * after a delayed visibility check, and hands them to the presenter on pause and resume. The
 * bottom sheet is created in onCreate, so it exists before any tap or send uses it.
 */
package com.jalnorio.haikujam.refactor.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.dm.presenters.JamEditingPresenter;
import com.jalnorio.haikujam.refactor.jam.JamScreenUtil;
import com.jalnorio.haikujam.refactor.jam.views.DJBottomSheetFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuOrChat;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactoryBuilder;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.utils.KeyboardManager;
import com.jalnorio.haikujam.utils.MaxWordsFilter;
import com.jalnorio.haikujam.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base for jam-editing screens; subclasses call setupRecyclerView and
 * setupKeyboardManager and react to keyboard, bottom-sheet, validation and selection events
 * through the abstract callbacks.
 */
public abstract class JamEditingActivity extends BaseActivity {
    /**
     * Assigned from outside this class; submitJam, the send click listener and the tap handler use
     * it without a null check, while flushReadJams skips the hand-off when it is null.
     */
    public JamEditingPresenter jamEditingPresenter;
    /**
     * Rebuilt on every accepted tap for the newly active row and null until the first one, which
     * is why the keyboard-hidden callback checks it.
     */
    public SpellCheckAndProfaneFactory spellCheckFactory;
    /**
     * The jam being edited, replaced on each accepted tap; the text watcher, the click listener,
     * isOneLineJam and submitJam all dereference it.
     */
    public Haiku currentHaiku;
    public Group currentGroup;
    /**
     * Items in adapter order; positions reported by the RecyclerView index straight into it, so it
     * has to stay in step with the adapter.
     */
    public List<HaikuOrChat> haikuOrChats;
    public List<HaikuOrChat> haikuOrChatsCopy;
    /**
     * Adapter position of the row under the most recent touch, written by the touch interceptor
     * just before the gesture detector sees the event.
     */
    int selectedPosition = -1; // current 'selected' item
    /**
     * Row that currently owns the editing listeners and whose text the bottom sheet's send button
     * submits.
     */
    JamEditingViewHolder activeViewHolder = null; // current 'active' item
    /**
     * Position of that row; a tap on a different position clears the row's text before it becomes
     * active.
     */
    int activePosition = -1; // current 'active' item

    private RecyclerView recyclerView;
    /**
     * Set to false once a line has passed every send check in the click listener.
     */
    boolean isSending;

    /**
     * Created in onCreate through showSuggestedJammers; one-line jams are sent from its send
     * button rather than the row's.
     */
    DJBottomSheetFragment suggestedJammersSheet;

    /**
     * Ids are unique because each add is preceded by a contains check; flushReadJams hands the
     * list to the presenter and empties it.
     */
    private List<String> readJamIds = new ArrayList<>(); // keep a list of jam ids that have been scrolled past.

    /**
     * Records a complete three-line jam at the given position as read if, after the delay, it is
     * at or below the first visible row, no further down than the last visible row, and more than
     * 70% on screen.
     */
    private void trackReadJam(int position) {
        // The checks run four seconds later, so a jam counts only if it is still well in view
        // then; the list may have changed meanwhile, hence the bounds and type checks inside.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //check if activity is alive
                if(isActivityDestroyed()) {
                    return;
                }

                // The lower bound also drops -1, which the layout manager reports when no row is
                // visible.
                if (haikuOrChats.size() > position && position > -1 && haikuOrChats.get(position) instanceof Haiku) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // only complete jams are tracked
                    if(((Haiku) haikuOrChats.get(position)).getLines().length != 3) {
                        return;
                    }

                    // if already read by this user - return
                    if(readJamIds.contains(((Haiku) haikuOrChats.get(position)).getId())) {
                        return;
                    }

                    //if item position is less than first visible position
                    if(position < linearLayoutManager.findFirstVisibleItemPosition()) {
                        return;
                    }

                    // record the jam once more than 70% of it is visible
                    if(getVisibleFraction(position, linearLayoutManager) > 70.0F
                            && position <= linearLayoutManager.findLastVisibleItemPosition()
                            && !readJamIds.contains(((Haiku) haikuOrChats.get(position)).getId())) {
                        readJamIds.add(((Haiku) haikuOrChats.get(position)).getId());

                        AnalyticsUtils.logReadingHaikuEvent(((Haiku) haikuOrChats.get(position)).getId(), "Reading - Read Own Jams", "DM", "");
                    }
                }
            }
        }, 4000);
    }

    /**
     * Queues a delayed check for each position from the first to the last visible one inclusive:
     * with positions 4 to 6 showing, itemsOnScreen is 2 and positions 4, 5 and 6 are queued. With
     * nothing visible both ends are -1, so only -1 is queued and trackReadJam's bounds check drops
     * it.
     */
    private void trackVisibleJams() {
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int itemsOnScreen = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() - firstVisibleItem;
        for(int i = 0; i <= itemsOnScreen; i++) {
            trackReadJam(firstVisibleItem + i);
        }
    }

    /**
     * Adds the bottom sheet under its fragment tag into the suggested_jammers container, or, when
     * a fragment with that tag exists and this activity still holds the sheet, only resets its
     * challenge state.
     */
    private void showSuggestedJammers() {
        if(getSupportFragmentManager().findFragmentByTag(DJBottomSheetFragment.Companion.getTag()) != null && suggestedJammersSheet != null) {
            suggestedJammersSheet.setChallengeState(false, "", false, false, true);
            return;
        }

        // The sheet's send button submits the active row, so a row must already have been made
        // active by a tap.
        suggestedJammersSheet = DJBottomSheetFragment.Companion.create(this, true, false, false, "", false, new DJBottomSheetFragment.DjSheetInteractionListener() {
            @Override
            public void onSearchModeChanged(boolean z) {
            }

            @Override
            public void onSendClick() {
                submitJam(activeViewHolder);

                // After submitting, a progress dialog is shown, the sheet's map animation is
                // paused and the subclass is told the sheet changed.
                showDefaultProgressDialog();
                suggestedJammersSheet.pauseWorldMap();
                onBottomSheetChanged();
            }

            @Override
            public void onIconClick() {
                // Tapping the sheet's icon pauses the map and notifies the subclass without
                // sending anything.
                suggestedJammersSheet.pauseWorldMap();
                onBottomSheetChanged();
            }
        });
        // The sheet is added and committed before it gets its haiku and group.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.suggested_jammers_container, suggestedJammersSheet, DJBottomSheetFragment.Companion.getTag());
        fragmentTransaction.commit();
        // Both are set again on every accepted tap, so the sheet follows the active row.
        suggestedJammersSheet.setHaiku(getHaiku());
        suggestedJammersSheet.setCurrentGroup(getGroup());
    }

    public Haiku getHaiku() {
        return currentHaiku;
    }

    public Group getGroup() {
        return currentGroup;
    }

    /**
     * Initializes the suggested jammers sheet.
     */
    public void setupSuggestedJammers() {
        // Called from onCreate, so every later use of the sheet field finds it set.
        showSuggestedJammers();
    }

    /**
     * Relies on the sheet created in onCreate.
     */
    public void setSuggestedGroup(Group group) {
        suggestedJammersSheet.setCurrentGroup(group);
    }

    private float getVisibleFraction(int position, LinearLayoutManager llm){
        View childView = llm.findViewByPosition(position);
        if(childView != null){
            // Returns the part of the child that lies inside the list as a percentage of its
            // height, so a 500px item with 350px on screen gives 70. The value is 0 when the item
            // has no attached view.
            int visibleHeight = Math.min(childView.getBottom(), llm.getHeight()) - Math.max(childView.getTop(), 0);
            // A view laid out wholly outside the list yields a negative height, so the result is
            // clamped at 0.
            return Math.max(0.0F, 1.0F * visibleHeight / childView.getHeight()) * 100;
        }
        return 0.0F;
    }

    /**
     * Expects a list driven by a LinearLayoutManager, since read tracking casts the layout
     * manager; stores the list and installs the touch, gesture and scroll listeners that drive
     * editing and read tracking.
     */
    public void setupRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        recyclerView.getAdapter();
        // Only single taps are handled; each one runs the row-activation steps in onSingleTapUp.
        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            // Last warning dialog built, kept so a new warning is not stacked over one still
            // showing.
            private AlertDialog dialog;

            // Watcher bound to one row that corrects or rolls back each edit to the active line
            // and keeps the send button and time label in step with it.
            private TextWatcher createTextWatcher(final JamEditingViewHolder jamEditingViewHolder) {
                return new TextWatcher() {
                    // Text before the current edit, captured in beforeTextChanged; the corrective
                    // branches below restore it to undo the keystroke.
                    private String oldString = "";

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Edits that leave the text as it was are ignored.
                        if (oldString.equals(s.toString())){
                            return;
                        }
                        // Typing while the send animation runs cancels the send: the button resets
                        // and no other handling runs for this edit.
                        if (jamEditingViewHolder.getSendButton().isAnimating()) {
                            jamEditingViewHolder.getSendButton().reset();
                            return;
                        }
                        final EditText editText = jamEditingViewHolder.getEditText();
                        /* If the editText is empty, hide the button. */
                        if (s.length() <= 0) {
                            jamEditingViewHolder.getSendButton().setVisibility(View.GONE);
                            return;
                        }

                        if (JamScreenUtil.hasInvalidChars(String.valueOf(s.charAt(s.length() - 1)))) {
                            showWarningDialog(editText, R.string.tip, currentHaiku.getLines().length == 1 ? R.string.underscore_message_line2 : R.string.underscore_message_line1_3);
                            if (s.toString().contains("_")) {
                                // The watcher is detached around setText so its own change does
                                // not re-enter afterTextChanged; each correction below uses the
                                // same pattern.
                                editText.removeTextChangedListener(this);
                                editText.setText(oldString);
                                editText.addTextChangedListener(this);
                            }
                        }

                        // When the text ends in a separator, a line that already matches a full
                        // haiku line has the keystroke undone, with the cursor one before the end
                        // of the old text. Otherwise a space goes in front of the separator: for a
                        // 10-character text the space lands at index 9 and the cursor moves to the
                        // new end.
                        if (JamScreenUtil.endsWithSeparator(s)) {
                            editText.removeTextChangedListener(this);

                            if(JamScreenUtil.matchesHaikuLine(s, isOneLineJam())) {
                                editText.setText(oldString);
                                editText.setSelection(oldString.length() - 1);
                            } else {
                                editText.setText(s.insert(s.length() - 1, " "));
                                editText.setSelection(s.length());
                            }

                            editText.addTextChangedListener(this);
                        }

                        // For a positive index a space is inserted after it and the cursor placed
                        // after the space, so index 3 puts the space at 4 and the cursor at 5; a
                        // line already matching a full haiku line is rolled back with a warning
                        // instead, and index 0 or below is left alone.
                        final int missingSpaceIndex = JamScreenUtil.indexOfMissingSpace(s);

                        if (missingSpaceIndex > 0) {
                            editText.removeTextChangedListener(this);

                            if(JamScreenUtil.matchesHaikuLine(s, isOneLineJam())) {
                                editText.setText(oldString);
                                showWarningDialog(editText, R.string.oops, R.string.cannot_add_periods);
                            } else {
                                editText.setText(s.insert(missingSpaceIndex + 1, " "));
                                editText.setSelection(missingSpaceIndex + 2);
                            }
                            editText.addTextChangedListener(this);
                        }

                        // Any inner symbol undoes the whole edit after warning.
                        if (JamScreenUtil.hasInnerSymbol(s)) {
                            showWarningDialog(editText, R.string.tip, R.string.no_special_chars);
                            editText.removeTextChangedListener(this);
                            editText.setText(oldString);
                            editText.addTextChangedListener(this);
                        }

                        //if user has text in the haiku line, show the matching line view
                        boolean hasText = !editText.getText().toString().isEmpty();

                        // Only the view for the line being written changes: the first-line view
                        // for a one-line jam and the second-line view for a two-line jam; other
                        // lengths leave both alone.
                        if (hasText) {
                            if (isOneLineJam()) {
                                jamEditingViewHolder.getFirstLineView().setVisibility(View.VISIBLE);
                            } else if (currentHaiku.getLines().length == 2) {
                                jamEditingViewHolder.getSecondLineView().setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isOneLineJam()) {
                                jamEditingViewHolder.getFirstLineView().setVisibility(View.GONE);
                            } else if (currentHaiku.getLines().length == 2) {
                                jamEditingViewHolder.getSecondLineView().setVisibility(View.GONE);
                            }
                        }

                        // A one-line jam allows 7 words and any other length 5, the same limits
                        // the MaxWordsFilter in applyInputFilters enforces.
                        boolean limiterMet = Util.exceedsWordLimit(s.toString(), isOneLineJam() ? 7 : 5);

                        boolean canSend = hasText && !limiterMet;

                        // Send button and time label swap places, so exactly one of them is
                        // visible.
                        jamEditingViewHolder.getSendButton().setVisibility(canSend ? View.VISIBLE : View.GONE);
                        jamEditingViewHolder.getTimeView().setVisibility(canSend ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        oldString = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                };
            }

            // Shows the send button only while the field is focused and non-empty; otherwise the
            // time label comes back.
            private View.OnFocusChangeListener createFocusListener(final JamEditingViewHolder jamEditingViewHolder) {
                return new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (v.hasFocus() && ((EditText) v).getText().length() > 0) {
                            jamEditingViewHolder.getTimeView().setVisibility(View.GONE);
                            jamEditingViewHolder.getSendButton().setVisibility(View.VISIBLE);
                        } else {
                            jamEditingViewHolder.getTimeView().setVisibility(View.VISIBLE);
                            jamEditingViewHolder.getSendButton().setVisibility(View.GONE);
                        }
                    }
                };
            }

            // Runs the send checks in order (blocked words, line validity, word limit, last-word
            // spell check, pre-send check), and any failure ends the click without sending.
            private View.OnClickListener createClickListener(final JamEditingViewHolder jamEditingViewHolder) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EditText editText = jamEditingViewHolder.getEditText();

                        // A blocked button opens the speak-no-evil dialog instead of sending.
                        if (activeViewHolder.sendButton.getIsBlocked()) {
                            spellCheckFactory.openSpeakNoEvilDialog();
                            return;
                        }

                        // Returning here leaves the hint view to the validation step.
                        boolean validLine = JamScreenUtil.validateLine(false, JamEditingActivity.this, jamEditingViewHolder.getHintView(), editText, null, null);

                        if (!validLine) {
                            return;
                        }

                        boolean limiterMet = Util.exceedsWordLimit(editText.getText(), isOneLineJam() ? 7 : 5);

                        if (limiterMet) {
                            // The warning names the limit that applies: 7 words for a one-line
                            // jam, 5 otherwise.
                            showWarningDialog(editText, R.string.tip, isOneLineJam() ? R.string.keep_within_limit_7 : R.string.keep_within_limit_5);
                            return;
                        }

                        // Text made only of whitespace splits into an empty array, which the
                        // length check below guards against.
                        final String[] words = activeViewHolder.linesEditText.getText().toString().split("\\s+");
                        String lastWord;
                        if (words.length > 0){
                            lastWord = words[words.length-1];
                            // Start index of the last word: for "cold moon rises" the last space
                            // is at 9, so the index is 10; with no space it is 0.
                            int wordIndex = activeViewHolder.linesEditText.getText().toString().lastIndexOf(" ")+1;
                            // spell-check the last word of the line
                            spellCheckFactory.checkWordWithTitle(lastWord, true, wordIndex, jamEditingPresenter.extractJamText(currentHaiku), "");
                        }

                        // A true result stops the send.
                        if(spellCheckFactory.checkBeforeSend(activeViewHolder.linesEditText)) {
                            return;
                        }

                        isSending = false;

                        // A one-line jam is not sent from the row: its text goes to the bottom
                        // sheet, the subclass is told it passed, and the sheet's list animates in
                        // 300 ms later; the sheet's send button then calls submitJam.
                        if(currentHaiku != null && currentHaiku.getLines().length == 1) {
                            suggestedJammersSheet.setLineTextToShare(activeViewHolder.linesEditText.getText().toString());

                            onJamValidated();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The sheet may have been dropped during the delay, hence the
                                    // check.
                                    if(suggestedJammersSheet != null) {
                                        suggestedJammersSheet.animateSuggestedList();
                                    }
                                }
                            }, 300);

                            return;
                        }

                        // A second click while animating cancels the pending send.
                        if (activeViewHolder.sendButton.isAnimating()) {
                            activeViewHolder.sendButton.reset();
                        } else {
                            // Submission waits for the end of the button animation, so an edit
                            // during it, which resets the button in the text watcher, stops the
                            // send.
                            jamEditingViewHolder.getSendButton().toggle(new AnimatedJamButton.OnAnimationStarter() {
                                @Override
                                public void onSendAnimationStart() {
                                }

                                @Override
                                public void onSendAnimationEnd() {
                                    submitJam(jamEditingViewHolder);
                                }
                            });
                        }
                    }

                };
            }

            // Hit test in list coordinates: the row's x and y offsets are added to the content
            // layout's left and right and to its parent's top and bottom, and a point on an edge
            // counts as outside.
            private boolean isTouchInsideHolder(RecyclerView.ViewHolder viewHolder, MotionEvent e) {
                JamEditingViewHolder jamEditingViewHolder = (JamEditingViewHolder) viewHolder;
                float translation = jamEditingViewHolder.itemView.getY();
                float xTranslation = jamEditingViewHolder.itemView.getX();
                int contentLayoutLeft = jamEditingViewHolder.getContentLayout().getLeft();
                int contentLayoutRight = jamEditingViewHolder.getContentLayout().getRight();
                int contentLayoutTop = ((View) jamEditingViewHolder.getContentLayout().getParent()).getTop();
                int contentLayoutBottom = ((View) jamEditingViewHolder.getContentLayout().getParent()).getBottom();
                float x = e.getX();
                float y = e.getY();

                return contentLayoutLeft + xTranslation < x &&
                        contentLayoutRight + xTranslation > x &&
                        contentLayoutTop + translation < y &&
                        contentLayoutBottom + translation > y;
            }

            // Caps the field at 7 words for a one-line jam or 5 otherwise, plus 50 characters;
            // setFilters replaces any filters already on the field.
            private void applyInputFilters(EditText editText, Haiku haiku) {
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new MaxWordsFilter(haiku.getLines().length == 1 ? 7 : 5, editText, false);
                filters[1] = new InputFilter.LengthFilter(50);
                editText.setFilters(filters);
            }

            // Shows a non-cancelable warning unless one is already showing, and only while the
            // activity is neither finishing nor destroyed.
            private void showWarningDialog(final EditText editText, int title, int message){
                if(dialog != null){
                    if(dialog.isShowing()){
                        return;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(JamEditingActivity.this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(
                        getResources().getString(R.string.ok_caps),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // OK strips every underscore from the field and moves the cursor
                                // to the end when text remains.
                                editText.setText(editText.getText().toString().replace("_", ""));
                                if (!editText.getText().toString().isEmpty()) {
                                    editText.setSelection(editText.getText().toString().length());
                                }
                                dialog.cancel();
                            }
                        });

                dialog = builder.create();
                if (!isFinishing() && !isDestroyed()) {
                    dialog.show();
                    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                    // The dialog's message is left-aligned after it is shown.
                    textView.setGravity(Gravity.LEFT);
                }
            }

            // Makes the tapped row the active editor, but only when the tap lands inside its
            // content area and the item is a Haiku in the current group.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Uses the position the touch interceptor stored for this gesture.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                if((!(viewHolder instanceof JamEditingViewHolder)) || isTouchInsideHolder(viewHolder, e) == false) {
                    return false;
                }

                boolean isValidItemSelected = true;
                isValidItemSelected &= haikuOrChats.size() > selectedPosition;
                isValidItemSelected &= selectedPosition > -1;

                if(isValidItemSelected == false) {
                    return false;
                }

                if((haikuOrChats.get(selectedPosition) instanceof Haiku) == false) {
                    return false;
                }

                // Haikus without a group id, or from another group, cannot be edited here.
                if (((Haiku) haikuOrChats.get(selectedPosition)).getGroupId() == null) {
                    return false;
                }

                if (!((Haiku) haikuOrChats.get(selectedPosition)).getGroupId().equals(currentGroup.getId())) {
                    return false;
                }

                final JamEditingViewHolder jamEditingViewHolder = (JamEditingViewHolder) viewHolder;

                activeViewHolder = jamEditingViewHolder;

                if (selectedPosition != activePosition) {
                    jamEditingViewHolder.getEditText().setText("");
                }

                activePosition = selectedPosition;

                // The field is enabled and the keyboard shown before the rest of the setup.
                jamEditingViewHolder.getEditText().setEnabled(true);

                showKeyboard(jamEditingViewHolder.getEditText());

                Haiku haiku = (Haiku) haikuOrChats.get(selectedPosition);

                // True when the tapped haiku is the same object already held as current.
                boolean isHaikuFirstTimeSelected = currentHaiku == haiku;

                currentHaiku = haiku;
                suggestedJammersSheet.setHaiku(getHaiku());
                suggestedJammersSheet.setCurrentGroup(getGroup());

                onHaikuSelected(haiku, isHaikuFirstTimeSelected);

                // The challenge flag is true only when the haiku's campaign has a challenge id, a
                // stored challenge exists for the same campaign id and that challenge is paid; the
                // id passed is the stored challenge's id or empty.
                suggestedJammersSheet.setChallengeState(getHaiku().getCampaign() != null &&
                                !TextUtils.isEmpty(getHaiku().getCampaign().getChallengeId()) &&
                                AppStorage.getChallenge() != null &&
                                getHaiku().getCampaign().getId().equals(AppStorage.getChallenge().getCampaign().getId()) &&
                                AppStorage.getChallenge().isChallengePaid(),
                        AppStorage.getChallenge() != null ? AppStorage.getChallenge().getId() : "",
                        false, false, true);

                //set jam editing viewholder
                jamEditingViewHolder.getEditText().setVisibility(View.VISIBLE);

                jamEditingViewHolder.getSendButton().setViewForIncompleteJam(currentHaiku.getLines().length);

                // A two-line jam's incomplete-lines area keeps at least two lines and allows three
                // once its text wraps past three; other lengths use one or two, and the field gets
                // exactly two lines.
                if(haiku.getLines().length == 2) {
                    //for two line haiku, incomplete lines area will always have two lines
                    if(jamEditingViewHolder.incompleteLinesView.getLineCount() > 3) {
                        jamEditingViewHolder.incompleteLinesView.setMaxLines(3);
                    } else {
                        jamEditingViewHolder.incompleteLinesView.setMaxLines(2);
                    }

                    jamEditingViewHolder.incompleteLinesView.setMinLines(2);
                } else {
                    if(jamEditingViewHolder.incompleteLinesView.getLineCount() > 2) {
                        jamEditingViewHolder.incompleteLinesView.setMaxLines(2);
                    } else {
                        jamEditingViewHolder.incompleteLinesView.setMaxLines(1);
                    }

                    jamEditingViewHolder.incompleteLinesView.setMinLines(1);
                    jamEditingViewHolder.getEditText().setMaxLines(2);
                    jamEditingViewHolder.getEditText().setMinLines(2);
                }

                // Drops the incomplete-lines view's bottom constraint on the row's content layout.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(jamEditingViewHolder.contentLayout);
                constraintSet.clear(jamEditingViewHolder.incompleteLinesView.getId(), ConstraintSet.BOTTOM);
                constraintSet.applyTo(jamEditingViewHolder.contentLayout);

                applyInputFilters(jamEditingViewHolder.getEditText(), currentHaiku);

                jamEditingViewHolder.incompleteLinesView.setTextSize(14);

                // The previous watcher is kept in the field's tag, so re-tapping a row replaces it
                // instead of stacking another one on the field.
                TextWatcher previousWatcher = (TextWatcher) jamEditingViewHolder.getEditText().getTag(R.id.haiku_lines_incomplete_et);
                jamEditingViewHolder.getEditText().removeTextChangedListener(previousWatcher);
                TextWatcher textWatcher = createTextWatcher(jamEditingViewHolder);
                jamEditingViewHolder.getEditText().setTag(R.id.haiku_lines_incomplete_et, textWatcher);
                jamEditingViewHolder.getEditText().addTextChangedListener(textWatcher);
                jamEditingViewHolder.getEditText().setOnFocusChangeListener(createFocusListener(jamEditingViewHolder));

                showKeyboard(jamEditingViewHolder.getEditText());

                jamEditingViewHolder.getSendButton().updateIconPadding();
                jamEditingViewHolder.getSendButton().setOnClickListener(createClickListener(jamEditingViewHolder));
                jamEditingViewHolder.getSendButton().setViewForIncompleteJam(currentHaiku.getLines().length);


                // A new spell-check factory is bound to this row's field, send button and layout
                // on each tap.
                final JamEditingActivity activity = JamEditingActivity.this;
                SpellCheckAndProfaneFactoryBuilder spellCheckAndProfaneFactoryBuilder = new SpellCheckAndProfaneFactoryBuilder();
                spellCheckAndProfaneFactoryBuilder.setActivity(activity);
                spellCheckAndProfaneFactoryBuilder.setHaiku(currentHaiku);
                spellCheckAndProfaneFactoryBuilder.setEditText(jamEditingViewHolder.linesEditText);
                spellCheckAndProfaneFactoryBuilder.setView(jamEditingViewHolder.sendButton);
                spellCheckAndProfaneFactoryBuilder.setViewGroup(jamEditingViewHolder.contentLayout);
                spellCheckAndProfaneFactoryBuilder.setSpellCheckAttachedListener(new SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener() {
                    @Override
                    public void onSpellDialogShown() {
                        //stop world animation
                        suggestedJammersSheet.pauseWorldMap();
                        onBottomSheetChanged();
                    }

                    @Override
                    public void onSpellCheckDismissed() {
                        // Dismissing the spell check clicks send again, so every send check runs
                        // anew.
                        jamEditingViewHolder.sendButton.performClick();
                    }

                    @Override
                    public void onSpellErrorFixed(EditText editText) {

                    }


                });
                // Spell checking is built disabled, and both correction flags start false for the
                // analytics in submitJam.
                spellCheckAndProfaneFactoryBuilder.setSpellCheckEnabled(false);

                activity.spellCheckFactory = spellCheckAndProfaneFactoryBuilder.build();

                activity.spellCheckFactory.setSpellCorrected(false);
                activity.spellCheckFactory.setGrammarCorrected(false);
                // Returns false so the tap is not consumed.
                return false;
            }
        });

        // Records which row each touch lands on and feeds the event to the gesture detector.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View childViewUnder = rv.findChildViewUnder(e.getX(), e.getY());

                // Touches landing on an avatar or send-button child are not handled here.
                if(childViewUnder instanceof CircularImageView || childViewUnder instanceof AnimatedJamButton) {

                    return false;
                }

                selectedPosition = rv.getChildAdapterPosition(childViewUnder);

                // Intercepts only when the detector reports the event handled; onSingleTapUp
                // returns false, so taps still reach the row's views.
                if (gestureDetectorCompat.onTouchEvent(e)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Read tracking runs only once scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleJams();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * Forwards keyboard open and close to the subclass, dismissing any spell-check popup when the
     * keyboard hides.
     */
    public void setupKeyboardManager() {
        new KeyboardManager(new KeyboardManager.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                onKeyboardOpened();
            }

            @Override
            public void onKeyboardHidden() {
                if (spellCheckFactory != null) {
                    spellCheckFactory.dismissPopup();
                }
                onKeyboardClosed();
            }
        }, getSafeActivity(), getWindow().getDecorView().getRootView());
    }

    /**
     * Shows the keyboard for the last touched row, and only when the list is set up and that row
     * is an editing row on screen.
     */
    public void showKeyboardIfReady(boolean showKeyboard) {
        if(recyclerView != null) {
            if (showKeyboard) {
                //show keyboard
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                if (viewHolder instanceof JamEditingViewHolder) {
                    showKeyboard(((JamEditingViewHolder) viewHolder).getEditText());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bottom sheet is created right after the base setup, so later taps and sends find it.
        super.onCreate(savedInstanceState);
        setupSuggestedJammers();
    }

    /**
     * Logs and saves the jam line typed in the given holder.
     * @param jamEditingViewHolder
     */
    final void submitJam(final JamEditingViewHolder jamEditingViewHolder) {
        // The jam also goes to the world when no direct jammers are offered or the world checkbox
        // is ticked.
        boolean alsoSendToWorld = suggestedJammersSheet.getDirectJammers().size() == 0 || suggestedJammersSheet.isWorldCheckboxChecked();

        List<String> groupIds = new ArrayList<>();
        List<String> userIds = new ArrayList<>();

        // Selected group entries contribute group ids and profile entries user ids; profiles with
        // a null or empty user id are skipped.
        for (int i=0; i<suggestedJammersSheet.getSelectedDirectJammers().size(); i++){
            Object object = suggestedJammersSheet.getSelectedDirectJammers().get(i);

            if (object instanceof Group){
                String groupId = ((Group)object).getId();
                groupIds.add(groupId);
            } else if (object instanceof Profile){
                String userId = ((Profile) object).getUserId();
                if (userId != null && userId.length() > 0){
                    userIds.add(userId);
                }
            }
        }

        JammingToolboxResponse.FontObject fontObject = null;

        // Font lookup compares ids ignoring case and does not stop early, so the last matching
        // font wins.
        if (currentHaiku.getFontId() != null) {
            JammingToolboxResponse.Data data = AppStorage.getJammingToolboxData();
            if (data != null) {
                if (data.getFontUrlList().size() > 0) {
                    for (JammingToolboxResponse.FontObject font : data.getFontUrlList()) {
                        if (font != null && font.getId() != null && font.getId().equalsIgnoreCase(currentHaiku.getFontId())) {
                            fontObject = font;
                        }
                    }
                }
            }
        }

        String theme = currentHaiku.getPattern();
        // The background is kept as the template only when it is 7 characters long, otherwise
        // empty.
        String template = currentHaiku.getBackground().length() == 7 ? currentHaiku.getBackground() : "";

        JSONObject styleJson = AnalyticsUtils.buildJamStyleProperties(theme, template, fontObject, currentHaiku.getFontColor(), "", null, -1, currentHaiku.getIsSoloJam());

        // Both branches log the same event and differ only in the world flag.
        if (alsoSendToWorld) {
            AnalyticsUtils.logJammingPublish(currentHaiku, currentHaiku.getCampaign() != null ? currentHaiku.getCampaign().getId() : "", suggestedJammersSheet.getSelectedDirectJammers().size(),
                    suggestedJammersSheet.getSelectedDirectJammers().size() > 0, true, false, "DM List", currentHaiku.getCampaign() != null ? currentHaiku.getCampaign().getAlgoName() : -1,
                    false, spellCheckFactory.isSpellCorrected(), 0, "", spellCheckFactory.isGrammarCorrected(), "", jamEditingViewHolder.getEditText().getText().toString(),
                    "", styleJson);
        } else {
            AnalyticsUtils.logJammingPublish(currentHaiku, currentHaiku.getCampaign() != null ? currentHaiku.getCampaign().getId() : "", suggestedJammersSheet.getSelectedDirectJammers().size(),
                    suggestedJammersSheet.getSelectedDirectJammers().size() > 0, false, false, "DM List", currentHaiku.getCampaign() != null ? currentHaiku.getCampaign().getAlgoName() : -1,
                    false, spellCheckFactory.isSpellCorrected(), 0, "", spellCheckFactory.isGrammarCorrected(), "", jamEditingViewHolder.getEditText().getText().toString(),
                    "", styleJson);
        }

        // Saves the typed text for the current haiku with the collected group and user ids and the
        // world flag.
        jamEditingPresenter.saveJam(currentHaiku, jamEditingViewHolder.getEditText().getText().toString(), null, jamEditingViewHolder.getEditText().getText().toString(), groupIds, userIds, alsoSendToWorld, false, currentHaiku.getCampaign(), "", "");
    }

    /**
     * Requires currentHaiku to be set.
     */
    final boolean isOneLineJam(){
        return currentHaiku.getLines().length == 1;
    }

    /**
     * Hands the gathered read ids to the presenter and clears them; nothing happens when there are
     * none or no presenter.
     */
    private void flushReadJams() {
        if(readJamIds.size() > 0 && this.jamEditingPresenter != null) {
            // The cast holds because the list is created as an ArrayList.
            jamEditingPresenter.setRecipients((ArrayList<String>) readJamIds);
            readJamIds.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // Discards ids gathered since the last flush in onPause.
        readJamIds.clear();
        super.onDestroy();
    }

    protected abstract void onKeyboardOpened();

    public abstract void onKeyboardClosed();

    public abstract void onBottomSheetChanged();

    public abstract void onJamValidated();

    public abstract void onHaikuSelected(Haiku haiku, boolean isHaikuFirstTimeSelected);

    @Override
    protected void onPause() {
        // Flushing on both pause and resume means ids are not held across the activity going to
        // the background.
        flushReadJams();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        flushReadJams();
    }

    /**
     * Row base that finds the editing field, send button, time label, incomplete-lines view and
     * content layout by id; subclasses supply the hint and line views.
     */
    public abstract static class JamEditingViewHolder extends RecyclerView.ViewHolder {
        public final EditText linesEditText;
        public final AnimatedJamButton sendButton;
        private final TextView timeView;
        final TextView incompleteLinesView;
        final ConstraintLayout contentLayout;

        public JamEditingViewHolder(View view) {
            super(view);
            linesEditText = (EditText) view.findViewById(R.id.haiku_lines_incomplete_et);
            sendButton = (AnimatedJamButton) view.findViewById(R.id.send_bv);
            timeView = (TextView) view.findViewById(R.id.time_tv);
            incompleteLinesView = (TextView) view.findViewById(R.id.haiku_lines_incomplete);
            contentLayout = (ConstraintLayout) view.findViewById(R.id.haiku_content);
        }

        public EditText getEditText() {
            return linesEditText;
        }

        public abstract TextView getHintView();

        public abstract View getFirstLineView();

        public abstract View getSecondLineView();

        public ConstraintLayout getContentLayout() {
            return contentLayout;
        }

        public AnimatedJamButton getSendButton() {
            return sendButton;
        }

        public TextView getTimeView() {
            return timeView;
        }
    }
}
