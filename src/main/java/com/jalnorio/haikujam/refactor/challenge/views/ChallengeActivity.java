/*
 * Drives the challenge screen. onCreate wires two RecyclerViews to lists owned by the activity and
 * reads the current challenge from AppStorage. It then asks ChallengesPresenter for details,
 * winners and past challenges, which come back through the ChallengesViewContract callbacks and a
 * LiveData observer. Join either opens a JamFragment in jamContainer or, for a paid challenge not
 * yet bought, offers payment through Play Billing (BillingManager) or a Razorpay order made by the
 * presenter. Both payment paths end in a presenter verification call, after which onRetry marks
 * the challenge bought, stores it back in AppStorage and refreshes the Join state.
 */
package com.jalnorio.haikujam.refactor.challenge.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ActivityChallengeBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.billing.BillingManager;
import com.jalnorio.haikujam.refactor.challenge.contracts.ChallengesViewContract;
import com.jalnorio.haikujam.refactor.challenge.presenters.ChallengesPresenter;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.jam.views.JamFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.ChallengeDetailsResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork;
import com.jalnorio.haikujam.utils.Util;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The challenge screen: the current challenge (from AppStorage) with its details polled every 20
 * seconds, its last winners, the list of past challenges, joining into the writing screen, the
 * paid entry (Play Billing or Razorpay) and sharing the challenge image.
 */
