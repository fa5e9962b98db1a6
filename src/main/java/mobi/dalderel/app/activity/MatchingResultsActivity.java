/*
 * Opens the matching results screen: start launches it from any activity, onCreate shows the up
 * arrow and the title and puts a new MatchingResultsFragment into the content frame, and the up
 * arrow closes the screen by finishing it.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.MatchingResultsFragment;

/**
 * Today's matches: hosts MatchingResultsFragment.
 */
public class MatchingResultsActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MatchingResultsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_results);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.matching_results_title);
        // Only on first creation; after recreation the fragment manager restores the earlier
        // fragment, and replacing it again would drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, MatchingResultsFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
