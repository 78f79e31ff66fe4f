/*
 * Small replacement for org.interlaken.base (outside code no registry serves): the members that
 * org.galsatia calls, through Android's own APIs.
 */
package org.interlaken.base;

import java.util.UUID;

public class ClientInfo {

  private static final String clientId = UUID.randomUUID().toString();

  /** This process's client id, made when it starts. */
  public static String getClientId() {
    return clientId;
  }
}
