// Stand-in for the SMS vendor's repackaged HttpClient (ytx.org.apache.http): HttpEntity is
// httpclient 4.5.14's entity.
package ytx.org.apache.http;

public interface HttpEntity extends org.apache.http.HttpEntity {
}
