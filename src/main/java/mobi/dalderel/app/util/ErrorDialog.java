package mobi.dalderel.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import mobi.dalderel.app.R;

/**
 * The dialog shown when data could not be loaded from the server; OK closes it.
 */
public class ErrorDialog extends AlertDialog {

    public ErrorDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.no_internet_connection));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok),
                (DialogInterface.OnClickListener) null);
    }
}
