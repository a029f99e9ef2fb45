/*
 * Presenter that shares a haiku image with text to one social network. share() chooses one of five
 * routes: a direct package intent, an Instagram intent, the Twitter composer, the Facebook share
 * dialog or the system chooser. Facebook and Twitter may first need a login or authorization, and
 * their results come back through onActivityResult. A finished Facebook share is reported to the
 * server, and the reply comes back by tag to onResult or onResponseError. Per-share state sits in
 * instance fields filled by create() and share(), and the static instance holds the most recently
 * created presenter.
 */
package com.jalnorio.haikujam.refactor.sharing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileResponse;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SocialsTools extends BasePresenter implements BasePresenterContract {

    private ShareHaikuView view = null;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Passes itself in, so server replies for this share reach this object's onResult and
     * onResponseError.
     */
    private final SharingServiceModel serviceModel = new SharingServiceModel(this);
    private SocialNetwork network;
    private BaseActivity parent;
    private Haiku haiku;
    /**
     * Source image for every route. share() converts it to imageUri, and shareImageToTwitter
     * decodes it directly.
     */
    private File imageFile;
    private Uri imageUri;
    private String shareText;
    /**
     * Overwritten by each create() call, so getInstance returns only the latest presenter.
     */
    public static SocialsTools instance;
    private TwitterAuthClient twitterAuthClient;


    /**
     * Only hands the view to the superclass. An object built this way leaves view, network,
     * parent, haiku and imageFile null, so use create() instead.
     */
    public SocialsTools(ShareHaikuView view) {
        super(view);
    }


    /**
     * Fills every field that share() and the callbacks read, then publishes the new presenter as
     * the static instance.
     */
    public static SocialsTools create(Haiku haiku, SocialNetwork network, BaseActivity parent,
                                      File imageFile, ShareHaikuView view) {
        SocialsTools socialsTools = new SocialsTools(view);
        socialsTools.network = network;
        socialsTools.haiku = haiku;
        socialsTools.imageFile = imageFile;
        socialsTools.parent = parent;
        socialsTools.view = view;

        instance = socialsTools;
        return socialsTools;
    }


    public static SocialsTools getInstance() {
        return instance;
    }

    /**
     * Detects an installed package by asking PackageManager for its info, which throws
     * NameNotFoundException when the package is absent. This check can also open a screen: a
     * missing package for any type other than TWITTER or FACEBOOK sends the user to its store
     * page.
     */
    private boolean isPackageInstalled(String packagename, Context context, SocialNetwork.Type type) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            if (!type.equals(SocialNetwork.Type.TWITTER) && !type.equals(SocialNetwork.Type.FACEBOOK) && !type.equals("tumblr")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work even when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + packagename));
                // Starts the store only if some app handles market links. Otherwise a toast is
                // posted to the main looper, because this code may not be on the UI thread.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getResources().getString(R.string.no_playstore_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            return false;
        } catch (RuntimeException e) {
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void runTwitterAuth() {
        // authorize opens a login screen from parent, so it runs on the UI thread.
        parent.runOnUiThread(() -> authenticateTwitter());
    }

    private void authenticateTwitter() {
        // Kept in a field because onActivityResult passes request code 140 to this client. Without
        // that, neither callback below fires.
        twitterAuthClient = new TwitterAuthClient();

        twitterAuthClient.authorize(parent, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                Toast.makeText(parent, "Failed to authenticate by Twitter. Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // On success, sharing continues at once with the new session, just as share() does
                // when a session already exists.
                shareImageToTwitter(twitterSessionResult.data);
            }
        });
    }


    private void shareImageToTwitter(TwitterSession session) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The image file must decode. decodeFile returns null otherwise.
        Bitmap bi = BitmapFactory.decodeFile(imageFile.getPath(), bmOptions);

        bi.compress(Bitmap.CompressFormat.PNG, 100, stream);

        String img_url =
                MediaStore.Images.Media.insertImage(parent.getContentResolver(), bi, haiku != null ? haiku.getTitle() : AppStorage.getUserId(), null);

        parent.grantUriPermission(parent.getPackageName(), Uri.parse(img_url),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );

        // The composer is given the session, the gallery image, the shared text and the #HaikuJAM
        // hashtag.
        ComposerActivity.Builder builder = new ComposerActivity.Builder(parent)
                .session(session)
                .image(Uri.parse(img_url))
                .text(shareText)
                .hashtags("#HaikuJAM");

        Intent intent = builder.createIntent();
        parent.startActivity(intent);
    }

    private void shareToFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts only if it exists and has not expired.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        // Both a Facebook id in the stored profile and a live token are needed to go straight to
        // the dialog. Missing either one leads to login.
        if (!TextUtils.isEmpty(AppStorage.getOwnProfile().getFbUserId()) && isLoggedIn) {
            // Copies the text first. The clipboard lets the user paste the text if the dialog
            // drops it.
            copyToClipboard(parent, shareText, true);
            ShareDialog shareDialog = new ShareDialog(parent);
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(ViewUtils.getFileUri(parent, imageFile))
                    .setCaption(shareText)
                    .build();

            // If the dialog cannot be shown, nothing is shared and nothing is reported.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                SharePhotoContent photoContent = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                // 104 is the request code of the Facebook share dialog, see onActivityResult
                shareDialog.registerCallback(parent.callbackManager, null, 104);
                shareDialog.show(photoContent);
            }
        } else {
            // After login there are two cases. If the stored profile already has a Facebook id,
            // the method calls itself again, and the token is now valid. If not, it asks the
            // server to link the Facebook account.
            parent.loginWithFacebook(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (!TextUtils.isEmpty(AppStorage.getOwnProfile().getFbUserId())) {
                        shareToFacebook();
                    } else {
                        JsonObject json = new JsonObject();
                        json.addProperty("smToken", loginResult.getAccessToken().getToken());
                        json.addProperty("smId", loginResult.getAccessToken().getUserId());
                        json.addProperty("smType", "facebook");
                        // Sends the new token, user id and type "facebook" to the server. The
                        // subscription is kept in subscriptions.
                        Subscription subscription = serviceModel.linkSocialMedia(json);
                        subscriptions.add(subscription);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });
        }
    }

    private void copyToClipboard(Context context, String text, boolean update) {
        ViewUtils.copyToClipboard(context, text, update, context.getResources().getString(R.string.share_copy_to_clipboard));
    }

    private void shareViaIntent(SocialNetwork.Type type, String shareTarget, Uri imageUri) {
        copyToClipboard(parent, shareText, false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (type.equals(SocialNetwork.Type.FACEBOOK)) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
        }

        intent.setPackage(shareTarget);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);

        // Only the listed types get the image stream. FACEBOOK, MORE and SAVE receive text only.
        if (type.equals(SocialNetwork.Type.TUMBLR) || type.equals(SocialNetwork.Type.INSTAGRAM) || type.equals(SocialNetwork.Type.EMAIL)
                || type.equals(SocialNetwork.Type.TWITTER) || type.equals(SocialNetwork.Type.FB_MESSENGER)
                || type.equals(SocialNetwork.Type.MESSAGING) || type.equals(SocialNetwork.Type.WHATSAPP)
                || type.equals(SocialNetwork.Type.SNAPCHAT) || type.equals(SocialNetwork.Type.INSTAGRAM_STORY)
                || type.equals(SocialNetwork.Type.BRANDAPP)) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        // If no activity in the target package accepts the intent, it returns without any message.
        if (intent.resolveActivity(parent.getPackageManager()) != null) {
            parent.startActivity(intent);
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no app handles the URL.
        context.startActivity(intent);
    }

    public static void openInstagramUrl(Context context, String url) {
        try {
            // getLaunchIntentForPackage returns null when Instagram is missing. The next line then
            // throws, and the catch opens the URL in any app instead.
            Intent intent =
                    context.getPackageManager().getLaunchIntentForPackage("com.instagram.android");

            intent.setComponent(new ComponentName("com.instagram.android",
                    "com.instagram.android.activity.UrlHandlerActivity"));

            intent.setData(Uri.parse(url));
            context.startActivity(intent);

        } catch (Exception e) {
            openUrl(context, url);
        }
    }

    @Override
    public void onResult(Object result, String tag) {
        // The tags match the ones passed to APICallSubscriber by the service model.
        switch (tag) {
            case "haiku/share":
                view.hideProgress();
                // This runs after the server has accepted the share. It reuses shareText and
                // imageUri, which share() saved, so share() must already have run.
                String shareTarget = network.getPackageName();
                if (!shareTarget.isEmpty()) {
                    shareViaIntent(network.getType(), shareTarget, imageUri);
                } else {
                    // With an empty package name, only INSTAGRAM and MORE do anything here. Other
                    // types just hide the progress state.
                    switch (network.getType()) {
                        case INSTAGRAM:
                            Intent instIntent = new Intent(android.content.Intent.ACTION_SEND);
                            instIntent.setType("image/*");
                            instIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            instIntent.setPackage("com.instagram.android");
                            instIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            instIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            instIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                            parent.startActivity(instIntent);
                            break;
                        case MORE:
                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_TEXT, shareText);
                            share.putExtra(Intent.EXTRA_STREAM, imageUri);
                            parent.startActivity(Intent.createChooser(share, "Share to"));
                            break;
                    }
                }
                break;
            // The server has linked the Facebook account. The returned profile is saved so that
            // the id check in shareToFacebook passes, and then the share is retried.
            case "user/smLink":
                switch (network.getType()) {
                    case FACEBOOK:
                        AppStorage.saveOwnProfile(((ProfileResponse) result).getData());
                        shareToFacebook();
                        break;
                }
                break;
        }
    }

    @Override
    public void onResponseError(String message, String tag, int code) {
        switch (tag) {
            case "haiku/share":
                // The server message "already shared" is told apart from every other error. All
                // other errors count as a connection problem, and the view gets an empty message.
                if (TextUtils.equals(message, "already shared")) {
                    Toast.makeText(parent, R.string.shared_jam, Toast.LENGTH_SHORT).show();
                    view.showError(parent.getString(R.string.already_shared));
                } else {
                    Toast.makeText(parent, R.string.bad_connection, Toast.LENGTH_SHORT).show();
                    view.showError("");
                }
                break;
            case "user/smLink":
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                // When linking fails, a Facebook session that is still valid is logged out, and
                // the server's message is shown.
                if (isLoggedIn) {
                    LoginManager.getInstance().logOut();
                }
                Toast.makeText(parent, message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Handles results from the Facebook share dialog (104) and from the Twitter and Facebook
     * logins.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            // With no result intent the action prints as "null". For example, the message is
            // "Attempt to null Failed!".
            view.showError("Attempt to " + (data != null ? data.getAction() : null) + " Failed!");

            // A cancelled Facebook share shows its own error and stops here.
            if (requestCode == 104) {
                String AttemptToShareFailedMessage = parent.getResources().getString(R.string.facebook_share_error);
                Toast.makeText(parent, AttemptToShareFailedMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            // Twitter and Facebook login request codes
            if (requestCode == 140 || requestCode == 64206) return;
        }

        // A cancel with any other request code falls through to here and is ignored, since only
        // RESULT_OK is handled. Twitter therefore sees only successful results.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 104:
                    // The share is reported only when there is a haiku. Its network is always
                    // FACEBOOK, whatever network this presenter holds.
                    if (null != haiku) {
                        JsonObject json = new JsonObject();
                        json.addProperty("network", SocialNetwork.Type.FACEBOOK.toString());
                        json.addProperty("haikuId", haiku.getId());
                        serviceModel.shareHaiku(json);
                    }
                    break;
                case 140:
                    // Lets the Twitter client finish authorization and call the success callback
                    // in authenticateTwitter.
                    twitterAuthClient.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Entry point. The text and image URI are saved because the asynchronous callbacks read them
     * later.
     */
    public void share(String text) {
        shareText = text;

        imageUri = ViewUtils.getFileUri(parent, imageFile);

        String shareTarget = network.getPackageName();
        // A package that is set and installed gets a direct intent. For example, a TWITTER network
        // whose package is missing falls through to the switch and uses the Twitter composer. For
        // any type except TWITTER and FACEBOOK, the install check has already sent the user to the
        // store.
        if (!shareTarget.isEmpty() && isPackageInstalled(network.getPackageName(), parent, network.getType())) {
            shareViaIntent(network.getType(), shareTarget, imageUri);
        } else {
            switch (network.getType()) {
                case INSTAGRAM:
                    if (isPackageInstalled(network.getPackageName(), parent, network.getType())) {
                        Intent instIntent = new Intent(android.content.Intent.ACTION_SEND);
                        instIntent.setType("image/*");
                        instIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        instIntent.setPackage("com.instagram.android");
                        instIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        instIntent.putExtra(Intent.EXTRA_TEXT, text);
                        instIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        parent.startActivity(instIntent);
                    }
                    break;
                case TWITTER:
                    // An existing session skips authorization. Without one, authorization runs
                    // first and the composer opens in its success callback.
                    TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
                    if (twitterSession != null) {
                        shareImageToTwitter(twitterSession);
                    } else {
                        runTwitterAuth();
                    }
                    break;
                case FACEBOOK:
                    shareToFacebook();
                    break;
                case MORE:
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    parent.startActivity(Intent.createChooser(share, "Share to"));
                    break;
            }
        }
        // The progress state ends right after dispatch, even if a login or dialog is still open.
        if (null != view) {
            view.hideProgress();
        }
    }
}
