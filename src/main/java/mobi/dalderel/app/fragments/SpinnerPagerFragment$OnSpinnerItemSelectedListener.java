/*
 * Callbacks a host must implement: save, a plain page's index, and index plus text.
 */
package mobi.dalderel.app.fragments;

public interface SpinnerPagerFragment$OnSpinnerItemSelectedListener {

    void onSpinnerItemSelected();
    void onSpinnerItemSelected(String argsKey, int position);
    void onSpinnerItemSelected(String argsKey, int position, String speciality);
}
