// Stand-in for the SMS vendor's repackaged HttpClient (ytx.org.apache.http): hands on to
// httpclient 4.5.14's EntityUtils.
package ytx.org.apache.http.util;

import java.io.IOException;

import ytx.org.apache.http.HttpEntity;

public class EntityUtils {

	private EntityUtils() {
	}

	public static String toString(HttpEntity entity, String defaultCharset) throws IOException {
		return org.apache.http.util.EntityUtils.toString(entity, defaultCharset);
	}

	public static void consume(HttpEntity entity) throws IOException {
		org.apache.http.util.EntityUtils.consume(entity);
	}
}
