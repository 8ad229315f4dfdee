// Stand-in for the SMS vendor's repackaged HttpClient (ytx.org.apache.http): a request over
// httpclient 4.5.14's request.
package ytx.org.apache.http.client.methods;

import org.apache.http.HttpMessage;

import ytx.org.apache.http.message.AbstractHttpMessage;

public abstract class HttpRequestBase extends AbstractHttpMessage {

	final org.apache.http.client.methods.HttpRequestBase request;

	HttpRequestBase(org.apache.http.client.methods.HttpRequestBase request) {
		this.request = request;
	}

	@Override
	protected HttpMessage message() {
		return request;
	}

	/** The httpclient 4.5.14 request that DefaultHttpClient executes. */
	public org.apache.http.client.methods.HttpRequestBase getRequest() {
		return request;
	}
}
