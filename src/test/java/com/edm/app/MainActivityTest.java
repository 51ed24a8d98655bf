/*
 * Robolectric tests of the profile screen that MainActivity starts on. One test checks that all
 * six action views have text and saves a screenshot. The other clicks each action in turn and
 * checks either the navigation controller's destination or the toast that appears.
 */
package com.edm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.edm.app.ui.main.profile.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Test
    public void startsOnTheProfileScreenAndWritesAScreenshot() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ViewGroup profile = (ViewGroup) activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
        // The profile fragment fills android.R.id.content, and its root must hold exactly six
        // children, each of them a TextView.
        assertEquals(6, profile.getChildCount());
        for (int action = 0; action < 6; action++) {
            assertFalse(((TextView) profile.getChildAt(action)).getText().toString().isEmpty());
        }
        Screenshots.write(activity, "main-activity.png");
    }

    @Test
    public void eachActionNavigatesOrShowsTheOptionMessage() {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final ProfileFragment fragment = (ProfileFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        final ViewGroup profile = (ViewGroup) fragment.getView();

        profile.getChildAt(0).performClick();
        assertEquals(Integer.valueOf(R.id.action_profile_to_messages), fragment.getNavController().getCurrentDestinationId());
        for (int action = 1; action <= 4; action++) {
            // Resetting before each click means the toast read below can only come from this
            // click.
            ShadowToast.reset();
            profile.getChildAt(action).performClick();
            assertEquals(activity.getString(R.string.profile_option_message), ShadowToast.getTextOfLatestToast());
        }
        // The destination is still the one reached by action 0, which shows that the four toast
        // actions did not navigate.
        assertEquals(Integer.valueOf(R.id.action_profile_to_messages), fragment.getNavController().getCurrentDestinationId());
        // The last action moves the destination on to profile_details.
        profile.getChildAt(5).performClick();
        assertEquals(Integer.valueOf(R.id.profile_details), fragment.getNavController().getCurrentDestinationId());
    }
}
