package mobi.dalderel.app.fragments;

import static mobi.dalderel.app.activity.TestActivityTest.list;
import static mobi.dalderel.app.activity.TestActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.TestActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestListFragmentTest extends Backend {

    @Test
    public void drawerTestsListsTheQuizzesOfTheLanguageToBegin() throws Exception {
        TestActivityTest.newUser();
        View item = list(TestActivityTest.openTests()).getChildAt(0);
        assertEquals("Are you ready for marriage?", text(item, R.id.textViewTitle));
        assertEquals("Three questions about family life", text(item, R.id.textViewSubtitle));
        assertEquals("Start", text(item, R.id.textViewBegin));
        assertEquals(View.GONE, item.findViewById(R.id.textViewScore).getVisibility());
    }
}
