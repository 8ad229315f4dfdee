// Stand-in for the SMS vendor's repackaged HttpClient (ytx.org.apache.http): a message whose
// headers are set on httpclient 4.5.14's message.
package ytx.org.apache.http.message;

import org.apache.http.HttpMessage;

public abstract class AbstractHttpMessage {

	protected abstract HttpMessage message();

	/**
	 * Only setHeader is offered here, unlike HttpClient's message, which also has addHeader and
	 * removeHeaders.
	 */
	public void setHeader(String name, String value) {
		message().setHeader(name, value);
	}
}
