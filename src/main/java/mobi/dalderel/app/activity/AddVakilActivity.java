/*
 * Collects an email for the current Parse user's vekilEmail field and saves it in the background.
 * The submit handler disables the button and the field first, so another tap can't start a second
 * save while one is running. On success it records the step in Prefs and closes the screen; on
 * failure, or on blank input, it shows a toast and re-enables both controls. The action bar's up
 * arrow also just closes the screen. savePaymentInfo separately stores a Payment record, dated one
 * month ahead, for the current user.
 */
package mobi.dalderel.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Calendar;

import mobi.dalderel.app.R;
import mobi.dalderel.app.settings.Prefs;

public class AddVakilActivity extends BaseActivity {
    EditText vekilEmailField;
    Prefs prefs;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vakil);
        vekilEmailField = (EditText)findViewById(R.id.emailField);
        // When the email field takes focus, the soft keyboard is asked to stay visible so typing
        // can start at once.
        if (vekilEmailField.requestFocus()) {
            getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        prefs = new Prefs();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        submitButton = (Button)findViewById(R.id.confirm);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls are disabled before the check, so every branch below must either
                // finish the activity or re-enable them.
                submitButton.setEnabled(false);
                vekilEmailField.setEnabled(false);
                if (!vekilEmailField.getText().toString().trim().isEmpty()) {
                    ParseUser.getCurrentUser().put("vekilEmail", vekilEmailField.getText().toString().trim());
                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // A null exception means the save completed; any exception takes the
                            // error branch.
                            if (e == null) {
                                // The Prefs flag records that this step is done before the screen
                                // closes.
                                prefs.setAddedVekil(true);
                                finish();
                            } else {
                                Toast.makeText(AddVakilActivity.this, R.string.error_send_information_to_the_server,
                                        Toast.LENGTH_LONG).show();
                                submitButton.setEnabled(true);
                                vekilEmailField.setEnabled(true);
                            }
                        }
                    });
                } else {
                    Toast.makeText(AddVakilActivity.this,
                            "Адрес почты введён неправильно. Попробуйте ещё раз.",
                            Toast.LENGTH_SHORT).show();
                    // Controls are re-enabled here and on a failed save, because the success path
                    // finishes the activity.
                    submitButton.setEnabled(true);
                    vekilEmailField.setEnabled(true);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_get_access, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bResult;
        switch (item.getItemId()) {

            // The up arrow simply closes the screen rather than starting a parent activity.
            case android.R.id.home:
                finish();
                bResult = true;
                break;

            default:
                bResult = super.onOptionsItemSelected(item);
        }
        return bResult;
    }

    /**
     * Creates a Payment of type 1 for the current user, expiring one calendar month from now.
     * Calendar clamps the day to the end of the shorter month, so a record made on 31 January
     * expires on the last day of February. The save runs in the background with an empty callback,
     * so neither success nor failure is reported.
     */
    public void savePaymentInfo() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MONTH, 1);
        ParseObject payment = new ParseObject("Payment");
        payment.put("user", ParseUser.getCurrentUser());
        payment.put("expireDate", now.getTime());
        payment.put("type", 1);
        payment.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
            }
        });
    }
}
