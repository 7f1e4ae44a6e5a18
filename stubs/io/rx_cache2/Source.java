/* Stand-in for RxCache's Source: where a Reply's data came from (the loader or the cache folder). */
package io.rx_cache2;

public enum Source {
    /**
     * Has no MEMORY, which RxCache's Source uses for data served from its in-memory cache.
     */
    CLOUD, PERSISTENCE
}
