/*
 * Supplies nationality suggestions to an auto-complete style dropdown. The filter's background
 * step runs a blocking Parse search for the typed text, and the result step swaps in the list that
 * getCount, getItem and getView all read. That list starts empty and only publishResults replaces
 * it, so nothing shows until the first search that finds something. Each row is the platform's
 * one-line dropdown item showing the nationality title.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import mobi.dalderel.app.model.Nationality;

public class NationalitiesAdapter extends BaseAdapter  implements Filterable {
    private final Context context;
    /**
     * Replaced as a whole by publishResults, never edited in place, so a search with no hits
     * leaves the previous suggestions in it.
     */
    ArrayList<Nationality> items = new ArrayList<>();

    public NationalitiesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Nationality getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id refers to a different nationality after each new
        // search.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;

        // A recycled row is reused as is; only when none is offered is a fresh row inflated under
        // the parent.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, viewGroup, false);
        }
        Nationality value = getItem(i);

        TextView text1 = (TextView) rowView.findViewById(android.R.id.text1);

        text1.setText(value.getNationalityTitle());

        return rowView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint, or a search that returned null, leaves count at 0,
                // which publishResults treats as no match.
                if (!TextUtils.isEmpty(constraint)) {
                    ArrayList<Nationality> nationalities = searchNationalities(constraint.toString());
                    if (nationalities != null) {
                        filterResults.values = nationalities;
                        filterResults.count = nationalities.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only a non-empty result replaces items; otherwise the adapter is invalidated
                // while items keeps its old contents.
                if (filterResults != null && filterResults.count > 0) {
                    items = (ArrayList<Nationality>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * ORs four queries: a substring match on the lowercased text and a prefix match on the
     * capitalised text, each against both the nationality and nationalityEN columns. For input "
     * FRE" the substring queries use "fre" and the prefix queries use "Fre". find() blocks, which
     * is why it is called from performFiltering rather than on the UI thread.
     */
    final ArrayList<Nationality> searchNationalities(String constraint) {
        String lowerCaseValue = constraint.toLowerCase().trim();
        List<ParseQuery<Nationality>> queries = new ArrayList<>();
        String firstCharToUpper;
        // For "f" the prefix is "F"; for "fre" it is "Fre", upper-casing only the first character.
        if (lowerCaseValue.length() > 1) {
            firstCharToUpper = lowerCaseValue.substring(0, 1).toUpperCase() + lowerCaseValue.substring(1);
        } else {
            firstCharToUpper = lowerCaseValue.substring(0, 1).toUpperCase();
        }

        ParseQuery<Nationality> nationalityParseQuery = Nationality.getQuery();
        nationalityParseQuery.whereContains("nationality", lowerCaseValue);

        ParseQuery<Nationality> nationalityPrefixQuery = Nationality.getQuery();
        nationalityPrefixQuery.whereStartsWith("nationality", firstCharToUpper);

        ParseQuery<Nationality> nationalityParseQueryEN = Nationality.getQuery();
        nationalityParseQueryEN.whereContains("nationalityEN", lowerCaseValue);

        ParseQuery<Nationality> nationalityPrefixQueryEN = Nationality.getQuery();
        nationalityPrefixQueryEN.whereStartsWith("nationalityEN", firstCharToUpper);

        queries.add(nationalityParseQuery);
        queries.add(nationalityPrefixQuery);
        queries.add(nationalityParseQueryEN);
        queries.add(nationalityPrefixQueryEN);


        ParseQuery<Nationality> orQuery = ParseQuery.or(queries);
        ArrayList<Nationality> objects = null;
        // A ParseException is only printed, so the method returns null and the filter reports no
        // results.
        try {
            objects = (ArrayList<Nationality>) orQuery.find();
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return objects;
    }
}
