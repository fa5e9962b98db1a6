/*
 * Fetches the current time from the time server named in resources, on a background thread, and
 * stores it in MainFragment.networkDate.
 */
package mobi.dalderel.app.fragments;

import java.io.IOException;

import org.apache.commons.net.time.TimeTCPClient;

import mobi.dalderel.app.DiasporaApplication;
import mobi.dalderel.app.R;

class TimeFetcher implements Runnable {

    final MainFragment fragment;

    TimeFetcher(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try
        {
            TimeTCPClient client = new TimeTCPClient();
            try
            {
                // Sets 60 seconds as the default timeout for the connection.
                client.setDefaultTimeout(60000);
                client.connect(DiasporaApplication.getApplication().getString(R.string.time_server));
                fragment.networkDate = client.getDate();
            }
            finally
            {
                // Runs even when connect or getDate throws, so the connection is always closed.
                client.disconnect();
            }
        }
        catch (IOException e)
        {
            // On failure networkDate keeps its previous value, which is null if no fetch has
            // succeeded.
            e.printStackTrace();
        }
    }
}