public class ChallengeActivity extends BaseActivity implements ChallengesViewContract,
        BillingManager.ChallengePurchaseUpdatedListener, PaymentResultWithDataListener {

    private ActivityChallengeBinding binding;
    private ChallengesPresenter presenter;
    private BillingManager billingManager;
    /**
     * May be null when no challenge is stored; showChallenge then hides Join, so onJoinClicked
     * cannot run without one.
     */
    private Challenge challenge;
    /**
     * Set by onSingleSkuDetails once BillingManager's query answers; until then it is null and the
     * Play Billing option does nothing.
     */
    private SkuDetails skuDetails;
    /**
     * These lists are read directly by the adapters, so each update clears and refills them in
     * place and then notifies the adapter.
     */
    private final ArrayList<Haiku> winners = new ArrayList<>();
    private final ArrayList<Challenge> pastChallenges = new ArrayList<>();
    private WinnerHaikusAdapter winnersAdapter;
    private PastChallengesAdapter pastChallengesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_challenge);
        setBinding(binding);
        presenter = new ChallengesPresenter(this);
        // Passing this activity as both context and listener routes purchase updates and SKU
        // details back to the BillingManager callbacks below.
        billingManager = BillingManager.Companion.create(this, this);

        winnersAdapter = new WinnerHaikusAdapter(this, winners);
        binding.challengeWinnersRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.challengeWinnersRv.setAdapter(winnersAdapter);

        pastChallengesAdapter = new PastChallengesAdapter();
        binding.pastChallengesRv.setLayoutManager(new LinearLayoutManager(this));
        binding.pastChallengesRv.setAdapter(pastChallengesAdapter);
        // Each emission replaces the whole past-challenges list and also ends the swipe-refresh
        // spinner.
        presenter.getChallenges().observe(this, challenges -> {
            binding.swipeRefresh.setRefreshing(false);
            pastChallenges.clear();
            pastChallenges.addAll(challenges);
            pastChallengesAdapter.notifyDataSetChanged();
        });

        // A pull always reloads winners, but reloads challenges only when the presenter is not
        // already loading more, so that load is not started twice.
        binding.swipeRefresh.setOnRefreshListener(() -> {
            presenter.loadWinners();
            if (!presenter.isLoadingMore()) {
                presenter.loadChallenges();
            }
        });
        binding.joinBtn.setOnClickListener(v -> onJoinClicked());
        binding.readJamsBtn.setOnClickListener(v -> openChallengeJams(challenge));
        binding.bannerBtn.setOnClickListener(v -> shareChallenge());

        // The challenge comes from local storage, and showChallenge runs before any server details
        // arrive; the SKU query starts only for a paid challenge the user has not bought.
        challenge = AppStorage.getChallenge();
        showChallenge();
        if (challenge != null) {
            presenter.loadChallengeDetails(challenge.getId());
            if (challenge.isChallengePaid() && !challenge.hasUserBought()) {
                billingManager.connectAndQuerySku(challenge.getProductId());
            }
        }
        // Winners and past challenges load whether or not a challenge is active.
        presenter.loadWinners();
        presenter.loadChallenges();

        // Reached from a paid jam card whose purchase has just gone through.
        if (getIntent().getBooleanExtra("isPaymentSuccessOnJamCard", false)) {
            PurchaseSuccessDialog dialog = new PurchaseSuccessDialog().newInstance(true);
            dialog.show(getSupportFragmentManager(), "PurchaseSuccessDialog");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's subscriptions and the billing connection opened in onCreate
        // before the superclass teardown.
        presenter.disposeSubscriptions();
        billingManager.endConnection();
        super.onDestroy();
    }

    private void showChallenge() {
        // With no challenge, the name shows a placeholder and Join is hidden, and updateJoinState
        // is not reached, since it dereferences challenge.
        if (challenge == null) {
            binding.challengeNameTv.setText(R.string.no_active_challenge);
            binding.joinBtn.setVisibility(View.GONE);
            return;
        }
        binding.titleTv.setText(R.string.challenges);
        binding.challengeNameTv.setText(challenge.getTitle());
        binding.challengeDescTv.setText(challenge.getDescription());
        Glide.with(this).load(challenge.getImage()).into(binding.challengeIconIv);
        Glide.with(this).load(challenge.getBgImage()).into(binding.challengeBgIv);
        // getEndTime is compared in milliseconds with the wall clock. An end 90000 ms ahead gives
        // a formatted countdown, and an ended challenge blanks the timer. The text is set once
        // here.
        long remaining = challenge.getEndTime() - System.currentTimeMillis();
        binding.timer.setText(remaining > 0 ? Util.formatCountdown(this, remaining, true) : "");
        updateJoinState();
    }

    /**
     * A paid challenge stays locked until the entry is bought: the price and ribbon show and Join
     * leads to the payment options.
     */
    private void updateJoinState() {
        // locked holds only for a paid challenge not yet bought; a bought paid challenge keeps the
        // ribbon but hides the price and shows the join label.
        boolean locked = challenge.isChallengePaid() && !challenge.hasUserBought();
        binding.paidChallengeRibbinIv.setVisibility(challenge.isChallengePaid() ? View.VISIBLE : View.GONE);
        binding.priceTv.setVisibility(locked ? View.VISIBLE : View.GONE);
        if (locked) {
            // getChallengePrice gives (currency code, amount). The amount is printed with
            // Double.toString, so 49 shows as "49.0".
            Pair<String, Double> price = billingManager.getChallengePrice(challenge);
            binding.priceTv.setText(getString(R.string.challenge_entry_price, price.getFirst(), price.getSecond().toString()));
        }
        binding.joinBtn.setText(locked ? R.string.unlock_challenge : R.string.join_challenge);
    }

    /**
     * Uses the same test as updateJoinState, so the button's label and its action agree.
     */
    private void onJoinClicked() {
        if (challenge.isChallengePaid() && !challenge.hasUserBought()) {
            showPaymentOptions();
        } else {
            openChallengeJam();
        }
    }

    private void openChallengeJam() {
        // A challenge without a campaign passes an empty campaign id to the fragment.
        String campaignId = challenge.getCampaign() != null ? challenge.getCampaign().getId() : "";
        binding.jamContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.jamContainer, JamFragment.newChallengeInstance(challenge.getId(), campaignId))
                .commit();
    }

    private void showPaymentOptions() {
        // The price is read once and captured by the callback, so a Razorpay order uses the same
        // currency and amount the dialog showed.
        Pair<String, Double> price = billingManager.getChallengePrice(challenge);
        String currencyCode = price.getFirst();
        Double amount = price.getSecond();
        openPaymentOptions(challenge, skuDetails, currencyCode, amount, selectedOption -> {
            // Option 0 is Play Billing and needs the SKU loaded; option 1 asks the presenter for a
            // Razorpay order, whose id returns through showError.
            if (selectedOption == 0) {
                if (skuDetails != null) {
                    billingManager.launchBillingFlow(skuDetails);
                }
            } else if (selectedOption == 1) {
                presenter.createOrder(challenge.getId(), challenge.getProductId(), currencyCode, amount);
            }
        });
    }

    private void openChallengeJams(Challenge selected) {
        if (selected != null) {
            // Past challenges and the current one open the same CHALLENGE_HAIKU list, keyed by
            // challenge id.
            openHaikuList(false, false, selected.getId(), HaikuListFragment.HaikuListType.CHALLENGE_HAIKU);
        }
    }

    private void shareChallenge() {
        if (challenge != null) {
            ShareChallengeDialogFragment dialog = ShareChallengeDialogFragment.newInstance(this, false, SocialNetwork.Type.MORE);
            dialog.show(getSupportFragmentManager(), dialog.getFragmentTag());
        }
    }

    /**
     * Writing back to AppStorage keeps the bought flag for the next time the screen reads the
     * challenge; updateJoinState then hides the price and shows the join label.
     */
    private void markBought() {
        challenge.setUserBought(true);
        AppStorage.setChallenge(challenge);
        updateJoinState();
    }

    //=============================================================================================
    // ChallengesViewContract
    //=============================================================================================

    /**
     * ChallengesPresenter hands the Razorpay order id of "payment/createOrder" here; the checkout
     * opens for it.
     */
    @Override
    public void showError(String orderId) {
        // The checkout's outcome returns to onPaymentSuccess or onPaymentError below.
        billingManager.startRazorpayCheckout(challenge, orderId);
    }

    @Override
    public void showChallengeDetails(ChallengeDetailsResponse details) {
        // Only the participant count is taken from the polled challenge; the local challenge and
        // its bought flag stay unchanged. The count is passed twice, once to choose the plural
        // form and once as the format argument, so 1 gives the singular text with "1".
        if (details.getData() != null && details.getData().getChallenge() != null) {
            Challenge polled = details.getData().getChallenge();
            binding.challengeStatTv.setText(getResources().getQuantityString(R.plurals.challenge_participants,
                    polled.getParticipantCount(), polled.getParticipantCount()));
        }
    }

    @Override
    public void showLoading() {
        binding.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * The server verified the payment ("payment/verifyPaymentRP" for Razorpay, "/payment/verifyPayment"
     * for Play Billing): the entry is paid.
     */
    @Override
    public void onRetry() {
        markBought();
    }

    @Override
    public void showHaikus(List<Haiku> haikus) {
        // A null list empties the winners instead of keeping the old ones.
        winners.clear();
        if (haikus != null) {
            winners.addAll(haikus);
        }
        winnersAdapter.notifyDataSetChanged();
    }

    //=============================================================================================
    // Play Billing
    //=============================================================================================

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Any result that is not OK with a non-null list, a user cancel included, shows the same
        // message. Each purchase is sent for verification with its first SKU only, and success
        // returns through onRetry.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                presenter.sendPurchase(purchase.getPurchaseToken(), purchase.getOrderId(), purchase.getSkus().get(0), challenge.getId());
            }
        } else {
            showErrorMessage(getString(R.string.purchase_not_completed));
        }
    }

    /**
     * Left empty: this screen uses only the single-SKU callback.
     */
    @Override
    public void onProductsLoaded(@NonNull List<? extends SkuDetails> purchases) {
    }

    @Override
    public void onSingleSkuDetails(@NonNull SkuDetails it) {
        skuDetails = it;
    }

    @Override
    public void onSubscriptionPurchased(@NonNull Purchase purchase) {
    }

    //=============================================================================================
    // Razorpay
    //=============================================================================================

    @Override
    public void onPaymentSuccess(String paymentId, PaymentData paymentData) {
        // The payment id, signature and order id go to the server; the entry is marked bought only
        // after verification, in onRetry.
        presenter.verifyRazorpayPayment(paymentId, paymentData.getSignature(), paymentData.getOrderId());
    }

    @Override
    public void onPaymentError(int code, String response, PaymentData paymentData) {
        // The error code and response are not shown; every Razorpay failure gets the generic
        // message.
        showErrorMessage(getString(R.string.purchase_not_completed));
    }

    //=============================================================================================
    // Past challenges
    //=============================================================================================

    private class PastChallengesAdapter extends RecyclerView.Adapter<PastChallengeViewHolder> {

        @NonNull
        @Override
        public PastChallengeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.past_challenge_item, parent, false);
            return new PastChallengeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PastChallengeViewHolder holder, int position) {
            // Binding reads the activity's pastChallenges list, which is why the adapter is an
            // inner class; the click captures this row's challenge rather than its position.
            Challenge item = pastChallenges.get(position);
            holder.title.setText(item.getTitle());
            holder.badge.setText(item.getBadgeName());
            holder.itemView.setOnClickListener(v -> openChallengeJams(item));
        }

        @Override
        public int getItemCount() {
            return pastChallenges.size();
        }
    }

    /**
     * Finds the two text views once per inflated row so binding does not search the view tree each
     * time.
     */
    private static class PastChallengeViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView badge;

        PastChallengeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.past_challenge_title_tv);
            badge = itemView.findViewById(R.id.past_challenge_badge_tv);
        }
    }
}
