package org.galsatia.model;

import android.content.Context;

/**
 * A request whose response a FlatBufferParser reads.
 */
public abstract class ParserConfig extends ZeusRequest {

  /** The most the response's bytes may take, in KiB (see LimitedInputStream). */
  public abstract byte getInputLimit();

  /** The flag byte that opens a response to this request. */
  public abstract byte getResponseFlag();

  public abstract Context getContext();

  public abstract String getEndpoint();
}
