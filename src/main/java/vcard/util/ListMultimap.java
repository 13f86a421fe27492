package vcard.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map whose keys each hold a list of values; keys keep their insertion order.
 */
public class ListMultimap<K, V> {
	public final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

	public void put(K key, V value) {
		// The key's list is created on first put. Values keep their order, and duplicates are
		// kept.
		getList(key, true).add(value);
	}

	/**
	 * Gets the values of a key.
	 * @param create whether a missing key is added with the returned list; if false, a missing
	 * key gives a new empty list that is not stored
	 */
	public List<V> getList(K key, boolean create) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			if (create) {
				map.put(key, list);
			}
		}
		return list;
	}

	/**
	 * @return the first value of a key, or null if it has none
	 */
	public V first(K key) {
		List<V> list = map.get(key);
		// A key whose list is empty also gives null.
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}
}
