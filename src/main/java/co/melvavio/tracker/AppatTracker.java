package co.melvavio.tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One tracking hit: the set* calls collect its values and a doTrack* call sends them, with what
 * that call adds, as the query of one HTTP GET to the hit endpoint. Values left unset or null are
 * not sent.
 */
public class AppatTracker {

    /**
     * System property naming the tracking host (scheme, host and port). Hits go to its "/track"
     * path and ReferrerReceiver's postback to its "/postback" path.
     */
    public static final String HOST = "co.melvavio.tracker.host";

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    static String url( String path ) {
        return System.getProperty( HOST, "https://tracker.example" ) + path;
    }

    private void put( String name, Object value ) {
        if ( value != null )
            params.put( name, String.valueOf( value ) );
    }

    public void setIdSite( int idSite ) { put( "idsite", idSite ); }

    public void setTokenAuth( String token ) { put( "token_auth", token ); }

    public void setUserId( String userId ) { put( "uid", userId ); }

    public void setVisitorId( String visitorId ) { put( "_id", visitorId ); }

    /** Local time as "h:m:s". */
    public void setLocalTime( String time ) { put( "time", time ); }

    public void setAcceptLanguage( String language ) { put( "lang", language ); }

    public void setUrl( String url ) { put( "url", url ); }

    public void setUrlReferer( String url ) { put( "urlref", url ); }

    public void setCampain( String campaign ) { put( "_rcn", campaign ); }

    public void setMaterial( String keyword ) { put( "_rck", keyword ); }

    public void setResolution( int width, int height ) { put( "res", width + "x" + height ); }

    public void setFirstTime( long time ) { put( "_idts", time ); }

    public void setLastTime( long time ) { put( "_viewts", time ); }

    public void setCountVisit( int count ) { put( "_idvc", count ); }

    /** A site search: its keyword, category and number of results. */
    public void setConn( String keyword, String category, int count ) {
        put( "search", keyword );
        put( "search_cat", category );
        put( "search_count", count );
    }

    /** Network type and subtype, as custom variables numbered from index. */
    public void setNetwork( int index, String type, String subtype ) {
        network( index, type, subtype );
    }

    /** As above, followed by the conversion marker, the ad and the referrer. */
    public void setNetwork( int index, String type, String subtype, String conversion, String ad,
                            String referrer ) {
        network( index, type, subtype, conversion, ad, referrer );
    }

    private void network( int index, String... values ) {
        String[] names = { "network", "subtype", "conversion", "ad", "referrer" };
        JSONObject vars = new JSONObject();
        try {
            for ( int i = 0; i < values.length; i++ )
                vars.put( String.valueOf( index + i ),
                        new JSONArray().put( names[i] ).put( values[i] == null ? "" : values[i] ) );
        } catch ( JSONException e ) {
            throw new IllegalArgumentException( e );
        }
        put( "_cvar", vars );
    }

    public void doTrackPageView( String actionName ) throws IOException {
        put( "action_name", actionName );
        send();
    }

    /** An action on a page: the action's URL and its name. */
    public void doTrackAction( String url, String actionName ) throws IOException {
        put( "link", url );
        put( "action_name", actionName );
        send();
    }

    public void doTrackEvent( String category, String action, String name, int value )
            throws IOException {
        put( "e_v", value );
        doTrackEventName( category, action, name );
    }

    public void doTrackEventName( String category, String action, String name ) throws IOException {
        put( "e_c", category );
        put( "e_a", action );
        put( "e_n", name );
        send();
    }

    public void doTrackGoal( String goal, String revenue ) throws IOException {
        put( "idgoal", goal );
        put( "revenue", revenue );
        send();
    }

    private void send() throws IOException {
        StringBuilder query = new StringBuilder();
        for ( Map.Entry<String, String> param : params.entrySet() ) {
            query.append( query.length() == 0 ? '?' : '&' ).append( param.getKey() ).append( '=' )
                    .append( URLEncoder.encode( param.getValue(), "UTF-8" ) );
        }
        HttpURLConnection connection = (HttpURLConnection) new URL( url( "/track" ) + query ).openConnection();
        try {
            int code = connection.getResponseCode();
            if ( code / 100 != 2 )
                throw new IOException( "Tracking hit answered " + code );
        } finally {
            connection.disconnect();
        }
    }
}
