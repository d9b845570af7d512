/*
 * Makes a non-empty array adapter look endless by reporting Integer.MAX_VALUE items and mapping
 * each position back onto the real list by remainder, while realDataSize gives the true count.
 */
package androidx.leanback.widget;

public class InfiniteArrayObjectAdapter extends ArrayObjectAdapter {
    public InfiniteArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    public InfiniteArrayObjectAdapter(PresenterSelector presenterSelector) {
        super(presenterSelector);
    }

    @Override
    public int size() {
        // An empty list reports 0, so a list view asks for no positions.
        return super.size() == 0 ? 0: Integer.MAX_VALUE;
    }

    @Override
    public Object get(int position) {
        // Wraps the virtual position onto the real items; for example, with 3 items position 7
        // returns item 1.
        return super.get(position % super.size());
    }

    public int realDataSize() {
        return super.size();
    }

    @Override
    public void add(Object item) {
        super.add(item);
    }

    @Override
    public void add(int position, Object item) {
        super.add(position, item);
    }
}
