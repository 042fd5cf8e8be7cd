/*
 * Names the two HTTP versions the server knows. DEFAULT, HTTP/1.1, is the version keep-alive is
 * judged by for responses.
 */
package app.net.io.http;

public enum Protocol {
    HTTP_1_0, HTTP_1_1;

    public static final Protocol DEFAULT = HTTP_1_1;
}
