/*
 * Contract for a poster view that combines a background bitmap or video, people posters, a
 * particle-effect video and downloaded immersive data, together with animation control and
 * clearing of the memory and disk caches.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.graphics.Bitmap;

import java.util.List;

interface IImmersivePosterAnimationView {
    void clearDiskCache();

    void clearMemoryCache();

    void endAnim();

    void reset();

    void setBackgroundBitmap(Bitmap bitmap);

    void setBackgroundVideo(String filePath);

    void setDefaultBackgroundBitmap(Bitmap bitmap);

    void setImmersiveData(ImmersiveData immersiveData);

    void setParticleEffectVideoResources(String filePath);

    void setPeopleAnimLoop(boolean isLoop);

    void setPeoplePosters(List<Bitmap> list);

    void startAnim();
}
