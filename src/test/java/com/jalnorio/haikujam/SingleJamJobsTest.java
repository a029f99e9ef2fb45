/*
 * Drives the single jam screen end to end: each test creates accounts and jams through the
 * server's endpoints, opens the jam from the main screen as a card tap or a notification would,
 * then taps views and waits for the server's store snapshot or the screen to change. jamOf builds
 * a jam one writer at a time, open brings up the screen only once its pager has an adapter, and
 * shown finds a displayed fragment by type. CityGeocoder is installed per test through @Config, so
 * only the tests that declare it get fixed city coordinates. The remaining tests cover closing
 * before load, the solo jam menu, co-writer jam counts and the hidden-location map.
 */
package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.customviews.WhatIsThisDialog;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverlayPagerMapFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.onboarding.views.FavouritesHelpDialog;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.refactor.sharing.ShareDialogBottomSheet;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;

/**
 * The single jam screen (HaikuOverLayActivity), opened as a jam list opens it, against the
 * stand-in server.
 */
public class SingleJamJobsTest extends AppTestCase {

    /**
     * The device's geocoder for the writers' cities (Robolectric's hangs on a name lookup at this
     * SDK).
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Any name starting with "Seoul" maps to 37.57, 126.98 and every other name to 38.72,
         * -9.14, so a Lisbon to Seoul to Lisbon jam has two legs of equal length. max is ignored
         * and one address is always returned.
         */
        @Implementation
        protected List<android.location.Address> getFromLocationName(String name, int max) {
            android.location.Address place = new android.location.Address(Locale.ROOT);
            place.setLatitude(name.startsWith("Seoul") ? 37.57 : 38.72);
            place.setLongitude(name.startsWith("Seoul") ? 126.98 : -9.14);
            return Collections.singletonList(place);
        }
    }

    /** A jam the given writers finished in turn, each from the city given; its id. */
    private String jamOf(String... cities) throws Exception {
        // Each pass registers a fresh account (nanoTime keeps logins unique), gives it the city as
        // its address, then saves a line with haikuId set to the id from the previous save. The
        // first writer sends a null haikuId, and later writers chain onto it. The id of the last
        // save is returned, or null when no cities are given.
        String id = null;
        for (String city : cities) {
            JsonObject account = new JsonObject();
            account.addProperty("login", city + System.nanoTime() + "@example.org");
            account.addProperty("password", "secret123");
            String session = postAs(null, "user/register", account).getAsJsonObject("data").get("token").getAsString();
            JsonObject place = new JsonObject();
            place.addProperty("city", city);
            place.addProperty("country", "Earth");
            JsonObject profile = new JsonObject();
            profile.add("address", place);
            postAs(session, "user/update/profile", profile);
            JsonObject line = new JsonObject();
            line.addProperty("line", "a line from " + city);
            line.addProperty("haikuId", id);
            id = postAs(session, "jam/save", line).getAsJsonObject("data").get("_id").getAsString();
        }
        return id;
    }

    /** The jam's screen, opened from its card on the reading tab (once the app's start shows what's given). */
    private HaikuOverLayActivity open(String id, java.util.function.BooleanSupplier... started) throws Exception {
        // Waits for every supplier in started before tapping, so state the main screen refreshes
        // on launch is in place before the jam is opened.
        com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity main = Robolectric.buildActivity(
                com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity.class).setup().get();
        for (java.util.function.BooleanSupplier s : started) waitFor(s);
        tapJamInReading(main, id);
        HaikuOverLayActivity activity = Robolectric.buildActivity(HaikuOverLayActivity.class,
                started(main, HaikuOverLayActivity.class)).setup().get();
        // A pager adapter is set only after the jam has loaded, so callers may read pages as soon
        // as this returns.
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPagerVp)).getAdapter() != null);
        return activity;
    }

    /**
     * Returns the first fragment of the given type in the manager, or null when none is attached.
     * Callers wait for a non-null result before using it.
     */
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The whole store rendered as JSON text, so waits can match raw fragments such as a "likedBy"
     * array opening with a given id.
     */
    private String snapshot() {
        return server.store().snapshot().toString();
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void singleJamLovesMapsBefriendsSharesReportsAndHelps() throws Exception {
        Profile me = signIn(true);
        String id = jamOf("Lisbon", "Seoul", "Lisbon");
        JsonObject comment = new JsonObject();
        comment.addProperty("haikuId", id);
        comment.addProperty("text", "lovely lines");
        post("haiku/comment", comment);
        HaikuOverLayActivity activity = open(id);
        ViewPager pager = activity.findViewById(R.id.viewPagerVp);
        // Three writers give three pages: the card, the map and the co-writers page.
        assertEquals(3, pager.getAdapter().getCount());

        activity.findViewById(R.id.haikuActionLoveIv).performClick();
        // Matches only when this user's id is the first entry in likedBy.
        waitFor(() -> snapshot().contains("\"likedBy\":[\"" + me.getUserId()));
        // the counts' row: loves, views and the comment count all sit on the screen
        View comments = activity.findViewById(R.id.commentsCountTv);
        // Waiting for the layout to settle means the position and width read below are final
        // values, not ones from before measuring.
        waitFor(() -> comments.getVisibility() == View.VISIBLE && !comments.isLayoutRequested());
        int[] at = new int[2];
        comments.getLocationInWindow(at);
        // Checks the count's right edge against the window width. For example, x 600 plus width 80
        // must be at most a decor width of 1080.
        assertTrue("the comment count sits on the screen", comments.getWidth() > 0 && at[0] + comments.getWidth() <= activity.getWindow().getDecorView().getWidth());

        // the map page: the way from each writer's city to the next
        pager.setCurrentItem(1);
        HaikuOverlayPagerMapFragment map = shown(activity.getSupportFragmentManager(), HaikuOverlayPagerMapFragment.class);
        TextView distance = map.requireView().findViewById(R.id.haikuDistanceTv);
        // The distance text is filled in asynchronously, once geocoding is done.
        waitFor(() -> distance.getText().length() > 0);
        // Strips every non-digit, so "19,850 km" becomes 19850. A decimal point would also be
        // dropped, which would push the number outside the range.
        int kms = Integer.parseInt(distance.getText().toString().replaceAll("[^0-9]", ""));
        // The bounds bracket twice one Lisbon to Seoul leg, because the route goes there and back.
        assertTrue(distance.getText().toString(), kms > 19_000 && kms < 21_000);

        // the co-writers page: its onboarding hint explains friends; add the first writer
        pager.setCurrentItem(2);
        // The hint's call to action appears only on this screen's first onboarding visit.
        waitFor(() -> activity.findViewById(R.id.what_is_this_blue_cta).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.what_is_this_blue_cta).performClick();
        waitFor(() -> shown(activity.getSupportFragmentManager(), FavouritesHelpDialog.class) != null);
        shown(activity.getSupportFragmentManager(), FavouritesHelpDialog.class).dismiss();
        activity.findViewById(R.id.line1AuthorFriendsCTA).performClick();
        // A non-empty favourites array shows that the first writer was stored as a friend.
        waitFor(() -> snapshot().contains("\"favourites\":[\""));
        // a friend already: the button asks before it unfriends
        activity.findViewById(R.id.line1AuthorFriendsCTA).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tapping again opens a confirm dialog. The positive button empties favourites, so this
        // waits until no non-empty array remains.
        waitFor(() -> !snapshot().contains("\"favourites\":[\""));

        activity.findViewById(R.id.iv_menu).performClick();
        waitFor(() -> shown(activity.getSupportFragmentManager(), ShareDialogBottomSheet.class) != null);
        shown(activity.getSupportFragmentManager(), ShareDialogBottomSheet.class).dismiss();

        // leaving ends the onboarding visit; the next one offers the map's "what is this"
        activity.onBackPressed();
        // Reopens after going back, which starts a new onboarding visit in which the map page
        // offers its gray "what is this" button.
        HaikuOverLayActivity again = open(id);
        ViewPager pages = again.findViewById(R.id.viewPagerVp);
        pages.setCurrentItem(1);
        again.findViewById(R.id.what_is_this_gray_button).performClick();
        waitFor(() -> shown(again.getSupportFragmentManager(), WhatIsThisDialog.class) != null);
        shown(again.getSupportFragmentManager(), WhatIsThisDialog.class).dismiss();

        // the card's menu: report
        pages.setCurrentItem(0);
        again.findViewById(R.id.more_iv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is either a ListView itself or a view holding one under
        // android.R.id.list, so both layouts are accepted.
        ListView items = popup.getContentView().findViewById(android.R.id.list) != null
                ? popup.getContentView().findViewById(android.R.id.list)
                : (ListView) popup.getContentView();
        // Position 0 is the report entry in this menu.
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));
        waitFor(() -> shown(again.getSupportFragmentManager(), ReportBlockDialogFragment.class) != null);
        View report = shown(again.getSupportFragmentManager(), ReportBlockDialogFragment.class).requireView();
        report.findViewById(R.id.reasonOneTv).performClick();
        report.findViewById(R.id.submitTv).performClick();
        // Reads the reports collection directly, because the report carries the jam id.
        waitFor(() -> server.store().snapshot().get("reports").toString().contains(id));
    }

    @Test
    public void aJamClosedBeforeItLoadsIsLeftAlone() throws Exception {
        signIn(true);
        String id = jamOf("Lisbon");
        com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity main = Robolectric.buildActivity(
                com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity.class).setup().get();
        // a notification opens the jam by its id, and the user closes it before it has loaded
        main.openHaikuOverlayFromBottom(id, "InApp Notification");
        org.robolectric.android.controller.ActivityController<HaikuOverLayActivity> jam = Robolectric.buildActivity(
                HaikuOverLayActivity.class, started(main, HaikuOverLayActivity.class)).create().start().resume();
        // Destroyed straight after resume, before any fetch can finish.
        jam.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        // Lets two seconds of wall-clock time pass, so a late response would have had time to
        // arrive and be applied.
        waitFor(() -> System.currentTimeMillis() > end);
        // The adapter is still null, so no result was applied to the destroyed screen.
        assertEquals(null, ((ViewPager) jam.get().findViewById(R.id.viewPagerVp)).getAdapter());
    }

    @Test
    public void theCardMenuOffersShowLessFromASoloJamsWriterOnce() throws Exception {
        signIn(true);
        JsonObject account = new JsonObject();
        account.addProperty("login", "solo" + System.nanoTime() + "@example.org");
        account.addProperty("password", "secret123");
        String session = postAs(null, "user/register", account).getAsJsonObject("data").get("token").getAsString();
        JsonObject jam = new JsonObject();
        jam.addProperty("lineOne", "old pond");
        jam.addProperty("lineTwo", "a frog jumps in");
        jam.addProperty("lineThree", "the sound of water");
        // A solo jam has a single writer who supplies all three lines.
        String id = postAs(session, "jam/saveSoloJam", jam).getAsJsonObject("data").get("_id").getAsString();
        HaikuOverLayActivity activity = open(id);
        fingerTap(activity.findViewById(R.id.more_iv));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(android.R.id.list) != null
                ? popup.getContentView().findViewById(android.R.id.list)
                : (ListView) popup.getContentView();
        // Counts menu titles that start with "Show less from". A single writer must produce
        // exactly one entry, not one per line.
        int showLess = 0;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (String.valueOf(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle()).startsWith("Show less from")) showLess++;
        }
        assertEquals(1, showLess);
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void coWritersPageCountsAWritersOneJamAsOneJam() throws Exception {
        signIn(true);
        // each writer has just this one jam
        HaikuOverLayActivity activity = open(jamOf("Lisbon", "Seoul", "Lisbon"));
        ((ViewPager) activity.findViewById(R.id.viewPagerVp)).setCurrentItem(2);
        // The count view may not exist until the co-writers page is built, hence the null check
        // before reading its text.
        waitFor(() -> activity.findViewById(R.id.jamCountLineOneTv) != null
                && "1".equals(((TextView) activity.findViewById(R.id.jamCountLineOneTv)).getText().toString()));
        // With a count of 1 the label must be the singular R.string.jam.
        assertEquals(activity.getString(R.string.jam), ((TextView) activity.findViewById(R.id.totalJamsLineOneTv)).getText().toString());
    }

    @Test
    public void aViewerWhoHidesTheirPlaceSeesTheMapLockedUntilTheyShowIt() throws Exception {
        signIn(true);
        // Reports no geocoder on this device, so no city can be placed on the map.
        ShadowGeocoder.setIsPresent(false);
        JsonObject hide = new JsonObject();
        hide.addProperty("hideLocation", 1);
        // Hides the viewer's own location before the jam is created and opened.
        post("user/update/profile", hide);
        String id = jamOf("Lisbon", "Seoul", "Lisbon");
        // the app's start refreshes the stored profile, which the map reads as the jam opens
        HaikuOverLayActivity activity = open(id, () -> AppStorage.getOwnProfile().isHideLocation() == 1);
        ((ViewPager) activity.findViewById(R.id.viewPagerVp)).setCurrentItem(1);
        View locked = activity.findViewById(R.id.disabled_map_state_container);
        assertEquals(View.VISIBLE, locked.getVisibility());

        activity.findViewById(R.id.switch_hide_unhide).performClick();
        // The switch posts hideLocation 0. The container must be gone once the store shows that
        // value.
        waitFor(() -> snapshot().contains("\"hideLocation\":0"));
        assertEquals(View.GONE, locked.getVisibility());
    }
}
