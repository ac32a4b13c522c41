package com.twilio.sync;

/**
 * An object that holds native resources, which must be released with {@link #dispose()} from the
 * thread that uses it. Once disposed, the object refuses further use.
 */
public interface Disposable {

  /** Releases the native resources of this object. */
  void dispose();
}
