package com.jalnorio.haikujam.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import com.google.android.material.snackbar.Snackbar;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.CommentsListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;
import org.threeten.bp.ZoneId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: unit conversion, number and time formatting, fonts,
 * bitmaps, jam text rules and a few device checks.
 */
public class Util {

    /** Callback of {@link #fetchFont}: the downloaded typeface, or the provider's failure reason. */
    public interface OnFontFetchCallback {
        void onFontFetched(Typeface typeface);

        void onFontFetchFailed(int reason);
    }

    // ---- units ----

    /** Whole pixels for a length in dp on this device (rounded to the nearest pixel). */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dpToPxFloat(context, dp));
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /** Exact pixels for a length in dp, for text sizes and strokes. */
    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Whole pixels for a size in sp (follows the user's font scale). */
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /** Whether the dimension resource has a value in the current configuration. */
    public static boolean isDimenDefined(Context context, int dimenRes) {
        try {
            context.getResources().getDimension(dimenRes);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    // ---- numbers ----

    /**
     * Compact count: below 1000 the number itself, then "k", "M", "B" with the given number of
     * decimals (1234 with 1 decimal gives "1.2k", with 0 gives "1k").
     */
    public static String formatCount(int count, int decimals) {
        if (Math.abs(count) < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"k", "M", "B"};
        double value = count;
        int unit = -1;
        while (Math.abs(value) >= 1000 && unit < units.length - 1) {
            value /= 1000d;
            unit++;
        }
        double factor = Math.pow(10, decimals);
        double floored = Math.floor(value * factor) / factor;
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMaximumFractionDigits(decimals);
        format.setGroupingUsed(false);
        return format.format(floored) + units[unit];
    }

    /** The number with thousands separators, e.g. 12345 gives "12,345". */
    public static String formatNumber(int number) {
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    /** Two decimals, e.g. 3.5 gives "3.50". */
    public static String formatDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    // ---- time ----

    /**
     * Text for a moment. With neither flag: relative ("5 minutes ago"). With withDate: the day
     * ("Today", "Yesterday" or "12 Mar 2021"); with withTime as well, a space and the 8-character
     * time of day ("hh:mm AM"), so the last 8 characters are always the time. withTime alone gives
     * just the time of day.
     */
    public static String getAgoTimeString(Context context, long timestamp, boolean withDate, boolean withTime) {
        String time = new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(timestamp));
        if (!withDate) {
            if (withTime) {
                return time;
            }
            return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        }
        String day;
        if (isToday(timestamp)) {
            day = "Today";
        } else if (isToday(timestamp + DateUtils.DAY_IN_MILLIS)) {
            day = "Yesterday";
        } else {
            day = formatDate(context, timestamp, "dd MMM yyyy");
        }
        return withTime ? day + " " + time : day;
    }

    /** The moment in the given SimpleDateFormat pattern, in the device's time zone. */
    public static String formatDate(Context context, long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    /** Remaining time of a countdown: "2d 03:04:05", or "03:04:05"; without seconds "2d 03h 04m". */
    public static String formatCountdown(Context context, long millis, boolean withSeconds) {
        long totalSeconds = Math.max(0, millis / 1000);
        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String dayPart = days > 0 ? days + "d " : "";
        if (withSeconds) {
            return dayPart + String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return dayPart + String.format(Locale.US, "%02dh %02dm", hours, minutes);
    }

    public static int getYearFromTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR);
    }

    /** Month of the moment, 0 for January (Calendar.MONTH). */
    public static int getMonthFromTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.MONTH);
    }

    /** Whether the moment falls on the current calendar day. */
    public static boolean isToday(long timestamp) {
        return DateUtils.isToday(timestamp);
    }

    /** Whether the moment lies in the current app session (since the app last came to the front). */
    public static boolean isSameSession(long timestamp) {
        return timestamp >= AppStorage.getLongPref("app_opened", 0L);
    }

    /** Calendar years, months and days from the first moment to the second. */
    public static Period getPeriodBetween(long fromMillis, long toMillis) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate from = Instant.ofEpochMilli(fromMillis).atZone(zone).toLocalDate();
        LocalDate to = Instant.ofEpochMilli(toMillis).atZone(zone).toLocalDate();
        return Period.between(from, to);
    }

    /** The device's time zone id, e.g. "Asia/Kolkata". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    // ---- fonts ----

    /** Sets the font resource on every given view that shows text; other views are skipped. */
    public static void applyFont(Context context, int fontRes, View... views) {
        Typeface typeface = ResourcesCompat.getFont(context, fontRes);
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    /**
     * Downloads a font family from the Google Fonts provider; weight 0 or less asks for the
     * family's default weight. The callback runs on the main thread.
     */
    public static void fetchFont(Context context, String fontName, int weight, final OnFontFetchCallback callback) {
        String query = weight > 0 ? "name=" + fontName + "&weight=" + weight : fontName;
        FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
                query, com.herokuapp.haikujam.R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.requestFont(context, request, new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                callback.onFontFetched(typeface);
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                callback.onFontFetchFailed(reason);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    // ---- bitmaps ----

    /**
     * The bitmap cropped to a circle inside a ring of borderPx in the colour resource, scaled to
     * sizePx (the source size when sizePx is 0 or less).
     */
    public static Bitmap getBitmapWithCircularBorder(Context context, Bitmap bitmap, int borderPx, int colorRes, int sizePx) {
        return createCircularBitmapWithBorders(context, bitmap, borderPx, colorRes, 0, colorRes, sizePx);
    }

    /**
     * The bitmap cropped to a circle with an inner ring (borderPx, colour resource) and an outer
     * ring (outerBorderPx, colour resource), sizePx across (source size when 0 or less).
     */
    public static Bitmap createCircularBitmapWithBorders(Context context, Bitmap bitmap, int borderPx, int colorRes,
                                                         int outerBorderPx, int outerColorRes, int sizePx) {
        int size = sizePx > 0 ? sizePx : Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float center = size / 2f;
        if (outerBorderPx > 0) {
            paint.setColor(ContextCompat.getColor(context, outerColorRes));
            canvas.drawCircle(center, center, center, paint);
        }
        float innerRadius = center - outerBorderPx;
        if (borderPx > 0) {
            paint.setColor(ContextCompat.getColor(context, colorRes));
            canvas.drawCircle(center, center, innerRadius, paint);
        }
        float imageRadius = innerRadius - borderPx;
        if (imageRadius > 0) {
            int imageSize = Math.max(1, Math.round(imageRadius * 2));
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, imageSize, imageSize, true);
            Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(center - imageSize / 2f, center - imageSize / 2f);
            shader.setLocalMatrix(matrix);
            imagePaint.setShader(shader);
            canvas.drawCircle(center, center, imageRadius, imagePaint);
        }
        return output;
    }

    /** What the view shows, drawn into a bitmap of its laid-out size (white behind it). */
    public static Bitmap getBitmapFromView(View view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view.getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /** Saves the bitmap as a JPEG in the app's pictures folder and returns the file's path. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** The bitmap scaled to at most 400 px on its longer side, as a JPEG in Base64 (no line breaks). */
    public static String base64Screenshotof(Context context, Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = bitmap;
        if (longer > 400) {
            float ratio = 400f / longer;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // ---- jam text rules ----

    /** Number of words (runs of non-space characters). */
    public static int countWords(CharSequence text) {
        if (text == null) {
            return 0;
        }
        String trimmed = text.toString().trim();
        return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
    }

    /** Whether the text has more words than the limit. */
    public static boolean exceedsWordLimit(CharSequence text, int limit) {
        return countWords(text) > limit;
    }

    /** English syllable estimate: vowel groups per word, a silent final "e" dropped, at least one a word. */
    public static int countSyllables(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int total = 0;
        for (String word : text.toString().toLowerCase(Locale.US).split("[^a-z]+")) {
            if (word.isEmpty()) {
                continue;
            }
            int count = 0;
            boolean previousVowel = false;
            for (int i = 0; i < word.length(); i++) {
                boolean vowel = "aeiouy".indexOf(word.charAt(i)) >= 0;
                if (vowel && !previousVowel) {
                    count++;
                }
                previousVowel = vowel;
            }
            if (word.length() > 2 && word.endsWith("e") && !word.endsWith("le") && count > 1) {
                count--;
            }
            total += Math.max(1, count);
        }
        return total;
    }

    /** Every word with its first letter upper case and the rest lower case. */
    public static String toTitleCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                builder.append(c);
            } else if (startOfWord) {
                builder.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /** The flag emoji of a country given by its English name or ISO code; "" when unknown. */
    public static String getCountryFlag(String country) {
        if (TextUtils.isEmpty(country)) {
            return "";
        }
        String iso = null;
        if (country.length() == 2) {
            iso = country.toUpperCase(Locale.US);
        } else {
            for (String code : Locale.getISOCountries()) {
                if (new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(country.trim())) {
                    iso = code;
                    break;
                }
            }
        }
        if (iso == null) {
            return "";
        }
        int first = Character.codePointAt(iso, 0) - 'A' + 0x1F1E6;
        int second = Character.codePointAt(iso, 1) - 'A' + 0x1F1E6;
        return new String(Character.toChars(first)) + new String(Character.toChars(second));
    }

    /** "You:" when the last update of the group's jam is the user's own, else "<name>:". */
    public static String getSenderLabel(Context context, Group group) {
        Group.UpdatedBy updatedBy = group.getUpdatedBy();
        if (updatedBy == null || TextUtils.equals(updatedBy.getUserId(), AppStorage.getUserId())) {
            return "You:";
        }
        return updatedBy.getFullName() + ":";
    }

    /** A jam is complete once it has its three lines. */
    public static boolean isHaikuCompleted(Haiku haiku) {
        return haiku != null && haiku.getLines() != null && haiku.getLines().length == 3;
    }

    /** Whether the profile is the signed-in user's own. */
    public static boolean isOwnProfile(Profile profile) {
        return profile != null && TextUtils.equals(profile.getUserId(), AppStorage.getUserId());
    }

    // ---- device and UI ----

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Smallest screen width of 600 dp or more. */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Screen height under 640 dp. */
    public static boolean isSmallScreen(Context context) {
        return context.getResources().getConfiguration().screenHeightDp < 640;
    }

    /** The autostart prompt opens system settings screens that exist from Android 6. */
    public static boolean isAutostartPromptSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Opens the maker's autostart settings; the app's details screen when there is none. */
    public static void openAutoStartSettings(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        Intent intent = new Intent();
        if (manufacturer.contains("xiaomi")) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (manufacturer.contains("oppo")) {
            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        } else if (manufacturer.contains("vivo")) {
            intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        } else if (manufacturer.contains("letv")) {
            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        } else if (manufacturer.contains("honor") || manufacturer.contains("huawei")) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        } else if (manufacturer.contains("asus")) {
            intent.setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.getComponent() == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Hides the soft keyboard from the activity's focused window after the delay. */
    public static void hideKeyboardDelayed(final Activity activity, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                View focused = activity.getCurrentFocus();
                if (focused == null) {
                    focused = activity.getWindow().getDecorView();
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        }, delayMillis);
    }

    /**
     * Shows an indefinite snackbar on the view whose content is the given layout; the layout's
     * first TextView gets the text and a tap on the content calls the listener.
     */
    public static Snackbar showSnackbar(View parent, LayoutInflater inflater, String text, int layoutRes,
                                        View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(parent, "", Snackbar.LENGTH_INDEFINITE);
        ViewGroup snackbarLayout = (ViewGroup) snackbar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        View content = inflater.inflate(layoutRes, snackbarLayout, false);
        TextView textView = findFirstTextView(content);
        if (textView != null) {
            textView.setText(text);
        }
        content.setOnClickListener(listener);
        snackbarLayout.addView(content, 0);
        snackbar.show();
        return snackbar;
    }

    private static TextView findFirstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shares an invitation to write together (with the user's handle) through the system share sheet. */
    public static void shareAppInvite(Activity activity) {
        Profile profile = AppStorage.getOwnProfile();
        String handle = profile != null ? profile.getUserHandle() : "";
        String text = activity.getString(com.herokuapp.haikujam.R.string.invite_on_whatsapp_others_via_profile,
                "\u2764\ufe0f ", handle, "\uD83D\uDE0A", activity.getString(com.herokuapp.haikujam.R.string.url_starts_with_lets));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(com.herokuapp.haikujam.R.string.invite_friends)));
    }

    // ---- data ----

    /**
     * Writes the user's own recent jams (title, then the lines with their writers) to
     * "My Jams.txt" in the app's downloads folder and tells the user where it went.
     */
    public void downloadHaikus(Activity activity) {
        ArrayList<Haiku> haikus = AppStorage.getOwnProfileRecentHaikuList();
        StringBuilder text = new StringBuilder();
        for (Haiku haiku : haikus) {
            text.append(haiku.getTitle()).append("\n");
            for (com.jalnorio.haikujam.refactor.modelresponse.HaikuLine line : haiku.getLines()) {
                text.append(line.line).append("  - ").append(line.author).append("\n");
            }
            text.append("\n");
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "My Jams.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("UTF-8"));
            android.widget.Toast.makeText(activity, file.getAbsolutePath(), android.widget.Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            android.widget.Toast.makeText(activity, e.getMessage(), android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Flattens a top-level comment list: each comment is marked as a thread head, and its
     * children follow it marked as replies of that thread (handles get their "@").
     */
    public static void processComments(CommentsListResponse response) {
        if (response == null || response.getData() == null || response.getData().getList() == null) {
            return;
        }
        ArrayList<Comment> flat = new ArrayList<>();
        for (Comment comment : response.getData().getList()) {
            if (comment == null) {
                continue;
            }
            flat.add(LogicalUtils.applyCommentThread(comment, null, false));
            if (comment.getChild() != null) {
                for (Comment child : comment.getChild()) {
                    if (child != null) {
                        flat.add(LogicalUtils.applyCommentThread(child, comment, true));
                    }
                }
            }
        }
        response.getData().setList(flat);
    }
}
