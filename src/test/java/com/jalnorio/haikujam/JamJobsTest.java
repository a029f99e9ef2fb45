package com.jalnorio.haikujam;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.jam.views.MainJammingFragmentImpl;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The writing (jam) jobs, from the app's start (MainScreenActivity, the launcher) against the
 * stand-in server.
 */
public class JamJobsTest extends AppTestCase {

    private static MainJammingFragmentImpl writingTab(MainScreenActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainJammingFragmentImpl) {
                return (MainJammingFragmentImpl) f;
            }
        }
        return null;
    }

    @Test
    public void writingTabAddsALineToAJamFromTheServer() throws Exception {
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> writingTab(activity) != null && writingTab(activity).binding != null);
        MainJammingFragmentImpl jam = writingTab(activity);

        // A seeded unfinished jam is handed out and shown on the card.
        waitFor(() -> jam.haiku != null);
        String haikuId = jam.haiku.getId();
        assertNotNull(haikuId);

        jam.binding.firstLineEdit.setText("quiet pond at dusk");
        jam.binding.submitButton.performClick();
        waitFor(() -> server.store().snapshot().toString().contains("quiet pond at dusk"));
        String state = server.store().snapshot().toString();
        assertTrue("the line was added to the jam on the card", state.contains(haikuId));
    }
}
