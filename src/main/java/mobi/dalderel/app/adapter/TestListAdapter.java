/*
 * Lists quiz headers as clickable rows. A header whose objectId maps to a finished TestResult
 * shows its score and a "test again" label; otherwise the score is hidden and the row shows the
 * begin label. When a header has a photo, the image height is set to the measured height of the
 * text block before Picasso loads the photo into it. Each bind resets the score and label state
 * first, because holders are reused across rows.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.QuizHeader;
import mobi.dalderel.app.model.TestResult;
import mobi.dalderel.app.view.ResizableImageView;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.QuizHeaderHolder>{
    private List<QuizHeader> headers;
    private View.OnClickListener clickListener;
    /**
     * Keyed by quiz objectId; may be null, and then no row shows a score.
     */
    private HashMap<String, TestResult> results;
    private Context context;

    public TestListAdapter(Context context, List<QuizHeader> headers,  HashMap<String,TestResult> results, View.OnClickListener clickListener) {
        this.context = context;
        this.headers = headers;
        this.clickListener = clickListener;
        this.results=results;
    }


    @Override
    public QuizHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.test_list_item, parent, false);
        QuizHeaderHolder holder =  new QuizHeaderHolder(v);
        v.setOnClickListener(clickListener);
        // The tag lets the shared click listener get the holder, and so its position, from the
        // clicked view.
        v.setTag(holder);
        return holder;

    }

    public QuizHeader getItem(int position){
        return  headers.get(position);
    }


    @Override
    public void onBindViewHolder(QuizHeaderHolder holder, int position) {

        holder.position = position;
        holder.mTextViewTitle.setText(headers.get(position).getBigText());
        holder.mTextViewSubtitle.setText(headers.get(position).getSmallText());
        String quizId = headers.get(position).getObjectId();
        // Reset on every bind because a recycled holder may still show the previous quiz's score
        // and centered label.
        holder.mTextViewScore.setVisibility(View.GONE);
        holder.mTextViewBegin.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TestResult result=null;

        // Assigns result inside the condition; a null map, a missing id or an unfinished result
        // all leave the score hidden.
        if(results!=null && (result=results.get(quizId))!=null){
            if(result.isFinished()){
                Log.e("tagTest", "Finished");
                holder.mTextViewScore.setVisibility(View.VISIBLE);
                // Appends the suffix string directly to the score, for example 7 followed by
                // test_score_suffix.
                holder.mTextViewScore.setText(result.getBals()+context.getString(R.string.test_score_suffix));
                holder.mTextViewBegin.setText(R.string.test_again);
            }
        }

        // The score's visibility doubles as the flag: still GONE means no finished result was
        // found, so the row offers to begin.
        if(holder.mTextViewScore.getVisibility()==View.GONE){
            holder.mTextViewBegin.setText(R.string.test_begin);
        }

        if(headers.get(position).getPhoto()!=null){
            // Measuring with 0, 0 means unspecified in both directions, so the text block gets its
            // natural height. If that is 120 px, the image height is set to 120 px so the picture
            // matches the text beside it.
            holder.mLayoutText.measure(0, 0);
            holder.mImageView.getLayoutParams().height=holder.mLayoutText.getMeasuredHeight();
            Picasso.with(context).load(headers.get(position).getPhoto().getUrl()).into(holder.mImageView);
        } else {
            // A recycled image view drops the last row's picture and any load still on its way.
            Picasso.with(context).cancelRequest(holder.mImageView);
            holder.mImageView.setImageDrawable(null);
        }

    }


    @Override
    public int getItemCount() {
        return this.headers.size();
    }

    public static class QuizHeaderHolder  extends RecyclerView.ViewHolder {

        public int position;
        public TextView mTextViewTitle;
        public TextView mTextViewSubtitle;
        public ResizableImageView mImageView;
        public RelativeLayout mLayoutText;
        public TextView mTextViewScore;
        public TextView mTextViewBegin;

        public QuizHeaderHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            mTextViewBegin = (TextView) itemView.findViewById(R.id.textViewBegin);
            mTextViewScore = (TextView) itemView.findViewById(R.id.textViewScore);
            mTextViewSubtitle = (TextView) itemView.findViewById(R.id.textViewSubtitle);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            mImageView = (ResizableImageView) itemView.findViewById(R.id.imageView);
            mLayoutText = (RelativeLayout) itemView.findViewById(R.id.layoutText);
        }

    }

}
