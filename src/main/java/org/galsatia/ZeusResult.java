package org.galsatia;

/**
 * A parsed value with code 0, or a failure code (-2 an unsuccessful HTTP response, -3 a body
 * that could not be parsed). responseCode is the HTTP code.
 */
public class ZeusResult<T> {

  public int responseCode;

  private final T value;

  private final int code;

  public ZeusResult(T value) {
    this.value = value;
    this.code = 0;
  }

  public ZeusResult(int code) {
    this(code, 0);
  }

  public ZeusResult(int code, int responseCode) {
    this.value = null;
    this.code = code;
    this.responseCode = responseCode;
  }

  public T getValue() {
    return value;
  }

  public int getCode() {
    return code;
  }
}
