package com.elsania.eyehealth.common.addressbook;

import com.elsania.eyehealth.common.entity.AddressBook;

import java.util.Comparator;

/**
 * 排序比较器函数
 * 比较拼音，在联系人列表通过英文字母A~Z来分类，按照英文字母A~Z的顺序来显示联系人结果
 */
public class PinyinComparator implements Comparator<AddressBook> {
    @Override
    public int compare(AddressBook o1, AddressBook o2) {
        // "@" sorts before every other initial and "#" after them. Other initials compare as
        // strings, so "A" < "B" < "#". Equal initials, "#" and "@" included, compare as 0.
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("@")
                || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#")
                || o2.getLetters().equals("@")) {
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }
}
