/*
 * Pager adapter with one TestQuizFragment page per question, built on demand from the question at
 * that position. The list is held by reference, so the page count follows its current size.
 */
package mobi.dalderel.app.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import mobi.dalderel.app.fragments.TestQuizFragment;
import mobi.dalderel.app.model.QuestionData;

public class QuizPagerAdapter extends FragmentStatePagerAdapter {

	private List<QuestionData> questions;

	public QuizPagerAdapter(FragmentManager fm, List<QuestionData> questions) {
		super(fm);
		this.questions = questions;
	}

	@Override
	public TestQuizFragment getItem(int position) {
		return TestQuizFragment.newInstance(questions.get(position));
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// One-based numbering: position 0 of 5 questions gives "1 из 5".
		return (position + 1) + " из " + questions.size();
	}
}
