/*
 * Contract for response parsers: bind to a request first, then parse an HTTP response into a
 * ZeusResult.
 */
package org.galsatia.parser;

import okhttp3.Response;

import org.galsatia.ZeusResult;
import org.galsatia.model.ZeusRequest;

public interface ResponseParser <T> {
  void bind(ZeusRequest request);

  ZeusResult<T> parse(Response response);
}
