/*
 * Declares the RxCache address book provider: the passed observable loads data, DynamicKey selects
 * the cache entry, and EvictDynamicKey can discard it first.
 */
package com.elsania.eyehealth.base.net.cache;

import com.elsania.eyehealth.common.entity.AddressBook;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.Reply;

/**
 * RxCache providers: each call serves the cached reply of its key, or loads it.
 */
public interface ApiCacheService {

    Observable<Reply<AddressBook>> getAddressBook(Observable<AddressBook> addressBook, DynamicKey key, EvictDynamicKey evictKey);
}
