package com.ralsadex.ff.component.animer.immersive;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Public surface of the poster view: background, particle and people layers, plus control of the
 * caches.
 */
interface IImmersivePosterAnimationView {
    void clearDiskCache();

    void clearMemoryCache();

    void endAnim();

    void reset();

    void setBackgroundBitmap(Bitmap bitmap);

    void setBackgroundVideo(String str);

    void setDefaultBackgroundBitmap(Bitmap bitmap);

    void setImmersiveData(ImmersiveData immersiveData);

    void setParticleEffectVideoResources(String str);

    void setPeopleAnimLoop(boolean z);

    void setPeoplePosters(List<Bitmap> list);

    void startAnim();
}
