/*
 * Holds the view that currently has focus, shared through getInstance, so the content provider can
 * ask it for its content ids. Callers set and clear it; it starts as null.
 */
package com.ralsadex.cyberui.middleware.Tkey;

/**
 * Description : Tkey测量工具.</br>
 */
public class TKeyManager {
    private static TKeyManager instance = new TKeyManager();
    private TViewInterface mCurrentFocusView = null;
    public TKeyManager(){
    }
    public static synchronized TKeyManager getInstance(){
        // instance is created when the class loads, so this branch only runs if it is null; the
        // constructor is public, so separately built instances do not share this focus.
        if(instance ==null){
            instance = new TKeyManager();
        }
        return instance;
    }

    public void setCurrentFocusView(TViewInterface view){
        this.mCurrentFocusView = view;
    }
    public void clearCurrentFocusView(){
        this.mCurrentFocusView = null;
    }

    public TViewInterface getCurrentFocusView(){
        return mCurrentFocusView;
    }
}
