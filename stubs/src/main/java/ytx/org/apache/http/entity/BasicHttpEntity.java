// Stand-in for the SMS vendor's repackaged HttpClient (ytx.org.apache.http): httpclient 4.5.14's
// BasicHttpEntity (setContent, setContentLength).
package ytx.org.apache.http.entity;

import ytx.org.apache.http.HttpEntity;

public class BasicHttpEntity extends org.apache.http.entity.BasicHttpEntity implements HttpEntity {
}
