/*
 * Robolectric tests that open the app's calendar, find-friends and report/block screens the way
 * the app opens them, then check both the views and the server's stored JSON. Other users are
 * registered through the server API by jammer, and their actions are posted with as using the
 * token that jammer returns. fromMain and open build the main screen, run a tap on it, and build
 * the next screen from the intent it started. waitForList, shownDialog, menuItem and shownIn find
 * views as they appear. state, favourites, login and blocked read server.store().snapshot() and
 * turn it into text for contains checks. PhoneBook.people is shared static contact data: it is
 * cleared before each test, filled, and then registered as the contacts provider.
 */
package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.calendar.views.CalendarActivity;
import com.jalnorio.haikujam.refactor.comment.views.CommentsFragment;
import com.jalnorio.haikujam.refactor.customviews.OtpView;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamHomeActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.onboarding.views.MyFriendsOnHaikuJamActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.VerifyNumberActivtiy;
import com.jalnorio.haikujam.refactor.profile.views.EditProfileActivity;
import com.jalnorio.haikujam.refactor.profile.views.SingleProfileActivity;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import stubs.device.PhoneBook;

/**
 * The calendar, find friends (with the phone-book watcher) and report/block,
 * each started the way the app starts it, against the stand-in server.
 */
public class CalendarJobsTest extends AppTestCase {

    /**
     * Runs before every test. PhoneBook.people is static and reached through the class, so rows
     * one test adds would otherwise show up in the next test's contacts provider.
     */
    @org.junit.Before
    public void emptyPhoneBook() {
        PhoneBook.people.clear();
    }

    // ---- 8. calendar ----

    @Test
    public void calendarShowsTheMonthsStreakBadgesFriendsToCongratulateAndSuggestedJammers() throws Exception {
        // The returned profile's user id is what the friend favourites and what favourites(...) is
        // later checked against.
        Profile me = signIn(true);
        // The two-argument jammer gives this friend the city Leeds, so only the jammer made after
        // the geocoder switch is left with no place.
        String[] friend = jammer("streakfriend", null);
        // the geocoder here answers each place only after a 15 s timeout; a device without one
        // puts every jammer at the default place
        ShadowGeocoder.setIsPresent(false);
        // The three-argument form with a null city sends no address, which makes this jammer the
        // suggested card with no place.
        String[] stranger = jammer("friendoffriend", null, null);
        String[] placed = jammer("placedfriend", null);
        // The friend's line saved today is what the friends list later shows as "1 day streak!".
        as(friend, "jam/save", line("rain on the tin roof"));
        // The friend favourites me, stranger and placed. Stranger and placed are not my
        // favourites, so they are two steps away from me: the friends of friends the suggested
        // page lists.
        as(friend, "user/favourite/add", userId(me.getUserId()));
        as(friend, "user/favourite/add", userId(stranger[0]));
        as(friend, "user/favourite/add", userId(placed[0]));
        // My own line today is what later turns the day streak to "1" and the count to "1 lines
        // expressed".
        post("jam/save", line("morning fog lifting"));
        // With this favourite, the friend is my only favourite, so their row is the first and only
        // one in the friends list.
        post("user/favourite/add", userId(friend[0]));

        // the jam screen header's ritual button
        CalendarActivity calendar = fromMain(m -> tap(m, R.id.ritual_button_container), CalendarActivity.class);

        // The badges arrive from the server after the screen opens, so the test waits for a first
        // child. The newline inside the title must match exactly.
        ViewGroup challenges = calendar.findViewById(R.id.writingChallenges);
        waitFor(() -> challenges.getChildCount() > 0);
        assertEquals("three day \nstreak",
                ((TextView) challenges.getChildAt(0).findViewById(R.id.challenge_title)).getText().toString());

        // the friend on a streak, with reactions to send
        RecyclerView friends = waitForList(calendar, R.id.fragment_container_2, R.id.friends_list_rv);
        // The row is taken at index 0 because the friend is my only favourite.
        View row = friends.getChildAt(0);
        assertEquals("@streakfriend", ((TextView) row.findViewById(R.id.userHandle)).getText().toString());
        assertEquals("1 day streak!", ((TextView) row.findViewById(R.id.streak_days)).getText().toString());
        // The second reaction sends a congratulation. state() turns the whole server store into
        // text, so the wait passes once the message text appears anywhere in it.
        row.findViewById(R.id.reaction_emoji_2).performClick();
        waitFor(() -> state().contains("Congrats on your 1 day writing streak"));
        // the congratulated row now leads to a chat with the friend
        waitForList(calendar, R.id.fragment_container_2, R.id.friends_list_rv).getChildAt(0)
                .findViewById(R.id.see_chat_cta).performClick();
        // A non-null started intent means the calendar asked to open the direct chat screen.
        waitFor(() -> started(calendar, DirectJamHomeActivity.class) != null);

        // suggested jammers: friends of friends, added from the map page, one with no place;
        // an added card leaves the page and the other card stays
        RecyclerView suggested = waitForList(calendar, R.id.fragment_container_1, R.id.suggested_jammer_rv);
        // The page holds exactly two cards, stranger and placed, before either is added.
        waitFor(() -> suggested.getChildCount() == 2);
        // A positive height only holds because waitForList measured and laid out the list at 1080
        // pixels wide.
        assertTrue("the loaded card has its height", suggested.getChildAt(0).getHeight() > 0);
        // card() finds a card by its displayed handle, so the test does not depend on the order of
        // the cards.
        card(suggested, "@friendoffriend").findViewById(R.id.friend_button).performClick();
        // Both halves must hold: the server's favourites hold stranger's id, and the adapter has
        // dropped the added card, leaving one.
        waitFor(() -> favourites(me.getUserId()).contains(stranger[0]) && suggested.getAdapter().getItemCount() == 1);
        card(suggested, "@placedfriend").findViewById(R.id.friend_button).performClick();
        // After the second add the adapter is empty. The next assertion checks that emptying the
        // page does not close the calendar.
        waitFor(() -> favourites(me.getUserId()).contains(placed[0]) && suggested.getAdapter().getItemCount() == 0);
        assertFalse(calendar.isFinishing());

        // the month grid: today jammed, a one-day streak, and the month's lines
        TextView days = calendar.findViewById(R.id.day_streak);
        // day_streak holds placeholder text until the month's stats arrive, then shows "1".
        waitFor(() -> "1".equals(days.getText().toString()));
        assertEquals("1 lines expressed",
                ((TextView) calendar.findViewById(R.id.lineCountTV)).getText().toString());
    }

