/*
 * Shows counts for the first suggested city. It animates both counts up from 0 and then asks the
 * activity to count the users of that place.
 */
package mobi.dalderel.app.activity;

import java.util.ArrayList;

import mobi.dalderel.app.adapter.CitiesAdapter;

class CityCountRunnable implements Runnable
{
  final SignUpOrLoginActivity activity;
  final ArrayList cities;

  CityCountRunnable(SignUpOrLoginActivity activity, ArrayList cities)
  {
    this.activity = activity;
    this.cities = cities;
  }

  @Override
  public void run()
  {
    // The list must be non-empty: get(0) throws IndexOutOfBoundsException on an empty list. Any
    // later suggestions are ignored.
    this.activity.animateCount(0, this.activity.maleCount, 0, this.activity.femaleCount, this.activity.tvTotalDatingCount, ((CitiesAdapter.PlaceAutocomplete)this.cities.get(0)).getDescription().toString());
    this.activity.countUsers(((CitiesAdapter.PlaceAutocomplete)this.cities.get(0)).getPlaceId(), ((CitiesAdapter.PlaceAutocomplete)this.cities.get(0)).getDescription().toString());
  }
}
