/* Stand-in for RxCache's Reply: the data a provider method returns, with where it came from. */
package io.rx_cache2;

/**
 * Lacks isEncrypted(), which RxCache's Reply also offers.
 */
public class Reply<T> {
    private final T data;
    private final Source source;

    public Reply(T data, Source source) {
        this.data = data;
        this.source = source;
    }

    public T getData() {
        return data;
    }

    public Source getSource() {
        return source;
    }
}
