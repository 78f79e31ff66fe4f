/*
 * Small replacement for the http package's response, which no registry serves: it hands on to
 * okhttp's Response.
 */
package http;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse {

  private final Response response;

  public HttpResponse(Response response) {
    this.response = response;
  }

  public int code() {
    return response.code();
  }

  public boolean isSuccessful() {
    return response.isSuccessful();
  }

  public ResponseBody body() {
    return response.body();
  }

  public long receivedAtMillis() {
    return response.receivedResponseAtMillis();
  }

  public void close() {
    response.close();
  }
}