    @Test
    public void aNewJammerCannotTurnBackBeforeTheMonthTheyJoined() throws Exception {
        // The account was just created, so this month is the month it joined.
        signIn(true);
        CalendarActivity calendar = fromMain(m -> tap(m, R.id.ritual_button_container), CalendarActivity.class);
        // This is checked right after setup without any wait, so the previous-month arrow must
        // start disabled.
        assertFalse(calendar.findViewById(R.id.prev_month_iv).isEnabled());
    }

    @Test
    public void leavingTheCalendarJustAfterItsStatsLoadFillsItsSectionsOnReturn() throws Exception {
        signIn(true);
        // A controller is kept here instead of using fromMain because the test drives the
        // calendar's pause, stop and resume itself.
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        tap(main.get(), R.id.ritual_button_container);
        // The calendar is built from the very intent the main screen started, so it gets the same
        // extras the app sends.
        ActivityController<CalendarActivity> calendar =
                Robolectric.buildActivity(CalendarActivity.class, started(main.get(), CalendarActivity.class)).setup();
        TextView days = calendar.get().findViewById(R.id.day_streak);
        // "Day streak" is the text before the stats load. Once it changes, the stats have arrived.
        waitFor(() -> !"Day streak".equals(days.getText().toString()));
        // the user leaves before the sections are filled a second later, and comes back
        calendar.pause().stop();
        // idleFor moves the main looper's clock two seconds ahead while the calendar is stopped,
        // so the delayed section fill falls due while the screen is not showing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        calendar.start().resume();
        // After resume, the friends section's fragment must have been put into container 2.
        waitFor(() -> calendar.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container_2) != null);
    }

    @Test
    public void aCalendarClosedBeforeItsRepliesArriveIsNotFilledByThem() throws Exception {
        signIn(true);
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        tap(main.get(), R.id.ritual_button_container);
        // the user closes the calendar at once, while its month and badges are still on their way
        ActivityController<CalendarActivity> calendar = Robolectric.buildActivity(CalendarActivity.class,
                started(main.get(), CalendarActivity.class)).create().start().resume();
        // The calendar is destroyed straight after resume, while its month and badge requests are
        // still pending.
        calendar.pause().stop().destroy();
        // The wait compares wall-clock time, so it simply lets two seconds pass and gives any late
        // replies time to arrive.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        // Both the placeholder text and the empty badge group show that no late reply filled the
        // destroyed screen.
        assertEquals("Day streak", ((TextView) calendar.get().findViewById(R.id.day_streak)).getText().toString());
        assertEquals(0, ((ViewGroup) calendar.get().findViewById(R.id.writingChallenges)).getChildCount());
    }

    @Test
    public void aCalendarClosedBeforeItsFriendsToCongratulateArriveIsLeftAlone() throws Exception {
        signIn(true);
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        tap(main.get(), R.id.ritual_button_container);
        ActivityController<CalendarActivity> calendar = Robolectric.buildActivity(CalendarActivity.class,
                started(main.get(), CalendarActivity.class)).setup();
        // the friends to congratulate and the suggested jammers are asked for as their sections
        // open; the user closes the calendar before they come
        waitFor(() -> calendar.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container_2) != null);
        // A crash on the main thread, which ends the app on a device, is kept here to fail the test.
        Throwable[] crash = new Throwable[1];
        // Anything thrown uncaught on this thread is kept in crash[0] instead of ending the run.
        // The one-element array lets the lambda write to it.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        calendar.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        // The handler is cleared again once the wait is over, so later tests keep the default
        // handling.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        // A non-null crash[0] fails the test with the message "the app ended".
        assertEquals("the app ended", null, crash[0]);
    }

    @Test
    public void aFriendCongratulatedTodayIsNotListedAgain() throws Exception {
        Profile me = signIn(true);
        String[] friend = jammer("cheeredfriend", null);
        as(friend, "jam/save", line("a heron waits"));
        as(friend, "user/favourite/add", userId(me.getUserId()));
        post("user/favourite/add", userId(friend[0]));
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        // Both visits use the same main controller, so open resumes the same main screen each time
        // instead of building a new one.
        CalendarActivity first = open(main, m -> tap(m, R.id.ritual_button_container), CalendarActivity.class);
        RecyclerView friends = waitForList(first, R.id.fragment_container_2, R.id.friends_list_rv);
        // Sending the first reaction is enough to count as congratulating the friend today.
        friends.getChildAt(0).findViewById(R.id.reaction_emoji_1).performClick();
        // The first calendar is finished before the second is opened, as a user backing out would.
        first.finish();

        CalendarActivity again = open(main, m -> tap(m, R.id.ritual_button_container), CalendarActivity.class);
        // The friends list is gone once the only friend to congratulate has already been
        // congratulated today.
        waitFor(() -> again.findViewById(R.id.friends_list_rv) != null
                && again.findViewById(R.id.friends_list_rv).getVisibility() == View.GONE);
    }

    // ---- 9. find friends ----

    @Test
    public void findFriendsSyncsThePhoneBookListsJammersInItAndAddsOne() throws Exception {
        Profile me = signIn(true);
        // The two accounts keep their numbers in local form, while the phone book rows below carry
        // a leading +44, so matching has to bridge the two forms.
        String[] friend = jammer("bookfriend", "7700900123");
        jammer("bookfriend2", "7700900124");
        // Each row starts with a contact id and a name. The third contact has no account on the
        // server.
        PhoneBook.people.add(new String[] {"11", "Book Friend", "+447700900123"});
        PhoneBook.people.add(new String[] {"12", "Second Friend", "+447700900124"});
        PhoneBook.people.add(new String[] {"13", "Not Here", "+447700900888"});
        // The provider is registered under the contacts authority only after the rows are added,
        // so the app's queries see them.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        MyFriendsOnHaikuJamActivity screen = openFindFriends();
        View phoneTab = phoneTab(screen);

        // The permission is granted before the tap, so the sync can start without a prompt.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        phoneTab.findViewById(R.id.emptyStateButtonTv).performClick();
        // contactSyncs is read as JSON text, and the local form of the number must appear in it.
        waitFor(() -> server.store().snapshot().get("contactSyncs").toString().contains("7700900123"));
        RecyclerView list = phoneTab.findViewById(R.id.facebookRv);
        // Exactly two rows must appear, one for each contact that has an account. Waiting on the
        // child count as well ensures the rows are laid out before getChildAt is used.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The flag stored after a phone sync is how the app remembers that this tab has synced
        // before.
        assertTrue(AppStorage.getBooleanPref("IS_CONTACTS_SYNCED_BEFORE_FROM_PHONE", false));

        // The favourite control has different ids in different row layouts, so favouriteButton
        // picks whichever one is visible and clickable.
        favouriteButton(list.getChildAt(0)).performClick();
        waitFor(() -> favourites(me.getUserId()).contains(friend[0]));
    }

    @Test
    public void whenNoContactIsOnTheAppTheTabInvitesFriends() throws Exception {
        signIn(true);
        // The only contact has no account, so the sync can find nobody.
        PhoneBook.people.add(new String[] {"31", "Not Here", "+447700900777"});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        MyFriendsOnHaikuJamActivity screen = openFindFriends();
        View phoneTab = phoneTab(screen);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first tap on the empty-state button starts the sync.
        phoneTab.findViewById(R.id.emptyStateButtonTv).performClick();

        TextView message = phoneTab.findViewById(R.id.emptyStateMsgTv);
        String expected = screen.getString(R.string.wow_you_are_the_first_of_your_contacts_to_join_haikujam);
        // When nobody is found, the message and its visibility both switch to the first-to-join
        // text.
        waitFor(() -> expected.equals(message.getText().toString()) && message.getVisibility() == View.VISIBLE);
        // The same button, tapped again after the empty result, now invites friends.
        phoneTab.findViewById(R.id.emptyStateButtonTv).performClick();
        // The started intent is a chooser. The share itself is carried in its EXTRA_INTENT extra.
        android.content.Intent chooser = shadowOf(screen).getNextStartedActivity();
        android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        // The invite text must contain the app's url_starts_with_lets string.
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT)
                .contains(screen.getString(R.string.url_starts_with_lets)));
    }

    @Test
    public void withoutTheContactsPermissionNothingIsSyncedAndTheUserIsTold() throws Exception {
        signIn(true);
        MyFriendsOnHaikuJamActivity screen = openFindFriends();
        View phoneTab = phoneTab(screen);
        // No permission is granted here, so the tap only leads to the permission request.
        phoneTab.findViewById(R.id.emptyStateButtonTv).performClick();

        // Position 2 is the phone tab. tabFragment finds it by the ":2" ending of its fragment
        // tag.
        Fragment tab = tabFragment(screen, 2);
        // There is no real permission dialog in the test, so the denial result is delivered to the
        // tab fragment directly.
        tab.onRequestPermissionsResult(2676, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        // The wait lasts until any toast shows, and the next line then checks its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.contact_permission_erro), ShadowToast.getTextOfLatestToast());
        // The empty contactSyncs array proves that nothing reached the server.
        assertEquals(0, server.store().snapshot().getAsJsonArray("contactSyncs").size());
    }

    @Test
    public void theWatcherSyncsAContactAddedToThePhoneBookOfAVerifiedUser() throws Exception {
        signIn(true);
        // a user past onboarding has a handle, which the settings' save sends back
        JsonObject handle = new JsonObject();
        // The remainder keeps the suffix to at most five digits. For example, a nanoTime of
        // 123456789 gives 56789 and the handle "neighbour56789".
        handle.addProperty("hjHandle", "neighbour" + System.nanoTime() % 100000);
        post("user/update/profile", handle);
        // the main screen refreshes the stored profile; the number is verified from the account
        // settings (the drawer's entry): its field opens the verify screen
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        // The stored own profile carries the new handle only after the main screen has refreshed
        // it from the server.
        waitFor(() -> handle.get("hjHandle").getAsString().equals(AppStorage.getOwnProfile().getUserHandle()));
        EditProfileActivity settings = open(main, m -> fromDrawer(m, R.id.accountSettings), EditProfileActivity.class);
        settings.findViewById(R.id.phone_et).performClick();
        // The phone field opens the verify screen for a result, and that intent is captured here.
        org.robolectric.shadows.ShadowActivity.IntentForResult verify = shadowOf(settings).getNextStartedActivityForResult();
        // Helpers shared with OnboardingJobsTest drive the verify screen for this number and
        // supply the code that was sent.
        VerifyNumberActivtiy number = OnboardingJobsTest.phoneCodeRequested(verify.intent, "6502530099");
        ((OtpView) number.findViewById(R.id.otp_view)).setOTP(OnboardingJobsTest.sentCode());
        number.findViewById(R.id.submit_otp_button).performClick();
        waitFor(number::isFinishing);
        // The finished verify screen's result code and intent are passed back to the settings
        // screen by hand, so the settings screen handles the result as it would on a device.
        shadowOf(settings).receiveResult(verify.intent, shadowOf(number).getResultCode(), shadowOf(number).getResultIntent());
        // The stored profile's verified flag must reach 1 before the watcher has a verified user
        // to sync for.
        waitFor(() -> AppStorage.getOwnProfile().getPhoneNumberVerified() == 1);
        // context is cast to Application so that its shadow can grant the contacts permission.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Contact id 21 is added only now, after verification, so the later sync can only come
        // from the watcher.
        PhoneBook.people.add(new String[] {"21", "New Neighbour", "+447700900555"});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        // the app's start (HaikuApp registered the watcher); then the phone book announces a change
        Robolectric.buildActivity(MainScreenActivity.class).setup();
        // A change notified on the contacts URI is what the registered watcher reacts to.
        context.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null, false);
        waitFor(() -> server.store().snapshot().get("contactSyncs").toString().contains("7700900555"));
        // Besides reaching the server, the contact's id must be recorded in the app's stored set
        // of synced contact ids.
        waitFor(() -> AppStorage.getUserContactIdSet().contains("21"));
    }

    @Test
    public void theGmailTabSignsInWithGoogleThenListsJammersFromTheAccountsContacts() throws Exception {
        Profile me = signIn(true);
        // the device's Google account is the address the user signed up with
        String mail = me.getEmail();
        String[] friend = jammer("gmailfriend", null);
        // and one in the phone book only, found by the phone tab's sync first
        jammer("bookfriend", "7700900123");
        // The shadow AccountManager gets an account of type "com.google" under that address.
        shadowOf(android.accounts.AccountManager.get(context)).addAccount(new android.accounts.Account(mail, "com.google"));
        // The Gmail friend's contact carries their server sign-in address, found by login(...), as
        // well as the account address.
        PhoneBook.people.add(new String[] {"41", "Gmail Friend", login(friend[0]), mail});
        PhoneBook.people.add(new String[] {"42", "Book Friend", "+447700900123"});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        MyFriendsOnHaikuJamActivity screen = openFindFriends();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The phone tab syncs first, so the Book Friend is already known before the Gmail tab
        // runs.
        phoneTab(screen).findViewById(R.id.emptyStateButtonTv).performClick();
        waitFor(() -> server.store().snapshot().get("contactSyncs").toString().contains("7700900123"));
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Position 1 is the Gmail tab. Before sign-in its button reads sync_gmail_account.
        View gmailTab = tabView(screen, 1);
        assertEquals(screen.getString(R.string.sync_gmail_account),
                ((TextView) gmailTab.findViewById(R.id.emptyStateButtonTv)).getText().toString());
        gmailTab.findViewById(R.id.emptyStateButtonTv).performClick();
        // The sign-in answer from googleSignInAnswer is handed back under request 9001 with
        // RESULT_OK.
        shadowOf(screen).callOnActivityResult(9001, Activity.RESULT_OK, googleSignInAnswer("g-4711", mail));

        // The Google id appearing anywhere in the store shows that the app sent the sign-in on to
        // the server.
        waitFor(() -> state().contains("g-4711"));
        RecyclerView list = gmailTab.findViewById(R.id.facebookRv);
        // the Google account's friend only, not the phone book's
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The Gmail flag is stored separately from the phone tab's flag.
        assertTrue(AppStorage.getBooleanPref("IS_CONTACTS_SYNCED_BEFORE_FROM_GMAIL", false));
        // The Gmail sync sent the friend's sign-in address, which the phone tab's sync did not
        // contain.
        assertTrue(server.store().snapshot().get("contactSyncs").toString().contains(login(friend[0])));
    }

    @Test
    public void theFacebookTabOfAUserLinkedToFacebookAsksTheServerForTheirFriends() throws Exception {
        signIn(true);
        // linked at sign-in or in the settings (the app sends the Facebook login's token and id)
        JsonObject link = new JsonObject();
        // The link body carries a token, an id and a type. The id is what the refreshed profile
        // reports back as the Facebook user id.
        link.addProperty("smToken", "facebook-token");
        link.addProperty("smId", "fb-1001");
        link.addProperty("smType", "facebook");
        post("user/smLink", link);
        // the main screen refreshes the stored profile, now linked
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        // The wait lasts until the main screen has stored the linked profile, because the tab
        // decides what to show from it.
        waitFor(() -> "fb-1001".equals(AppStorage.getOwnProfile().getFbUserId()));
        // The friends screen opens on the drawer's yourFriends entry, from the same main
        // controller.
        MyFriendsOnHaikuJamActivity screen = open(main, m -> fromDrawer(m, R.id.yourFriends), MyFriendsOnHaikuJamActivity.class);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        // Position 0 is the Facebook tab.
        View facebookTab = tabView(screen, 0);
        // no "connect Facebook" prompt: the list is asked for, and none of the friends is here yet
        TextView message = facebookTab.findViewById(R.id.emptyStateMsgTv);
        String expected = screen.getString(R.string.wow_you_are_the_first_of_your_facebook_contacts_to_join_haikujam);
        // The first-to-join message appears only after the list has been asked for and came back
        // empty, which shows the prompt to connect was skipped.
        waitFor(() -> expected.equals(message.getText().toString()) && message.getVisibility() == View.VISIBLE);
        // With nobody found, the button offers to invite friends instead.
        assertEquals(screen.getString(R.string.invite_friends_placeholder),
                ((TextView) facebookTab.findViewById(R.id.emptyStateButtonTv)).getText().toString());
    }

    // ---- 10. report and block ----

    @Test
    public void reportingACommentThenBlockingItsAuthorFromTheSuggestion() throws Exception {
        signIn(true);
        String[] writer = jammer("rudewriter", null);
        JsonObject jam = new JsonObject();
        jam.addProperty("lineOne", "autumn wind");
        jam.addProperty("lineTwo", "through the open door");
        jam.addProperty("lineThree", "a leaf on the mat");
        // The jam's id is read from the reply's data._id and is used both to find the card and to
        // tie the comment to it.
        String haikuId = as(writer, "jam/saveSoloJam", jam).getAsJsonObject("data").get("_id").getAsString();
        JsonObject comment = new JsonObject();
        comment.addProperty("haikuId", haikuId);
        comment.addProperty("text", "a rude remark");
        // The writer comments on their own jam, so the comment belongs to someone other than the
        // signed-in user.
        as(writer, "haiku/comment", comment);

        // the jam's comments (its card on the reading tab): a long press on another's comment, then its report
        HaikuOverLayActivity overlay = fromMain(m -> tapJamInReading(m, haikuId), HaikuOverLayActivity.class);
        // The comments list opens as a dialog fragment on the overlay, and the list is found
        // inside its view.
        RecyclerView comments = shownDialog(overlay, CommentsFragment.class).requireView().findViewById(R.id.comments_list);
        TextView[] row = {null};
        // row[0] is set inside the lambda, because a lambda cannot reassign a local. The wait ends
        // once a row showing the text is found.
        waitFor(() -> (row[0] = shownIn(comments, R.id.user_message, "a rude remark")) != null);
        // The long press is what opens the comment's popup menu.
        row[0].performLongClick();
        // menuItem waits for the popup, then taps its report item.
        menuItem(R.id.report, true);
        View view = shownDialog(overlay, ReportBlockDialogFragment.class).requireView();
        // A reason has to be picked before submitting.
        view.findViewById(R.id.reasonOneTv).performClick();
        view.findViewById(R.id.submitTv).performClick();
        // the report is in before Block is tapped: its reply, landing after the block's, toasts "report submitted" over it
        waitFor(() -> server.store().snapshot().getAsJsonArray("reports").size() == 1);

        // The suggestion appears after the report, and its block button blocks the comment's
        // writer.
        blockSuggestion(overlay).findViewById(R.id.btn_block).performClick();
        // blocked() joins every user's blocked list, so this passes once anyone has blocked the
        // writer.
        waitFor(() -> blocked().contains(writer[0]));
        // The wait lasts until the combined toast is the latest one, since the report's own toast
        // can land last.
        waitFor(() -> overlay.getString(R.string.report_submitted_and_user_blocked)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void blockingAJammerFromTheirProfileMenuBlocksThemAndTheMenuOffersUnblock() throws Exception {
        signIn(true);
        String[] other = jammer("blockedone", null);
        // their row in the search
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        // searchRow comes from the base class and gives the writer's row in the search results.
        searchRow(main.get(), "blockedone").performClick();
        // The profile screen is built from the intent that the search row started.
        SingleProfileActivity profile = Robolectric.buildActivity(SingleProfileActivity.class,
                started(main.get(), SingleProfileActivity.class)).setup().get();
        View more = profile.findViewById(R.id.moreIv);
        // The more icon shows only once the profile has loaded, so it must not be clicked before
        // then.
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        // Here the block item is used, not report, so a block is sent without a separate
        // suggestion step.
        menuItem(R.id.block, true);
        View view = shownDialog(profile, ReportBlockDialogFragment.class).requireView();
        // The second reason is picked for the block.
        view.findViewById(R.id.reasonTwoTv).performClick();
        view.findViewById(R.id.submitTv).performClick();
        waitFor(() -> blocked().contains(other[0]));
        // The user_blocked toast confirms the block went through on the screen as well as on the
        // server.
        waitFor(() -> profile.getString(R.string.user_blocked).equals(ShadowToast.getTextOfLatestToast()));
        // The menu is opened again to read what the block item offers now.
        more.performClick();
        // With tap false, the item is only read. Its title has switched to unblock.
        assertEquals(profile.getString(R.string.unblock), menuItem(R.id.block, false).getTitle().toString());
    }

    @Test
    public void reportingAChatThenNotNowOnTheBlockSuggestionLeavesItsAuthorUnblocked() throws Exception {
        Profile me = signIn(true);
        String[] other = jammer("chattyone", null);
        JsonObject users = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(me.getUserId());
        users.add("userList", list);
        // The other user creates the circle with me as its member, and the circle id is read from
        // data._id.
        String circleId = as(other, "circle/createAndAdd", users).getAsJsonObject("data").get("_id").getAsString();
        JsonObject message = new JsonObject();
        message.addProperty("circleId", circleId);
        JsonArray text = new JsonArray();
        text.add("spam spam");
        // The chat message is sent as a JSON array holding a single string.
        message.add("message", text);
        as(other, "circle/sendChat", message);

        // the conversation's row on the messages tab
        DirectJamHomeActivity conversation = fromMain(m -> {
            // The messages tab is opened first, so that view_foreground is that tab's conversation
            // row.
            tap(m, R.id.directMessageTab);
            tap(m, R.id.view_foreground);
        }, DirectJamHomeActivity.class);
        // a tap on the other member's chat bubble
        RecyclerView rows = conversation.findViewById(R.id.direct_jam_rv);
        // bubble[0] is an array slot so the lambda can store the found bubble.
        TextView[] bubble = {null};
        waitFor(() -> (bubble[0] = shownIn(rows, R.id.otherUserMsgTV, "spam spam")) != null);
        ((View) bubble[0].getParent()).performClick();
        View view = shownDialog(conversation, ReportBlockDialogFragment.class).requireView();
        view.findViewById(R.id.reasonOneTv).performClick();
        view.findViewById(R.id.submitTv).performClick();
        // The server's reports hold the chat text, which shows the report names the message.
        waitFor(() -> server.store().snapshot().get("reports").toString().contains("spam spam"));
        // Choosing "not now" closes the suggestion without blocking.
        blockSuggestion(conversation).findViewById(R.id.btn_not_now).performClick();
        // Only report_submitted is expected, not the combined report-and-block text.
        waitFor(() -> conversation.getString(R.string.report_submitted).equals(ShadowToast.getTextOfLatestToast()));
        // The chat author must not be blocked by anyone.
        assertFalse(blocked().contains(other[0]));
    }

    @Test
    public void theBlockSuggestionRebuiltAfterAChatReportLeavesTheConversationRunning() throws Exception {
        Profile me = signIn(true);
        String[] other = jammer("rotatedone", null);
        JsonObject users = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(me.getUserId());
        users.add("userList", list);
        String circleId = as(other, "circle/createAndAdd", users).getAsJsonObject("data").get("_id").getAsString();
        JsonObject message = new JsonObject();
        message.addProperty("circleId", circleId);
        JsonArray text = new JsonArray();
        text.add("spam again");
        message.add("message", text);
        as(other, "circle/sendChat", message);

        // the conversation's row on the messages tab, then the report of the other member's bubble
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        tap(main.get(), R.id.directMessageTab);
        tap(main.get(), R.id.view_foreground);
        ActivityController<DirectJamHomeActivity> conversation = Robolectric.buildActivity(DirectJamHomeActivity.class,
                started(main.get(), DirectJamHomeActivity.class)).setup();
        RecyclerView rows = conversation.get().findViewById(R.id.direct_jam_rv);
        TextView[] bubble = {null};
        waitFor(() -> (bubble[0] = shownIn(rows, R.id.otherUserMsgTV, "spam again")) != null);
        ((View) bubble[0].getParent()).performClick();
        View view = shownDialog(conversation.get(), ReportBlockDialogFragment.class).requireView();
        view.findViewById(R.id.reasonOneTv).performClick();
        view.findViewById(R.id.submitTv).performClick();
        waitFor(() -> server.store().snapshot().get("reports").toString().contains("spam again"));
        // The returned view is not needed. The call only waits until the suggestion is showing
        // before the screen is rebuilt.
        blockSuggestion(conversation.get());
        // the system rebuilds the screen (a rotation) with the suggestion showing
        conversation.recreate();
        // idle runs the main-looper tasks that the rebuild queued, so any crash or finish surfaces
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the rebuild, the conversation is still open and not finishing.
        assertFalse(conversation.get().isFinishing());
        assertFalse(blocked().contains(other[0]));
    }

    @Test
    public void aJamReportClosedSendsNothingAndASentOneTakesTheJamOffTheListWithoutABlockSuggestion() throws Exception {
        signIn(true);
        String[] writer = jammer("spammer", null);
        // The jam is saved with this campaignId, so its card's title leads to a topic list that
        // contains it.
        String topic = "5f00000000000000000000c2";
        JsonObject jam = new JsonObject();
        jam.addProperty("lineOne", "buy cheap pens");
        jam.addProperty("lineTwo", "the finest ink");
        jam.addProperty("lineThree", "at half the price");
        jam.addProperty("campaignId", topic);
        String haikuId = as(writer, "jam/saveSoloJam", jam).getAsJsonObject("data").get("_id").getAsString();
        // the topic's jams, from the title of the jam's card on the reading tab
        HaikuListActivity screen = fromMain(m -> cardInReading(m, haikuId).findViewById(R.id.haiku_title).performClick(),
                HaikuListActivity.class);
        // The topic's jams are held by the fragment in the container. listed() reads its items
        // directly.
        HaikuListFragment jams = (HaikuListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = screen.findViewById(R.id.haikuListRv);
        // The wait needs both a bound first row, so its menu can be tapped, and the jam among the
        // fragment's items.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && listed(jams, haikuId));

        // the row menu's report, closed
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_iv).performClick();
        // The first report is opened from the row menu and then closed without sending.
        menuItem(R.id.report, true);
        // The cancel icon closes the dialog without sending.
        shownDialog(screen, ReportBlockDialogFragment.class).requireView().findViewById(R.id.cancel_icon_iv).performClick();
        // idle lets the dismissal run before the store and the list are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the closed dialog, no report reached the server and the jam is still listed.
        assertEquals(0, server.store().snapshot().getAsJsonArray("reports").size());
        assertTrue(listed(jams, haikuId));

        // and sent
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_iv).performClick();
        menuItem(R.id.report, true);
        View view = shownDialog(screen, ReportBlockDialogFragment.class).requireView();
        // The third reason is picked, and this time the report is submitted.
        view.findViewById(R.id.reasonThreeTv).performClick();
        view.findViewById(R.id.submitTv).performClick();
        // The report must name the jam, and the jam must then drop out of the fragment's items.
        waitFor(() -> server.store().snapshot().get("reports").toString().contains(haikuId) && !listed(jams, haikuId));
        waitFor(() -> screen.getString(R.string.report_submitted).equals(ShadowToast.getTextOfLatestToast()));
        // This checks only the activity's top-level fragments for a block suggestion.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof com.jalnorio.haikujam.refactor.reportblock.views.BlockUserSuggestionDialog);
        }
    }

    // ---- helpers ----

    /** Another jammer with a handle (and a phone number when given): {id, token}. */
    private String[] jammer(String handle, String phone) throws Exception {
        // This form always gives a jammer the city Leeds.
        return jammer(handle, phone, "Leeds");
    }

    /** A jammer with the given handle; one with no city has given no place. */
    private String[] jammer(String handle, String phone, String city) throws Exception {
        JsonObject body = new JsonObject();
        // The handle plus nanoTime makes each sign-in address unique, so repeated handles across
        // tests do not collide.
        body.addProperty("login", handle + System.nanoTime() + "@example.org");
        body.addProperty("password", "secret123");
        // postAs with a null token registers the new user without being signed in.
        JsonObject data = postAs(null, "user/register", body).getAsJsonObject("data");
        // The array holds the user's id at index 0 and their token at index 1. as() posts with
        // index 1.
        String[] who = {data.getAsJsonObject("profile").get("_id").getAsString(), data.get("token").getAsString()};
        JsonObject update = new JsonObject();
        update.addProperty("hjHandle", handle);
        update.addProperty("name", handle);
        // The address is added only when a city is given. A null city leaves the profile with no
        // place at all.
        if (city != null) {
            JsonObject address = new JsonObject();
            address.addProperty("city", city);
            address.addProperty("country", "United Kingdom");
            update.add("address", address);
        }
        if (phone != null) {
            update.addProperty("phoneNumber", phone);
        }
        // The profile update is sent as the new user, with their own token.
        postAs(who[1], "user/update/profile", update);
        return who;
    }

    /**
     * Returns the first visible card whose userHandle text equals the handle exactly.
     */
    private static View card(RecyclerView list, String handle) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (handle.equals(((TextView) list.getChildAt(i).findViewById(R.id.userHandle)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test immediately when no visible card matches the handle.
        throw new AssertionError("no card for " + handle);
    }

    /**
     * Posts as the given jammer, using the token stored at index 1.
     */
    private JsonObject as(String[] who, String path, JsonObject body) throws Exception {
        return postAs(who[1], path, body);
    }

    private static JsonObject line(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("line", text);
        return o;
    }

    private static JsonObject userId(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", id);
        return o;
    }

    /**
     * The whole store as one JSON string. Checks that use it are text matches anywhere in the
     * store.
     */
    private String state() {
        return server.store().snapshot().toString();
    }

    /** The user's favourites on the server. */
    private String favourites(String id) {
        // Scans the stored users for the matching _id and returns that user's favourites array as
        // JSON text, so contains(id) can test membership. It returns an empty string when no user
        // matches.
        for (JsonElement u : server.store().snapshot().getAsJsonArray("users")) {
            if (id.equals(u.getAsJsonObject().get("_id").getAsString())) {
                return u.getAsJsonObject().get("favourites").toString();
            }
        }
        return "";
    }

    /**
     * What Google's sign-in screen returns for the account. Play services never connect under
     * Robolectric, so signInWithGoogle opens no screen; the test hands this answer back to the
     * activity (request 9001) as that screen would. The account is made by the SDK's own JSON
     * reader (the one it restores a signed-in account with).
     */
    static android.content.Intent googleSignInAnswer(String googleId, String mail) throws Exception {
        // The account JSON carries an expiry one hour ahead, in seconds: a clock reading of 5000
        // ms gives 5 + 3600 = 3605. Its granted scopes list email.
        org.json.JSONObject account = new org.json.JSONObject().put("id", googleId).put("tokenId", "google-id-token")
                .put("email", mail).put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", googleId).put("grantedScopes", new org.json.JSONArray().put("email"));
        // The answer carries the account under "googleSignInAccount" and a success status under
        // "googleSignInStatus".
        return new android.content.Intent()
                .putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(account.toString()))
                .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS);
    }

    /** The user's sign-in address on the server. */
    private String login(String id) {
        // Returns the stored userName of the user with that _id, which is what jammer registered
        // as its sign-in address.
        for (JsonElement u : server.store().snapshot().getAsJsonArray("users")) {
            if (id.equals(u.getAsJsonObject().get("_id").getAsString())) {
                return u.getAsJsonObject().get("userName").getAsString();
            }
        }
        return "";
    }

    /** Everyone's blocked users on the server. */
    private String blocked() {
        // Appends every user's blocked field. StringBuilder writes "null" for a user without one,
        // so the text only helps with contains checks for ids.
        StringBuilder out = new StringBuilder();
        for (JsonElement u : server.store().snapshot().getAsJsonArray("users")) {
            out.append(u.getAsJsonObject().get("blocked"));
        }
        return out.toString();
    }

    /**
     * Returns null while the container has no fragment yet, or while that fragment has no view.
     */
    private static View fragmentView(androidx.fragment.app.FragmentActivity activity, int container) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(container);
        return f == null ? null : f.getView();
    }

    /** The list inside the fragment the calendar puts in the container, once it has rows. */
    private static RecyclerView waitForList(CalendarActivity calendar, int container, int list) throws Exception {
        // A one-element array lets the polling lambda hand back the list it found.
        RecyclerView[] found = {null};
        waitFor(() -> {
            View root = fragmentView(calendar, container);
            found[0] = root == null ? null : root.findViewById(list);
            if (found[0] != null) {
                // RecyclerView adds its child views during layout, so the list is measured and
                // laid out at 1080 by at most 1920 on every poll, and rows can appear even though
                // no real window draws it.
                found[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                found[0].layout(0, 0, 1080, 1920);
            }
            return found[0] != null && found[0].getChildCount() > 0;
        });
        return found[0];
    }

    /** A screen the main screen opens: the main screen goes to the background as the screen starts. */
    private static <T extends Activity> T fromMain(java.util.function.Consumer<MainScreenActivity> open, Class<T> screen) {
        // Each call builds a new main screen, so fromMain suits a single trip from the main
        // screen. open with a kept controller suits repeat trips.
        return open(Robolectric.buildActivity(MainScreenActivity.class).setup(), open, screen);
    }

    private static <T extends Activity> T open(ActivityController<MainScreenActivity> main,
            java.util.function.Consumer<MainScreenActivity> open, Class<T> screen) {
        if (!main.get().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            main.resume(); // a second onResume would load the profile again, and its late reply would store it over newer ones
        }
        // The caller's tap runs on the resumed main screen and makes it start the next screen.
        open.accept(main.get());
        // started returns the intent that the main screen fired for this class. A null result
        // means the tap opened something else or nothing.
        android.content.Intent next = started(main.get(), screen);
        assertNotNull(screen.getSimpleName() + " was not started", next);
        // The main screen is paused before the new screen is set up, in the order a device uses.
        main.pause();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The drawer's Contacts entry, on the phone tab. */
    private static MyFriendsOnHaikuJamActivity openFindFriends() {
        // The screen is opened from the drawer's yourFriends entry.
        MyFriendsOnHaikuJamActivity screen = fromMain(m -> fromDrawer(m, R.id.yourFriends), MyFriendsOnHaikuJamActivity.class);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        return screen;
    }

    private static Fragment tabFragment(MyFriendsOnHaikuJamActivity screen, int position) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Pager fragments are tagged with their position at the end after a colon, so ":2"
            // picks the third tab.
            if (f.getTag() != null && f.getTag().endsWith(":" + position)) {
                return f;
            }
        }
        // Fails the test when no fragment's tag ends with that position.
        throw new AssertionError("no tab " + position);
    }

    private static View phoneTab(MyFriendsOnHaikuJamActivity screen) throws Exception {
        return tabView(screen, 2);
    }

    private static View tabView(MyFriendsOnHaikuJamActivity screen, int position) throws Exception {
        // The wait needs both the tab fragment and its view, because the pager creates tabs
        // lazily.
        waitFor(() -> tabFragmentOrNull(screen, position) != null && tabFragmentOrNull(screen, position).getView() != null);
        return tabFragmentOrNull(screen, position).getView();
    }

    private static Fragment tabFragmentOrNull(MyFriendsOnHaikuJamActivity screen, int position) {
        // The AssertionError from tabFragment is turned into null, so it can be used as a polling
        // test.
        try {
            return tabFragment(screen, position);
        } catch (AssertionError e) {
            return null;
        }
    }

    private static View favouriteButton(View row) {
        // The favourite control has a different id in different row layouts. The first one that is
        // visible and has a click listener is used.
        for (int id : new int[] {R.id.favourite_tv1, R.id.favourite_tv_2, R.id.btn_fav2, R.id.fav_iv_2}) {
            View v = row.findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) {
                return v;
            }
        }
        throw new AssertionError("no favourite button in the row");
    }

    /** The fragment of the type (a dialog, or a part of the screen) once it shows; the newest one. */
    private static <T extends Fragment> T shownDialog(androidx.fragment.app.FragmentActivity main, Class<T> type) throws Exception {
        Object[] found = {null};
        // The lookup repeats until a fragment of the type is both attached and has a view.
        waitFor(() -> (found[0] = shown(main.getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment shown(androidx.fragment.app.FragmentManager manager, Class<?> type) {
        Fragment found = null;
        for (Fragment f : manager.getFragments()) {
            // Fragments added to the manager are searched through their child managers too. Going
            // through them in order, a later match replaces an earlier one. For example, with [A
            // of the type, B holding C of the type], A is kept first and then replaced by C.
            Fragment child = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            // A fragment of the type with a view wins at its own level. Otherwise a match in its
            // children replaces what was found before.
            found = type.isInstance(f) && f.getView() != null ? f : child != null ? child : found;
        }
        return found;
    }

    /** The text view with the id in a row of the list that shows the text. */
    private static TextView shownIn(RecyclerView list, int id, String text) {
        // Returns the first laid-out row whose view with the id contains the text. A partial match
        // counts.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** The item of the menu the latest popup shows (a row's or a profile's menu, a comment's long press); tapped if tap. */
    private static android.view.MenuItem menuItem(int itemId, boolean tap) throws InterruptedException {
        android.widget.ListView[] shown = new android.widget.ListView[1];
        waitFor(() -> {
            // The latest popup is read from the application's shadow, since the menus are popup
            // windows with no stable view to hold.
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The wait ends once the popup shows and holds a ListView. The list is kept in
            // shown[0].
            return popup != null && popup.isShowing() && (shown[0] = listIn(popup.getContentView())) != null;
        });
        android.widget.ListView items = shown[0];
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            android.view.MenuItem item = (android.view.MenuItem) items.getAdapter().getItem(i);
            if (item.getItemId() == itemId) {
                if (tap) {
                    // The item is tapped through the list with a null view and its position and
                    // id, as a row tap would do it.
                    items.performItemClick(null, i, items.getAdapter().getItemId(i));
                    // idle runs the menu's click handling before the caller looks for its effects.
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                }
                return item;
            }
        }
        // Fails the test when the showing menu has no item with the given id.
        throw new AssertionError("the menu offers no such item");
    }

    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        // The instanceof check in the loop condition means a view that is not a group gives no
        // children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean listed(HaikuListFragment list, String haikuId) {
        // The fragment's items can include entries that are not Haiku, so only Haiku entries are
        // compared by id.
        for (Object item : list.getItems()) {
            if (item instanceof Haiku && haikuId.equals(((Haiku) item).getId())) {
                return true;
            }
        }
        return false;
    }

    /** The block suggestion that follows a chat or comment report. */
    private static View blockSuggestion(androidx.fragment.app.FragmentActivity main) throws Exception {
        // Waits for the block suggestion dialog to show and returns its view.
        return shownDialog(main, com.jalnorio.haikujam.refactor.reportblock.views.BlockUserSuggestionDialog.class).requireView();
    }
}
