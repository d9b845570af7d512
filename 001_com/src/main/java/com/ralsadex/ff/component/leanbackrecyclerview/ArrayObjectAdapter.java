package com.ralsadex.ff.component.leanbackrecyclerview;

/** The component library's name for leanback's ArrayObjectAdapter, which it hands on to. */
public class ArrayObjectAdapter extends androidx.leanback.widget.ArrayObjectAdapter {

    public ArrayObjectAdapter(androidx.leanback.widget.Presenter presenter) {
        super(presenter);
    }

    public ArrayObjectAdapter(androidx.leanback.widget.PresenterSelector presenterSelector) {
        super(presenterSelector);
    }
}
