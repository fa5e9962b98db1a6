/*
 * Adapts a list of items for a spinner. Drop-down rows always show each item's toString. In USUAL
 * mode the closed view shows the item's toString. In the other modes it shows a gray prompt until
 * setSelected(true), then shows the item in selectedColorRes.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.dalderel.app.R;

public class SpinnerAdapter <T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private boolean selected;
    private int selectedColorRes;
    private boolean enabled;
    /**
     * Mode values passed to the constructor; any mode other than USUAL or RELIGION shows the sex
     * prompt.
     */
    public static final int USUAL = -1;
    public static final int RELIGION = 0;
    public static final int SEX = 1;
    private int mode;




    public SpinnerAdapter(Context context, List<T> items, int selectedColorRes, boolean enabled, int mode) {
        this.context = context;
        this.items = items;
        this.selectedColorRes = selectedColorRes;
        this.enabled = enabled;
        this.mode = mode;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildDropDownView(position, convertView);
    }

    private View buildDropDownView(int position, View convertView) {
        if (convertView == null){
            convertView = View.inflate(context, R.layout.spinner_profile_field_dropdown_item, null);
        }

        TextView tvText = (TextView) convertView.findViewById(R.id.tvContent);
        tvText.setText(getItem(position).toString());

        return convertView;
    }

    private View buildView(int position, View convertView) {
        if (convertView == null){
            convertView = View.inflate(context, R.layout.spinner_profile_field_item, null);
        }

        // The item layout's root view must itself be a TextView for this cast to hold.
        TextView tvView = (TextView) convertView;

        if (mode==USUAL) {
            tvView.setText(getItem(position).toString());
        }else {
            // One flag covers the whole adapter, not each position, so after setSelected(true)
            // every position shows its item text.
            if (selected) {
                tvView.setTextColor(context.getResources().getColor(selectedColorRes));
                tvView.setText(getItem(position).toString());
            } else {
                tvView.setTextColor(context.getResources().getColor(R.color.gray_spinner));

                tvView.setText(mode == RELIGION
                        ? context.getResources().getString(R.string.spinner_religion)
                        : context.getResources().getString(R.string.spinner_sex));

            }
        }
        return convertView;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public boolean getSelected(){
        return this.selected;
    }
}
