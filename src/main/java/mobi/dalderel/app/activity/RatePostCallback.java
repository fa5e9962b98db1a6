/*
 * Completes a ratePost cloud call from RatingClickListener. The rating buttons, disabled before
 * the call, are re-enabled on any outcome. A successful reply is parsed as JSON and passed to
 * applyRating, while a Parse error shows as a Crouton alert.
 */
package mobi.dalderel.app.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONException;
import org.json.JSONObject;

class RatePostCallback implements FunctionCallback<String>
    {
      final PostActivity.RatingClickListener listener;

      RatePostCallback(PostActivity.RatingClickListener listener)
      {
        this.listener = listener;
      }

      public void done(String result, ParseException e)
      {
        handleResult(result, e);
      }

      public void handleResult(String result, ParseException exception)
      {
        // Nothing runs for a finishing activity, and the buttons stay disabled.
        if (!this.listener.activity.isFinishing())
        {
          // Re-enabling must precede applyRating, so updateRatingUi can then disable the chosen
          // button; the reverse order would leave both enabled.
          this.listener.activity.positiveRatingButton.setEnabled(true);
          this.listener.activity.negativeRatingButton.setEnabled(true);

          if (exception == null) {
            try {
              JSONObject jsonObject = new JSONObject(result);
              this.listener.applyRating(jsonObject);
            } catch (JSONException jsonException) {
              jsonException.printStackTrace();
            }
          }
          else
          {
            Crouton.showText(this.listener.activity, exception.getMessage(), Style.ALERT);
          }
        }
      }
    }
