/*
 * Keeps the registration screen's header in step with the pager: on each page change it sets the
 * action bar title from the adapter and sets the progress bar to the page index plus one.
 */
package mobi.dalderel.app.activity;

import android.support.v4.view.ViewPager;

class CompletedRegistrationActivity$PageListener extends ViewPager.SimpleOnPageChangeListener {

	CompletedRegistrationActivity$PageListener(final CompletedRegistrationActivity activity) {
		super();
		this.activity = activity;
	}

        @Override
        public void onPageSelected(int i) {
            activity.getSupportActionBar().setTitle(activity.pagerAdapter.getPageTitle(i));
            // Index 0 shows 1 of 8, and index 7 shows 8 of 8.
            activity.mQuestionsProgress.setProgress(i + 1);
        }

	final CompletedRegistrationActivity activity;
}
