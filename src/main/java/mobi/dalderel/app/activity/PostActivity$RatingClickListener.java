package mobi.dalderel.app.activity;

import android.view.View;

import com.parse.ParseCloud;

import java.util.HashMap;

import org.json.JSONObject;

class PostActivity$RatingClickListener
    implements View.OnClickListener
  {
    final PostActivity activity;
    String postId;
    int ratingType;

    public PostActivity$RatingClickListener(PostActivity activity, String postId, int ratingType)
    {
      this.activity = activity;
      this.postId = postId;
      this.ratingType = ratingType;
    }

    /**
     * Both buttons stay disabled until the cloud function answers, which blocks overlapping votes.
     */
    public void onClick(View view)
    {
      this.activity.positiveRatingButton.setEnabled(false);
      this.activity.negativeRatingButton.setEnabled(false);

      HashMap params = new HashMap();
      params.put("post", this.postId);
      params.put("type", Integer.valueOf(this.ratingType));

      ParseCloud.callFunctionInBackground("ratePost", params, new PostActivity$RatingClickListener$1(this));
    }

    final void applyRating(JSONObject jsonObject)
    {
      // -999 marks a missing field. A response lacking either field leaves the display unchanged.
      int type = jsonObject.optInt("type", -999);
      int rating = jsonObject.optInt("rating", -999);

      if ((type == -999) || (rating == -999)) {
        return;
      }
      this.activity.updateRatingUi(type, rating);
    }
  }
