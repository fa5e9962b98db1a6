package mobi.dalderel.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import mobi.dalderel.app.R;

/**
 * Edits the signed-in user's basic profile fields (name, education, work, social status, former
 * places, hobbies, about) and saves them. ProfileFragment starts it for a result and reloads the
 * profile on return; a saved edit returns RESULT_OK.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etBranch;
    private EditText etWork;
    private EditText etOldLocations;
    private EditText etHobby;
    private EditText etAbout;
    private Spinner spDegree;
    private Spinner spSocialStatus;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etName = (EditText) findViewById(R.id.et_name);
        etBranch = (EditText) findViewById(R.id.et_branch);
        etWork = (EditText) findViewById(R.id.et_work);
        etOldLocations = (EditText) findViewById(R.id.et_old_locations);
        etHobby = (EditText) findViewById(R.id.et_hobby);
        etAbout = (EditText) findViewById(R.id.et_about);
        // The saved "degree" and "socialStatus" are positions in these arrays; 0 means not chosen.
        spDegree = (Spinner) findViewById(R.id.sp_degree);
        spDegree.setAdapter(arrayAdapter(R.array.education_options));
        spSocialStatus = (Spinner) findViewById(R.id.sp_social_status);
        spSocialStatus.setAdapter(arrayAdapter(R.array.social_status));
        findViewById(R.id.btnSave).setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.user_information_saving));

        ParseUser user = ParseUser.getCurrentUser();
        etName.setText(user.getString("fullName"));
        etBranch.setText(user.getString("branch"));
        etWork.setText(user.getString("work"));
        etOldLocations.setText(user.getString("old_locations"));
        etHobby.setText(user.getString("hobby"));
        etAbout.setText(user.getString("about_me"));
        spDegree.setSelection(position(user.getInt("degree"), spDegree));
        spSocialStatus.setSelection(position(user.getInt("socialStatus"), spSocialStatus));
    }

    private ArrayAdapter<CharSequence> arrayAdapter(int arrayId) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private static int position(int value, Spinner spinner) {
        return value > 0 && value < spinner.getCount() ? value : 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            save();
        }
    }

    private void save() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            etName.setError(getString(R.string.edit_profile_name_required));
            return;
        }

        ParseUser user = ParseUser.getCurrentUser();
        user.put("fullName", name);
        user.put("degree", spDegree.getSelectedItemPosition());
        user.put("socialStatus", spSocialStatus.getSelectedItemPosition());
        putText(user, "branch", etBranch);
        putText(user, "work", etWork);
        putText(user, "old_locations", etOldLocations);
        putText(user, "hobby", etHobby);
        putText(user, "about_me", etAbout);

        progressDialog.show();
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (isFinishing()) {
                    return;
                }
                progressDialog.dismiss();
                if (e == null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Crouton.showText(EditProfileActivity.this, e.getMessage(), Style.ALERT);
                }
            }
        });
    }

    /**
     * An emptied field is removed, so the profile hides its line.
     */
    private static void putText(ParseUser user, String key, EditText field) {
        String text = field.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            user.remove(key);
        } else {
            user.put(key, text);
        }
    }
}
