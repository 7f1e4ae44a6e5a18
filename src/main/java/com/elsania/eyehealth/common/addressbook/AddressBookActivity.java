/*
 * Shows an alphabetically grouped contact list built from two fixed entries. onInit calls
 * initTest, which sends the names through filledData to get an index letter, sorts them with
 * PinyinComparator and hands them to a SortAdapter on a vertical RecyclerView. The socket and view
 * callbacks have empty bodies, and getPresenter returns null.
 */
package com.elsania.eyehealth.common.addressbook;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.device.tcp.TCPCenter;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.common.entity.AddressBook;
import com.elsania.eyehealth.common.utils.PinyinUtils;
import com.koushikdutta.async.ByteBufferList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressBookActivity extends BaseWrapperActivity implements TCPCenter.SocketResultListener,AddressBookContract.View {
    @BindView(R.id.sideBar)
    SideBar sideBar;
    @BindView(R.id.contact_list)
    RecyclerView recyclerView;

    private PinyinComparator pinyinComparator;
    private SortAdapter adapter;
    LinearLayoutManager manager;

    public  void initTest(){
        pinyinComparator = new PinyinComparator();
        AddressBook addressBook1 = new AddressBook();
        addressBook1.setName("张三");
        AddressBook addressBook2 = new AddressBook();
        addressBook2.setName("老王");
        List<AddressBook> addressBooks = new ArrayList<>();
        addressBooks.add(addressBook1);
        addressBooks.add(addressBook2);
        //数据处理
        List<AddressBook> sourceDataList = filledData(addressBooks);

        // 根据a-z进行排序源数据
        Collections.sort(sourceDataList, pinyinComparator);

        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        //设置适配器
        adapter = new SortAdapter(R.layout.item_addressbook, sourceDataList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 为列表填充数据，并设置拼音首字母
     */
    private List<AddressBook> filledData(List<AddressBook> data) {
        List<AddressBook> mSortList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            AddressBook sortModel = new AddressBook();
            sortModel.setName(data.get(i).getName());
            //取出首字母
            String pinyin = PinyinUtils.getPingYin(data.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }



    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_addbook;
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    @Override
    public void onInit() {
        initTest();
    }


    @Override
    public void onMessageReceive(ByteBufferList bb) {

    }


    @Override
    public void onSocketClose() {

    }

    @Override
    public void onSocketEnd() {

    }

    /**
     * With no presenter, the base class gets null here.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public void getAddressBookSuccess(AddressBook addressBook) {

    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    @Override
    public Fragment getFragmentContext() {
        return null;
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
