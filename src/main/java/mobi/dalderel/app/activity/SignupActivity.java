/*
 * Collects the sign-up form, creates the Parse user and then moves on to the avatar step. When the
 * intent carries a social type, its extras become the social bundle and prefill the names, gender
 * and birth date. The city field suggests places through a Places client that is connected only
 * while the screen is started, and the picked or first suggested city is kept in the city field.
 * On submit the country's place id is looked up on a worker thread, then createUser signs the user
 * up on the UI thread; a social sign-up saves its social row first, and openAvatarStep replaces
 * the task.
 */
package mobi.dalderel.app.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sociallib.app.model.SocialObject;
import com.example.sociallib.app.sample.SocialType;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.CitiesAdapter;
import mobi.dalderel.app.view.DelayedAutoCompleteTextView;

/**
 * Creates the user (e-mail as user name, names, gender 1 man / 2 woman, birth date, city and its
 * country as place ids), prefilled from the social profile bundle when one comes in the extras;
 * a social sign-up also saves the VK/FB/OK row that the social log-in looks up. Then the avatar
 * step follows.
 */
public class SignupActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Told the first prediction each time the city field's predictions arrive.
     */
    public interface OnCitiesLoadedListener {
        void onCitiesLoaded(CitiesAdapter.PlaceAutocomplete city);
    }

    private EditText etFirstName;
    private EditText etLastName;
    private EditText etEmail;
    private EditText etPassword;
    private Spinner spGender;
    private TextView tvBirthDate;
    private DelayedAutoCompleteTextView actvCity;
    private CitiesAdapter citiesAdapter;
    private GoogleApiClient apiClient;
    private ProgressDialog progressDialog;

    /**
     * The social profile bundle, or null for an e-mail sign-up.
     */
    private Bundle socialData;
    /**
     * Null until it is picked in the dialog or parsed from the social bundle; sign-up is refused
     * while it is null.
     */
    private Date birthDate;
    /**
     * The city picked from the list, else the first prediction for the typed text.
     */
    CitiesAdapter.PlaceAutocomplete city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        spGender = (Spinner) findViewById(R.id.sp_gender);
        tvBirthDate = (TextView) findViewById(R.id.tv_birth_date);
        actvCity = (DelayedAutoCompleteTextView) findViewById(R.id.actv_city);

        // Positions are the gender values: 1 a man, 2 a woman, 0 not chosen
        ArrayList<String> genders = new ArrayList<String>();
        genders.add(getString(R.string.spinner_sex));
        genders.add(getString(R.string.gender_male));
        genders.add(getString(R.string.gender_female));
        spGender.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_1line, genders));

        apiClient = new GoogleApiClient.Builder(this).addApi(Places.GEO_DATA_API).build();
        // Each time predictions arrive, the first one becomes the city, so typing a name without
        // picking from the list still yields a city.
        citiesAdapter = new CitiesAdapter(this, apiClient, new OnCitiesLoadedListener() {
            @Override
            public void onCitiesLoaded(CitiesAdapter.PlaceAutocomplete loaded) {
                city = loaded;
            }
        });
        actvCity.setAdapter(citiesAdapter);
        actvCity.setOnItemClickListener(this);
        tvBirthDate.setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog));

        Bundle extras = getIntent().getExtras();
        // Only extras holding a social type count as a social sign-up; any other extras leave
        // socialData null.
        if (extras != null && extras.containsKey(SocialObject.SOCIAL_TYPE)) {
            socialData = extras;
            fillFromSocialProfile();
        }
    }

    private void fillFromSocialProfile() {
        etFirstName.setText(socialData.getString(SignUpOrLoginActivity.FirstName));
        etLastName.setText(socialData.getString(SignUpOrLoginActivity.LastName));
        // A missing gender defaults to 0, which leaves the prompt entry selected.
        spGender.setSelection(socialData.getInt(SignUpOrLoginActivity.Gender, 0));
        String bdate = socialData.getString(SignUpOrLoginActivity.BDate);
        if (!TextUtils.isEmpty(bdate)) {
            // d.M.yyyy; a date without its year is left for the user to pick
            SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy", Locale.US);
            // Strict parsing rejects impossible dates such as 31.2.1990 instead of rolling them
            // over into March.
            format.setLenient(false);
            try {
                setBirthDate(format.parse(bdate));
            } catch (java.text.ParseException e) {
                // A birth date that fails to parse is only logged; the field stays empty for the
                // user to pick.
                Log.e("signup", "birth date " + bdate);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop, so the Places client is connected only while the
        // screen is started.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here as well, since a sign-up callback may still be pending when the screen
        // goes away, and each callback returns early once it is finishing.
        progressDialog.dismiss();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A city picked from the list replaces the first prediction set by the loaded listener.
        city = citiesAdapter.getItem(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_birth_date) {
            Calendar calendar = Calendar.getInstance();
            if (birthDate != null) {
                calendar.setTime(birthDate);
            } else {
                // With no date yet, the picker opens 25 years before today.
                calendar.add(Calendar.YEAR, -25);
            }
            new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.btn_sign_up) {
            signUp();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time fields, so the birth date is midnight of the picked day;
        // the month is zero-based in both the picker and Calendar, so it passes straight through.
        calendar.clear();
        calendar.set(year, month, day);
        setBirthDate(calendar.getTime());
    }

    private void setBirthDate(Date date) {
        birthDate = date;
        // Shown in the device's locale in medium style, while birthDate keeps the Date itself.
        tvBirthDate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
    }

    private void signUp() {
        // Every text field must be non-blank, except the password, which only has to be non-empty;
        // a gender must be chosen, and a birth date and a city must be set with the city field not
        // empty.
        if (TextUtils.isEmpty(etFirstName.getText().toString().trim())
                || TextUtils.isEmpty(etLastName.getText().toString().trim())
                || TextUtils.isEmpty(etEmail.getText().toString().trim())
                || TextUtils.isEmpty(etPassword.getText()) || spGender.getSelectedItemPosition() <= 0
                || birthDate == null || city == null || TextUtils.isEmpty(actvCity.getText())) {
            Toast.makeText(this, R.string.fill_in_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        // The city is copied before the worker starts, so a later pick or prediction doesn't
        // change what the user is created with.
        final CitiesAdapter.PlaceAutocomplete userCity = city;
        // The country's place id needs a blocking Places lookup
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String countryPlaceId = findCountryPlaceId(userCity);
                // createUser reads the form views, so it is posted back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createUser(userCity, countryPlaceId);
                    }
                });
            }
        }).start();
    }

    /**
     * The place id of the city's country ("City, Country"), or null when Places doesn't know it.
     */
    private String findCountryPlaceId(CitiesAdapter.PlaceAutocomplete city) {
        String description = city.getDescription().toString();
        // The country is the text after the last ", ": for "Kazan, Russia" lastIndexOf gives 5,
        // substring(6) gives " Russia" and trim leaves "Russia"; without a comma the whole
        // description is used.
        String country = description.substring(description.lastIndexOf(", ") + 1).trim();
        ArrayList<CitiesAdapter.PlaceAutocomplete> predictions = citiesAdapter.getAutocomplete(country);
        if (predictions != null) {
            for (CitiesAdapter.PlaceAutocomplete prediction : predictions) {
                // Only a prediction whose description is exactly the country name counts, so the
                // place id is the country's rather than that of some place inside it.
                if (country.equals(prediction.getDescription().toString())) {
                    return prediction.getPlaceId();
                }
            }
        }
        return null;
    }

    final void createUser(CitiesAdapter.PlaceAutocomplete userCity, String countryPlaceId) {
        // The country lookup ran on a worker thread, so the screen may have been closed in the
        // meantime.
        if (isFinishing()) return;
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString();
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        final ParseUser user = new ParseUser();
        // The e-mail serves both as the user name and as the e-mail address.
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        // Readable by all: the welcome counter and other users' screens read it
        ParseACL userAcl = new ParseACL();
        userAcl.setPublicReadAccess(true);
        user.setACL(userAcl);
        user.put("firstName", firstName);
        user.put("lastName", lastName);
        user.put("fullName", firstName + " " + lastName);
        // Validation made the position 1 or 2, which is stored as the gender.
        user.put("gender", spGender.getSelectedItemPosition());
        user.put("dateOfBirth", birthDate);
        user.put("city_place_id", userCity.getPlaceId());
        // Without a country place id the column is left unset rather than holding null.
        if (countryPlaceId != null) {
            user.put("country_place_id", countryPlaceId);
        }
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                if (isFinishing()) return;
                if (e != null) {
                    progressDialog.dismiss();
                    Toast.makeText(SignupActivity.this, getString(R.string.signup_failed, e.getMessage()),
                            Toast.LENGTH_LONG).show();
                } else if (socialData != null) {
                    saveSocialAccount(user, email, password);
                } else {
                    openAvatarStep();
                }
            }
        });
    }

    /**
     * The row (VK, FB or OK) whose e-mail and password log this social account in next time.
     */
    private void saveSocialAccount(ParseUser user, String email, String password) {
        // The bundle's social type is a SocialType ordinal; VK and FACEBOOK map to their own
        // tables and any other type to OK.
        SocialType type = SocialType.values()[socialData.getInt(SocialObject.SOCIAL_TYPE)];
        ParseObject row = ParseObject.create(type == SocialType.VK ? "VK" : type == SocialType.FACEBOOK ? "FB" : "OK");
        row.put("socialId", socialData.getString(SocialObject.USER_ID));
        row.put("email", email);
        row.put("password", password);
        // The new user gets read and write access through this ACL, and public read lets other
        // sessions read the row.
        ParseACL acl = new ParseACL(user);
        acl.setPublicReadAccess(true);
        row.setACL(acl);
        row.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (isFinishing()) return;
                // A failed save is only logged: the account already exists, so the user still goes
                // on to the avatar step.
                if (e != null) {
                    Log.e("signup", "social account row", e);
                }
                openAvatarStep();
            }
        });
    }

    final void openAvatarStep() {
        progressDialog.dismiss();
        Intent intent = new Intent(this, AvatarActivity.class);
        // The new task replaces the whole back stack, so Back from the avatar step can't return to
        // sign-up.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
