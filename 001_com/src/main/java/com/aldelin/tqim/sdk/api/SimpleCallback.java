package com.aldelin.tqim.sdk.api;

/**
 * Reports one result; the success flag and the code come alongside it, so a caller can check
 * either one.
 */
public interface SimpleCallback<T> {
  /**
   * result code
   *
   * @param success
   * @param result
   * @param code
   */
  void onResult(boolean success, T result, int code);
}
