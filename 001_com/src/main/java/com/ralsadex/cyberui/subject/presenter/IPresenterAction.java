/*
 * Load result callbacks: failure, or success carrying an untyped result object.
 */
package com.ralsadex.cyberui.subject.presenter;

public interface IPresenterAction {

    void onFaild();

    <T> void onSuccess(Object result);

}
