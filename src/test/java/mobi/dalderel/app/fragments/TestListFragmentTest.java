/*
 * Checks the first row of the quiz list a new user sees on opening the tests screen: its title,
 * subtitle and "Start" label, a hidden score, and that rebinding the row clears a picture left by
 * an earlier bind. TestActivityTest supplies the user, the screen and the view lookups.
 */
package mobi.dalderel.app.fragments;

import static mobi.dalderel.app.activity.TestActivityTest.list;
import static mobi.dalderel.app.activity.TestActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.TestActivityTest;
import mobi.dalderel.app.adapter.TestListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestListFragmentTest extends Backend {

    @Test
    public void drawerTestsListsTheQuizzesOfTheLanguageToBegin() throws Exception {
        // The user must exist before the screen opens, since the list is filled for whoever is
        // signed in.
        TestActivityTest.newUser();
        RecyclerView list = list(TestActivityTest.openTests());
        View item = list.getChildAt(0);
        assertEquals("Are you ready for marriage?", text(item, R.id.textViewTitle));
        assertEquals("Three questions about family life", text(item, R.id.textViewSubtitle));
        assertEquals("Start", text(item, R.id.textViewBegin));
        // A row offering "Start" shows no score, so the score view is GONE rather than just empty.
        assertEquals(View.GONE, item.findViewById(R.id.textViewScore).getVisibility());
        // A row that showed another quiz's picture drops it for a quiz without one.
        ImageView image = (ImageView) item.findViewById(R.id.imageView);
        image.setImageResource(R.drawable.default_user);
        ((TestListAdapter) list.getAdapter()).onBindViewHolder((TestListAdapter.QuizHeaderHolder) list.getChildViewHolder(item), 0);
        assertNull(image.getDrawable());
    }
}
