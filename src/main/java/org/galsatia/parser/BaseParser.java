/*
 * Keeps the request this parser is bound to, and gives subclasses a log-tag hook and a way to
 * close a response that swallows any exception.
 */
package org.galsatia.parser;

import okhttp3.Response;

import org.galsatia.model.ZeusRequest;

public abstract class BaseParser <T> implements ResponseParser<T> {

  private ZeusRequest request;

    public final ZeusRequest getRequest() {
      return request;
    }

    protected void setLogTag(String tag) {}

    @Override
  public final void bind(ZeusRequest request) {
    this.request = request;

      // Runs after the field is set, so an override can already read getRequest.
      setLogTag(request.getName());
  }

  protected void closeResponse(Response response) {
    try {
      response.close();
    } catch (Exception ignored) {}
  }

}
