/*
 * Defines the address book view and model contracts on top of the shared IView and IModel bases.
 * The model yields the book wrapped in an rx_cache2 Reply.
 */
package com.elsania.eyehealth.common.addressbook;

import androidx.fragment.app.FragmentActivity;

import com.elsania.common.base.mvp.IModel;
import com.elsania.common.base.mvp.IView;
import com.elsania.eyehealth.common.entity.AddressBook;

import io.reactivex.Observable;
import io.rx_cache2.Reply;

public class AddressBookContract {
    public interface View extends IView{
        void getAddressBookSuccess(AddressBook addressBook);
        FragmentActivity getContext();
    }

    public interface Model extends IModel{
        /**
         * Reply also carries the source of the data, cache or network, alongside the AddressBook.
         */
        Observable<Reply<AddressBook>> getAddressBook();
        void setContext(FragmentActivity context);
    }
}
