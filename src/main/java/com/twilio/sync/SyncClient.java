package com.twilio.sync;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.twilio.sync.internal.HandlerUtil;
import com.twilio.sync.internal.LibLoader;
import com.twilio.sync.internal.Logger;
import com.twilio.sync.internal.SuccessListenerForwarder;
import com.twilio.sync.internal.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SyncClient implements Disposable {

  private static final Logger logger = Logger.getLogger(SyncClient.class);

  private long nativeHandle;
  private ConnectionStateListener listener = null;
  private boolean wasBackgrounded = false;
  private boolean isDisposed = false;
  private LifecycleListener lifecycleListener;
  private LifecycleListener2 lifecycleListener2;

  /**
   * create is an asynchronous operation to start up the Data Sync Client.
   *
   * <p>The Data Sync Client is the main top-level object for Data Sync and allows opening Data
   * Sync objects such as Documents, Lists, and Maps.
   *
   * @param context of the application.
   * @param token is a string representing the token for this client.
   * @param props client properties.
   * @param successListener callback object for whether creation was successful.
   */
  public static void create(
      Context context,
      String token,
      Properties props,
      SuccessListener<SyncClient> successListener) {
    // Native libraries must be loaded before nativeSetLogLevel or any other native method is
    // called.
    LibLoader.loadNativeLibraries(context);
    dumpSdkVersion();
    nativeSetLogLevel(Logger.getLogLevel());
    // Native init calls successListener through the forwarder; the constructed instance itself is
    // not returned here.
    new SyncClient(
        context, token, props, new SuccessListenerForwarder<SyncClient>(successListener));
  }

  /**
   * Copies the certificate store from the raw resource into a string.
   *
   * @param context of the application.
   * @return String of the certificate store in a single string
   */
  // Builds a string of the copy of the raw resource for the CA store - uses
  // a brute force copy
  private StringBuilder fallbackCopy(Context context) throws IOException {
    String rootCertPath = "rootcert";
    // getIdentifier returns 0 when no raw resource named this exists, and openRawResource then
    // throws instead of returning an empty stream.
    int certId =
        context.getResources().getIdentifier(rootCertPath, "raw", context.getPackageName());
    InputStream insert = context.getResources().openRawResource(certId);
    StringBuilder string = new StringBuilder();
    try {
      int read = 0;
      char[] chars = new char[4096];
      InputStreamReader stream = new InputStreamReader(insert, "UTF-8");
      // read returns -1 only at end of stream, so the loop keeps appending full or partial chunks
      // until then; a zero-length read appends nothing and loops again.
      while ((read = stream.read(chars, 0, chars.length)) >= 0) {
        string.append(chars, 0, read);
      }
    } finally {
      // Closing the underlying stream also ends the reader wrapped around it, so the reader itself
      // is never closed separately.
      insert.close();
    }
    return string;
  }

  /**
   * Builds the CA certificate store. If deferCA is true, the system provided store is read and a
   * single string is constructed. If that fails, the raw resource is copied into a string.
   *
   * @param context of the application.
   * @param props client properties.
   * @return the certificate store in a single string
   */
  private String readCertificateStore(Context context, Properties props) {
    ArrayList<X509Certificate> certs = new ArrayList<>();
    boolean success = true;
    if (props.getDeferCA()) {
      try {
        TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance("X509");
        // A null KeyStore makes the factory use the platform's default trusted CAs.
        trustMgrFactory.init((KeyStore) null);
        TrustManager[] managers = trustMgrFactory.getTrustManagers();
        for (TrustManager tm : managers) {
          // The cast assumes every manager from an X509 factory is an X509TrustManager; any other
          // type throws ClassCastException, which is not caught here.
          X509TrustManager trustManager = (X509TrustManager) tm;
          if (trustManager != null) {
            certs.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
          }
        }
      } catch (NoSuchAlgorithmException | KeyStoreException e) {
        success = false;
      }
    }
    StringBuilder string = new StringBuilder();
    try {
      // Falls back to the bundled raw resource whenever the platform store was not requested,
      // could not be read, or yielded no issuers; an empty platform list would otherwise hand
      // native code an empty store.
      if ((certs.size() == 0) || (success == false) || (props.getDeferCA() == false)) {
        string = fallbackCopy(context);
      } else {
        try {
          for (X509Certificate x509 : certs) {
            byte[] buf = x509.getEncoded();
            // Each certificate becomes a PEM block; Base64.DEFAULT wraps lines and ends with a
            // newline, so the END marker starts on its own line without an extra separator.
            string.append(
                "\n"
                    + "-----BEGIN CERTIFICATE-----"
                    + "\n"
                    + Base64.encodeToString(buf, Base64.DEFAULT)
                    + "-----END CERTIFICATE-----"
                    + "\n");
          }
        } catch (CertificateEncodingException e) {
          Log.e("ChatClient", "SSL CA store error - fallback to default", e);
          // One certificate that fails to encode discards everything collected so far and switches
          // to the bundled copy; no partial platform store is ever passed on.
          string = fallbackCopy(context);
        }
      }
    } catch (IOException e) {
      logger.e("Unable to install SSL certificate - connections will fail");
    }
    return string.toString();
  }

  /**
   * Create an instance of Client.
   *
   * @param context of the application.
   * @param token is a string representing the token for this client.
   * @param props client properties.
   * @param successListener callback object for whether creation was successful.
   */
  private SyncClient(
      Context context,
      String token,
      Properties props,
      SuccessListener<SyncClient> successListener) {
    SharedPreferences prefs =
        context.getSharedPreferences(context.getApplicationContext().getPackageName(), 0);
    // Listeners are registered on the application rather than the given context so they follow
    // app-wide foreground and background changes.
    Application app = (Application) context.getApplicationContext();
    this.lifecycleListener = new LifecycleListener(app);
    this.lifecycleListener2 = new LifecycleListener2(app);
    String certStore = readCertificateStore(context, props);

    // Client metadata
    final String ENV_KEY = "env";
    // These keys are looked up in the system properties set through Builder._sysPropSet.
    final String ENVV_KEY = "envv";
    final String APP_KEY = "app";
    final String APPV_KEY = "appv";
    String env = props._sysPropGet(ENV_KEY);
    String envv = props._sysPropGet(ENVV_KEY);
    String app_name = props._sysPropGet(APP_KEY);
    String app_version = props._sysPropGet(APPV_KEY);

    final ClientMetadata metadata = new ClientMetadata();
    // These keep null when the system property is unset; only app and appv fall back to values
    // read from the context.
    metadata.env = (env != null) ? env : null;
    metadata.envv = (envv != null) ? envv : null;
    metadata.os = "Android";
    metadata.osv = android.os.Build.VERSION.RELEASE;
    metadata.osa = System.getProperty("os.arch");
    metadata.dev = Utils.getDeviceName();
    metadata.devv = Utils.getDeviceManufacturer();
    metadata.devt = Utils.getDeviceType();
    metadata.app = (app_name != null) ? app_name : Utils.getAppName(context);
    metadata.appv = (app_version != null) ? app_version : Utils.getAppVersion(context);
    metadata.sdk = "Android";
    metadata.sdkv = "0.8.6-696dbe0";

    logger.d("BOARD " + android.os.Build.BOARD);
    logger.d("BRAND " + android.os.Build.BRAND);
    logger.d("DEVICE " + android.os.Build.DEVICE);
    logger.d("DISPLAY " + android.os.Build.DISPLAY);
    logger.d("FINGERPRINT " + android.os.Build.FINGERPRINT);
    logger.d("HARDWARE " + android.os.Build.HARDWARE);
    logger.d("MANUFACTURER " + android.os.Build.MANUFACTURER);
    logger.d("MODEL " + android.os.Build.MODEL);
    logger.d("PRODUCT " + android.os.Build.PRODUCT);

    nativeHandle =
        nativeInit(
            token,
            props.getRegion(),
            getSdkVersion(),
            metadata,
            prefs,
            certStore,
            successListener);
    // A zero handle means the native side did not create a client; throwing here stops a
    // half-built instance, whose lifecycle listeners are already registered, from being used.
    if (nativeHandle == 0) {
      throw new IllegalStateException("Native init failed for " + SyncClient.class.getName());
    }
  }

  /**
   * Request a Token update.
   *
   * @param token Token.
   * @param successListener callback object for whether the update was successful.
   */
  public native void updateToken(String token, SuccessListener<Void> successListener);

  /** Shutdown the client. */
  public void shutdown() {
    // Check happens outside the lock, so two threads calling shutdown at once can both pass it;
    // the second then fails on the nulled listener fields.
    checkDisposed("shutdown");
    synchronized (this) {
      lifecycleListener.unregister();
      lifecycleListener = null;
      lifecycleListener2.unregister();
      lifecycleListener2 = null;
      // Native shutdown runs before dispose, which clears the handle and marks the object
      // disposed; reversing them would shut down with a cleared handle.
      nativeShutdown();
      dispose();
    }
  }

  /**
   * Open a Document asynchronously.
   *
   * @param options Options for opening the document.
   * @param observer Observer callback.
   * @param successListener callback object for whether open was successful.
   */
  public void openDocument(
      Options options, DocumentObserver observer, SuccessListener<Document> successListener) {
    checkDisposed("openDocument");
    nativeOpenDocument(options, observer, new SuccessListenerForwarder<Document>(successListener));
  }

  /**
   * Open a List asynchronously.
   *
   * @param options Options for the list.
   * @param observer Observer callback.
   * @param successListener callback object for whether open was successful.
   */
  public void openList(
      Options options, ListObserver observer, SuccessListener<com.twilio.sync.List> successListener) {
    checkDisposed("openList");
    nativeOpenList(options, observer, new SuccessListenerForwarder<com.twilio.sync.List>(successListener));
  }

  /**
   * Open a Map asynchronously.
   *
   * @param options Options for opening the map.
   * @param observer Observer callback.
   * @param successListener callback object for whether open was successful.
   */
  public void openMap(
      Options options, MapObserver observer, SuccessListener<com.twilio.sync.Map> successListener) {
    checkDisposed("openMap");
    nativeOpenMap(options, observer, new SuccessListenerForwarder<com.twilio.sync.Map>(successListener));
  }

  /**
   * Open a Stream asynchronously.
   *
   * @param options Options for opening the stream.
   * @param observer Observer callback.
   * @param successListener callback object for whether open was successful.
   */
   public void openStream(Options options, StreamObserver observer, SuccessListener<Stream> successListener) {
     checkDisposed("openStream");
     nativeOpenStream(options, observer, new SuccessListenerForwarder<Stream>(successListener));
   }

  /**
   * Get connection state.
   *
   * @return current connection state.
   */
  public native ConnectionState getConnectionState();

  /**
   * Set connection state listener.
   *
   * @param listener callback object for connection listener.
   */
  public void setConnectionStateListener(ConnectionStateListener listener) {
    // Keep a reference to the wrapping listener
    this.listener = new ConnectionStateListenerForwarder(listener);
    // The forwarder is always passed to native code, even when the listener argument is null, so
    // native callbacks never reach a null object.
    nativeSetConnectionListener(this.listener);
    // Report the current state right away
    if (listener != null) {
      // This first report is delivered directly on the calling thread, not through the handler
      // used for later native updates.
      listener.onConnectionStateChanged(getConnectionState());
    }
  }

  /**
   * Set logging level.
   *
   * @param logLevel log level to set.
   */
  public static void setLogLevel(int logLevel) {
    // Set it in Java
    Logger.setLogLevel(logLevel);
    // Load the native libs if needed
    LibLoader.loadNativeLibraries();
    // Then set it in native code
    nativeSetLogLevel(logLevel);
  }

  /** Dispose native resources. */
  public void dispose() {
    checkDisposed("dispose");
    // Runs checkDisposed first, so a second dispose, including one after shutdown, throws
    // IllegalStateException.
    nativeDispose();
    nativeHandle = 0L;
    this.isDisposed = true;
  }

  /** @return SDK version. */
  public static String getSdkVersion() {
    return "0.8.6-696dbe0";
  }


  /** Simulate a communication crash. */
  private native void simulateCrash(int seconds);

  /**
   * Check if object is disposed then throw an exception.
   *
   * @param methodName function name to include if disposed.
   */
  private void checkDisposed(String methodName) {
    if (isDisposed) {
      throw new IllegalStateException(
          "Attempt to use a disposed object in SyncClient#" + methodName);
    }
  }
  /** Attempt to reconnect the client. */
  private native void reconnect();

  private native long nativeInit(
      String token,
      String region,
      String sdkVersion,
      ClientMetadata metadata,
      SharedPreferences prefs,
      String certStore,
      SuccessListener<SyncClient> successListener);

  private native void nativeDispose();

  private native void nativeShutdown();

  private native void nativeOpenDocument(
      Options options, DocumentObserver observer, SuccessListener<Document> successListener);

  private native void nativeOpenList(
      Options options, ListObserver observer, SuccessListener<com.twilio.sync.List> successListener);

  private native void nativeOpenMap(
      Options options, MapObserver observer, SuccessListener<com.twilio.sync.Map> successListener);

  private native void nativeOpenStream(
    Options options, StreamObserver observer, SuccessListener<Stream> successListener);

  private native void nativeSetConnectionListener(ConnectionStateListener listener);

  private static native void nativeSetLogLevel(int logLevel);

  /** Forwarding object that wraps ConnectionStateListener to post callbacks through a handler. */
  private class ConnectionStateListenerForwarder implements ConnectionStateListener {
    final Handler handler = HandlerUtil.setupListenerHandler();
    final ConnectionStateListener listener;

    ConnectionStateListenerForwarder(ConnectionStateListener listener) {
      this.listener = listener;
    }

    @Override
    public void onConnectionStateChanged(final ConnectionState newState) {
      // Posting moves each native callback onto the handler's thread, so listener code never runs
      // on the native caller's thread.
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              if (listener != null) {
                listener.onConnectionStateChanged(newState);
              }
            }
          });
    }
  }

  /** Listener for Lifecycle events */
  private final class LifecycleListener implements Application.ActivityLifecycleCallbacks {

    private Application application;

    LifecycleListener(Application application) {
      this.application = application;
      application.registerActivityLifecycleCallbacks(this);
      logger.d("Subscribed to ActivityLifecycleCallbacks");
    }

    /**
     * After this call application is null, so a second unregister throws NullPointerException.
     */
    void unregister() {
      application.unregisterActivityLifecycleCallbacks(this);
      application = null;
      logger.d("Unsubscribed from ActivityLifecycleCallbacks");
    }

    /** New, re-foregrounded or re-created, may need to reconnect. */
    private void checkForegrounded() {
      // Reconnect happens only once per background period: the flag is set by onTrimMemory and
      // cleared here before reconnect is called.
      if (wasBackgrounded && !isDisposed) {
        logger.d("Application foregrounded");
        wasBackgrounded = false;
        reconnect();
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
      checkForegrounded();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      checkForegrounded();
    }

    @Override
    public void onActivityStarted(Activity activity) {
      checkForegrounded();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}
  }

  /** Listener for additional background state changes */
  private final class LifecycleListener2 implements ComponentCallbacks2 {

    private Application application;

    LifecycleListener2(Application application) {
      this.application = application;
      application.registerComponentCallbacks(this);
      logger.d("Subscribed to ComponentCallbacks2");
    }

    void unregister() {
      application.unregisterComponentCallbacks(this);
      application = null;
      logger.d("Unsubscribed from ComponentCallbacks2");
    }

    @Override
    public void onTrimMemory(int level) {
      // TRIM_MEMORY_UI_HIDDEN is delivered when the app's whole UI is no longer visible, which is
      // the only signal treated as going to the background.
      if (level == TRIM_MEMORY_UI_HIDDEN) {
        wasBackgrounded = true;
        logger.d("Application backgrounded");
      }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {}

    @Override
    public void onLowMemory() {}
  }

  /**
   * Holds the configurable properties of a client.
   *
   * <p>Use the {@link #builder()} method to customize the properties for your client.
   */
  public static class Properties {
    private String region;
    private final boolean deferCA;
    /** @hide */
    private final java.util.Map<String, String> sysProps;

    /** @hide */
    protected Properties(String region, final boolean deferCA, java.util.Map<String, String> sysProps) {
      this.region = region;
      this.deferCA = deferCA;
      // The map is stored by reference; a Builder reused after createProperties shares and can
      // still change the same map through _sysPropSet.
      this.sysProps = sysProps;
    }

    public String getRegion() {
      return region;
    }

    public boolean getDeferCA() {
      return deferCA;
    }

    /** General Properties get routine */
    public String _sysPropGet(String key) {
      // Returns null for any key that was never set.
      return sysProps.get(key);
    }

    public static Builder builder() {
      return new Builder();
    }

    public static Properties defaultProperties() {
      return builder().createProperties();
    }

    /**
     * A builder for {@link Properties} instances.
     *
     * <p>Use this in conjunction with {@link SyncClient#create} to customize Sync Client
     * properties.
     *
     * <p>Call {@link #createProperties} to produce {@link Properties} object.
     */
    public static class Builder {

      // Default region to US
      private String region = "us1";
      /**
       * By default the bundled raw certificate resource is used instead of the platform store.
       */
      private boolean deferCA = false;
      /** @hide */
      private java.util.Map<String, String> sysProps = new HashMap<String, String>();

      /**
       * Set Region. Default is US.
       *
       * @param region to set to.
       */
      public Builder setRegion(String region) {
        this.region = region;
        return this;
      }

      /**
       * Set CA store handling
       *
       * @param deferCA set to true if you want to use platform certificate store.
       */
      public Builder setDeferCertificateTrustToPlatform(final boolean deferCA) {
        this.deferCA = deferCA;
        return this;
      }

      /**
       * Set a system property
       *
       * <p>This is used internally by the Sync Client codebase.
       *
       * @param key to set.
       * @param value to set.
       */
      public void _sysPropSet(final String key, final String value) {
        sysProps.put(key, value);
      }

      /** construct a SyncClient Properties instance */
      public Properties createProperties() {
        return new Properties(region, deferCA, sysProps);
      }
    }
  }

  /** Listener for connection state changes. */
  public interface ConnectionStateListener {

    /**
     * Called each time connection state changes.
     *
     * @param state of the connection
     */
    void onConnectionStateChanged(ConnectionState state);
  };

  /** Connection state information. */
  public enum ConnectionState {
    /** connecting to server. */
    CONNECTING(0),

    /** connected to server. */
    CONNECTED(1),

    /** disconnected from server. */
    DISCONNECTED(2),

    /** denied connection to server. */
    DENIED(3),

    /** fatal error trying to connect to server */
    FATAL_ERROR(4);

    private final int value;

    private ConnectionState(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    public static ConnectionState fromInt(int value) {
      for (ConnectionState v : ConnectionState.values()) {
        if (v.getValue() == value) {
          return v;
        }
      }
      // Returns null for any value outside 0 to 4, so callers must handle an unknown state.
      return null;
    }
  }

  /** Log level constants. */
  public static final class LogLevel {
    /** Detailed log level. Extremely verbose. */
    public static final int VERBOSE = Log.VERBOSE;

    /** Useful info for debugging. */
    public static final int DEBUG = Log.DEBUG;

    /** Informational messages. */
    public static final int INFO = Log.INFO;

    /** Log when something might be wrong, but it may be recoverable. */
    public static final int WARN = Log.WARN;

    /** Log when something is wrong and it is fatal. */
    public static final int ERROR = Log.ERROR;

    /** A particularly likely crash-type error has happened (bad state, etc.) */
    public static final int ASSERT = Log.ASSERT;

    /** Turn logging off. */
    public static final int SILENT = ASSERT + 1;
  }

  /**
   * Field names and getters are kept as they are because nativeInit receives this object and reads
   * its values.
   */
  private static class ClientMetadata {
    public String env;
    public String envv;
    public String os;
    public String osv;
    public String osa;
    public String dev;
    public String devv;
    public String devt;
    public String app;
    public String appv;
    public String sdk;
    public String sdkv;

    public String getEnv() {
      return env;
    }

    public String getEnvv() {
      return envv;
    }

    public String getOs() {
      return os;
    }

    public String getOsv() {
      return osv;
    }

    public String getOsa() {
      return osa;
    }

    public String getDev() {
      return dev;
    }

    public String getDevv() {
      return devv;
    }

    public String getDevt() {
      return devt;
    }

    public String getApp() {
      return app;
    }

    public String getAppv() {
      return appv;
    }

    public String getSdk() {
      return sdk;
    }

    public String getSdkv() {
      return sdkv;
    }
  }

  private static synchronized void dumpSdkVersion() {
    int logLevel = Logger.getLogLevel();
    // Temporarily raises the level to INFO so the version line is logged even when logging is
    // quieter, then restores the previous level; synchronized keeps concurrent callers from
    // restoring each other's temporary value.
    Logger.setLogLevel(LogLevel.INFO);
    logger.i("Twilio Sync SDK version " + getSdkVersion());
    Logger.setLogLevel(logLevel);
  }
};
