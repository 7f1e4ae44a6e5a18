/*
 * Fetches the address book through the rx_cache2 cache service, which wraps the network request.
 * The other two methods have empty bodies.
 */
package com.elsania.eyehealth.common.addressbook;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.elsania.common.rx.RxHelper;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.entity.AddressBook;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.Reply;

public class AddressBookModel implements AddressBookContract.Model {
    @Override
    public void onDestroy() {

    }

    @Override
    public void setContext(FragmentActivity context) {

    }

    @Override
    public Observable<Reply<AddressBook>> getAddressBook() {
        // Every call uses the same dynamic key, "username", so all calls share one cache entry.
        // When the device reports a network connection, that entry is evicted and the request is
        // made again. Offline, the cached reply is served.
        Observable<Reply<AddressBook>> observable = Api.getApiCacheService().getAddressBook(Api.getApiService().getAddressBook(), new DynamicKey("username"), new EvictDynamicKey(NetworkUtils.isConnected()));
        // io_main is applied to the stream, and the map then returns each Reply unchanged.
        return  observable.compose(RxHelper.io_main()).map(new Function<Reply<AddressBook>, Reply<AddressBook>>() {
            @Override
            public Reply<AddressBook> apply(Reply<AddressBook> listReply) throws Exception {
                return listReply;
            }
        });
    }
}
