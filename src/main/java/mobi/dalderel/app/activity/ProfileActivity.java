/*
 * Hosts a profile screen built from fragments. The start methods put the user id and mode flags
 * into the intent, and onCreate picks a ProfileFragment factory from them as the base fragment.
 * Fragments opened later through onFragmentPicked are stacked above it, each using its tag as the
 * action bar title. The back-stack listener keeps currentFragment and the title in step with the
 * top fragment, and up navigation either finishes or pops one level. A Localytics session is
 * opened and tagged on resume and closed on pause, with an upload each time.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.localytics.android.Localytics;

import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.ProfileFragment;
import mobi.dalderel.app.util.OnFragmentPickedListener;

public class ProfileActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, OnFragmentPickedListener {

    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    public static void start(Context from, String user_id) {
        Intent intent = new Intent(from, ProfileActivity.class);
        intent.putExtra("user_id", user_id);
        from.startActivity(intent);
    }

    /**
     * Sends request code 15 and a string resource id as "title", which onCreate resolves into the
     * screen title.
     */
    public static void startFromProfileList(Activity from, String user_id) {
        Intent intent = new Intent(from, ProfileActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("title", R.string.other_profile);
        from.startActivityForResult(intent, 15);
    }

    public static void startFromChat(Context from, String user_id, boolean isDating) {
        Intent intent = new Intent(from, ProfileActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("fromChat", true);
        intent.putExtra("dating", isDating);
        from.startActivity(intent);
    }

    public static void startFromDating(Context from, String user_id, boolean isDating) {
        Intent intent = new Intent(from, ProfileActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("dating", isDating);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        final String user_id = getIntent().getStringExtra("user_id");
        boolean dating = getIntent().getBooleanExtra("dating", false);

        boolean fromChat = getIntent().getBooleanExtra("fromChat", false);
        // getIntExtra returns 0 when no title was passed, so 0 means the default title is kept.
        if (getIntent().getIntExtra("title", 0) != 0) {
            setTitle(getResources().getString(getIntent().getIntExtra("title", 0)));
        }

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        // The chat flag takes precedence: a chat start passes the dating flag on to
        // newInstanceFromChat, and only non-chat starts check the dating flag.
        if (fromChat) {
            currentFragment = ProfileFragment.newInstanceFromChat(user_id, dating);
        } else {
            if (dating) {
                currentFragment = ProfileFragment.newInstanceFromDating(user_id, true);
            } else {
                currentFragment = ProfileFragment.newInstance(user_id);
            }
        }

        // The base fragment is added without a back-stack entry, so popping never removes it.
        fragmentManager.beginTransaction().add(R.id.fl_container, currentFragment, getString(R.string.about_detail)).commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the activity when a ProfileFragment is current; otherwise it pops
                // back to the fragment underneath.
                if (currentFragment instanceof ProfileFragment) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onFragmentPicked(Fragment fragment, String fragmentTag) {
        currentFragment = fragment;
        // add rather than replace, so the previous fragment stays underneath; addToBackStack lets
        // back and up pop this fragment.
        fragmentManager.beginTransaction().add(R.id.fl_container, fragment, fragmentTag).addToBackStack(fragmentTag).commit();

        getSupportActionBar().setTitle(fragmentTag);
    }

    @Override
    public void onFragmentPicked(String tag) {

    }

    @Override
    public void onBackStackChanged() {
        // After a pop this returns the topmost fragment left in the container, and its tag
        // restores the title.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_container);
        if (fragment != null) {
            getSupportActionBar().setTitle(fragment.getTag());
            currentFragment = fragment;
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        Localytics.openSession();

        Localytics.tagScreen("Profile Basic Info");

        Localytics.upload();
    }


    @Override
    public void onPause() {
        super.onPause();

        Localytics.closeSession();

        Localytics.upload();
    }
}
