// Stand-in for the shop's server (webapi/orderapi.shop.example), used by the tests and the start runner.
package example.shop.server;

/** What an endpoint answers: the JSON envelope {Code, Message, Data}, or raw bytes (images, apk). */
public record Reply(int code, String message, Object data) {

    public static Reply ok(Object data) {
        return new Reply(200, "成功", data);
    }

    public static Reply ok(String message, Object data) {
        return new Reply(200, message, data);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    public record Raw(String contentType, byte[] body) {
    }

    /** Thrown by endpoints and Req to answer a non-200 Code with a readable Message. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
