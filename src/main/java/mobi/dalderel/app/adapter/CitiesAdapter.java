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
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import mobi.dalderel.app.activity.SignupActivity.OnCitiesLoadedListener;

/**
 * Dropdown adapter that fills itself with Google Places autocomplete predictions for the typed
 * text and reports the first match to the listener.
 */
public class CitiesAdapter extends BaseAdapter implements Filterable {

  ArrayList<PlaceAutocomplete> predictions = new ArrayList<PlaceAutocomplete>();
  /**
   * Bounds spanning the whole globe, so the location bias does not narrow predictions to any
   * region.
   */
  private final LatLngBounds bounds = new LatLngBounds(new LatLng(-90, -180),
      new LatLng(90, 180));
  private final Context context;
  private GoogleApiClient apiClient;
  private AutocompleteFilter autocompleteFilter;
  OnCitiesLoadedListener listener;

  public CitiesAdapter ( Context context, GoogleApiClient apiClient, OnCitiesLoadedListener listener ) {
    super();
    this.context = context;
    this.apiClient = apiClient;
    ArrayList<Integer> autocompleteTypes = new ArrayList<Integer>();
    // The filter built here is kept in a field; the prediction request below passes null as its
    // filter, so these types do not limit the results.
    autocompleteTypes.add(Place.TYPE_COUNTRY);
    autocompleteFilter = AutocompleteFilter.create(autocompleteTypes);
    this.listener=listener;
  }

  /**
   * Returns the number of items in the data set
   *
   * @return The number of items in the data set
   */
  @Override
  public int getCount () {
    return predictions.size();
  }

  /**
   * Returns the item that corresponds to the specified location in the data set
   *
   * @param i The position in the data set
   * @return The item at {@code i}
   */
  @Override
  public PlaceAutocomplete getItem ( int i ) {
    return predictions.get(i);
  }

  /**
   * Returns the id that corresponds to the specified location in the data set
   *
   * @param i The position in the data set
   * @return The id that corresponds to {@code i}
   */
  @Override
  public long getItemId ( int i ) {
    return i;
  }

  /**
   * Returns the view that corresponds to the specified location in the data set
   *
   * @param i              The position in the data set
   * @param convertView the recycled view
   * @param viewGroup      The parent {@link android.view.ViewGroup}
   * @return The view at {@code i}
   */
  @Override
  public View getView ( int i, View convertView, ViewGroup viewGroup ) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, viewGroup, false);
    }

    PlaceAutocomplete item = getItem(i);
    TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
    textView.setText(item.toString());
    return convertView;
  }

  @Override
  public Filter getFilter () {
    return new Filter() {

      /**
       * Invoked in a worker thread to filter the data according to the
       * constraint. Subclasses must implement this method to perform the
       * filtering operation. Results computed by the filtering operation
       * must be returned as a {@link FilterResults} that
       * will then be published in the UI thread through
       * {@link #publishResults(CharSequence, FilterResults)}.
       *
       *
       * After this method returns, {@link #publishResults(CharSequence, FilterResults)}
       * is invoked in the UI thread with the FilterResults returned by
       * this methods. The method name uses "perform" instead of "filter" to
       * remind the developper that this method is invoked in a worker thread.
       * Beware that this method is invoked on a worker thread.
       *
       * @param constraint The constraint used to filter the data
       * @return The results of the filtering operation
       * @see #filter(CharSequence, FilterListener)
       * @see #publishResults(CharSequence, FilterResults)
       * @see FilterResults
       */
      @Override
      protected FilterResults performFiltering ( CharSequence constraint ) {
        FilterResults results = new FilterResults();
        // An empty constraint returns empty results with count 0, which makes publishResults
        // invalidate the list.
        if (!TextUtils.isEmpty(constraint)) {
          // Runs on the filter's worker thread, so the blocking await in getAutocomplete does not
          // stall the UI.
          ArrayList<PlaceAutocomplete> autocomplete = getAutocomplete(constraint);
          // A null list, meaning the client is disconnected or the request failed, also ends as an
          // empty result.
          if (autocomplete != null) {
            results.values = autocomplete;
            results.count = autocomplete.size();
          }
        }
        return results;
      }

      /**
       * Invoked in the UI thread to publish the filtering results in the
       * user interface. Subclasses must implement this method to display the
       * results computed in {@link #performFiltering}.
       *
       * @param constraint The constraint used to filter the data
       * @param results    The results of the filtering operation
       * @see #filter(CharSequence, FilterListener)
       * @see #performFiltering(CharSequence)
       * @see FilterResults
       */
      @Override
      protected void publishResults ( CharSequence constraint, FilterResults results ) {
        if (results != null && results.count > 0) {
          // The list is replaced only on the UI thread, so getCount and getView never see it
          // change during a layout pass.
          predictions = (ArrayList<PlaceAutocomplete>) results.values;
          // The top prediction is handed to the listener each time results arrive, before the
          // dropdown is refreshed.
          listener.onCitiesLoaded(predictions.get(0));
          notifyDataSetChanged();
        } else {
          // No results leave the old predictions in place and only mark the data invalid.
          notifyDataSetInvalidated();
        }
      }
    };
  }

  /**
   * Blocking call that must not run on the main thread; it returns null when the client is not
   * connected or the status fails, and otherwise a list that may be empty.
   */
  public ArrayList<PlaceAutocomplete> getAutocomplete ( CharSequence constraint ) {
    ArrayList<PlaceAutocomplete> resultList = null;
    if (apiClient.isConnected()) {
      PendingResult<AutocompletePredictionBuffer> results =
          Places.GeoDataApi.getAutocompletePredictions(apiClient, constraint.toString(),
              bounds, null);
      // Block and wait for at most 10s for a result
      AutocompletePredictionBuffer autocompletePredictions = results.await(10, TimeUnit.SECONDS);
      final Status status = autocompletePredictions.getStatus();
      if (!status.isSuccess()) {
        // This is reached from the worker thread through performFiltering, and showing a Toast
        // there needs a Looper on that thread.
        Toast.makeText(context, "Error getting cities" + status.getStatusCode(),
            Toast.LENGTH_SHORT).show();
        // The buffer is released on the error path as well, so it is freed on every path that gets
        // one.
        autocompletePredictions.release();
        return null;
      }


       Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
      // Presized to the buffer count, so the copy loop never has to grow the list.
      resultList = new ArrayList<PlaceAutocomplete>(autocompletePredictions.getCount());
      while (iterator.hasNext()) {
        AutocompletePrediction prediction = iterator.next();
        // Values are copied out of each prediction before release, because the buffer's items are
        // not valid after it is freed.
        resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getDescription()));
      }

      // Release the buffer to allowed in order to avoid memory leak
      autocompletePredictions.release();

    }
    return resultList;
  }

  /**
   * Place id and description pair; toString gives the text shown in the dropdown.
   */
  public static class PlaceAutocomplete {

    private CharSequence description;
    private String placeId;

    public PlaceAutocomplete ( String placeId, CharSequence description ) {
      this.placeId = placeId;
      this.description = description;
    }

    public String getPlaceId(){
      return placeId;
    }

    public CharSequence getDescription(){
      return description;
    }

    @Override
    public String toString () {
      return description.toString();
    }
  }
}
