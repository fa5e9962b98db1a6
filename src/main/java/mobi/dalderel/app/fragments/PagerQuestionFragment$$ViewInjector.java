/*
 * Binds the question fragment's toolbar title and answer field from an inflated view, where
 * findRequiredView fails if either id is missing, and reset sets both fields back to null.
 */
package mobi.dalderel.app.fragments;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.dalderel.app.R;

public class PagerQuestionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PagerQuestionFragment target, Object source) {
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'tvTitle'");
    target.etAnswer = (EditText) finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
  }

  public static void reset(PagerQuestionFragment target) {
    target.tvTitle = null;
    target.etAnswer = null;
  }
}
