/*
 * Receiver that is handed an object together with the Invocation it concerns.
 */
package app.bridge;

public interface Callback {
    void invoke(Object object, Invocation invocation);
}
