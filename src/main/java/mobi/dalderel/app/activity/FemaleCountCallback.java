/*
 * Receives one Parse count of female users and adds it to the activity's femaleCount. It shares
 * the remaining counter with the other count callbacks, and the one that brings it to zero stops
 * the primary animation and shows the total for searchText.
 */
package mobi.dalderel.app.activity;

import com.parse.CountCallback;
import com.parse.ParseException;

import java.util.concurrent.atomic.AtomicInteger;

class FemaleCountCallback implements CountCallback
{
  final SignUpOrLoginActivity activity;
  final AtomicInteger remaining;
  final String searchText;

  FemaleCountCallback(SignUpOrLoginActivity activity, AtomicInteger remaining, String searchText)
  {
    this.activity = activity;
    this.remaining = remaining;
    this.searchText = searchText;
  }

  @Override
  public void done(int count, ParseException e)
  {
    if (this.activity.isFinishing())
      return;
    // A failed count adds nothing but still decrements remaining, so the total is still shown.
    if (e == null)
    {
      this.activity.femaleCount = this.activity.femaleCount + count;
    }
    if (this.remaining.decrementAndGet() == 0)
    {
      this.activity.primaryAnimator.cancel();
      this.activity.showTotalCount(this.searchText);
    }
  }
}
