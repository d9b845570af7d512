package com.ralsadex.ff.component.leanbackrecyclerview;

/** The component library's name for leanback's PresenterSelector, which it hands on to. */
public abstract class PresenterSelector extends androidx.leanback.widget.PresenterSelector {
}
