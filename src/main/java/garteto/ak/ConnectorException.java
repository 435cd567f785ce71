/*
 * Checked exception for connector errors; sendJson wraps I/O failures in it and keeps the cause.
 */
package garteto.ak;

public class ConnectorException extends Exception {

    public ConnectorException() {
        super();
    }

    public ConnectorException(String detailMessage) {
        super(detailMessage);
    }

    public ConnectorException(Throwable cause) {
        super(cause);
    }


}
