// Stand-in for the SMS vendor's repackaged HttpClient (ytx.org.apache.http): a POST over
// httpclient 4.5.14's HttpPost.
package ytx.org.apache.http.client.methods;

import ytx.org.apache.http.HttpEntity;

public class HttpPost extends HttpRequestBase {

	public HttpPost(String uri) {
		super(new org.apache.http.client.methods.HttpPost(uri));
	}

	public void setEntity(HttpEntity entity) {
		((org.apache.http.client.methods.HttpPost) request).setEntity(entity);
	}
}
