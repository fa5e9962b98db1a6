/*
 * A bottom-anchored, full-width dialog in which the user picks a from/to range of age, height or
 * weight on two number pickers. newInstance stores the value type in the arguments, onCreate reads
 * it back, and onCreateView fills both pickers with one label list for that type: a start label,
 * one label per value, then an end label. Tapping the done label runs submitSelection, which
 * orders the two positions, builds a text descriptor, shifts the positions by the type's offset
 * into real values, reports them to the host activity and dismisses the dialog.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import mobi.dalderel.app.R;

public class NumberPickerDialogFragment extends DialogFragment implements View.OnClickListener {

    @InjectView(R.id.tvDone)
    TextView tvDone;
    @InjectView(R.id.npFrom)
    NumberPicker npFrom;
    @InjectView(R.id.npTo)
    NumberPicker npTo;

    /**
     * Cast from the host in onAttach, so an activity that does not implement OnValuePickedListener
     * fails there with ClassCastException.
     */
    private OnValuePickedListener listener;
    private VALUE_TYPE valueType;

    public static NumberPickerDialogFragment newInstance(VALUE_TYPE type) {
        Bundle args = new Bundle();
        args.putSerializable("value_type", type);
        NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnValuePickedListener) activity;
    }

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        if (getArguments() != null) {
            valueType = (VALUE_TYPE) getArguments().getSerializable("value_type");
        }
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        // Call super onResume after sizing
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle args) {
        View root = inflater.inflate(R.layout.fragment_dialog_number_picker, null);

        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ButterKnife.inject(this, root);
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(params);
        // valueType must arrive through newInstance, because with no arguments it stays null and a
        // switch on a null enum throws NullPointerException.
        switch (valueType) {
            case AGE:
                populateAges();
                break;
            case HEIGHT:
                populateHeights();
                break;
            case WEIGHT:
                populateWeights();
                break;
        }
        tvDone.setOnClickListener(this);
        return root;
    }

    /**
     * Builds 45 labels: index 0 is the start label, 1 to 43 are ages 18 to 60 and 44 is the end
     * label, so position p means age p + 17, matching AGE's offset; the hardcoded maximum 44 must
     * stay equal to the list's last index.
     */
    private void populateAges() {
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.age_start));
        for (int i = 18; i < 61; i++) {
            list.add(String.valueOf(i));
        }
        list.add(getString(R.string.age_end));
        npFrom.setMinValue(0);
        npFrom.setMaxValue(44);
        npFrom.setDisplayedValues(list.toArray(new String[list.size()]));
        npFrom.setWrapSelectorWheel(false);

        npTo.setMinValue(0);
        npTo.setMaxValue(44);
        npTo.setValue(npFrom.getMaxValue());
        npTo.setDisplayedValues(list.toArray(new String[list.size()]));
        npTo.setWrapSelectorWheel(false);
    }

    private void populateHeights() {
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.height_start));
        String lastFeetInches = "";
        // Covers 140 to 210 cm, 71 values, so with the start and end labels the last index is 72
        // and position p means p + 139 cm.
        for (int i = 140; i < 211; i++) {
            // Whole inches shown as feet'inches: 170 cm is 67 in, so 5'7.
            int totalInches = Math.round(i * 0.3937f);
            String feetInches = totalInches / 12 + "'" + totalInches % 12;
            // Neighbouring centimetres can round to the same inches: 141 and 142 cm both give 56
            // in (4'8), so only 141 gets the feet-and-inches label and 142 gets the
            // centimetre-only format.
            if (feetInches.equals(lastFeetInches)) {
                list.add(String.format(getString(R.string.available_heights_prototype_two), i));
                continue;
            }
            // A text without the separator passes 0 inches.
            if (feetInches.length() == 1) {
                list.add(String.format(getString(R.string.available_heights_two_partial), i, feetInches, 0));
            } else {
                String feet = feetInches.substring(0, 1);
                // Position 0 is the single feet digit and the inches follow the separator. The
                // range tops out at 6'11, so feet stay one digit.
                String inches = feetInches.substring(2);
                list.add(String.format(getString(R.string.available_heights_two_partial), i, feet, inches));
            }
            lastFeetInches = feetInches;
        }
        list.add(getString(R.string.height_end));
        npFrom.setMinValue(0);
        npFrom.setMaxValue(72);
        npFrom.setDisplayedValues(list.toArray(new String[list.size()]));
        npFrom.setWrapSelectorWheel(false);

        npTo.setMinValue(0);
        npTo.setMaxValue(72);
        npTo.setValue(npFrom.getMaxValue());
        npTo.setDisplayedValues(list.toArray(new String[list.size()]));
        npTo.setWrapSelectorWheel(false);
    }

    private void populateWeights() {
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.weight_start));
        // 111 weights from 40 to 150 kg give indexes 0 to 112, with position p meaning p + 39 kg;
        // pounds are truncated, so 70 kg is 154.32 lb and shows 154, and the plural form follows
        // that count.
        for (int i = 40; i < 151; i++) {
            int pounds = (int) (i * 2.2046);
            list.add(
                    String.format(getString(R.string.available_weights_prototype),
                            i,
                            pounds,
                            getResources().getQuantityString(R.plurals.pounds, pounds)));
        }
        list.add(getString(R.string.weight_end));
        npFrom.setMinValue(0);
        npFrom.setMaxValue(112);
        npFrom.setDisplayedValues(list.toArray(new String[list.size()]));
        npFrom.setWrapSelectorWheel(false);

        npTo.setMinValue(0);
        npTo.setMaxValue(112);
        npTo.setValue(npFrom.getMaxValue());
        npTo.setDisplayedValues(list.toArray(new String[list.size()]));
        npTo.setWrapSelectorWheel(false);
    }

    private void submitSelection() {
        int from = npFrom.getValue();

        int to = npTo.getValue();
        // Ordering the positions lets the pickers be set either way round, and the descriptor and
        // the reported values always run from low to high.
        int valueFrom = Math.min(from, to);
        int valueTo = Math.max(from, to);

        String fromToTo;
        boolean allInclusive = false;
        // When both pickers share a position, a choice on the start label is described by a fixed
        // prefix plus the first real value's label at index 1, and one on the end label by another
        // prefix plus the last real value's label at max minus 1.
        if (valueFrom == valueTo) {
            if (valueFrom == npFrom.getMinValue()) {
                fromToTo = "\u0414\u043e " + npFrom.getDisplayedValues()[valueFrom + 1];
            } else if (valueFrom == npFrom.getMaxValue()) {
                fromToTo = "\u041e\u0442 " + npFrom.getDisplayedValues()[valueFrom - 1];
            } else {
                fromToTo = npFrom.getDisplayedValues()[valueFrom];
            }
        } else {
            // Start and end labels together mean the whole range: the descriptor comes from
            // R.string.any_age for every value type and isAll is reported as 1, while a single
            // boundary label leaves only the other bound in the text.
            if (valueFrom == npFrom.getMinValue() && valueTo == npTo.getMaxValue()) {
                allInclusive = true;
                fromToTo = getString(R.string.any_age);
            } else if (valueFrom == npFrom.getMinValue()) {
                fromToTo = "\u0414\u043e " + npTo.getDisplayedValues()[valueTo];
            } else if (valueTo == npTo.getMaxValue()) {
                fromToTo = "\u041e\u0442 " + npFrom.getDisplayedValues()[valueFrom];
            } else {
                fromToTo = "\u041e\u0442 " + npFrom.getDisplayedValues()[valueFrom]
                        + " \u0434\u043e " + npTo.getDisplayedValues()[valueTo];
            }
        }
        // Positions become real values here; for AGE, positions 8 and 13 show 25 and 30 and are
        // reported as 25 and 30, while boundary positions 0 and 44 report 17 and 61, one step
        // outside the ages listed.
        valueFrom += valueType.getOffset();
        valueTo += valueType.getOffset();
        listener.onValuePicked(valueType, valueFrom, valueTo, fromToTo, (allInclusive) ? 1 : 0);
        getDialog().dismiss();
    }

    @Override
    public void onClick(View view) {
        // Only the done label registers this listener, in onCreateView.
        switch (view.getId()) {
            case R.id.tvDone:
                submitSelection();
                break;
        }
    }

    public interface OnValuePickedListener {
        /**
         * min and max are already offset into real units, descriptor is the text from
         * submitSelection, and isAll is 1 only for the whole-range choice, otherwise 0.
         */
        void onValuePicked(VALUE_TYPE valueType, int min, int max, String descriptor, int isAll);
    }

    public enum VALUE_TYPE {

        AGE(17),
        HEIGHT(139),
        WEIGHT(39);

        /**
         * One below the first real value, because picker position 0 holds the start label and
         * position 1 holds the first value.
         */
        private int mOffset;

        VALUE_TYPE(int offset) {
            mOffset = offset;
        }

        public int getOffset() {
            return mOffset;
        }
    }
}
