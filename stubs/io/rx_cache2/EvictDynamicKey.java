/* Stand-in for RxCache's EvictDynamicKey: when true, the cached record of the key is dropped and loaded again. */
package io.rx_cache2;

public class EvictDynamicKey {
    private final boolean evict;

    public EvictDynamicKey(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
