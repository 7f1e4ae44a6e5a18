/*
 * Plain holder for one contact's name and letters string, with getters and setters and no checks;
 * both fields start as null.
 */
package com.elsania.eyehealth.common.entity;

/**
 * 通讯录联系人：姓名和拼音首字母
 */
public class AddressBook {
    private String name;
    private String letters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
