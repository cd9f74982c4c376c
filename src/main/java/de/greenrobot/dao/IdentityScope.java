package de.greenrobot.dao;

/**
 * Common interface for all identity scopes.
 * 
 * @param <K>
 *            The type of the keys used to identify entities.
 * @param <T>
 *            The entities type.
 */
public interface IdentityScope<K, T> {
	T get(K key);

	void lock();

	void put(K key, T entity);

	void remove(K key);

	boolean detach(K key, T value);

	void remove(Iterable<K> key);

	void clear();

	void reserveRoom(int count);

	void unlock();

	/**
	 * Use the NoLock variants only while holding the scope between lock() and unlock().
	 */
	T getNoLock(K key);

	void putNoLock(K key, T entity);
}
