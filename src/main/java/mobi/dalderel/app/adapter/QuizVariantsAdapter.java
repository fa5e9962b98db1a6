/*
 * List adapter that shows each answer variant as a TextView built in code, with no layout file.
 * Styling is applied only when a view is created, so recycled views keep their style and only the
 * text changes.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Variant;
import mobi.dalderel.app.util.UIUtil;

public class QuizVariantsAdapter extends BaseAdapter {

	private Context context;
	private List<Variant> variants;

	public QuizVariantsAdapter(Context context, List<Variant> variants) {
		this.context = context;
		this.variants = variants;
	}

	@Override
	public int getCount() {
		return variants.size();
	}

	@Override
	public Variant getItem(int position) {
		return variants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item gets id 0, so ids cannot tell variants apart; use the position or getItem
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A non-null convertView must be a TextView made here, or the cast below fails.
		if (v == null) {
			v = new TextView(context);
			styleTextView((TextView) v);
		}
		Variant item = getItem(position);
		((TextView) v).setText(item.getText());
		return v;
	}

	private void styleTextView(TextView v) {
		v.setTextColor(context.getResources().getColor(R.color.green_500));
		v.setTypeface(Typeface.DEFAULT_BOLD);
		// The same 10 dp padding on every side, converted to pixels by UIUtil.dp.
		v.setPadding(UIUtil.dp(10),UIUtil.dp(10), UIUtil.dp(10), UIUtil.dp(10));
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		v.setBackgroundResource(R.drawable.border_green_unselected);
	}
}
