package de.greenrobot.dao;

import java.io.Closeable;
import java.util.ListIterator;

/**
 * Union of {@link ListIterator} and {@link Closeable}.
 * 
 * @param <T>
 *            same as for {@link ListIterator}
 */
public interface CloseableListIterator<T> extends ListIterator<T>, Closeable {

}
