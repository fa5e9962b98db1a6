/*
 * Shows the signed-in user's profile menu with four text entries, and each tap opens a screen for
 * the current Parse user's object id. The dating and spouse entries first check a per-user flag in
 * the registration_comp_prefs preference file; if it is unset, they hand off to
 * MainActivity.configProfile instead. The options menu has a send-message item that stays visible
 * only when canChat is set, and it either finishes the host or opens a chat. Every resume tags the
 * screen with Localytics.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.ParseUser;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.AlbumActivity;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.activity.DatingProfileActivity;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.ProfileActivity;
import mobi.dalderel.app.util.OnFragmentPickedListener;

public class ProfileListFragment extends Fragment  implements  View.OnClickListener {
    /**
     * Host activity cast to the callback interface. It is assigned in onAttach and again in
     * onCreateView, so a host that does not implement the interface fails with ClassCastException
     * as soon as it attaches.
     */
    private OnFragmentPickedListener listener;
    private SharedPreferences prefs;
    /**
     * finishOnChat decides what the send-message item does: close the host activity, or start a
     * chat with chatUserId and chatFromDating.
     */
    private boolean finishOnChat;
    private String chatUserId;
    private boolean canChat;
    private boolean chatFromDating;
    public static ProfileListFragment newInstance() {
        return new ProfileListFragment();
    }

    @InjectView(R.id.tv_general_information)
    TextView tvGeneralInformation;

    @InjectView(R.id.tv_dating_form)
    TextView tvDatingForm;

    @InjectView(R.id.tv_spouse_information)
    TextView tvSpouseInformation;

    @InjectView(R.id.tv_my_photos)
    TextView tvMyPhotos;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnFragmentPickedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RatingListFragment opens the same preference file. The booleans in it are keyed by a
        // user's Parse object id.
        prefs = getActivity().getSharedPreferences("mobi.dalderel.app.registration_comp_prefs",
                Context.MODE_PRIVATE);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below are never invoked
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume opens an analytics session, records the Profile screen and uploads the
        // queued events.
        Localytics.openSession();
        Localytics.tagScreen("Profile");
        Localytics.upload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_list, container, false);
        // Binds the four TextView fields from the inflated view. It must run before the listener
        // calls below, because the fields are null until then.
        ButterKnife.inject(this, v);

        tvGeneralInformation.setOnClickListener(this);
        tvGeneralInformation.setVisibility(View.VISIBLE);
        // Only the general-information entry has its visibility and colour forced in code; the
        // other three keep whatever the layout gives them.
        tvGeneralInformation.setTextColor(Color.BLACK);
        tvDatingForm.setOnClickListener(this);
        tvSpouseInformation.setOnClickListener(this);
        tvMyPhotos.setOnClickListener(this);
        listener = (OnFragmentPickedListener) getActivity();
        return v;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_list_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // When canChat is false the send-message item is hidden. The null checks keep this from
        // failing if the menu or the item is not present.
        if (!canChat) {
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.action_send_message);
                if (item != null)
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send_message:
                // Both branches return true, so the item counts as handled whether the activity
                // finishes or a chat is started.
                if (finishOnChat) {
                    getActivity().finish();
                } else {
                    ChatActivity.startFromProfile(getActivity(), chatUserId,
                            chatFromDating);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_general_information:
                // Every entry works on the logged-in user's object id. getCurrentUser is
                // dereferenced directly, so this path throws NullPointerException when no user is
                // signed in.
                ProfileActivity.startFromProfileList(getActivity(), ParseUser.getCurrentUser().getObjectId());
                break;
            case R.id.tv_dating_form:
                // The form opens only when the preference stored under the user's id is true. A
                // missing key reads as false and sends the user to configProfile, which requires
                // the host to be a MainActivity.
                if (prefs.getBoolean(ParseUser.getCurrentUser().getObjectId(), false)) {
                    DatingProfileActivity.startForResult(getActivity(), ParseUser.getCurrentUser().getObjectId(), 0);
                }
                else {
                    ((MainActivity) getActivity()).configProfile();
                }
                break;
            case R.id.tv_spouse_information:
                if (prefs.getBoolean(ParseUser.getCurrentUser().getObjectId(), false)) {
                    // This is the same as the dating-form case except for the last argument: 1
                    // here, 0 there.
                    DatingProfileActivity.startForResult(getActivity(), ParseUser.getCurrentUser().getObjectId(), 1);
                }
                else {
                    ((MainActivity) getActivity()).configProfile();
                }
                break;
            case R.id.tv_my_photos:
                AlbumActivity.startFromProfileList(getActivity(),
                        ParseUser.getCurrentUser().getObjectId());
                break;
        }
    }

}
