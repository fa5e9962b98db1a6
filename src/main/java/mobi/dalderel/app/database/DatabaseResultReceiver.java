/*
 * Base class for callbacks that get DatabaseService replies. It takes the DATA value from the
 * result bundle and passes it, cast to T, to the subclass's resultReceived.
 */
package mobi.dalderel.app.database;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.Serializable;

public abstract class DatabaseResultReceiver<T> extends ResultReceiver {

    private static final String TAG = ResultReceiver.class.getSimpleName() ;

    public DatabaseResultReceiver(){
        // new Handler() binds to the looper of the constructing thread, so results arrive on that
        // thread, and that thread must have a Looper.
        super(new Handler());
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        Serializable objects = resultData.getSerializable(DatabaseService.DATA);
        try {
            // Erasure leaves this cast unchecked, so a wrong type surfaces only where the subclass
            // uses it. Exceptions from resultReceived are caught and logged here too.
            resultReceived((T) objects);
        } catch (Exception e) {
            Log.d(TAG, "Error: wrong data type");
            e.printStackTrace();
        }
    }

    public abstract void resultReceived(T result);
}
