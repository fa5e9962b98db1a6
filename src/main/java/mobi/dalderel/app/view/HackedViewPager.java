/*
 * A ViewPager that catches IllegalArgumentException thrown while intercepting, handling or
 * dispatching touch events. In each case the event is reported as unhandled (false) instead of the
 * exception propagating.
 */
package mobi.dalderel.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackedViewPager extends ViewPager {
    public HackedViewPager(Context context) {
        super(context);
    }

    public HackedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            // This is the only override that prints the stack trace; the other two catch the
            // exception silently.
            handled = super.onInterceptTouchEvent(event);
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            handled = super.onTouchEvent(event);
        }
        catch(IllegalArgumentException ex) {

        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            handled = super.dispatchTouchEvent(event);
        }
        catch(IllegalArgumentException ex) {

        }
        return handled;
    }
}
