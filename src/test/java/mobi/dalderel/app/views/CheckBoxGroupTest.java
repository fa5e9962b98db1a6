/*
 * Checks the selection rules of CheckBoxGroup on four boxes: the first box acts as an "all" choice
 * that excludes the others, and getChecked returns the checked indices in ascending order.
 */
package mobi.dalderel.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckBoxGroupTest {

    private CheckBoxGroup group(int boxes) {
        CheckBoxGroup group = new CheckBoxGroup(RuntimeEnvironment.getApplication());
        for (int i = 0; i < boxes; i++) {
            group.addView(new CheckBox(RuntimeEnvironment.getApplication()));
        }
        return group;
    }

    private CheckBox box(CheckBoxGroup group, int index) {
        return (CheckBox) group.getChildAt(index);
    }

    @Test
    public void checkedIndicesAreSortedAndAllExcludesTheOthers() {
        CheckBoxGroup group = group(4);
        // With nothing set by the test, index 0 counts as checked, so "all" is the default.
        assertEquals(Arrays.asList(0), group.getChecked());

        box(group, 3).setChecked(true);
        // Boxes are checked 3 then 1, yet the result below is [1, 3], so the order is sorted
        // rather than the click order.
        box(group, 1).setChecked(true);
        assertFalse(box(group, 0).isChecked());
        assertEquals(Arrays.asList(1, 3), group.getChecked());

        // Checking box 0 clears 1 and 3, leaving [0].
        box(group, 0).setChecked(true);
        assertFalse(box(group, 1).isChecked());
        assertFalse(box(group, 3).isChecked());
        assertEquals(Arrays.asList(0), group.getChecked());

        // Checking any other box clears box 0 again, leaving only [2].
        box(group, 2).setChecked(true);
        assertFalse(box(group, 0).isChecked());
        assertEquals(Arrays.asList(2), group.getChecked());
    }
}
