/*
 * Redraws the dating-count text on each frame of one animator. Each frame also reads the second
 * animator's current value, so the city name and both counts are shown together.
 */
package mobi.dalderel.app.activity;

import android.animation.ValueAnimator;
import android.widget.TextView;

import mobi.dalderel.app.R;

class CityAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{
  final SignUpOrLoginActivity activity;
  final String cityName;

  CityAnimatorListener(SignUpOrLoginActivity activity, String cityName)
  {
    this.activity = activity;
    this.cityName = cityName;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    TextView textView = this.activity.tvTotalDatingCount;
    String format = this.activity.getString(R.string.my_diaspora_second_disclaimer_halal);
    Object[] args = new Object[3];
    args[0] = this.cityName;
    // The animated value is parsed from its text, so it must be an integer; a float value such as
    // "3.0" makes parseInt throw NumberFormatException.
    args[1] = Integer.valueOf(Integer.parseInt(animator.getAnimatedValue().toString()));
    args[2] = Integer.valueOf(Integer.parseInt(this.activity.secondaryAnimator.getAnimatedValue().toString()));
    textView.setText(String.format(format, args));
  }
}
