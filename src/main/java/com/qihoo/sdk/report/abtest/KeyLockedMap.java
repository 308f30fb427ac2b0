/*
 * Implements Map by storing one ContextProvider holder for each key and routing get and put
 * through that holder. A holder is created on first access by either get or put, so reading an
 * unknown key also adds an entry. Only lookup of the holder is synchronized on the map; reads and
 * writes of the value go through the holder itself. Removal of single keys, bulk insert, value
 * scans and entry views are unsupported and throw.
 */
package com.qihoo.sdk.report.abtest;

import com.qihoo.sdk.report.common.ContextProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class KeyLockedMap implements Map {
	final Map entries = new HashMap<>();

	@Override
	public final int size() {
		// Counts holders, including those created only by get.
		return entries.size();
	}

	@Override
	public final boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public final boolean containsKey(Object key) {
		return entries.containsKey(key);
	}

	@Override
	public final boolean containsValue(Object val) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object get(Object key) {
		try {
			return getValueHolder(key).get();
		} catch (InterruptedException e) {
			Logger.error(String.format("error get key:%s", key), e);
		}

		return null;
	}

	@Override
	public final Object put(Object key, Object value) {
		getValueHolder(key).set(value);
		return value;
	}

	@Override
	public final Object remove(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void putAll(Map t) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final synchronized void clear() {
		entries.clear();
	}

	@Override
	public final synchronized Set keySet() {
		return new HashSet<>(entries.keySet());
	}

	@Override
	public final Collection values() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Set entrySet() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Holds the map's lock, so two threads asking for the same new key receive the same holder.
	 */
	private ContextProvider getValueHolder(Object key) {
		synchronized (this) {
			ContextProvider valueHolder = null;
			if (!entries.containsKey(key)) {
				valueHolder = new ContextProvider();
				entries.put(key, valueHolder);
			} else {
				valueHolder = (ContextProvider) entries.get(key);
			}

			return valueHolder;
		}
	}
}
