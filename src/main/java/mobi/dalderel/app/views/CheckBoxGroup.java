/*
 * A group of checkboxes where child 0 is an exclusive option. Checking it unchecks every other
 * box, and checking any other box unchecks it. The group tracks the indices of the other checked
 * children, and getChecked reports them sorted, or [0] when none are checked. Only the
 * one-argument constructor forces vertical orientation.
 */
package mobi.dalderel.app.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

public class CheckBoxGroup extends LinearLayout implements CheckBox.OnCheckedChangeListener {

    private ArrayList<Integer> checkedIndices = new ArrayList<>();

    public CheckBoxGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CheckBoxGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CheckBoxGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams layoutParams) {
        // Every CheckBox added, including those inflated from XML, reports to this group.
        if (child instanceof  CheckBox) ((CheckBox) child).setOnCheckedChangeListener(this);
        super.addView(child, index, layoutParams);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int index = indexOfChild(compoundButton);
        if (index == 0) {
            // Index 0 is never stored. Unchecking the others re-enters this method for each one,
            // which removes nothing because the list is already empty.
            checkedIndices.clear();
            if (checked) {
                for (int i = 1; i < getChildCount(); i++) {
                    ((CheckBox)getChildAt(i)).setChecked(false);
                }
            }
        } else {
            if (checked) {
                ((CheckBox)getChildAt(0)).setChecked(false);
                // The Integer cast selects remove(Object), so the value 0 is removed rather than
                // the element at position 0.
                checkedIndices.remove((Integer)0);
                checkedIndices.add(index);
            } else {
                checkedIndices.remove((Integer) index);
            }
        }
    }

    public ArrayList<Integer> getChecked() {
        if (checkedIndices.size() > 0) {
            Collections.sort(checkedIndices);
        } else {
            // Sorting and adding 0 both change the live field that is returned, so callers share
            // the group's own list.
            checkedIndices.add(0);
        }
        return checkedIndices;
    }
}
