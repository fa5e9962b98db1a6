package mobi.dalderel.app.fragments;

import android.os.CountDownTimer;

/**
 * Counts down to midnight for MainFragment and ignores ticks. On finish, if the activity is still
 * alive, it moves to the new day's matches and starts the next countdown.
 */
class RefreshTimer extends CountDownTimer {

    final MainFragment fragment;

    RefreshTimer(MainFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish()
    {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            fragment.onNewDay();
            fragment.scheduleRefresh();
        }
    }
}
