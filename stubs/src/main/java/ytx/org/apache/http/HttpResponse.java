// Stand-in for the SMS vendor's repackaged HttpClient (ytx.org.apache.http): the response of
// DefaultHttpClient.execute, over httpclient 4.5.14's response.
package ytx.org.apache.http;

import org.apache.http.entity.HttpEntityWrapper;

/**
 * Only the entity is exposed here, not HttpClient's status line or headers.
 */
public class HttpResponse {

	private final org.apache.http.HttpResponse response;

	public HttpResponse(org.apache.http.HttpResponse response) {
		this.response = response;
	}

	public HttpEntity getEntity() {
		org.apache.http.HttpEntity entity = response.getEntity();
		return entity == null ? null : new Entity(entity);
	}

	private static class Entity extends HttpEntityWrapper implements HttpEntity {
		Entity(org.apache.http.HttpEntity entity) {
			super(entity);
		}
	}
}
