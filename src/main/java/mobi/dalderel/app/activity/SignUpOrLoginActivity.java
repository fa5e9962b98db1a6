/*
 * Runs the welcome screen where a user signs in through VK, Facebook or Odnoklassniki and sees a
 * count of people in their area. isSucceed receives a user bundle, through the SocialCallback
 * interface and, for Odnoklassniki, from LoadOkProfileInfo once the profile is fetched. It then
 * searches that network's Parse table by social id, while saveSocialType records the chosen
 * network in Prefs. Separately, the Google API client is connected in onStart, and onConnected
 * starts a thread that geocodes the last known location, turns the country name into Places
 * predictions and posts them back to the UI thread. countUsers and animateCount supply the
 * displayed count through callbacks built with this activity.
 */
package mobi.dalderel.app.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.example.sociallib.app.model.SocialObject;
import com.example.sociallib.app.model.SocialObject.SocialCallback;
import com.example.sociallib.app.sample.SocialType;
import com.facebook.CallbackManager;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.util.VKUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.CitiesAdapter;
import mobi.dalderel.app.model.FB;
import mobi.dalderel.app.model.OK;
import mobi.dalderel.app.model.VK;
import mobi.dalderel.app.settings.Prefs;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkTokenRequestListener;

public class SignUpOrLoginActivity extends BaseActivity implements SocialCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OkTokenRequestListener {
    /**
     * Keys for profile fields in the user bundle; LoadOkProfileInfo stores birthday, names, photo
     * and gender under them.
     */
    public static final String BDate = "bdate";
    public static final String FirstName = "first_name";
    public static final String LastName = "last_name";
    public static final String Gender = "gender";
    public static final String Photo = "photo";
    /**
     * Shared with LoadOkProfileInfo, so its log lines carry the same tag.
     */
    static final String logTag = SignUpOrLoginActivity.class.getSimpleName();

    /**
     * The figures showTotalCount formats into the count text; these are the starting values.
     */
    int maleCount = 259;
    int femaleCount = 300;
    /**
     * Titled in onCreate and shown by isSucceed while the Parse lookup runs.
     */
    ProgressDialog progressDialog;
    /**
     * Created before it is registered with LoginManager; onActivityResult forwards results to it
     * so Facebook login can report back.
     */
    private CallbackManager callbackManager;
    /**
     * Stopped in onDestroy so it stops receiving profile changes once the screen is gone.
     */
    private ProfileTracker profileTracker;
    /**
     * Assigned by animateCount; each new call replaces both animators.
     */
    ValueAnimator primaryAnimator;
    ValueAnimator secondaryAnimator;
    /**
     * Stays null until authorizeOdnoklassniki runs; onDestroy checks for null, and
     * LoadOkProfileInfo relies on it being set.
     */
    Odnoklassniki odnoklassniki;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop, so it is only usable
     * while the activity is visible.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Filled by ButterKnife.inject in onCreate.
     */
    @InjectView(R.id.tv_total_dating_count)
    TextView tvTotalDatingCount;

    private Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String[] fingerprints = VKUtil.getCertificateFingerprint(this, this.getPackageName());
        Log.e("fingerprint", fingerprints[0]);
        // One client serves Places lookups and the fused location provider; this activity receives
        // its connection callbacks.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();


        // The layout must be set before ButterKnife.inject and findViewById, because both look
        // views up in it.
        setContentView(R.layout.activity_welcome);
        ButterKnife.inject(this);

        ImageView ivAddSocialAccount = (ImageView) findViewById(R.id.iv_add_social_account);

        prefs = new Prefs();

        ivAddSocialAccount.setOnClickListener(new AddAccountListener(this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.dialog_wait_login));
        callbackManager = CallbackManager.Factory.create();

