/*
 * Stand-in for RxCache: using(providers) returns a Proxy over the provider interface. A call
 * (loader Observable, DynamicKey, EvictDynamicKey) serves the record kept for method + key in the
 * persistence folder unless evicted (or none is kept); otherwise it subscribes the loader and
 * writes its data as the new record. When the loader fails and a record exists, the record is
 * served.
 */
package io.rx_cache2.internal;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.Reply;
import io.rx_cache2.Source;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public class RxCache {
    private final File cacheDirectory;
    private final GsonSpeaker speaker;

    private RxCache(File cacheDirectory, GsonSpeaker speaker) {
        this.cacheDirectory = cacheDirectory;
        this.speaker = speaker;
    }

    public static class Builder {
        public RxCache persistence(File cacheDirectory, GsonSpeaker speaker) {
            return new RxCache(cacheDirectory, speaker);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return provide(method, args);
            }
        };
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers}, handler);
    }

    @SuppressWarnings("unchecked")
    private Observable<Reply<Object>> provide(Method method, Object[] args) {
        Observable<Object> loader = null;
        Object key = "";
        boolean evict = false;
        for (Object arg : args) {
            if (arg instanceof Observable) {
                loader = (Observable<Object>) arg;
            } else if (arg instanceof DynamicKey) {
                key = ((DynamicKey) arg).getDynamicKey();
            } else if (arg instanceof EvictDynamicKey) {
                evict = ((EvictDynamicKey) arg).evict();
            }
        }
        // Observable<Reply<X>>: the record is read back as X
        Type replyType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        final Type dataType = ((ParameterizedType) replyType).getActualTypeArguments()[0];
        final File record = new File(cacheDirectory, method.getName() + "_" + String.valueOf(key).replaceAll("[^A-Za-z0-9_.-]", "_"));
        final Observable<Object> load = loader;
        final boolean evicted = evict;
        return Observable.defer(() -> {
            // Records never expire here because @LifeCache is not read; RxCache treats a record
            // past its LifeCache as absent and calls the loader.
            if (!evicted && record.exists()) {
                // Cached reads always come from the file and are marked PERSISTENCE; RxCache also
                // keeps records in memory and reports MEMORY when it serves them from there.
                return Observable.just(read(record, dataType));
            }
            // A failed loader falls back to a kept record here, even after an eviction; RxCache
            // does so only when useExpiredDataIfLoaderNotAvailable is set, and otherwise emits an
            // RxCacheException.
            return load.map(data -> {
                write(record, data);
                return new Reply<>(data, Source.CLOUD);
            }).onErrorResumeNext((Throwable e) -> record.exists()
                    ? Observable.just(read(record, dataType)) : Observable.error(e));
        });
    }

    private Reply<Object> read(File record, Type dataType) throws IOException {
        try (InputStream in = new FileInputStream(record)) {
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                json.write(buffer, 0, n);
            }
            return new Reply<>(speaker.fromJson(json.toString("UTF-8"), dataType), Source.PERSISTENCE);
        }
    }

    private void write(File record, Object data) throws IOException {
        cacheDirectory.mkdirs();
        try (OutputStream out = new FileOutputStream(record)) {
            out.write(speaker.toJson(data).getBytes("UTF-8"));
        }
    }
}
