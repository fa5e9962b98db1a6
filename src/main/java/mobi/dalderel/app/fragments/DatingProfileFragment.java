/*
 * Shows one user's dating questionnaire answers as title and answer text pairs in two blocks, and
 * a numeric state argument can limit the view to one block. newInstance stores the user id and
 * state as arguments, and onCreate reads them. onCreateView inflates and injects the views, then
 * starts a background Parse fetch of the user with the religion pointer included. When the fetch
 * returns, DatingInfo is initialised from that user and populateAnswers fills both blocks, then
 * adds extra rows that depend on gender. The edit menu item calls back into the host through
 * DatingProfileEditListener, and Localytics sessions open in onResume and close in onPause.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.DatingProfileActivity;
import mobi.dalderel.app.model.Religion;
import mobi.dalderel.app.util.DatingInfo;

public class DatingProfileFragment extends Fragment {


    @InjectView(R.id.llFirstBlock)
    LinearLayout llFirstBlock;
    @InjectView(R.id.llSecondBlock)
    LinearLayout llSecondBlock;
    @InjectView(R.id.footer)
    TextView footer;


    /**
     * Profile owner returned by the fetch; it stays null until the fetch succeeds, so
     * populateAnswers and its helpers must only run from that callback.
     */
    ParseUser user;
    /**
     * Display mode from the arguments: -1 when none was given (both blocks shown), 0 shows only
     * the first block, 1 only the second, and -2 swaps header and footer text and suppresses the
     * options menu.
     */
    private int state;
    private String userId;

    /**
     * True when the profile belongs to someone other than the signed-in user; it hides the edit
     * action and picks the analytics screen name.
     */
    private boolean isOtherUser;
    DatingInfo datingInfo;
    private DatingProfileEditListener editListener;

    /**
     * No state is stored here, so onCreate falls back to -1 and both blocks are shown.
     */
    public static DatingProfileFragment newInstance(String userId) {
        DatingProfileFragment fragment = new DatingProfileFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public static DatingProfileFragment newInstance(String userId, int state) {
        DatingProfileFragment fragment = new DatingProfileFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast to the listener interface happens only for DatingProfileActivity hosts, so that
        // activity must implement DatingProfileEditListener.
        if ((activity instanceof DatingProfileActivity)) {
            editListener = (DatingProfileEditListener) activity;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("user_id");
        // The default of -1 identifies fragments created with the single-argument newInstance.
        state = getArguments().getInt("state", -1);
        // Requires a signed-in session, because it compares against the current user's object id.
        isOtherUser = !userId.equals(ParseUser.getCurrentUser().getObjectId());

        datingInfo = new DatingInfo(getActivity());
        setHasOptionsMenu(true);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dating_profile, container, false);
        ButterKnife.inject(this, rootView);

        // The load is asynchronous: the blocks are still empty when onCreateView returns and fill
        // in later from the callback, after injection has set them.
        loadProfile();

        // Blocks are hidden, not removed, because populateAnswers always fills both of them.
        switch (state) {
            case 0:
                llSecondBlock.setVisibility(View.GONE);
                break;
            case 1:
                llFirstBlock.setVisibility(View.GONE);
                break;
        }

        // Only the header changes here; the matching footer text is set in populateAnswers once
        // the user's gender is known.
        if (state == -2) {
            TextView header = (TextView) rootView.findViewById(R.id.header);
            header.setText(getActivity().getString(R.string.profile_info_message));
        }


        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops earlier items, so the menu depends only on state and ownership.
        menu.clear();
        if (state != -2) {
            inflater.inflate(R.menu.menu_dating_profile, menu);
            if (isOtherUser)
                menu.findItem(R.id.action_edit_dating).setVisible(false);
        }


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            case R.id.action_edit_dating:
                editListener.editDatingProfile();

                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    private void loadProfile() {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        // Including religion_id fetches the pointed-to Religion along with the user, so
        // populateReligion can call isMuslim without a second query.
        query.include("religion_id");
        query.getInBackground(userId, new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                onUserLoaded(parseUser, e);
            }

            public void onUserLoaded(ParseUser parseUser, ParseException e) {
                // The fetch can finish after the fragment detaches or the activity closes;
                // returning early avoids touching views that are gone.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (e == null) {
                    user = parseUser;
                    user.getUsername();
                    datingInfo.initData(user);
                    populateAnswers();
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds questions 0-11 to the first block and 12-22 to the second, each as a styled title view
     * followed by its answer view; a null answer is shown as an empty string so the pair still
     * appears.
     */
    final void populateAnswers() {


        FragmentActivity activity = getActivity();


        for (int i = 0; i < 12; i++) {
            TextView title = new TextView(new ContextThemeWrapper(activity, R.style.profile_dating_label));
            title.setText(datingInfo.getTitle(i));
            TextView answer = new TextView(new ContextThemeWrapper(activity, R.style.profile_dating_answer));
            answer.setText(datingInfo.getAnswer(i) == null ? "" : datingInfo.getAnswer(i));
            // The skip comes after the views are built, so question 1 is looked up but never
            // added; the first block ends with 11 pairs, which is 22 children.
            if (i == 1)
                continue;
            llFirstBlock.addView(title);
            llFirstBlock.addView(answer);


        }

        for (int i = 12; i < 23; i++) {
            TextView title = new TextView(new ContextThemeWrapper(activity, R.style.profile_dating_label));
            title.setText(datingInfo.getTitle(i));
            TextView answer = new TextView(new ContextThemeWrapper(activity, R.style.profile_dating_answer));
            answer.setText(datingInfo.getAnswer(i) == null ? "" : datingInfo.getAnswer(i));
            if (i == 17)
                continue;

            llSecondBlock.addView(title);
            llSecondBlock.addView(answer);

        }


        // Gender 1 gets the religion-dependent marriage rows; any other value gets the
        // ready-to-be-second row, and the footer text for state -2 differs between the two.
        if (user.getInt("gender") == 1) {
            if (state == -2) {
                footer.setText(getActivity().getString(R.string.footer_initial_info));
            }
            populateReligion();
        } else {
            populateReadyToBeSecond();
            if (state == -2) {
                footer.setText(getActivity().getString(R.string.spouse_profile_info_message));
            }
        }

    }


    private void populateReligion() {
        // This is null when the user has no religion pointer, and the cast needs Religion to be
        // the class Parse returns for it.
        Religion religion = (Religion) user.getParseObject("religion_id");
        if (religion != null && religion.isMuslim()) {
            int in_marriage = user.getInt("in_marriage");
            TextView title = new TextView(new ContextThemeWrapper(getActivity(), R.style.profile_dating_label));
            title.setText(getActivity().getString(R.string.third_marriage));
            TextView answer = new TextView(new ContextThemeWrapper(getActivity(), R.style.profile_dating_answer));
            answer.setText(datingInfo.isInMarriage(in_marriage));
            // These inserts at child indexes 9 and 10 rely on populateAnswers having already added
            // its 22 children to this block.
            llFirstBlock.addView(title,9);
            llFirstBlock.addView(answer,10);


            // The follow-up row appears only when in_marriage is 1, and it goes at indexes 11 and
            // 12, right after the pair just inserted.
            if (in_marriage == 1) {
                TextView title1 = new TextView(new ContextThemeWrapper(getActivity(), R.style.profile_dating_label));
                title1.setText(getActivity().getString(R.string.fourth_marriage));
                TextView answer1 = new TextView(new ContextThemeWrapper(getActivity(), R.style.profile_dating_answer));
                answer1.setText(datingInfo.wasInMarriage( user.getInt("was_in_marriage")));
                llFirstBlock.addView(title1,11);
                llFirstBlock.addView(answer1,12);
            }
        }

    }

    private void populateReadyToBeSecond() {
        // The row is shown only on the viewer's own profile; another user's profile gets no extra
        // row.
        if (ParseUser.getCurrentUser().getObjectId().equals(userId)) {

            int readyToBeSecond = user.getInt("ready_to_be_second");
            TextView title = new TextView(new ContextThemeWrapper(getActivity(), R.style.profile_dating_label));
            title.setText(getActivity().getString(R.string.dating_profile_question_3));
            TextView answer = new TextView(new ContextThemeWrapper(getActivity(), R.style.profile_dating_answer));
            answer.setText(datingInfo.readyToBeSecond(readyToBeSecond));
            llFirstBlock.addView(title,9);
            llFirstBlock.addView(answer,10);


        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Localytics

        Localytics.openSession();
        // The screen tag separates viewing another user's profile from viewing one's own.
        if (isOtherUser) {
            Localytics.tagScreen("User Dating Profile");
        } else {
            Localytics.tagScreen("Dating Profile");
        }

        Localytics.upload();

    }

    @Override
    public void onPause() {
        super.onPause();
        //Localytics
        Localytics.closeSession();
        Localytics.upload();

    }

    /**
     * The host activity implements this to open the profile editor.
     */
    public interface DatingProfileEditListener {
        void editDatingProfile();
    }
}
