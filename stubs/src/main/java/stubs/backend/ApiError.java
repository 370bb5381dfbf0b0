/*
 * Part of the backend stand-in (see BackendServer): a handler throws it to answer with a code
 * other than success; the reply is {"code": code, "msg": message}.
 */
package stubs.backend;

public class ApiError extends RuntimeException {
    public static final int BAD_REQUEST = 400;
    public static final int TOKEN_INVALID = 401;
    public static final int NOT_FOUND = 404;
    public static final int SERVER_ERROR = 500;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
