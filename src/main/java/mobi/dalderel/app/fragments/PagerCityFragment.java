/*
 * One quiz page in which the user types a birth city under a title passed in the arguments. A
 * GoogleApiClient built in onCreate connects in onStart and disconnects in onStop. Each successful
 * connection looks up the current Parse user's stored place id and, when one is present, fills the
 * field with that place's address. The host activity must implement OnQuizItemAnsweredListener:
 * the next menu item calls onCityPicked(), and every onPause reports the id from the arguments
 * with the field's current text.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.parse.ParseUser;

import mobi.dalderel.app.R;

public class PagerCityFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks {

    @InjectView(R.id.tvTitle)
    TextView tvTitle;

    @InjectView(R.id.etCity)
    EditText mCity;

    private OnQuizItemAnsweredListener listener;

    private String cityTitle;
    private String birthCityId;
    private GoogleApiClient client;

    public static PagerCityFragment newInstance(String cityTitle, String birthCityId) {
        PagerCityFragment fragment = new PagerCityFragment();
        Bundle args = new Bundle();
        // The id goes under bundle_tag and the title under title, and onCreate reads them back
        // with the same keys.
        args.putString("bundle_tag", birthCityId);
        args.putString("title", cityTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so state
     * travels only in the arguments.
     */
    public PagerCityFragment() {
    }

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        if (getArguments() != null) {
            cityTitle = getArguments().getString("title");
            birthCityId = getArguments().getString("bundle_tag");
        }
        // getActivity() is available here because onCreate runs after onAttach, and
        // setHasOptionsMenu makes the framework call onCreateOptionsMenu.
        buildApiClient();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedState) {
        View root = inflater.inflate(R.layout.fragment_pager_birth_city, container, false);
        ButterKnife.inject(this, root);
        tvTitle.setText(cityTitle);
        return root;
    }

    private void buildApiClient() {
        client = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
    }

    private void loadBirthCityPlace() {
        // Needs a logged-in Parse user; the lookup runs asynchronously on the connected client and
        // the callback fills the field later.
        final String placeId = ParseUser.getCurrentUser().getString("birth_city_place_id");
        if (!TextUtils.isEmpty(placeId)) {
            PendingResult<PlaceBuffer> result = Places.GeoDataApi.getPlaceById(client, placeId);
            result.setResultCallback(new ResultCallback<PlaceBuffer>() {
                @Override
                public void onResult(PlaceBuffer res) {
                    applyPlace(res);
                }

                private void applyPlace(PlaceBuffer result) {
                    if (result.getStatus().isSuccess()) {
                        try {
                            // If reading the first place throws IllegalStateException, the raw
                            // place id is shown instead.
                            Place place = result.get(0);
                            mCity.setText(place.getAddress());
                        } catch (IllegalStateException e) {
                            mCity.setText(placeId);
                        }
                    }
                    // Released on every path, success or not, so the buffer's data is freed.
                    result.release();
                }
            });
        }
        // Runs right after the request is issued, before the callback fires, and its body is
        // empty.
        onBirthCityChecked();
    }

    private void onBirthCityChecked() {

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added earlier, so the inflated quiz menu replaces them.
        menu.clear();
        inflater.inflate(R.menu.fragment_quiz, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_next:
                listener.onCityPicked();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnQuizItemAnsweredListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // listener is still set here because onDetach, which nulls it, comes after onPause, and
        // the text is reported even when empty.
        listener.onCityPicked(birthCityId, mCity.getText().toString());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
    }

    @Override
    public void onStop() {
        // Pairs with connect in onStart, so every start reconnects and, through onConnected,
        // refills the field from the stored place id, replacing any typed text.
        client.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {
        loadBirthCityPlace();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public interface OnQuizItemAnsweredListener {
        void onCityPicked();

        void onCityPicked(String id, String name);
    }

}
