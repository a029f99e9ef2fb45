/*
 * Shows a full-screen, dimmed dialog with the stored challenge's title, description, end time and
 * a coloured logo. It then captures the haiku lines container as a bitmap and writes it to a JPEG.
 * onViewCreated fills the views and posts the capture. The capture starts an AsyncTask that saves
 * the file and asks the media scanner to index it. Unless the share type is SAVE, the task hands
 * the file to a share helper for the matching network. When the task finishes, the dialog
 * dismisses itself. The share type comes from the arguments Bundle, and the activity from
 * newInstance or onAttach.
 */
package com.jalnorio.haikujam.refactor.challenge.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentShareChallengeDialogBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.base.BaseDialogFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.sharing.ShareHaikuView;
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork;
import com.jalnorio.haikujam.refactor.sharing.SocialsTools;
import com.jalnorio.haikujam.utils.Util;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ShareChallengeDialogFragment extends BaseDialogFragment implements ShareHaikuView {
    /**
     * Set by newInstance and replaced in onAttach when the context is a BaseActivity. It supplies
     * resources, sends the media-scan broadcast and drives sharing.
     */
    private BaseActivity activity;

    private FragmentShareChallengeDialogBinding binding;
    /**
     * Fixed list of share targets, filled once by initNetworks and searched by findNetwork.
     */
    private final ArrayList<SocialNetwork> networks = new ArrayList<>();
    private SocialNetwork.Type shareType;
    /**
     * Written by the background task and then used for the media scan and the share.
     */
    private File imageFile;
    private CompositeDisposable disposables;

    public String getFragmentTag() {
        return "ShareProfileDialogFragment";
    }

    private void initNetworks() {
        // This guard stops the list from gaining duplicate entries if the view is created again on
        // the same instance.
        if (!networks.isEmpty()) {
            return;
        }
        SocialNetwork instagram = new SocialNetwork(SocialNetwork.Type.INSTAGRAM, "Instagram", "com.instagram.android", R.drawable.ic_instagram);
        SocialNetwork whatsapp = new SocialNetwork(SocialNetwork.Type.WHATSAPP, "WhatsApp", "com.whatsapp", R.drawable.whatsapp_round_icon);
        SocialNetwork twitter = new SocialNetwork(SocialNetwork.Type.TWITTER, "Twitter", "com.twitter.android", R.drawable.twitter_round_icon);
        SocialNetwork facebook = new SocialNetwork(SocialNetwork.Type.FACEBOOK, "Facebook", "com.facebook.katana", R.drawable.ic_facebook_onboarding);
        SocialNetwork more = new SocialNetwork(SocialNetwork.Type.MORE, "More", "", R.drawable.ic_more_share);
        SocialNetwork save = new SocialNetwork(SocialNetwork.Type.SAVE, "Save", "", R.drawable.ic_save_share);
        // Entries are added in this order, and findNetwork returns the first one whose type
        // matches.
        networks.add(instagram);
        networks.add(whatsapp);
        networks.add(twitter);
        networks.add(facebook);
        networks.add(more);
        networks.add(save);
    }

    private void startImageDownload() {
        // The bitmap is captured here on the UI thread; only the file writing runs on the
        // AsyncTask's background thread.
        new DownloadChallengeImage().execute(Util.getBitmapFromView(binding.haikuLinesContainer));
    }

    public static ShareChallengeDialogFragment newInstance(BaseActivity activity, boolean showOverlay, SocialNetwork.Type shareType) {
        ShareChallengeDialogFragment fragment = new ShareChallengeDialogFragment();
        fragment.shareType = shareType;
        fragment.activity = activity;
        Bundle args = new Bundle();
        // shareType also goes into the arguments so onCreate can restore it when the fragment is
        // recreated. The activity has no such copy and depends on onAttach.
        args.putSerializable("shareType", shareType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces the field set by newInstance with the Bundle copy.
            shareType = (SocialNetwork.Type) getArguments().getSerializable("shareType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_share_challenge_dialog, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach that happens before onViewCreated has created the
        // container.
        if (disposables != null) disposables.dispose();
    }

    @Override
    public void onResume() {
        // Width and height are forced to MATCH_PARENT on every resume, before super.onResume, so
        // the dialog fills the screen.
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        disposables = new CompositeDisposable();
        // A transparent background plus FLAG_DIM_BEHIND with dimAmount 0.8 darkens everything
        // behind the dialog to 80%.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.8f;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        initNetworks();
        setBinding(binding);
        // A challenge must already be stored in AppStorage, because its fields are read without a
        // null check.
        Challenge challenge = AppStorage.getChallenge();
        binding.challengeTitle.setText(challenge.getTitle());
        binding.descriptionTv.setText(challenge.getDescription());
        binding.challengeTrophyIv.setImageResource(R.drawable.ic_paid_challenge_big);
        // For example, an end time formatted as "3:05 PM , 7 JAN" becomes "Ends 3:05 PM on 7 JAN"
        // once the comma is replaced.
        binding.timerTv.setText("Ends " + formatVotingEndTime(challenge.getVotingEndTime()).replace(",", "on"));
        SpannableString spannableString = new SpannableString(activity.getResources().getString(R.string.haikujam_space_seperated));
        // The colour spans cover characters [0,10), [10,12), [12,14) and [14,15). The string
        // resource must therefore be at least 15 characters long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.brown_logo)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.red_logo)), 10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.orange_logo)), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.yellow_logo)), 14, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.logoTv.setText(spannableString, TextView.BufferType.SPANNABLE);
        binding.imageHaikuBg.setImageResource(R.drawable.share_badge_bg);
        // This call must stay last so the captured bitmap includes the text and images set above.
        scheduleImageDownload();
    }

    private SocialNetwork findNetwork(SocialNetwork.Type type) {
        SocialNetwork selected = null;
        for (SocialNetwork network : networks) {
            // Compares by identity, which works for enum constants. The method returns null when
            // no entry has the type.
            if (network.type == type) {
                selected = network;
                break;
            }
        }
        return selected;
    }

    private void shareImage(File file) {
        // Builds the share helper for the network matching shareType, with this fragment as its
        // view callback. It then shares a text made from a string resource filled with two emoji,
        // the user's handle and a URL string.
        SocialNetwork network = findNetwork(shareType);
        SocialsTools socialsTools =   SocialsTools.create(null, network, activity, file, this);
        String location_url = activity.getResources().getString(R.string.url_starts_with_lets);
        socialsTools.share(getString(R.string.invite_on_whatsapp_others_via_profile, "❤️ ", AppStorage.getOwnProfile().getUserHandle(), "😊",location_url));
    }

    private void scheduleImageDownload() {
        // Posting to the view defers the capture until the current UI pass has run, so the
        // container has been measured and laid out before getBitmapFromView reads it.
        this.binding.haikuLinesContainer.post(() -> startImageDownload());
    }

    /**
     * Required by ShareHaikuView; this dialog does nothing for progress or errors.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String zMessage) {

    }




    private class DownloadChallengeImage extends AsyncTask<Bitmap, Void, Void> {
        private DownloadChallengeImage() {
        }

        private File createShareImageFile() {
            // The path is fixed per user handle. For example, handle "sam" gives
            // HaikuJam/saved/sam_share.jpg under external storage, so each share overwrites the
            // previous file.
            File storage = new File(Environment.getExternalStorageDirectory(), "HaikuJam/saved");
            if (!storage.exists() || !storage.isDirectory()) {
                storage.mkdirs();
            }
            return new File(storage, "/" + AppStorage.getOwnProfile().getUserHandle() + "_share.jpg");
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            // The path is assigned before the null check, so imageFile is set even when no bitmap
            // arrives and nothing is written.
            imageFile = createShareImageFile();
            OutputStream fileOutputStream = null;
            if (bitmap == null) {
                return null;
            }
            boolean written = false;
            try {
                fileOutputStream = new FileOutputStream(imageFile);
                // Quality 100 is the highest JPEG setting. compress returns false when encoding
                // fails, and that leaves written false.
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        // A failed close also counts as a failed write, so neither the scan nor
                        // the share happens.
                        written = false;
                    }
                }
            }
            if (!written) {
                return null;
            }
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile.getAbsoluteFile());
            mediaScanIntent.setData(contentUri);
            // The broadcast asks the media scanner to add the new file to the device's media
            // index.
            activity.sendBroadcast(mediaScanIntent);
            // This runs only after the image was written.
            if (!shareType.equals(SocialNetwork.Type.SAVE)) {
                // For SAVE, the written file and the media scan are the whole result.
                shareImage(imageFile);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissal is skipped once the host activity is destroyed. Allowing state loss lets
            // it run even after the state was saved.
            if (!getBaseActivity().isDestroyed()) {
                ShareChallengeDialogFragment.this.dismissAllowingStateLoss();
            }
        }
    }

    public String formatVotingEndTime(Long votingEndTime) {
        // US English symbols with custom upper-case short months keep the output independent of
        // the device language. The time zone, though, stays the device default.
        DateFormatSymbols lDateFormatSymbols = new DateFormatSymbols(new Locale("en", "US"));
        lDateFormatSymbols.setShortMonths(new String[]{"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"});
        // Example: an epoch-millisecond value that falls at 15:05 local time on 7 January formats
        // as "3:05 PM , 7 JAN".
        SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a , d MMM", lDateFormatSymbols);

        Date date = new Date(votingEndTime);

        dateFormat.setTimeZone(TimeZone.getDefault());
        System.out.println(dateFormat.format(date));

        return dateFormat.format(date);
    }
}
