/*
 * Predicate that decides whether an object, paired with an Invocation, is accepted.
 */
package app.bridge;

public interface Filter {
    boolean accepts(Object object, Invocation invocation);
}
