/*
 * Takes the header map of an HttpURLConnection at construction and turns its Set-Cookie headers
 * into servlet Cookie objects. getCookies walks every header key, parses each Set-Cookie value
 * with HttpCookie.parse and copies each parsed cookie's attributes into a new Cookie.
 */
package co.melvavio.tracker;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

public class ResponseData {
  private Map<String, List<String>> headers;

  public ResponseData(HttpURLConnection connection)
  {
    // The header map is read once here, and getCookies works only from this map.
    this.headers = connection.getHeaderFields();
  }

  public List<Cookie> getCookies() {
    List<Cookie> cookies = new ArrayList<Cookie>();
    Iterator<String> keyIterator = this.headers.keySet().iterator();
	
    while (true) {
		String value = "";
		if (!keyIterator.hasNext())
			break;
        String key = keyIterator.next();
        Iterator<String> valueIterator = this.headers.get(key).iterator();
        while (valueIterator.hasNext())
          value = value+valueIterator.next();

        if ((key == null) && (value == null))
          return cookies;
        // The key check is case-sensitive, so only a header keyed exactly "Set-Cookie" is
        // converted; the null check comes first because HttpURLConnection keys the status line
        // under null.
        if ((key != null) && (key.equals("Set-Cookie"))) {
          List<HttpCookie> parsed = new ArrayList<HttpCookie>();
          for (String header : this.headers.get(key))
            parsed.addAll(HttpCookie.parse(header));
          Iterator<HttpCookie> cookieIterator = parsed.iterator();
          while (true) {
            if (!cookieIterator.hasNext())
              break;
            HttpCookie httpCookie = cookieIterator.next();
            Cookie cookie = new Cookie(httpCookie.getName(), httpCookie.getValue());
            cookie.setComment(httpCookie.getComment());
            // The domain is copied only when present, leaving the Cookie default otherwise.
            if (httpCookie.getDomain() != null)
              cookie.setDomain(httpCookie.getDomain());
            // Max age is narrowed from long to int; HttpCookie reports -1 when none was given, and
            // that stays -1.
            cookie.setMaxAge(new Long(httpCookie.getMaxAge()).intValue());
            cookie.setPath(httpCookie.getPath());
            cookie.setSecure(httpCookie.getSecure());
            cookie.setVersion(httpCookie.getVersion());
            cookies.add(cookie);
          }
        }
    }
    return cookies;
  }
}
