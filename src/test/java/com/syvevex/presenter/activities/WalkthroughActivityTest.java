/*
 * Pages through WalkthroughActivity's three pages, checking each page's description, the skip
 * label turning into Next on the last page, and the dot row. Tapping the skip area then tags three
 * analytics events, the last named "walkthrough", finishes the walkthrough and opens
 * LoginActivity. The event count is taken as a baseline first, so only events tagged by this tap
 * are counted.
 */
package com.syvevex.presenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.localytics.android.Localytics;
import com.syvevex.AppTestCase;
import com.syvevex.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WalkthroughActivityTest extends AppTestCase {

    @Test
    public void threePagesThenNextOpensLogin() throws Exception {
        WalkthroughActivity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        TextView description = walkthrough.findViewById(R.id.activity_walkthrough_text_description);
        TextView skip = walkthrough.findViewById(R.id.activity_walkthrough_text_skip);
        LinearLayout dots = walkthrough.findViewById(R.id.activity_walkthrough_linear_dots);
        assertEquals(3, walkthrough.viewPager.getAdapter().getCount());
        assertEquals("Find a roommate without \nscams, spams...", description.getText().toString());
        assertEquals("Skip", skip.getText().toString());
        // The dot row has five children, and the count stays the same on the last page.
        assertEquals(5, dots.getChildCount());
        // The baseline makes the check independent of events already tagged while the activity
        // started.
        int events = Localytics.getTaggedEvents().size();

        walkthrough.viewPager.setCurrentItem(1);
        idle();
        assertEquals("Match with compatible \nroommates", description.getText().toString());
        assertEquals("Skip", skip.getText().toString());
        walkthrough.viewPager.setCurrentItem(2);
        idle();
        assertEquals("Message and Find a\n room together", description.getText().toString());
        // Only the last page (index 2) labels the button "Next"; the earlier two show "Skip".
        assertEquals("Next", skip.getText().toString());
        assertEquals(5, dots.getChildCount());

        walkthrough.llSkip.performClick();
        assertEquals(events + 3, Localytics.getTaggedEvents().size());
        // Index events + 2 is the third of the three new events.
        assertEquals("walkthrough", Localytics.getTaggedEvents().get(events + 2).name);
        assertTrue(walkthrough.isFinishing());
        assertEquals(LoginActivity.class, next(walkthrough).getClass());
    }
}
