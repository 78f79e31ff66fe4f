package org.galsatia;

/**
 * The parts of a report that the app asks for, as a mask of flags such as 2 (android id).
 */
public class ReportFlags {

  private final int flags;

  public ReportFlags(int flags) {
    this.flags = flags;
  }

  public boolean isEnabled(int flag) {
    return (flags & flag) != 0;
  }
}
