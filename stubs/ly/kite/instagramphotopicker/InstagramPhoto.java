// Stand-in for the Instagram photo picker's InstagramPhoto (ly.kite.instagramphotopicker): one
// picked photo, by the URL of its full-size image.
package ly.kite.instagramphotopicker;

import java.net.URL;

public class InstagramPhoto {

    private final URL fullURL;

    InstagramPhoto(URL fullURL) {
        this.fullURL = fullURL;
    }

    public URL getFullURL() {
        return fullURL;
    }
}
