/*
 * Builds and posts one push notification from a title, text and optional image URL gathered
 * through the nested Builder. The private constructor fills in defaults, and configure copies the
 * Builder's values and registers the notification channel on Android O and above, before show can
 * be called. show picks a path: with no image URL it posts a plain big-text notification at once;
 * otherwise Glide loads the bitmap asynchronously and posts a big-picture notification, falling
 * back to text if the load fails. Both paths start from createBuilder and end in postNotification,
 * which attaches a delete broadcast and posts under a fixed tag with a random id.
 */
package com.jalnorio.haikujam.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookSdk;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationDisplayHelper {
    public final String logTag = NotificationDisplayHelper.class.getSimpleName();
    /**
     * Resolved from the application context when each instance is created; it serves as both the
     * channel id and the channel's visible name.
     */
    private final String channelName = FacebookSdk.getApplicationContext().getResources().getString(R.string.push_notifications);
    private NotificationChannel notificationChannel;
    private String channelId;
    private NotificationManager notificationManager;
    private String notificationTag;
    private String contentTitle;
    private String contentText;
    private String imageUrl;
    private int colorResId;
    private PendingIntent dismissIntent;
    /**
     * Static, so the value configure writes is shared by all instances and becomes the default
     * that any later Builder starts from.
     */
    private static int iconResId = R.drawable.ic_stat_onesignal_default;

    public static class Builder {
        private String title;
        private String text;
        private String imageUrl;
        /**
         * Starts from whatever icon the last configured helper stored; no setter here changes it.
         */
        int iconResId = NotificationDisplayHelper.iconResId;
        PendingIntent dismissIntent;
        public NotificationDisplayHelper build() {
            return new NotificationDisplayHelper(this);
        }



        public Builder setImageUrl(String imageUrl){
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Despite the name, createBuilder installs this as the content intent, so it fires when
         * the notification is tapped, not when it is dismissed.
         */
        public Builder setDismissIntent(PendingIntent dismissIntent){
            this.dismissIntent = dismissIntent;
            return this;
        }


        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Title, text and image URL defaults are overwritten by configure with the Builder's values,
     * which stay null if their setters were never called.
     */
    private NotificationDisplayHelper(Builder builder) {
        AtomicInteger integer = new AtomicInteger(100);
        channelId = channelName;
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationTag = "11";
        contentTitle = "";
        contentText = "";
        imageUrl = "";
        colorResId = R.color.hj_red_default;
        // Must run last so the Builder's values replace the defaults and the channel exists before
        // show.
        configure(builder);
    }

    /**
     * Below O nothing happens here, and getNotificationManager fetches the manager lazily instead.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Channel description";
            NotificationChannel mChannel =
                    new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription(description);
            this.setChannel(mChannel);
            NotificationManager notificationManager = FacebookSdk
                    .getApplicationContext().getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(mChannel);
            this.setNotificationManager(notificationManager);
        }
    }

    /**
     * The cid argument is not placed in the intent.
     */
    private PendingIntent createDismissIntent(String nid, int cid, String key) {
        Intent intentDismisNoti = new Intent(FacebookSdk.getApplicationContext(), NotificationDismissReceiver.class);
        Log.d(logTag, "createOnDismissedIntent : KEY_NOTIFICATION_NOTIF_KEY " + key);
        intentDismisNoti.putExtra("tag", nid);
        intentDismisNoti.putExtra("id", nid);
        // Replaces the earlier "tag" extra, so the broadcast carries "tag" equal to key and "id"
        // equal to nid.
        intentDismisNoti.putExtra("tag", key);
        // Masking keeps the low 28 bits, so the int cast is never negative. Distinct request codes
        // keep this PendingIntent from matching and replacing one made for an earlier
        // notification.
        int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
        return PendingIntent.getBroadcast(FacebookSdk.getApplicationContext(), requestCode, intentDismisNoti, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * TextUtils.isEmpty treats a null URL (setImageUrl never called) as empty, so that case takes
     * the text path. With a URL, show returns before anything is posted.
     */
    public void show() {
        if (TextUtils.isEmpty(imageUrl)) {
            showTextNotification();
        } else {
            loadImage(imageUrl);
        }
    }

    private void showTextNotification() {
        NotificationCompat.Builder notificationCompatBuilder = createBuilder();
        Log.d(logTag, "buildNotification = " + contentTitle + "  nid =" + notificationTag);
        if (TextUtils.isEmpty(notificationTag)) {
            notificationTag = "210";
        }
        // The id and the key come from two separate random draws, so they usually differ. A new
        // notification replaces an earlier one only if its random id matches under the same tag.
        postNotification(notificationTag, randomNotificationId(), notificationCompatBuilder, String.valueOf(randomNotificationId()));
    }

    private void loadImage(String imageUrl) {
        // A one-element array lets the anonymous callback store the bitmap, since a local it
        // captures must be effectively final.
        final Bitmap[] bmp = {null};
        RequestBuilder<Bitmap> asBitmap = Glide.with(FacebookSdk.getApplicationContext()).asBitmap();
        asBitmap.load(imageUrl);
        asBitmap.into(new CustomTarget<Bitmap>() {

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bmp[0] = resource;
                // This runs on Glide's callback, after show has returned.
                showBigPictureNotification(bmp[0]);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed image load still posts the text and title, so the message is not lost.
                showTextNotification();
            }
        });
    }

    private void showBigPictureNotification(Bitmap bitmap) {
        NotificationCompat.Builder notificationCompatBuilder = createBuilder();
        notificationCompatBuilder.setLargeIcon(bitmap);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(bitmap);
        // Clears the large icon in the expanded view so the picture is not shown twice; the
        // collapsed view keeps the bitmap set above.
        bigPictureStyle.bigLargeIcon(null);
        // Replaces the BigTextStyle from createBuilder, because a notification holds a single
        // style.
        notificationCompatBuilder.setStyle(bigPictureStyle);
        if (TextUtils.isEmpty(notificationTag)) {
            notificationTag = "210";
        }

        postNotification(notificationTag, randomNotificationId(), notificationCompatBuilder, String.valueOf(randomNotificationId()));
    }

    private NotificationChannel getChannel() {
        return this.notificationChannel;
    }

    private String getChannelId() {
        return channelId;
    }

    /**
     * nextInt(7935) yields 0 to 7934, so ids fall in 65 to 7999.
     */
    private int randomNotificationId() {
        return new Random().nextInt(8000 - 65) + 65;
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // On O and above createChannel already stored the manager, so here it normally runs
            // below O. Re-creating an existing channel id on O+ updates it rather than adding a
            // second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager = FacebookSdk.getApplicationContext().getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(getChannel());
            } else {
                notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
        }
        return notificationManager;
    }

    private NotificationCompat.Builder createBuilder() {
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(FacebookSdk.getApplicationContext(), getChannelId());
        notificationCompatBuilder.setContentTitle(contentTitle);
        notificationCompatBuilder.setContentText(contentText);
        // Below O this mask is replaced further down, so lights are dropped there. The first
        // notification plays sound only, and later ones vibrate.
        notificationCompatBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        notificationCompatBuilder.setSmallIcon(iconResId);
        // Overridden by PRIORITY_HIGH below; on O and above the channel's importance governs
        // instead.
        notificationCompatBuilder.setPriority(0);
        notificationCompatBuilder.setColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), colorResId));
        notificationCompatBuilder.setAutoCancel(true);
        notificationCompatBuilder.setOngoing(false);
        notificationCompatBuilder.setOnlyAlertOnce(true);
        // A null intent leaves tapping with no action beyond auto-cancel.
        notificationCompatBuilder.setContentIntent(dismissIntent);
        NotificationCompat.BigTextStyle big_Text_Style = new NotificationCompat.BigTextStyle();
        big_Text_Style.bigText(contentText);
        notificationCompatBuilder.setStyle(big_Text_Style);
        notificationCompatBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Before channels existed, play the sound only once; later notifications just vibrate
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!AppStorage.getBooleanPref("play_sound_for_push_notification", true)) {
                notificationCompatBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            } else {
                notificationCompatBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                AppStorage.setBooleanPref("play_sound_for_push_notification", false);
            }
        }
        return notificationCompatBuilder;
    }

    private void configure(NotificationDisplayHelper.Builder builder) {
        this.contentTitle = builder.title;
        this.contentText = builder.text;
        this.imageUrl = builder.imageUrl;
        // Writes the static field, not a per-instance one.
        this.iconResId = builder.iconResId;
        this.dismissIntent = builder.dismissIntent;
        createChannel();
    }

    private void postNotification(String nid, int cid, NotificationCompat.Builder notificationCompatBuilder, String key) {
        // A new delete intent is built on each post, so every notification gets its own request
        // code.
        notificationCompatBuilder.setDeleteIntent(createDismissIntent(nid, cid, key));
        // The tag is always "11" from the constructor, so the random id alone separates
        // notifications.
        getNotificationManager().notify(nid, cid, notificationCompatBuilder.build());
    }

    private void setChannel(NotificationChannel mChannel) {
        this.notificationChannel = mChannel;
    }

    private void setNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }
}
