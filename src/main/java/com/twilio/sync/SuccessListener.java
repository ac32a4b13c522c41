package com.twilio.sync;

/**
 * Interface that listens to and processes success results of an asynchronous operation.
 *
 * @param <T> The success result that the method accepts.
 */

public abstract class SuccessListener<T> {

  /**
   * The only method a subclass must implement. onError defaults to a no-op, so failures are
   * silently ignored unless it is overridden.
   */
  public abstract void onSuccess(T result);

  /**
   * Called by asynchronous method to inform of a failure.
   * @param errorInfo The error details.
   */
  public void onError(ErrorInfo errorInfo) {
  }
}
