/*
 * Debounces autocomplete filtering. Each performFiltering call shows the optional loading
 * indicator, cancels any pending request and schedules a new one. Only when the delay passes with
 * no newer call does the handler run the superclass filtering. onFilterComplete hides the
 * indicator again.
 */
package mobi.dalderel.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

/**
 * Autocompletetextview that allows delay before autocomplete, prevents many delays while
 * users use the search box
 */
public class DelayedAutoCompleteTextView extends AutoCompleteTextView {

    //default delay
    private int autoCompleteDelay = 750;

    private ProgressBar loadingIndicator;

    //handler
    private final Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DelayedAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayedAutoCompleteTextView(Context context) {
        super(context);
    }

    public DelayedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadingIndicator(ProgressBar loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        // The value is in milliseconds and affects only requests scheduled after the change.
        this.autoCompleteDelay = autoCompleteDelay;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        //cancel pending searches
        delayHandler.removeMessages(100);

        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(100, text), autoCompleteDelay);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }
}
