/*
 * Shows a poster built from three stacked child views, background, particle effect and people, and
 * keeps their data and animation in step. Every public method posts its work to the view's queue,
 * so the matching real method runs on the UI thread in call order and first calls init to build
 * the children. A shared status object records which layers have content. Animation restarts once
 * background and people are both present while started. setImmersiveData resets the view and
 * fetches each asset, applying a result only while its data is still current. realReset caches
 * bitmaps when a memory cache exists and recycles them otherwise.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImmersivePosterAnimationView  extends FrameLayout implements IImmersivePosterAnimationView {

    /**
     * The children are held in the order set by INDEX_BACKGROUND, INDEX_PARTICLE_EFFECT and
     * INDEX_PEOPLE. The real methods cast by these indexes, so the add order in init must match
     * them.
     */
    private List<IImmersiveAnimationView> iImmersiveAnimationViews;
    private ImmersiveData immersiveData;
    /**
     * Kept, like foregroundBitmaps, so realReset can cache or recycle it.
     */
    private Bitmap backgroundBitmap;
    private List<Bitmap> foregroundBitmaps;
    /**
     * Drawn over the children only while the status lacks its background bit; see dispatchDraw.
     */
    private Bitmap defaultBackgroundBitmap;
    private Paint paint;
    /**
     * True from startRealAnim until endRealAnim. The setters check it to decide whether a poster
     * that just became complete should restart animation.
     */
    private boolean isAnimStarted = false;
    private boolean init = false;
    private Context context;
    private ImmersivePosterAnimationStatus status;
    private ImmersiveDataFetch immersiveDataFetch;
    /**
     * Set only when the initiator exists with a memory cache size above zero; in that case
     * realReset caches bitmaps instead of recycling them.
     */
    private BitmapMemoryLruCache bitmapMemoryLruCache;
    private static final int INDEX_BACKGROUND = 0;
    private static final int INDEX_PARTICLE_EFFECT = 1;
    private static final int INDEX_PEOPLE = 2;

    public ImmersivePosterAnimationView(Context context) {
        this(context, null);
    }

    public ImmersivePosterAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"create");
    }

    /**
     * Runs its body once. With withoutBg the background bit is set at once, so people posters
     * alone make isCanAnim true.
     */
    private void init() {
        if(init) {
            return;
        }
        ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"init ");

        status = new ImmersivePosterAnimationStatus();
        if(ImmersiveInitiator.immersiveInitiator != null && ImmersiveInitiator.immersiveInitiator.withoutBg) {
            status.addBackgroundStatus();
        }
        iImmersiveAnimationViews = new ArrayList<>(3);

        BackgroundImmersivePosterView backgroundImmersivePosterView = new BackgroundImmersivePosterView(context);
        ImmersiveParticleAnimationView particleImmersivePosterView = new ImmersiveParticleAnimationView(context);
        PeopleImmersiveAnimationView peopleImmersivePosterView = new PeopleImmersiveAnimationView(context);

        iImmersiveAnimationViews.add(backgroundImmersivePosterView);
        iImmersiveAnimationViews.add(particleImmersivePosterView);
        iImmersiveAnimationViews.add(peopleImmersivePosterView);

        for(int i = 0; i < iImmersiveAnimationViews.size(); i++) {
            IImmersiveAnimationView iImmersiveAnimationView = iImmersiveAnimationViews.get(i);
            LayoutParams layoutParams = new LayoutParams(getWidth(), getHeight());
            layoutParams.gravity = Gravity.CENTER;
            // All three children get the same status instance, so a bit set later is seen by each
            // child's isCanAnim.
            iImmersiveAnimationView.setStatus(status);
            addView((View)iImmersiveAnimationView,layoutParams);

        }

        if(ImmersiveInitiator.immersiveInitiator != null && ImmersiveInitiator.immersiveInitiator.memoryCacheSize > 0) {
            bitmapMemoryLruCache = BitmapMemoryLruCache.getInstance();
        }

        init = true;

    }

    @Override
    public void startAnim() {
        // Posting queues the start after setters posted earlier, so it runs with their data in
        // place.
        post(new Runnable() {
            @Override
            public void run() {
                startRealAnim();
            }
        });
    }

    private void startRealAnim() {
        if(!init) {
            init();
        }
        isAnimStarted = true;
        for(IImmersiveAnimationView iImmersiveAnimationView : iImmersiveAnimationViews) {
            iImmersiveAnimationView.startAnim();
        }
    }

    @Override
    public void endAnim() {
        post(new Runnable() {
            @Override
            public void run() {
                endRealAnim();
            }
        });
    }

    private void endRealAnim() {
        // init is called so the child list exists even when the first call is an end.
        init();
        isAnimStarted = false;
        for(IImmersiveAnimationView iImmersiveAnimationView : iImmersiveAnimationViews) {
            iImmersiveAnimationView.endAnim();
        }
    }

    private void notifyViewsDraw() {
        for(IImmersiveAnimationView iImmersiveAnimationView : iImmersiveAnimationViews) {
            ((View)iImmersiveAnimationView).invalidate();
        }
    }

    @Override
    public void setBackgroundBitmap(final Bitmap bitmap) {
        // With withoutBg the bitmap is dropped before posting; the background bit was already set
        // by init or realReset.
        if(ImmersiveInitiator.immersiveInitiator != null && ImmersiveInitiator.immersiveInitiator.withoutBg) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                realSetBackgroundBitmap(bitmap);
            }
        });
    }

    /**
     * Sets the background bit and redraws the children. If people are present and animation has
     * started, it restarts through endAnim and startAnim, which are both posted and so run after
     * this task.
     */
    private void realSetBackgroundBitmap(final Bitmap bitmap) {
        init();
        backgroundBitmap = bitmap;
        status.addBackgroundStatus();
        ((BackgroundImmersivePosterView)iImmersiveAnimationViews.get(INDEX_BACKGROUND)).setBackgroundBitmap(bitmap);
        notifyViewsDraw();
        // For example, people posters arrived first while animation was started, so isCanAnim was
        // false; this background makes it true and the restart runs.
        if(status.isCanAnim() && isAnimStarted) {
            endAnim();
            startAnim();
        }
    }

    @Override
    public void setBackgroundVideo(final String filePath) {
        post(new Runnable() {
            @Override
            public void run() {
                realSetBackgroundVideo(filePath);
            }
        });
    }

    private void realSetBackgroundVideo(final String filePath) {
        // Unlike setBackgroundBitmap, this withoutBg check runs inside the posted task.
        if(ImmersiveInitiator.immersiveInitiator != null && ImmersiveInitiator.immersiveInitiator.withoutBg) {
            return;
        }
        init();
        status.addBackgroundStatus();
        ((BackgroundImmersivePosterView)iImmersiveAnimationViews.get(INDEX_BACKGROUND)).setBackgroundVideo(filePath);
        notifyViewsDraw();
        if(status.isCanAnim() && isAnimStarted) {
            endAnim();
            startAnim();
        }
    }

    @Override
    public void setPeoplePosters(final List<Bitmap> bitmaps) {
        post(new Runnable() {
            @Override
            public void run() {
                realSetPeoplePosters(bitmaps);
            }
        });
    }

    /**
     * The list is kept for realReset. The restart rule matches the one for the background.
     */
    private void realSetPeoplePosters(final List<Bitmap> bitmaps) {
        init();
        foregroundBitmaps = bitmaps;
        status.addPeopleStatus();
        ((PeopleImmersiveAnimationView)iImmersiveAnimationViews.get(INDEX_PEOPLE)).setPeoplePosters(bitmaps);
        if(status.isCanAnim() && isAnimStarted) {
            endAnim();
            startAnim();
        }
    }

    @Override
    public void setParticleEffectVideoResources(final String filePath) {
        post(new Runnable() {
            @Override
            public void run() {
                realSetParticleEffectVideoResources(filePath);
            }
        });
    }

    /**
     * Here only the particle child is started, and only when both layers are present and animation
     * has started; the other children are not restarted.
     */
    private void realSetParticleEffectVideoResources(final String filePath) {
        init();
        ImmersiveParticleAnimationView particleAnimationView = ((ImmersiveParticleAnimationView)iImmersiveAnimationViews.get(INDEX_PARTICLE_EFFECT));
        particleAnimationView.setVideoResources(filePath);
        if(status.isCanAnim() && isAnimStarted) {
            particleAnimationView.startAnim();
        }
    }

    @Override
    public void setDefaultBackgroundBitmap(final Bitmap bitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                realSetDefaultBackgroundBitmap(bitmap);
            }
        });
    }

    private void realSetDefaultBackgroundBitmap(final Bitmap bitmap) {
        init();
        // Filtering smooths the default bitmap, which dispatchDraw draws unscaled at the top-left
        // corner.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setFilterBitmap(true);
        defaultBackgroundBitmap = bitmap;
    }

    @Override
    public void setPeopleAnimLoop(final boolean isLoop) {
        post(new Runnable() {
            @Override
            public void run() {
                realSetPeopleAnimLoop(isLoop);
            }
        });
    }

    private void realSetPeopleAnimLoop(final boolean isLoop) {
        init();
        PeopleImmersiveAnimationView iImmersiveAnimationView = ((PeopleImmersiveAnimationView) iImmersiveAnimationViews.get(INDEX_PEOPLE));
        iImmersiveAnimationView.setAnimLoop(isLoop);
    }

    @Override
    public void setImmersiveData(final ImmersiveData immersiveData) {
        post(new Runnable() {
            @Override
            public void run() {
                realSetImmersiveData(immersiveData);
            }
        });
    }

    /**
     * Data with the same hashCode as the current data is treated as unchanged, so repeated calls
     * do not fetch again. Any other value first resets the old state, so old bitmaps are cached or
     * recycled while the old md5 values are still at hand. Null data only clears.
     */
    private void realSetImmersiveData(ImmersiveData immersiveData) {
        init();
        ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"realSetImmersiveData " + immersiveData + " " + this.immersiveData);
        if(immersiveData != null && this.immersiveData != null && this.immersiveData.hashCode() == immersiveData.hashCode()) {
            return;
        }
        realReset();
        this.immersiveData = immersiveData;
        if(this.immersiveData == null) {
            return;
        }
        // A new fetcher is made for each piece of data; realReset resets the previous one.
        immersiveDataFetch = new ImmersiveDataFetch(this.immersiveData);
        // The background is fetched only when the background layer is enabled and a URL is set.
        if((ImmersiveInitiator.immersiveInitiator == null || !ImmersiveInitiator.immersiveInitiator.withoutBg) && !TextUtils.isEmpty(this.immersiveData.getBgUrl())) {
            immersiveDataFetch.fetchBg(new ImmersiveDataFetch.FetchDataListener<Bitmap>() {
                @Override
                public void onFetched(ImmersiveData immersiveData, Bitmap bitmap) {
                    ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"onFetched bg ");
                    // A result whose data no longer matches the current data by hashCode is logged
                    // and ignored. This covers a slow fetch for the previous poster that finishes
                    // after the data changed.
                    if(immersiveData != null && ImmersivePosterAnimationView.this.immersiveData != null && immersiveData.hashCode() == ImmersivePosterAnimationView.this.immersiveData.hashCode()) {
                        try {
                            // Only a bitmap exactly matching this view's size is applied: a
                            // 1080x1920 bitmap on a 1080x1920 view is used, and any other size is
                            // skipped, leaving the background bit unset.
                            if(bitmap != null && bitmap.getWidth() == getWidth()  && bitmap.getHeight() == getHeight()) {
                               realSetBackgroundBitmap(bitmap);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"onFetched bg ignore");
                    }

                }
            });
        }
        if(!TextUtils.isEmpty(this.immersiveData.getParticleUrl())) {
            immersiveDataFetch.fetchParticle(new ImmersiveDataFetch.FetchDataListener<String>() {
                @Override
                public void onFetched(ImmersiveData immersiveData, String filePath) {
                    ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"onFetched particle ");
                    if(immersiveData != null && ImmersivePosterAnimationView.this.immersiveData != null && immersiveData.hashCode() == ImmersivePosterAnimationView.this.immersiveData.hashCode()) {
                        realSetParticleEffectVideoResources(filePath);
                    } else {
                        ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"onFetched particle ignore");
                    }
                }
            });
        }
        // One slot per foreground URL, filled by position; posters are set only once every slot
        // holds a bitmap.
        if(this.immersiveData.getFgUrl() != null && this.immersiveData.getFgUrl().length != 0) {
            final Bitmap[] bitmaps = new Bitmap[this.immersiveData.getFgUrl().length];
            for(int index = 0; index < this.immersiveData.getFgUrl().length; index ++) {
                // The listener captures this copy of the index, so each callback fills its own
                // slot.
                int i = index;
                immersiveDataFetch.fetchFg(i, new ImmersiveDataFetch.FetchDataListener<Bitmap>() {
                    @Override
                    public void onFetched(ImmersiveData immersiveData, Bitmap bitmap) {
                        ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"onFetched fg ");
                        if(immersiveData != null && ImmersivePosterAnimationView.this.immersiveData != null && immersiveData.hashCode() == ImmersivePosterAnimationView.this.immersiveData.hashCode()) {
                            // A null or wrongly sized bitmap leaves its slot empty. With three
                            // URLs where one fails this check, isComplete stays false and no
                            // posters are set.
                            if(bitmap != null && bitmap.getWidth() == getWidth()  && bitmap.getHeight() == getHeight()) {
                                bitmaps[i] = bitmap;
                            }
                            boolean isComplete = true;
                            for(int j = 0; j < bitmaps.length;j++) {
                                if(bitmaps[j] == null) {
                                    isComplete = false;
                                    break;
                                }
                            }
                            if(isComplete) {
                                List<Bitmap> bitmapList = new ArrayList<>();
                                for(int j = 0; j < bitmaps.length;j++) {
                                    bitmapList.add(bitmaps[j]);
                                }
                               realSetPeoplePosters(bitmapList);
                            }
                        } else {
                            ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"onFetched fg ignore");
                        }

                    }
                });
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so it covers them until a background arrives. status is read
        // only when the default bitmap is set, which happens after init. With withoutBg the
        // background bit is always set, so it is never drawn.
        if(defaultBackgroundBitmap != null && !defaultBackgroundBitmap.isRecycled() && !status.isCanDraw()) {
            canvas.drawBitmap(defaultBackgroundBitmap,0,0, paint);
        }
    }

    @Override
    public void reset() {
        post(new Runnable() {
            @Override
            public void run() {
                realReset();
            }
        });
    }

    /**
     * Stops animation and releases the children's resources, then clears the status. The
     * background bit is set again for withoutBg, as in init.
     */
    private void realReset() {
        init();
        ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"realReset ");
        endRealAnim();
        for(IImmersiveAnimationView iImmersiveAnimationView : iImmersiveAnimationViews) {
            iImmersiveAnimationView.releaseResource();
        }
        if(status != null) {
            status.reset();
            if(ImmersiveInitiator.immersiveInitiator != null && ImmersiveInitiator.immersiveInitiator.withoutBg) {
                status.addBackgroundStatus();
            }
        }
        if(backgroundBitmap != null) {
            if(bitmapMemoryLruCache != null && immersiveData != null) {
                // Cached under the data's md5, so this must run before immersiveData is cleared at
                // the end.
                bitmapMemoryLruCache.put(immersiveData.getBgMd5(),backgroundBitmap);
            } else {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = null;
        }
        if(foregroundBitmaps != null) {
            if(bitmapMemoryLruCache != null && immersiveData != null) {
                for(int i = 0;i< foregroundBitmaps.size();i++) {
                    // Bitmap i is stored under getFgMd5()[i], so the md5 array needs at least as
                    // many entries as the list.
                    bitmapMemoryLruCache.put(immersiveData.getFgMd5()[i],foregroundBitmaps.get(i));
                }
                foregroundBitmaps.clear();
            } else {
                // Each bitmap is taken out of the list before it is recycled, so the list ends
                // empty, as it does in the cached branch.
                for (Iterator<Bitmap> iterator = foregroundBitmaps.iterator(); iterator.hasNext(); ) {
                    Bitmap bitmap = iterator.next();
                    iterator.remove();
                    bitmap.recycle();
                }
            }
            foregroundBitmaps = null;
        }
        if(immersiveDataFetch != null) {
            immersiveDataFetch.reset();
        }
        this.immersiveData = null;
    }

    @Override
    public void clearMemoryCache() {
        post(new Runnable() {
            @Override
            public void run() {
                realClearMemoryCache();
            }
        });
    }

    private void realClearMemoryCache() {
        init();
        ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"realClearMemoryCache ");
        if(bitmapMemoryLruCache != null) {
            bitmapMemoryLruCache.evictAll();
        }
    }

    @Override
    public void clearDiskCache() {
        post(new Runnable() {
            @Override
            public void run() {
                realClearDiskCache();
            }
        });

    }

    private void realClearDiskCache() {
        init();
        ImmersiveLog.log(ImmersivePosterAnimationView.class.getSimpleName(),"realClearDiskCache ");
        // Does nothing when no initiator or no directory is configured.
        if(ImmersiveInitiator.immersiveInitiator != null && !TextUtils.isEmpty(ImmersiveInitiator.immersiveInitiator.diskCacheDir)) {
            FileUtil.deleteFolderFile(ImmersiveInitiator.immersiveInitiator.diskCacheDir,false);
        }
    }
}
