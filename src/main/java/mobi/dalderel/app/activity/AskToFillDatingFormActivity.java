/*
 * Offers two choices with the action bar hidden. Filling the dating profile restarts MainActivity
 * as a fresh task with action 1. Postponing opens DatingProfileActivity for a result, passing the
 * objectId extra and -2. The menu's save item is consumed without doing anything.
 */
package mobi.dalderel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mobi.dalderel.app.R;

public class AskToFillDatingFormActivity extends AppCompatActivity {
    private Button fillFormButton;
    private TextView laterText;
    String objectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_to_fill_dating_form);
        // The caller must supply an objectId extra; it is passed on unchanged when the user
        // postpones.
        objectId = getIntent().getExtras().getString("objectId");
        getSupportActionBar().hide();

        initFields();
    }

    public void initFields() {
        final Intent startFromDispatch = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so
        // MainActivity becomes its only one and back can't return here.
        startFromDispatch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                Intent.FLAG_ACTIVITY_NEW_TASK);
        fillFormButton = (Button)findViewById(R.id.fill_dating_profile);
        fillFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action extra is added on click to the same intent built above, so each click
                // starts it with action 1.
                startFromDispatch.putExtra("action", 1);
                startActivity(startFromDispatch);
            }
        });

        laterText = (TextView)findViewById(R.id.not_right_now);
        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatingProfileActivity.startForResult(AskToFillDatingFormActivity.this,
                        objectId, -2);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The save item is consumed by returning true, so tapping it does nothing and the default
        // handling never sees it.
        if (id == R.id.action_save) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
