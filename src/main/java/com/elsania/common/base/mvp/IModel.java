/*
 * Contract for a model layer; onDestroy releases whatever the model holds.
 */
package com.elsania.common.base.mvp;

public interface IModel {

    void onDestroy();
}
