/*
 * Handles a tap on a quiz row in the test list. It reads the row's holder from the view tag, finds
 * that quiz in the fragment's adapter, logs a "Test Start" event and asks the fragment to open the
 * test.
 */
package mobi.dalderel.app.fragments;

import android.view.View;

import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

import mobi.dalderel.app.adapter.TestListAdapter;
import mobi.dalderel.app.model.QuizHeader;

class QuizClickListener implements View.OnClickListener {
    final TestListFragment fragment;

    QuizClickListener(TestListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        TestListAdapter.QuizHeaderHolder holder = (TestListAdapter.QuizHeaderHolder) v.getTag();
        QuizHeader quizHeader = fragment.adapter.getItem(holder.position);
        Map<String, String> attributes = new HashMap<>();
        // The logged index is one-based, so the first row (position 0) is sent as "1".
        attributes.put("index", String.valueOf(holder.position + 1));

        Localytics.tagEvent("Test Start", attributes);
        this.fragment.openTest(quizHeader.getObjectId(), holder.position);
    }
}
