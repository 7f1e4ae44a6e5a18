/*
 * Declares an empty class with no fields or methods.
 */
package com.elsania.eyehealth.common.addressbook;

public class AddressBookPresenter {
}