        // Login results reach the registered callback only via callbackManager, which is fed from
        // onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
        findViewById(R.id.vk_button).setOnClickListener(new VkButtonListener(this));
        profileTracker = new FacebookProfileTracker(this);
        findViewById(R.id.facebook_button).setOnClickListener(new FacebookButtonListener(this));
        findViewById(R.id.odnoklassniki_button).setOnClickListener(new OkButtonListener(this));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period is one analytics session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("/first_open");
        Log.e("connected", "country");
        // Connection is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        googleApiClient.connect();
        EasyTracker.getInstance(this).activityStart(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        googleApiClient.disconnect();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void isSucceed(Bundle userData) {
        // Clear All cookies for fresh Login if needed
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        progressDialog.show();

        switch (SocialType.values()[userData.getInt("social_type")]) {
            case VK:
                findVkUser(userData);
                break;
            case FACEBOOK:
                findFbUser(userData);
                break;
            case ODNOKLASSNIKI:
                findOkUser(userData);
                break;

            default:
                break;
        }
    }

    @Override
    public void isFailed(Bundle userData) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The VK helper is told of resume and destroy so its UI can follow this activity's
        // lifecycle.
        VKUIHelper.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VKUIHelper.onDestroy(this);
        profileTracker.stopTracking();
        // The listener exists only if Odnoklassniki authorization was started.
        if (odnoklassniki != null)
            odnoklassniki.removeTokenRequestListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VKUIHelper.onActivityResult(this, requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onSuccess(String token) {
        Log.d(logTag, "Odnoklassniki Auth onSuccess");
        new LoadOkProfileInfo(this).execute();
        saveSocialType(0);
    }

    @Override
    public void onError() {
        Log.d(logTag, "Odnoklassniki Auth Error");
        saveSocialType(-1);
    }

    @Override
    public void onCancel() {
        Log.d(logTag, "Odnoklassniki Auth Cancel");
        saveSocialType(-1);
    }

    @Override
    public void onConnected(Bundle bundle) {
        new Thread(new DetectCountryRunnable(this)).start();
        Log.e("country", "connected");

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Matches the socialId column against the bundle's user_id; the callback gets the whole bundle
     * to act on what it finds.
     */
    private void findVkUser(final Bundle userData) {
        VK.getQuery().whereEqualTo("socialId", userData.getString("user_id")).findInBackground(new VkRowFindCallback(this, userData));
    }

    final void findFbUser(final Bundle userData) {
        FB.getQuery().whereEqualTo("socialId", userData.getString("user_id")).findInBackground(new FbRowFindCallback(this, userData));
    }

    /**
     * Static so it can be called without this activity; it signs out of Facebook and clears only
     * the Facebook flag.
     */
    public static void callFacebookLogout() {
        LoginManager.getInstance().logOut();
        Prefs prefs = new Prefs();
        prefs.setIsFacebook(false);
    }

    /**
     * The token listener is set before authorization is requested, so the outcome reaches
     * onSuccess, onError or onCancel.
     */
    final void authorizeOdnoklassniki() {
        odnoklassniki = Odnoklassniki
                .createInstance(getApplicationContext(), "YOUR_OK_APP_ID", "YOUR_OK_APP_SECRET", "YOUR_OK_APP_KEY");

        odnoklassniki.setTokenRequestListener(this);
        odnoklassniki.requestAuthorization(this, false, new String[] { "VALUABLE ACCESS" });
    }

    void showTotalCount(final String searchText) {
        // The format string receives the place text, the male count and the female count, in that
        // order.
        tvTotalDatingCount.setText(String.format(getString(R.string.total_dating_count), searchText, maleCount, femaleCount));
    }

    /**
     * Counts users with brothers_and_sisters set in the given country place, once with gender 1
     * and once with gender 2, the codes LoadOkProfileInfo uses for male and female. Both callbacks
     * receive the same counter, started at 2, one for each pending count.
     */
    final void countUsers(final String google_place_id, final String searchText) {
        final AtomicInteger remaining = new AtomicInteger(2);

        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereNotEqualTo("brothers_and_sisters", null);
        query.whereEqualTo("gender", 1);
        query.whereEqualTo("country_place_id", google_place_id);


        query.countInBackground(new MaleCountCallback(this, remaining, searchText));

        ParseQuery<ParseUser> query2 = ParseUser.getQuery();
        query2.whereNotEqualTo("brothers_and_sisters", null);
        query2.whereEqualTo("gender", 2);
        query2.whereEqualTo("country_place_id", google_place_id);

        query2.countInBackground(new FemaleCountCallback(this, remaining, searchText));
    }

    final void findOkUser(final Bundle userData) {
        OK.getQuery().whereEqualTo("socialId", userData.getString("user_id")).findInBackground(new OkRowFindCallback(this, userData));
    }

    /**
     * Uses a Material dialog theme from API 21 and a Holo Light one below it; each listener gets
     * the dialog.
     */
    final void showRegistrationDialog() {
        Dialog dialog = Build.VERSION.SDK_INT >= 21 ? new Dialog(SignUpOrLoginActivity.this, android.R.style.Theme_Material_Dialog_NoActionBar) : new Dialog(SignUpOrLoginActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

        dialog.setContentView(R.layout.dialog_registration);
        dialog.findViewById(R.id.ll_add_account_ru).setOnClickListener(new OpenSignupListener(this, dialog));
        dialog.findViewById(R.id.ll_add_account_guest).setOnClickListener(new OpenLoginListener(this, dialog));
        dialog.findViewById(R.id.ibtn_close).setOnClickListener(new CloseRegistrationListener(this, dialog));

        dialog.show();
    }

    /**
     * Must run off the UI thread. Nothing happens when there is no last location, when the
     * geocoder throws (addresses stays empty) or when it finds nothing. Only the first address is
     * used, and its country name becomes the Places query text.
     */
    final void detectCountry() {

        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (currentLocation != null) {
            Geocoder gcd = new Geocoder(this, Locale.getDefault()); //this is the context you will use
            List<Address> addresses = new ArrayList<Address>();
            try {
                addresses = gcd.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                String countryName = addresses.get(0).getCountryName();

                final ArrayList<CitiesAdapter.PlaceAutocomplete> cities = findCityPredictions(countryName);

                if (cities != null && !cities.isEmpty()) {
                    // Posted only for a non-empty prediction list, because UI work must happen on
                    // the main thread.
                    runOnUiThread(new CityCountRunnable(this, cities));
                    Log.e("tag", "country:Russia | " + cities.get(0).getPlaceId() + " | " + cities.get(0).getDescription());
                }
                Log.e("tag", "country:" + countryName);
            }
        }
    }

    /**
     * Returns null when the client is not connected or the request fails, otherwise a list that
     * may be empty.
     */
    private ArrayList<CitiesAdapter.PlaceAutocomplete> findCityPredictions(CharSequence constraint) {
        ArrayList<CitiesAdapter.PlaceAutocomplete> resultList = null;

        if (googleApiClient.isConnected()) {
            // Submit the query to the autocomplete API and retrieve a PendingResult that will
            // contain the results when the query completes.
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(googleApiClient, constraint.toString(),
                                    new LatLngBounds(new LatLng(-90, -180), new LatLng(90, 180)), null);

            // Wait for predictions, set the timeout.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(10, TimeUnit.SECONDS);
            // await returns after 10 seconds at most, so a timeout shows up here as a failed
            // status.
            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                autocompletePredictions.release();
                return null;
            }

            // Copy the results into our own data structure, because we can't hold onto the buffer.
            // AutocompletePrediction objects encapsulate the API response (place ID and description).

            Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
            // Sized to the buffer's count, so the list needs no resizing while copying.
            resultList = new ArrayList<>(autocompletePredictions.getCount());
            while (iterator.hasNext()) {
                AutocompletePrediction prediction = iterator.next();
                // Get the details of this prediction and copy it into a new PlaceAutocomplete object.
                resultList.add(new CitiesAdapter.PlaceAutocomplete(prediction.getPlaceId(),
                        prediction.getDescription()));
            }

            // Release the buffer now that all data has been copied.
            autocompletePredictions.release();
        }

        return resultList;
    }


    /**
     * Both animators run for 10000 ms (ten seconds) and start together; only the primary one has
     * an update listener, built with the city name.
     */
    final void animateCount(int startValuePrimary, int endValuePrimary, int startValueSecondary, int endValueSecondary, final TextView textView, final String cityName) {
        primaryAnimator = ValueAnimator.ofInt(startValuePrimary, endValuePrimary);
        primaryAnimator.setDuration(10000);

        secondaryAnimator = ValueAnimator.ofInt(startValueSecondary, endValueSecondary);
        secondaryAnimator.setDuration(10000);


        primaryAnimator.addUpdateListener(new CityAnimatorListener(this, cityName));
        primaryAnimator.start();
        secondaryAnimator.start();
    }

    // 0: Odnoklassniki, 1: VK, 2: Facebook, -1: none
    void saveSocialType(int socialType) {
        // Each case writes all three flags, so at most one stays true; any value other than -1, 0,
        // 1 or 2 leaves Prefs unchanged.
        switch (socialType) {
            case 1:
                prefs.setIsOK(false);
                prefs.setIsVK(true);
                prefs.setIsFacebook(false);
                break;
            case 0:
                prefs.setIsOK(true);
                prefs.setIsVK(false);
                prefs.setIsFacebook(false);
                break;
            case 2:
                prefs.setIsOK(false);
                prefs.setIsVK(false);
                prefs.setIsFacebook(true);
                break;
            case -1:
                prefs.setIsOK(false);
                prefs.setIsVK(false);
                prefs.setIsFacebook(false);
                break;
        }
    }

    /**
     * Asks Odnoklassniki for the authorized user's profile off the main thread and hands it to
     * isSucceed as the social bundle.
     */
    static class LoadOkProfileInfo extends AsyncTask<Void, Void, Bundle> {
        /**
         * Held so onPostExecute can hand the bundle back and check that the activity is still
         * running.
         */
        final SignUpOrLoginActivity activity;

        LoadOkProfileInfo(SignUpOrLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Bundle doInBackground(Void... params) {
            try {
                JSONObject user = new JSONObject(this.activity.odnoklassniki.request("users.getCurrentUser", null, "get"));
                // A reply without uid is logged and gives null, so nothing reaches isSucceed.
                if (!user.has("uid")) {
                    Log.e(SignUpOrLoginActivity.logTag, "Odnoklassniki profile: " + user);
                    return null;
                }
                Bundle userData = new Bundle();
                // Written as an ordinal, the form isSucceed reads back through
                // SocialType.values().
                userData.putInt(SocialObject.SOCIAL_TYPE, SocialType.ODNOKLASSNIKI.ordinal());
                userData.putString(SocialObject.USER_ID, user.getString("uid"));
                userData.putString(SignUpOrLoginActivity.FirstName, user.optString("first_name"));
                userData.putString(SignUpOrLoginActivity.LastName, user.optString("last_name"));
                userData.putString(SignUpOrLoginActivity.Photo, user.optString("pic_2"));
                // Odnoklassniki writes the birthday as yyyy-MM-dd; the bundle carries d.M.yyyy, as VK does
                String[] birthday = user.optString("birthday").split("-");
                // For example "1990-05-07" splits into three parts and is stored as "07.05.1990";
                // a missing birthday splits into one part, so no BDate is stored.
                if (birthday.length == 3)
                    userData.putString(SignUpOrLoginActivity.BDate, birthday[2] + "." + birthday[1] + "." + birthday[0]);
                String gender = user.optString("gender");
                // Male maps to 1 and female to 2; any other value leaves Gender out of the bundle.
                if ("male".equals(gender) || "female".equals(gender))
                    userData.putInt(SignUpOrLoginActivity.Gender, "male".equals(gender) ? 1 : 2);
                return userData;
            } catch (Exception e) {
                Log.e(SignUpOrLoginActivity.logTag, "Odnoklassniki profile", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bundle userData) {
            // Skips delivery if the task finished after the activity started closing.
            if (userData != null && !this.activity.isFinishing()) {
                this.activity.isSucceed(userData);
            }
        }
    }
}
