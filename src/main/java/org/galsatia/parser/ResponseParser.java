package org.galsatia.parser;

import http.HttpResponse;

import org.galsatia.ZeusResult;
import org.galsatia.model.ZeusRequest;

public interface ResponseParser <T> {
  void bind(ZeusRequest request);

  ZeusResult<T> parse(HttpResponse response);
}
