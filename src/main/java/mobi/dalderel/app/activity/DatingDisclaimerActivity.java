/*
 * Shows a dating disclaimer screen whose only actions close it: the up button and the show-list
 * button both just finish the activity. start launches it from any context without expecting a
 * result.
 */
package mobi.dalderel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import mobi.dalderel.app.R;

public class DatingDisclaimerActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DatingDisclaimerActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_disclaimer);
        // Only the show-list button gets a click listener. onClick finishes on that id, and any
        // other id falls through with no effect.
        findViewById(R.id.btn_show_list).setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_list:
                finish();
                break;
        }
    }
}
