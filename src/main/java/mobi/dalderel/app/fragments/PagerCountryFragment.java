/*
 * Shows one pager page where the user picks a country from a spinner filled by a Parse query,
 * preselecting the country stored as the current user's citizenship. onCreate reads the title and
 * tag from the arguments, and onCreateView binds the views and starts the query. The query
 * callback stores the list and calls populateSpinner, which may fetch the citizenship object
 * before it builds the adapter. The host activity must implement OnCountrySelectedListener: the
 * next menu item calls its no-argument method, and each onPause reports the spinner's current item
 * under the fragment's tag.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;
import java.util.Locale;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.SpinnerAdapter;
import mobi.dalderel.app.model.Country;

public class PagerCountryFragment extends Fragment {
    private String title;
    private String bundleTag;
    private OnCountrySelectedListener countrySelectedListener;
    /**
     * Set only by the query callback, and populateSpinner reads it, so populateSpinner must not
     * run before that callback.
     */
    List<Country> countries;
    /**
     * Name compared with each Country.getCountry() to choose the spinner row; while it is null, no
     * row matches and the spinner stays on its first item.
     */
    String citizenshipCountry;


    @InjectView(R.id.toolbar_title)
    TextView tvTitle;
    @InjectView(R.id.mc_country)
    Spinner mCountry;

    /**
     * title becomes the toolbar title and bundleTag is handed back with the selection;
     * both travel in the arguments bundle so they survive re-creation.
     */
    public static PagerCountryFragment newInstance(String title,String bundleTag ) {
        PagerCountryFragment fragment = new PagerCountryFragment();
        Bundle args = new Bundle();
        args.putString("bundle_tag", bundleTag);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public PagerCountryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            title = args.getString("title");
            bundleTag = args.getString("bundle_tag");

        }
        // Without this, onCreateOptionsMenu is not called and the next item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_country, container, false);
        // The annotated fields are assigned here, so tvTitle and mCountry are null before this
        // call.
        ButterKnife.inject(this, view);
        tvTitle.setText(title);
        // Loading is asynchronous, so the spinner has no adapter until the callback runs, and a
        // pause before then reports a null country.
        loadCountries();
        return view;

    }

    private void loadCountries() {
        ParseQuery<Country> query = Country.getQuery();
        // Caps how many countries one response returns, so any beyond 300 would not be listed.
        query.setLimit(300);
        // Russian locale sorts by the Russian country name, others by the English one
        if("ru".equals(Locale.getDefault().getLanguage())){
            query.addAscendingOrder("country");
        }else{
            query.addAscendingOrder("country_en");
        }
        query.findInBackground(new FindCallback<Country>() {
            @Override
            public void done(List<Country> parseObjects, ParseException e) {
                // The callback can arrive after the host has gone; without this guard,
                // getActivity() would be null for Crouton and the adapter.
                if(getActivity()==null || getActivity().isFinishing()) return;
                if(e==null){
                    countries = parseObjects;
                    populateSpinner();
                }else{
                    Crouton.showText(getActivity(),e.getLocalizedMessage(),Style.ALERT);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    final void populateSpinner(){
        ParseUser user = ParseUser.getCurrentUser();
        // The stored citizenship may be only a pointer without loaded fields, which is why the
        // branch below fetches it before reading its name.
        Country citizenship = (Country) user.getParseObject("citizenship");
        if(citizenship!=null){
            citizenship.fetchInBackground( new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if(getActivity()==null || getActivity().isFinishing()) return;
                    // An error or a null result still builds the adapter; citizenshipCountry just
                    // keeps its previous value.
                    if(e!=null){
                        Crouton.showText(getActivity(),e.getLocalizedMessage(),Style.ALERT);
                    }else if(parseObject!=null){
                        Country country = (Country)parseObject;
                        citizenshipCountry = country.getCountry();
                    }
                    SpinnerAdapter adapter = new SpinnerAdapter<Country>(getActivity(),countries, android.R.color.white,true,SpinnerAdapter.USUAL);
                    mCountry.setAdapter(adapter);
                    Log.e("TAG","adapter:" + adapter.getCount());
                    // There is no break, so if two entries share a name, the later index is the
                    // one left selected; for example, matches at 3 and 7 leave row 7.
                    for (int i = 0 ; i<countries.size();i++){
                        if(countries.get(i).getCountry().equals(citizenshipCountry)){

                            mCountry.setSelection(i);
                        }
                    }
                }
            });
        }else{
            // Without a citizenship, citizenshipCountry keeps any value from an earlier fetch;
            // otherwise it is null, and no row gets selected.
            SpinnerAdapter adapter = new SpinnerAdapter<Country>(getActivity(),countries, android.R.color.white,true,SpinnerAdapter.USUAL);
            Log.e("TAG","adapter:" + adapter.getCount());
            mCountry.setAdapter(adapter);
            for (int i = 0 ; i<countries.size();i++){
                if(countries.get(i).getCountry().equals(citizenshipCountry)){
                    mCountry.setSelection(i);
                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, so the page shows
        // only menu_add.
        menu.clear();
        inflater.inflate(R.menu.menu_add,menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.pager_next:
                // Carries no data; the host decides what moving to the next page means.
                countrySelectedListener.onCountrySelected();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result ;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes a host without the interface fail at attach time instead of at the
            // first callback.
            countrySelectedListener = (OnCountrySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, any callback through this field would throw.
        countrySelectedListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, such as when the page is swiped away, so the host always holds the
        // latest choice; the item is null if the spinner has no adapter or no rows.
        Country selectedCountry = (Country) mCountry.getSelectedItem();
            countrySelectedListener.onCountrySelected(bundleTag,selectedCountry);

    }

    /**
     * The two-argument method delivers a selection keyed by the tag from newInstance; the
     * no-argument one asks the host to advance.
     */
    public interface OnCountrySelectedListener {
        void onCountrySelected(String bundleTag, Country country);

        void onCountrySelected();
    }
}
