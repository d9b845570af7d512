package com.ralsadex.ff.component.animer.palette;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralsadex.mllauncher.mlwidget.WidgetPosterPalette;

/**
 * Derives the two colours of a background gradient from a bitmap, off the main thread. The
 * colours are those of {@link WidgetPosterPalette}: a darker and a lighter shade of the bitmap's
 * average colour.
 */
public final class TclPalette {

    private final Bitmap bitmap;

    private TclPalette(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static TclPalette from(Bitmap bitmap) {
        return new TclPalette(bitmap);
    }

    public interface OnGeneratedListener {
        void onGenerated(int[] colors);
    }

    /** Starts the work; the listener is called on the main thread unless the task is cancelled. */
    @SuppressWarnings("deprecation")
    public AsyncTask<Void, Void, int[]> generate(OnGeneratedListener listener) {
        return new AsyncTask<Void, Void, int[]>() {
            @Override
            protected int[] doInBackground(Void... voids) {
                return new WidgetPosterPalette(bitmap, null).realGenerate();
            }

            @Override
            protected void onPostExecute(int[] colors) {
                if (listener != null) {
                    listener.onGenerated(colors);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
