package mobi.dalderel.app.fragments;

import android.net.Uri;

/**
 * Callback for the host to receive a Uri from the fragment.
 */
public interface FeedFragment$OnFragmentInteractionListener {
  public void onFragmentInteraction(Uri uri);
}
