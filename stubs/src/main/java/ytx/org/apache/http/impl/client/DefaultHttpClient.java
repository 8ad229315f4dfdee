// Stand-in for the SMS vendor's repackaged HttpClient (ytx.org.apache.http): httpclient 4.5.14's
// DefaultHttpClient, executing the stand-in requests (getConnectionManager().shutdown() is its
// own).
package ytx.org.apache.http.impl.client;

import java.io.IOException;

import ytx.org.apache.http.HttpResponse;
import ytx.org.apache.http.client.methods.HttpRequestBase;

@SuppressWarnings("deprecation")
public class DefaultHttpClient extends org.apache.http.impl.client.DefaultHttpClient {

	public HttpResponse execute(HttpRequestBase request) throws IOException {
		return new HttpResponse(execute(request.getRequest()));
	}
}
