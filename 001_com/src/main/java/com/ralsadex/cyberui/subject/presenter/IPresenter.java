/*
 * Contract for a presenter exposing one call that begins loading data.
 */
package com.ralsadex.cyberui.subject.presenter;

public interface IPresenter {

    void startLoad();

}
