/*
 * Mirrors the female callback for male users: it adds a successful count to maleCount and logs it,
 * then decrements the shared remaining counter.
 */
package mobi.dalderel.app.activity;

import android.util.Log;

import com.parse.CountCallback;
import com.parse.ParseException;

import java.util.concurrent.atomic.AtomicInteger;

class MaleCountCallback implements CountCallback
{
  final SignUpOrLoginActivity activity;
  final AtomicInteger remaining;
  final String searchText;

  MaleCountCallback(SignUpOrLoginActivity activity, AtomicInteger remaining, String searchText)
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
    if (e == null)
    {
      this.activity.maleCount = this.activity.maleCount + count;
      Log.e("count", "" + count);
    }
    // For example, if remaining starts at 2, the second done call of either gender reaches zero,
    // stops the animator and shows the combined total.
    if (this.remaining.decrementAndGet() == 0)
    {
      this.activity.primaryAnimator.cancel();
      this.activity.showTotalCount(this.searchText);
    }
  }
}
