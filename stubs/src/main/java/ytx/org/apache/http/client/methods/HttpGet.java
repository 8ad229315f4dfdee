// Stand-in for the SMS vendor's repackaged HttpClient (ytx.org.apache.http): a GET over
// httpclient 4.5.14's HttpGet.
package ytx.org.apache.http.client.methods;

public class HttpGet extends HttpRequestBase {

	public HttpGet(String uri) {
		super(new org.apache.http.client.methods.HttpGet(uri));
	}
}
