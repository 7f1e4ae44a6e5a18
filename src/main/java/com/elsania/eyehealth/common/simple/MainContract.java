/*
 * Declares the Model contract as an IModel subtype that adds no methods.
 */
package com.elsania.eyehealth.common.simple;

import com.elsania.common.base.mvp.IModel;

public interface MainContract {

    interface Model extends IModel {
    }
}
