/*
 * Keeps in-memory LRU caches in a static registry by name, so every caller asking for the same key
 * shares one instance. Each entry may carry an expiry time, which is checked only on read; a stale
 * entry is then removed and the default returned.
 */
package com.ellario.tvhot.util;

import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存
 */
final public class CacheManager {

    private static final Map<String, CacheManager> instances = new HashMap<>();
    private final String key;
    private final LruCache<String, Entry> cache;

    private CacheManager(String key, LruCache<String, Entry> cache) {
        this.key = key;
        this.cache = cache;
    }

    public static CacheManager getDefault() {
        // Same instance as getWithSize(25), since the size doubles as the registry key.
        return getWithSize(25);
    }

    public static CacheManager getWithSize(int size) {
        String key = String.valueOf(size);
        return getInstance(key, size);
    }

    /**
     * The size is used only when the key is first created; a later call with another size gets the
     * existing cache unchanged.
     */
    public static CacheManager getInstance(String key, int size) {
        CacheManager instance = instances.get(key);
        if (instance == null) {
            synchronized (CacheManager.class) {
                instance = instances.get(key);
                if (instance == null) {
                    instance = new CacheManager(key, new LruCache<String, Entry>(size));
                    instances.put(key, instance);
                }
            }
        }
        return instance;
    }

    public void clear() {
        cache.evictAll();
    }

    public <T> T get(@NonNull String key) {
        return getOrDefault(key, null);
    }

    public <T> T getOrDefault(@NonNull String key, T defaultValue) {
        Entry entry = cache.get(key);
        if (entry == null) {
            return defaultValue;
        }

        // An expireAt of -1 never expires; any other entry past its time is dropped here.
        if (entry.expireAt != -1 && entry.expireAt < System.currentTimeMillis()) {
            cache.remove(key);
            return defaultValue;
        }

        // Unchecked cast: asking for the wrong type fails with ClassCastException where the caller
        // uses the value.
        return (T) entry.value;
    }

    public void put(@NonNull String key, Object value) {
        putWithTtl(key, value, -1);
    }

    public void putWithTtl(@NonNull String key, Object value, int ttlSeconds) {
        if (value == null) {
            return;
        }
        // A negative TTL means no expiry; 60 gives now + 60000 ms, and the long multiply avoids
        // int overflow for large values.
        long expiredAt = ttlSeconds < 0 ? -1 : (System.currentTimeMillis() + ttlSeconds * 1000L);
        cache.put(key, new Entry(expiredAt, value));
    }

    @Override
    public String toString() {
        return key + "@" + Integer.toHexString(hashCode());
    }

    private static final class Entry {
        long expireAt;
        Object value;

        Entry(long expireAt, Object value) {
            this.expireAt = expireAt;
            this.value = value;
        }
    }
}
