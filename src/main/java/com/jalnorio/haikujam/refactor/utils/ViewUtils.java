/*
 * Static helpers for UI and device chores: mapping hint text to an index, launching email, copying
 * to the clipboard, screen and navigation-bar checks, file Uris, asset reading, media scanning and
 * showing dialogs. The dialog helpers keep one custom dialog and one alert open at a time through
 * static fields. showDialog uses currentDialog and isDialogShowing, and the two alert methods use
 * currentAlertDialog. All three register with releaseOnDestroy, so a destroyed activity's dialog
 * is dismissed and its field cleared. Button handlers clear their guard flag or field before
 * calling back.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.base.BaseActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class ViewUtils {
    /**
     * Holds the dialog built by showDialog until its dismiss listener or releaseOnDestroy sets it
     * back to null; a non-null value makes showDialog return early.
     */
    private static Dialog currentDialog;

    /**
     * Keeps showDialog from stacking dialogs; it is set true before the currentDialog check and
     * cleared by either button, by the dismiss listener or by releaseOnDestroy.
     */
    private static boolean isDialogShowing;

    /**
     * Non-null while an alert from showAlertDialog or showAlertDialogWithCancel is open. Neither
     * method shows another alert until a button, or the destruction of the alert's activity,
     * clears it.
     */
    private static AlertDialog currentAlertDialog;

    /**
     * Compares the hint with sixteen string resources, four per topic in a fixed order, and
     * returns the position of the first match: childhood memories 1–4, first crush 5–8, how you
     * feel 9–12, biggest fear 13–16. So first_crush_hint_two gives 6, unmatched text gives 0 and a
     * null hint throws.
     */
    public static int getHintIndex(String hint, Context context) {
        if (hint.equals(context.getResources().getString(R.string.childhood_memories_hint_one))) {
            return 1;
        }

        if (hint.equals(context.getResources().getString(R.string.childhood_memories_hint_two))) {
            return 2;
        }

        if (hint.equals(context.getResources().getString(R.string.childhood_memories_hint_three))) {
            return 3;
        }

        if (hint.equals(context.getResources().getString(R.string.childhood_memories_hint_four))) {
            return 4;
        }

        if (hint.equals(context.getResources().getString(R.string.first_crush_hint_one))) {
            return 5;
        }

        if (hint.equals(context.getResources().getString(R.string.first_crush_hint_two))) {
            return 6;
        }

        if (hint.equals(context.getResources().getString(R.string.first_crush_hint_three))) {
            return 7;
        }

        if (hint.equals(context.getResources().getString(R.string.first_crush_hint_four))) {
            return 8;
        }

        if (hint.equals(context.getResources().getString(R.string.how_you_feel_hint_one))) {
            return 9;
        }

        if (hint.equals(context.getResources().getString(R.string.how_you_feel_hint_two))) {
            return 10;
        }

        if (hint.equals(context.getResources().getString(R.string.how_you_feel_hint_three))) {
            return 11;
        }

        if (hint.equals(context.getResources().getString(R.string.how_you_feel_hint_four))) {
            return 12;
        }

        if (hint.equals(context.getResources().getString(R.string.biggest_fear_hint_one))) {
            return 13;
        }

        if (hint.equals(context.getResources().getString(R.string.biggest_fear_hint_two))) {
            return 14;
        }

        if (hint.equals(context.getResources().getString(R.string.biggest_fear_hint_three))) {
            return 15;
        }

        if (hint.equals(context.getResources().getString(R.string.biggest_fear_hint_four))) {
            return 16;
        }

        return 0;
    }

    public static void sendEmail(String subject, String email, String content, Context context) {
        // ACTION_SENDTO with a mailto: Uri limits the choice to apps that handle mail addresses;
        // the subject and body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + email));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);

        // When no app can handle the intent, nothing is started, so the call does nothing instead
        // of throwing ActivityNotFoundException.
        if (emailIntent.resolveActivity(context.getPackageManager())!= null) {
            context.startActivity(emailIntent);
        }
    }

    public static void copyToClipboard(final Context context, final String text, final boolean showToast,
                                       final String toastMessage) {
        // The work runs in a Handler bound to the main looper, so callers on any thread get the
        // clipboard write and the toast on the UI thread, after this method has returned.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message mesg) {
                // API levels below 11 have only the older text ClipboardManager; newer ones store
                // a plain-text ClipData labelled Text Label.
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    android.content.ClipboardManager clipboard =
                            (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Text Label", text);
                    clipboard.setPrimaryClip(clip);
                }

                if (showToast) {
                    Toast toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        };

        // An empty message with what 0 only serves to trigger handleMessage above.
        handler.obtainMessage(0, null).sendToTarget();
    }

    public static Point getDisplaySize(BaseActivity context) {
        // getSize reports the area available to the app, which can exclude system decorations and
        // so be smaller than the real screen.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context,
                              context.getPackageName()
                                  + ".provider", file);
    }

    public static boolean hasNavigationBar(BaseActivity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // Real metrics cover the whole screen while getMetrics covers the usable area, so any
        // shortfall in either dimension counts as a bar: 1080x1920 real against 1080x1794 usable
        // gives true.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    public static boolean isAppInBackground(final Context context) {
        // Starts as background and flips only when a foreground match is found, so a null or empty
        // list from the system also yields true.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null && runningProcesses.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo u : runningProcesses) {
                    // On Lollipop and later, the app counts as in front when a process at
                    // IMPORTANCE_FOREGROUND lists this app's package.
                    if (u.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : u.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            }
        } else {
            // Older versions look only at the top activity of the single most recent task.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName())) {
                    isInBackground = false;
                }
            }
        }

        return isInBackground;
    }


    public static String readAssetText(String fileName, Context context) {
        String text = "";
        // Returns an empty string for a null context, and also for any failure while opening or
        // reading, after printing the stack trace.
        if (context == null) return text;
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled with one read, then decoded as
            // UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }
    public static void scanMediaFile(Context context, String mediaPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File wallPhoto = new File(mediaPath);
        Uri contentUri = Uri.fromFile(wallPhoto);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    //region Show Dialogs

    public static void showDialog(BaseActivity activity, JsonObject messages, int dialogResId, OnDialogClickListener clickListener) {
        // Does nothing for a null, finishing or destroyed activity, or while a dialog from this
        // method is showing; the null check comes first so the later calls never see a null
        // activity.
        if (activity == null || activity.isFinishing() || isDialogShowing || activity.isActivityDestroyed()) {
            return;
        }

        Button btnNegative, btnPositive;
        TextView messageTv, titleTv;
        String message, title, negativeButton, positiveButton;
        message = title = negativeButton = positiveButton = "";
        // The flag is raised before the currentDialog check, so a call that returns there leaves
        // it true until the open dialog is dismissed.
        isDialogShowing = true;

        if (currentDialog != null) {
            return;
        }
        currentDialog = new Dialog(activity);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // dialogResId must be a layout containing negativeBtn, positiveBtn, messageTv and titleTv,
        // because each is looked up and used without a null check.
        currentDialog.setContentView(dialogResId);

        btnNegative = currentDialog.findViewById(R.id.negativeBtn);
        btnPositive = currentDialog.findViewById(R.id.positiveBtn);

        // Each button lowers the flag and dismisses before calling clickListener, which must be
        // non-null; currentDialog itself is cleared by the dismiss listener registered below.
        btnNegative.setOnClickListener(view -> {
            isDialogShowing = false;
            currentDialog.dismiss();
            clickListener.onNegativeClick();
        });

        btnPositive.setOnClickListener(view -> {
            isDialogShowing = false;
            currentDialog.dismiss();
            clickListener.onPositiveClick();
        });

        messageTv = currentDialog.findViewById(R.id.messageTv);
        titleTv = currentDialog.findViewById(R.id.titleTv);

        // These defaults apply when messages is null or lacks a key.
        title = "Are you sure?";
        message = "please click below";
        negativeButton = activity.getString(R.string.cancel);
        positiveButton = activity.getString(R.string.ok_allow);

        // The optional JSON keys title, message, negative_button and positive_button each override
        // one default, read with getAsString.
        if (messages != null) {
            if (messages.has("title")) {
                title = messages.get("title").getAsString();
            }
            if (messages.has("message")) {
                message = messages.get("message").getAsString();
            }
            if (messages.has("negative_button")) {
                negativeButton = messages.get("negative_button").getAsString();
            }
            if (messages.has("positive_button")) {
                positiveButton = messages.get("positive_button").getAsString();
            }
        }

        titleTv.setText(title);
        messageTv.setText(message);
        btnNegative.setText(negativeButton);
        btnPositive.setText(positiveButton);

        // Full width, content height and centred on both axes, with a transparent window
        // background so only the layout's own drawing shows.
        WindowManager.LayoutParams wmlp = currentDialog.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        currentDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        currentDialog.getWindow().setAttributes(wmlp);
        currentDialog.show();

        // Registered after show; dismissal by any route, including releaseOnDestroy, resets both
        // static fields.
        currentDialog.setOnDismissListener(dialog -> {
            currentDialog = null;
            isDialogShowing = false;
        });
        releaseOnDestroy(activity, currentDialog);
    }

    /** A short toast with the text. */
    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(final BaseActivity activity,
                                       final String message) {
        // Skips silently while another alert is open or the activity is finishing or destroyed;
        // activity is read in this guard before anything else, so it must be non-null.
        if (currentAlertDialog == null && !activity.isFinishing() && !activity.isActivityDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(message);

            // Not cancelable, so back presses and outside taps leave it open, and only OK or
            // releaseOnDestroy closes it.
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getResources().getString(R.string.ok_caps),
                            (dialog, which) -> {
                                dialog.dismiss();

                                currentAlertDialog = null;

                                // When the message is the banned string, OK also hands control to
                                // the activity's onUnauthenticated once the alert is gone.
                                if (message.equals(activity.getResources().getString(R.string.banned))) {
                                    activity.onUnauthenticated();
                                }
                            });
            currentAlertDialog = builder.create();
            currentAlertDialog.show();
            releaseOnDestroy(activity, currentAlertDialog);
        }
    }

    public static void showAlertDialogWithCancel(final BaseActivity activity,
                                                 final String message,
                                                 DialogInterface.OnClickListener onClickOkListener) {
        if (ViewUtils.currentAlertDialog == null && !activity.isFinishing() && !activity.isActivityDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(message);


            // Not cancelable, so only Cancel, OK or the activity's destruction closes it.
            builder.setCancelable(false);
            // Cancel clears the alert field and repeats the banned-message check, but does not
            // call onClickOkListener.
            builder.setNegativeButton(activity.getResources().getString(R.string.cancel_caps),
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();

                                     ViewUtils.currentAlertDialog = null;

                                     if (message.equals(activity.getResources().getString(R.string.banned))) {
                                         activity.onUnauthenticated();
                                     }
                                 }
                             });

            builder.setPositiveButton(activity.getResources().getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    ViewUtils.currentAlertDialog = null;

                    if (message.equals(activity.getResources().getString(R.string.banned))) {
                        activity.onUnauthenticated();
                    }

                    // Called last, after currentAlertDialog is cleared, so the listener can open
                    // another alert; it must be non-null.
                    onClickOkListener.onClick(dialog, which);
                }
            });

            ViewUtils.currentAlertDialog = builder.create();
            ViewUtils.currentAlertDialog.show();
            releaseOnDestroy(activity, ViewUtils.currentAlertDialog);
        }
    }

    /**
     * A dialog still open when its activity is destroyed (a rotation, say) gets no button tap or
     * dismissal, so this dismisses it then and clears the state that holds it; later calls can
     * show again.
     */
    private static void releaseOnDestroy(BaseActivity activity, Dialog dialog) {
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dialog.dismiss();
                // The identity checks clear a static only if it still holds this dialog, so a
                // newer dialog shown later is not lost.
                if (currentDialog == dialog) {
                    currentDialog = null;
                    isDialogShowing = false;
                }
                if (currentAlertDialog == dialog) {
                    currentAlertDialog = null;
                }
            }
        });
    }

    /**
     * Callbacks for showDialog's buttons, each called after the dialog has been told to dismiss.
     */
    public interface OnDialogClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    //endregion
}
