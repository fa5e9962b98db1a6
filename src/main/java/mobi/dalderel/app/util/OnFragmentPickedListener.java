package mobi.dalderel.app.util;

import android.support.v4.app.Fragment;

/**
 * Implemented by the activity that hosts the profile screens: a fragment asks it to show another
 * fragment, whose tag is also the screen title.
 */
public interface OnFragmentPickedListener {

    void onFragmentPicked(Fragment fragment, String fragmentTag);

    void onFragmentPicked(String tag);
}
