package appfront;

/** A failing API reply: the app shows resultMessage and acts on responseCode (1 is success). */
public class ApiException extends RuntimeException {
    final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(String message) {
        this(0, message);
    }
}
