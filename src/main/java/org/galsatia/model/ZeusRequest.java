package org.galsatia.model;

/**
 * A request that the app makes and a parser is bound to.
 */
public abstract class ZeusRequest {

  public abstract String getName();
}
