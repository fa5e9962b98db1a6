/*
 * Lists Rating records for one gender, highest points first, in a RecyclerView, with a title and
 * an optional line showing the viewer's own position and points. onCreateView reads the arguments,
 * binds views, sets up the adapter and starts the background query. The result callback fills the
 * shared results list, and a layout listener resizes the list to fit its rows. Tapping another
 * user's row opens a chat, or a prompt to fill the dating form first.
 */
package mobi.dalderel.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.AskToFillDatingFormActivity;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.adapter.RatingListAdapter;

public class RatingListFragment extends Fragment implements View.OnClickListener{

    RecyclerView recyclerView;
    RatingListAdapter adapter;
    /**
     * The list handed to the adapter in initAdapter; the query callback fills it and then notifies
     * the adapter.
     */
    ArrayList<ParseObject> results = new ArrayList<>();
    private int gender;
    private SharedPreferences prefs;

    /**
     * position and points only feed the my-position line; gender also picks the title and filters
     * the query.
     */
    public static RatingListFragment newInstance(int gender, int position,int points) {
        RatingListFragment fragment = new RatingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gender",gender);
        bundle.putInt("position",position);
        bundle.putInt("points",points);
        fragment.setArguments(bundle);
        return fragment;
    }

    @InjectView(R.id.rating_title)
    TextView tvTitle;

    @InjectView(R.id.tv_my_position)
    TextView tvMyPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rating_list, container, false);
        prefs = getActivity().getSharedPreferences("mobi.dalderel.app.registration_comp_prefs",
                Context.MODE_PRIVATE);
        Bundle b = getArguments();
        // A missing gender argument falls back to 1, which also selects the men's title below.
        gender = b.getInt("gender",1);
        ButterKnife.inject(this, v);
        // The my-position line is hidden when the viewer's gender differs from the listed one, or
        // when position is 0. For example, a user with gender 2 opening the gender 1 list sees no
        // line. INVISIBLE keeps its space in the layout.
        if (ParseUser.getCurrentUser().getInt("gender") != gender ||
                b.getInt("position", 0) == 0) {
            tvMyPosition.setVisibility(View.INVISIBLE);
        }
        // The text is filled even when the line is hidden. The plural form is chosen from the
        // points count, so 1 and 5 points can use different words.
        tvMyPosition.setText(String.format(getString(R.string.profile_rating),
                b.getInt("position", 0),
                b.getInt("points",0),
                getActivity().getResources().getQuantityString(R.plurals.scores_points, b.getInt("points", 0))));
        // Any gender other than 1 gets the women's title.
        tvTitle.setText((gender == 1 ? R.string.gallery_men: R.string.gallery_woman));
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener is added before initAdapter, which is why it checks adapter for null.
        recyclerView.addOnLayoutChangeListener(new ListResizeListener(this));
        // The adapter must exist before loadRatings, because the query callback calls
        // notifyDataSetChanged on it.
        initAdapter();
        loadRatings();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initAdapter() {
        adapter = new RatingListAdapter(getActivity(),results,this);
        recyclerView.setAdapter(adapter);
    }

    private void loadRatings() {
        // Keeps only Rating rows of this gender whose points field is present and non-zero, sorted
        // by points descending. A row with 0 points never appears.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Rating");
        query.whereEqualTo("gender", gender);
        query.addDescendingOrder("points");
        query.whereExists("points");
        query.whereNotEqualTo("points", 0);
        query.findInBackground(new RatingsLoadCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Each clickable row carries its holder as the tag, and the holder's position indexes the
        // adapter.
        int pos = ((RatingListAdapter.RatingResultHolder) v.getTag()).position;
        ParseUser user = adapter.getItem(pos).getParseUser("user");
        // Tapping one's own row does nothing.
        if (!user.hasSameId(ParseUser.getCurrentUser())) {
            // Same per-user flag that ProfileListFragment checks. If it is false or missing,
            // AskToFillDatingFormActivity is opened with the tapped user's objectId instead of a
            // chat.
            if (prefs.getBoolean(ParseUser.getCurrentUser().getObjectId(), false)) {
                ChatActivity.startFromDating(getActivity(),user.getObjectId());
            } else {
                Intent intent = new Intent(getActivity(), AskToFillDatingFormActivity.class);
                intent.putExtra("objectId",user.getObjectId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ratings_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item is only logged and reported as handled.
                Log.e("menu", "ok");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
