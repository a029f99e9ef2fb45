package com.jalnorio.haikujam.refactor.jam.views;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.jalnorio.haikujam.databinding.FragmentJamBinding;
import com.jalnorio.haikujam.refactor.billing.PaymentHandlingFragment;
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderFragmentCallback;
import com.jalnorio.haikujam.refactor.jam.contracts.JamViewContract;
import com.jalnorio.haikujam.refactor.jam.presenters.JamPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.subjects.PublishSubject;

/**
 * Being abstract, this class need not implement the view, spell-check, send-button and header
 * contract methods itself. Each concrete subclass must provide every one of them.
 */
public abstract class AbsJamFragment extends PaymentHandlingFragment implements JamViewContract, SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener, HeaderFragmentCallback {

    /**
     * Static and not final, so one reassignment changes the delay for every instance. It is boxed,
     * so unboxing it after it is set to null throws NullPointerException.
     */
    private static Long debounceDelayMs = 500L;
    public boolean isPaymentRequired;
    public JamPresenter presenter;
    public FragmentJamBinding binding;
    public SpellCheckAndProfaneFactory spellCheckFactory;
    public View contentView;
    public JammingToolboxFragment jammingToolboxFragment;
    private View.OnTouchListener cardSwipeTouchListener;
    public String campaignTitle;
    public Challenge challenge;
    private Handler handler;
    public Campaign campaign;
    private Runnable onboardingRunnable;
    public int[] backgroundColors;
    /**
     * Fields with no access modifier can be read and written by any class in this package, not
     * only by subclasses.
     */
    long lastTapTime;
    float touchStartX;
    public Uri imageUri;
    float touchStartY;
    public Haiku haiku;
    float lastTouchX;
    float lastTouchY;
    public DJBottomSheetFragment bottomSheet;
    float dragDistance;
    double scaleFactor;
    public View footerView;
    public View dialogView;
    public View loadingView;
    public View challengeCard;
    public ObjectAnimator fadeAnimator;
    public Campaign selectedCampaign;
    public View.OnTouchListener touchListener;
    public String selectedCampaignId;
    public InputFilter[] firstLineFilters;
    public InputFilter[] bodyFilters;
    public InputFilter[] nameFilters;
    public MaterialButton paidChallengeButton;
    public InputFilter[] titleFilters;
    public Group group;
    private int requestCode = 57;
    public boolean dragStarted = false;
    public int currentIndex = 0;
    /**
     * Boxed Float and Long fields start as null, not zero. Unboxing any of them before assignment
     * throws NullPointerException.
     */
    public Float horizontalMargin;
    public Float swipeStartY;
    public Float originalY;
    public Float rotationAngle;
    public Long campaignId;
    public boolean isPublished;
    public String backgroundImageTag;
    public boolean hasFriendRecipients;
    public int challengeIndex;
    public String authorName;
    public boolean isEditEnabled;
    public String accentColor;
    public String backgroundColor;
    public String secondaryBackgroundColor;
    public int selectedIndex;
    public int jamOrder;
    public String hashtag;
    public String backgroundKey;
    public JammingToolboxResponse.FontObject font;
    public boolean canSubmit;
    public int keyboardHeight;
    public int haikuIndex;
    public ArrayList<Campaign> campaigns;
    public boolean pendingSend;
    public List<Campaign> campaignList;
    public List<Campaign> availableCampaigns;
    public CountDownTimer challengeTimer;
    public boolean isTimerRunning;
    public boolean fontPremium;
    public int counterPosition;
    public boolean paymentPending;
    protected boolean isInteractionBlocked;
    Campaign pendingCampaign;
    int pendingLinePosition;
    boolean isDragging;
    String pendingText;
    private int retryCount;
    /**
     * This subject and its observer come from the rx package, while the disposables container
     * comes from io.reactivex. The two APIs do not share subscription types, so a subscription
     * made here cannot be added to that container directly.
     */
    private PublishSubject<Integer> focusSubject;
    private TextWatcher firstLineTextWatcher;
    private TextWatcher secondLineWatcher;
    private TextWatcher bodyWatcher;
    private TextWatcher counterWatcher;
    private View.OnKeyListener keyListener;
    private TextView.OnEditorActionListener lineActionListener;
    private boolean hasCustomBackground;
    private boolean highlighted;
    private boolean isSendPending;
    private TextView.OnEditorActionListener editorActionListener;
    private CompositeDisposable disposables;
    private Observer<Integer> focusObserver;
    private boolean isAttached;
    /**
     * Declared final with no initializer, so every constructor must assign it exactly once or the
     * class will not compile.
     */
    private final Target backgroundTarget;
    private Target campaignImageTarget;
    float scaleDelta;
    int lineThreeWidth;
    int cursorPosition;
    int itemWidth;
    int horizontalPadding;
    int contentWidth;
    int gridColumns;
    int gridRows;
}
