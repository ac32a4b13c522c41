package com.twilio.sync;

import com.twilio.sync.internal.LibLoader;

import org.json.JSONObject;

/**
 * Defines a mutator that performs an atomic update on an item data. This class should be inherited
 * to override the {@code onApplied} method that is called when an update transaction
 * starts.
 */
public abstract class Mutator implements Disposable {
  private long nativeHandle;
  private boolean isDisposed = false;

  /**
   * The libraries are loaded first so that nativeInit can be linked. Each mutator owns one native
   * peer until dispose.
   */
  public Mutator() {
    LibLoader.loadNativeLibraries();
    nativeHandle = nativeInit();
  }

  /**
   * This method is called whenever a request is made to mutate an existing
   * item data.
   *
   * @param data Data to be mutated
   * @return The new data to replace the old one
   */
  public JSONObject onApplied(JSONObject data) {
    // The default returns null, so a subclass that does not override this gives no new data.
    return null;
  }

  /**
   * Disposes the object. This method must be called from the same thread as
   * the one that uses this object.
   */
  @Override
  public void dispose() {
    // A second dispose throws IllegalStateException.
    checkDisposed("dispose");

    nativeDispose();

    nativeHandle = 0;
    isDisposed = true;
  }

  private void checkDisposed(String method) {
    if (isDisposed) {
      throw new IllegalStateException("Attempt to use a disposed object in " +
          "Mutator#" + method);
    }
  }

  private native long nativeInit();
  private native void nativeDispose();
}
