/*
 * Builds the remote window transitions between the launcher and app windows, and registers them
 * with the system only when the app holds the remote-transition permission. Launching from a view
 * installs an AppLaunchAnimationRunner, which grows the opening window out of the view's on-screen
 * rect. Closing back to the launcher goes through the registered LauncherOpenAnimationRunner. It
 * first uses a RemoteAnimationProvider if one is set, then a shrink into a launcher view, else a
 * scale-and-fade fallback. Each per-frame listener builds one SurfaceParams entry per target and
 * hands the whole array to a SurfaceTransactionApplier, so all target surfaces move in the same
 * transaction.
 */
package com.android.launcher3;

import static com.android.systemui.shared.system.RemoteAnimationTargetCompat.MODE_CLOSING;
import static com.android.systemui.shared.system.RemoteAnimationTargetCompat.MODE_OPENING;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.launcher3.config.FeatureFlags;
import com.android.launcher3.util.DefaultDisplay;
import com.android.launcher3.util.MultiValueUpdateListener;
import com.android.launcher3.util.RectFAnim;
import com.android.launcher3.util.RemoteAnimationProvider;
import com.android.launcher3.util.SurfaceTransactionApplier;
import com.android.launcher3.util.TaskUtils;
import com.android.systemui.shared.system.ActivityCompat;
import com.android.systemui.shared.system.ActivityOptionsCompat;
import com.android.systemui.shared.system.QuickStepContract;
import com.android.systemui.shared.system.RemoteAnimationAdapterCompat;
import com.android.systemui.shared.system.RemoteAnimationDefinitionCompat;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.ralsadex.mllauncher.mlscene.anim.MaxOneEaseCubicInterpolator;

/**
 * Subclasses must supply composeViewContentAnimator. Every public entry point checks the
 * permission before touching remote animation APIs, so without it launches fall back to the
 * superclass options and nothing is registered.
 */
public abstract class LauncherAppTransitionManagerImpl extends LauncherAppTransitionManager {

    private static final String TAG = "LauncherAppTransitionManager";

    /**
     * Checked through checkSelfPermission on every call rather than cached, so each entry point
     * sees the current grant state.
     */
    private static final String CONTROL_REMOTE_APP_TRANSITION_PERMISSION =
            "android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS";

    protected final Launcher mLauncher;
    /**
     * Bound to the main looper and handed to each runner through getHandler.
     */
    final Handler mHandler;
    private float mTransitionAnimationScale;

    private WrappedAnimationRunnerImpl mAppLaunchRunner;
    private float mFocusedIconScale;
    private int mAppLaunchAnimStartDelay;
    private int mAppLaunchIconScaleDownDuration;
    private int mLauncherResumeStartDelay;
    /**
     * Holds the runner registered by registerRemoteAnimations until unregisterRemoteAnimations
     * clears it; mAppLaunchRunner is replaced on every launch.
     */
    private WrappedAnimationRunnerImpl mWallpaperOpenRunner;
    /**
     * Read once per closing transition by LauncherOpenAnimationRunner; when non-null and it
     * returns an animation, that animation replaces all built-in closing animators.
     */
    private RemoteAnimationProvider mRemoteAnimationProvider;

    private int mEnterAnimDuration;
    private Interpolator mCommonInterpolator;
    private Interpolator mScaleDownInterpolator;
    private int mExitAnimDuration;
    private int mAppLaunchIconAlphaDuration;
    private int mCornerAnimDuration;
    private int mAppCornerRadius;
    private int mWindowCornerRadiusAnimDelay;
    /**
     * Duration given to the system for the registered closing adapter; the built-in closing
     * animators themselves run for mExitAnimDuration (500 ms).
     */
    private static final int CLOSING_TRANSITION_DURATION_MS = 250;

    /**
     * Casting to Launcher is the reason for the instanceof check: any other context type fails
     * fast with a RuntimeException instead of a ClassCastException later.
     */
    public LauncherAppTransitionManagerImpl(Context context) {
        if (!(context instanceof Launcher)) {
            throw new RuntimeException("Create LauncherAppTransitionManagerImpl with no LauncherActivity context!");
        }
        mLauncher = (Launcher) context;

        mHandler = new Handler(Looper.getMainLooper());

        mLauncher.getAppContext().getResources();
        // Timings in milliseconds: the launch runs 625 ms and the built-in closing animators run
        // 500 ms. The icon fades in over the first 200 ms of a launch, and corner radii animate
        // over 200 ms, starting 300 ms into the launch.
        mEnterAnimDuration = 625;
        mExitAnimDuration = 500;
        mAppLaunchIconAlphaDuration = 200;
        mCornerAnimDuration = 200;
        mAppCornerRadius = 17;
        mWindowCornerRadiusAnimDelay = 300;
        // Both fields get the same interpolator with the same four arguments, which is also what
        // most of the per-property animations below create inline.
        mCommonInterpolator = new MaxOneEaseCubicInterpolator(0.61f, 0f, 0f, 1f);
        mScaleDownInterpolator = new MaxOneEaseCubicInterpolator(0.61f, 0f, 0f, 1f);

    }

    @Override
    public boolean supportsAdaptiveIconAnimation() {
        return hasControlRemoteAppTransitionPermission()
                && FeatureFlags.ADAPTIVE_ICON_WINDOW_ANIM.get();
    }

    @Override
    public ActivityOptions getActivityLaunchOptions(Activity activity, View v) {
        // Fall back to the default options if we don't have the control remote app transition permission
        if (!hasControlRemoteAppTransitionPermission()) {
            return super.getActivityLaunchOptions(activity, v);
        }
        // A new runner is made per launch so it captures the view that was tapped; the previous
        // runner in mAppLaunchRunner is simply replaced.
        mAppLaunchRunner = new AppLaunchAnimationRunner(mHandler, v);
        // The adapter duration reported to the system is mEnterAnimDuration (625 ms), matching the
        // length of appAnimator built in getOpeningWindowAnimators.
        RemoteAnimationAdapterCompat runnerAdapter = new RemoteAnimationAdapterCompat(
                new WrappedLauncherAnimationRunner<>(mAppLaunchRunner, true),
                /* duration */ mEnterAnimDuration, /* statusBarTransitionDelay */ 0);
        return ActivityOptionsCompat.makeRemoteAnimation(runnerAdapter);
    }

    /**
     * Carries the launching view and the shared main-thread handler into the system callback, so
     * the animation can be built when the targets arrive.
     */
    private class AppLaunchAnimationRunner implements WrappedAnimationRunnerImpl {
        private final View mView;
        private final Handler mHandler;

        AppLaunchAnimationRunner(Handler handler, View v) {
            mHandler = handler;
            mView = v;
        }

        @Override
        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public void onCreateAnimation(
                RemoteAnimationTargetCompat[] targetCompats,
                RemoteAnimationTargetCompat[] wallpaperTargets,
                LauncherAnimationRunner.AnimationResult result) {
            AnimatorSet anim = new AnimatorSet();
            // Whether the launcher's own task is among the closing targets decides, in
            // composeIconLaunchAnimator, if a depth animation is queued for the next resume.
            boolean launcherClosing = launcherIsATargetWithMode(targetCompats, MODE_CLOSING);
            composeIconLaunchAnimator(anim, mView, targetCompats, wallpaperTargets, launcherClosing);
            result.setAnimation(anim, mLauncher.getAppContext());
        }
    }

    /**
     * Combines the opening-window animation with an optional resume hook. The AnimatorSet passed
     * in is filled here and then given to the result by the caller.
     */
    private void composeIconLaunchAnimator(AnimatorSet out, View v,
            RemoteAnimationTargetCompat[] targetCompats,
            RemoteAnimationTargetCompat[] wallpaperTargets,
            boolean launcherClosing) {
        Rect windowTargetBounds = getWindowTargetBounds(targetCompats);

        // Stays true only while every opening target seen so far is translucent; the loop stops at
        // the first opaque opening target, and closing targets never change it.
        boolean appCanRoundCorner = true;
        for (int i = 0; i < targetCompats.length; i++) {
            RemoteAnimationTargetCompat target = targetCompats[i];
            if (target.mode == MODE_OPENING) {
                appCanRoundCorner &= target.isTranslucent;
            }
            if (!appCanRoundCorner) {
                break;
            }
        }
        out.play(getOpeningWindowAnimators(v, targetCompats, wallpaperTargets, windowTargetBounds,
                !appCanRoundCorner));

        // When the launcher is not closing, starting the animation registers a resume callback
        // that animates the depth controller from 0 to 1. That depth animation therefore runs only
        // when the launcher is next resumed, not during the launch itself.
        if (!launcherClosing) {
            out.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mLauncher.addOnResumeCallback(() -> {
                        ObjectAnimator.ofFloat(mLauncher.getDepthController(), DepthController.DEPTH,
                                0f, 1f)
                                .start();
                    });
                }
            });
        }
    }

    /**
     * Defaults to the full display size from DefaultDisplay with origin 0,0. Only in multi-window
     * mode is this replaced by the first opening target's own bounds.
     */
    private Rect getWindowTargetBounds(RemoteAnimationTargetCompat[] appTargets) {
        Rect targetBounds = new Rect(0, 0,
                DefaultDisplay.get(mLauncher.getAppContext()).getWidth(),
                DefaultDisplay.get(mLauncher.getAppContext()).getHeight());
        if (mLauncher.getActivityContext().isInMultiWindowMode()) {
            // For multi window, grab the opening task size to animate to.
            for (RemoteAnimationTargetCompat target : appTargets) {
                if (target.mode == MODE_OPENING) {
                    // Example: screenSpaceBounds of (0,1200)-(1080,2340) with no localBounds
                    // becomes (100,50)-(1180,1190) when position is (100,50). If localBounds is
                    // set, it replaces the screen bounds entirely.
                    targetBounds.set(target.screenSpaceBounds);
                    if (target.localBounds != null) {
                        targetBounds.set(target.localBounds);
                    } else {
                        targetBounds.offsetTo(target.position.x, target.position.y);
                    }
                    break;
                }
            }
        }

        return targetBounds;
    }

    /**
     * The cancellation signal owns the provider's lifetime.
     */
    public void setRemoteAnimationProvider(RemoteAnimationProvider provider,
            CancellationSignal cancellationSignal) {
        mRemoteAnimationProvider = provider;
        cancellationSignal.setOnCancelListener(() -> {
            // The identity check keeps a stale cancellation from clearing a newer provider that a
            // later call has already installed.
            if (provider == mRemoteAnimationProvider) {
                mRemoteAnimationProvider = null;
            }
        });
    }

    private Pair<AnimatorSet, Runnable> getLauncherContentAnimator(boolean toWorkspace) {
        AnimatorSet contentAnimator = new AnimatorSet();
        Runnable endListener = () -> {
            mLauncher.getContentRoot().setScaleX(1f);
            mLauncher.getContentRoot().setScaleY(1f);
        };

        float scale = 0.8f;
        float[] scales = toWorkspace ? new float[] {1f, scale} : new float[] {scale, 1f};
        ObjectAnimator scaleAnim = ObjectAnimator
                .ofFloat(mLauncher.getContentRoot(), LauncherAnimUtils.SCALE_PROPERTY, scales);
        scaleAnim.setDuration(mEnterAnimDuration);
        scaleAnim.setInterpolator(new MaxOneEaseCubicInterpolator(0.61f, 0.0f, 0.0f, 1f));
        contentAnimator.play(scaleAnim);

        return Pair.create(contentAnimator, endListener);
    }

    /**
     * Builds the launch animation. A 0→1 ValueAnimator drives the window from a rect the size of
     * the tapped view, centred on its visible area, out to windowTargetBounds.
     */
    private Animator getOpeningWindowAnimators(View v,
            RemoteAnimationTargetCompat[] appTargets,
            RemoteAnimationTargetCompat[] wallpaperTargets, Rect windowTargetBounds,
            boolean appCanRoundCorner) {
        // The raw Pair holds an optional Animator in first, which plays before the window
        // animation. It holds an optional IAnimStatusListener in second, which is told of start,
        // each frame and end.
        Pair openingIconAnimate = mLauncher.getOpeningIconAnimator(v);
        RectF windowTargetRect = new RectF();
        Rect localVisible = new Rect();
        v.getGlobalVisibleRect(localVisible);
        // The rect keeps the view's full width and height but is centred on its globally visible
        // part, so a partly clipped icon still yields a full-size start rect.
        windowTargetRect.left = localVisible.centerX() - v.getWidth() / 2;
        windowTargetRect.top = localVisible.centerY() - v.getHeight() / 2;
        windowTargetRect.right = localVisible.centerX() + v.getWidth() / 2;
        windowTargetRect.bottom = localVisible.centerY() + v.getHeight() / 2;
        final Rect crop = new Rect();
        final Matrix matrix = new Matrix();
        // Ownership of the targets ends in onAnimationEnd, where release is called; the applier is
        // registered as a release check first.
        final RemoteAnimationTargets targets = new RemoteAnimationTargets(appTargets,
                wallpaperTargets, MODE_OPENING);
        SurfaceTransactionApplier applier =
                new SurfaceTransactionApplier(v);
        targets.addReleaseCheck(applier);

        int[] contentPos = new int[2];
        mLauncher.getContentRoot().getLocationOnScreen(contentPos);
        // dX and dY are the window centre measured from the content root's screen origin. startDX
        // and startDY are how far that centre lies from the icon centre. Example: window centre x
        // 540, content root at x 0, icon centre x 200 gives startDX = 340.
        float dX = windowTargetBounds.centerX() - contentPos[0];
        float dY = windowTargetBounds.centerY() - contentPos[1];
        float startDX = dX - windowTargetRect.centerX();
        float startDY = dY - windowTargetRect.centerY();
        RectF currentRectF = new RectF();
        Point tmpPos = new Point();
        // The window starts with mAppCornerRadius only on devices whose resources report rounded
        // window corners; elsewhere it starts square.
        float startRadius =
                QuickStepContract.supportsRoundedCornersOnWindows(mLauncher.getAppContext()
                        .getResources()) ? mAppCornerRadius
                        : 0;
        AnimatorSet anim = new AnimatorSet();
        ValueAnimator appAnimator = ValueAnimator.ofFloat(0f, 1f);
        appAnimator.setDuration(mEnterAnimDuration);
        appAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (openingIconAnimate != null && openingIconAnimate.second != null) {
                    ((IAnimStatusListener) openingIconAnimate.second).onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Released only on end, so targets are held for the whole run including any
                // preceding icon animator.
                targets.release();
                if (openingIconAnimate != null && openingIconAnimate.second != null) {
                    ((IAnimStatusListener) openingIconAnimate.second).onEnd();
                }
            }
        });
        // Each FloatProp is built with start, end, delay, duration and interpolator. mDx and mDy
        // move the centre from the icon to the window over the full 625 ms, and mScale runs 0 to 1
        // over the same span.
        appAnimator.addUpdateListener(new MultiValueUpdateListener() {
            MultiValueUpdateListener.FloatProp mDx =
                    new MultiValueUpdateListener.FloatProp(0, startDX, 0,
                            mEnterAnimDuration, new MaxOneEaseCubicInterpolator(0.61f, 0f, 0f, 1f));
            MultiValueUpdateListener.FloatProp mDy =
                    new MultiValueUpdateListener.FloatProp(0, startDY, 0,
                            mEnterAnimDuration, new MaxOneEaseCubicInterpolator(0.61f, 0f, 0f, 1f));
            MultiValueUpdateListener.FloatProp mScale =
                    new MultiValueUpdateListener.FloatProp(0, 1, 0,
                            mEnterAnimDuration, new MaxOneEaseCubicInterpolator(0.61f, 0f, 0f, 1f));
            // Alpha reaches 1 after the first 200 ms, linearly. The radius shrinks from
            // startRadius to 0 between 300 ms and 500 ms.
            MultiValueUpdateListener.FloatProp mIconAlpha =
                    new MultiValueUpdateListener.FloatProp(0, 1, 0,
                            mAppLaunchIconAlphaDuration, new LinearInterpolator());
            MultiValueUpdateListener.FloatProp mWindowRadius =
                    new MultiValueUpdateListener.FloatProp(
                            startRadius, 0f, mWindowCornerRadiusAnimDelay, mCornerAnimDuration,
                            new MaxOneEaseCubicInterpolator(0.61f, 0f, 0f, 1f));
            @Override
            public void onUpdate(float percent) {
                // scale and scaleY are pixel sizes, not ratios: mapRange blends between the icon
                // rect's width and height and the target window's.
                float scale = Utilities
                        .mapRange(mScale.value, windowTargetRect.width(),
                                windowTargetBounds.width());
                float scaleY = Utilities
                        .mapRange(mScale.value, windowTargetRect.height(),
                                windowTargetBounds.height());
                // Don't scale up the window, only scale it down to the correct aspect ratio.
                float scaleMax = Math.min(1, Math.max(scale / windowTargetBounds.width(),
                        scaleY / windowTargetBounds.height()));
                // The matrix scales the surface by scaleMax, so the radius is divided by it first
                // to land at mWindowRadius.value on screen. Example: a 17 px radius at scaleMax
                // 0.5 is set as 34 px.
                float inverseScale = 1f / scaleMax;
                int cropWidth;
                int cropHeight;
                // The axis with the larger ratio keeps the full window dimension, and the other is
                // cropped so the scaled surface matches the current rect. Example for a 1080x2340
                // window: at 615x1245 the width ratio 0.569 wins, so the crop is 1080 by about
                // 2188. Scaled by 0.569 that shows about 615x1245.
                if (scale / windowTargetBounds.width() > scaleY / windowTargetBounds.height()) {
                    cropWidth = windowTargetBounds.width();
                    cropHeight = (int) (scaleY / scaleMax);
                } else {
                    cropWidth = (int) (scale / scaleMax);
                    cropHeight = windowTargetBounds.height();
                }
                crop.set(0, 0, cropWidth, cropHeight);
                // mDx starts at 0, so the centre begins at the icon centre and ends at
                // windowTargetRect.centerX() plus startDX, which is dX.
                float positionX = windowTargetRect.centerX() + mDx.value;
                float positionY = windowTargetRect.centerY() + mDy.value;
                currentRectF.set(positionX - scale / 2, positionY - scaleY / 2,
                        positionX + scale / 2,
                        positionY + scaleY / 2);
                final float left = currentRectF.left;
                final float top = currentRectF.top;
                SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params =
                        new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[appTargets.length];
                // Iterates in reverse but writes to params[i], so the array order still matches
                // appTargets.
                for (int i = appTargets.length - 1; i >= 0; i--) {
                    RemoteAnimationTargetCompat target = appTargets[i];
                    SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder
                            = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                            target.leash);
                    // Opening windows get the moving scale, crop, fade-in and corner radius. Every
                    // other target is pinned at its own position, or localBounds when set, with
                    // full alpha and an uncropped window.
                    if (target.mode == MODE_OPENING) {
                        matrix.setScale(scaleMax, scaleMax);
                        matrix.postTranslate(left, top);
                        builder.withMatrix(matrix)
                                .withWindowCrop(crop)
                                .withAlpha(mIconAlpha.value)
                                .withCornerRadius(mWindowRadius.value * inverseScale);
                    } else {
                        tmpPos.set(target.position.x, target.position.y);
                        if (target.localBounds != null) {
                            tmpPos.set(target.localBounds.left, target.localBounds.top);
                        }
                        matrix.setTranslate(tmpPos.x, tmpPos.y);
                        Rect crop = new Rect(target.screenSpaceBounds);
                        crop.offsetTo(0, 0);
                        builder.withMatrix(matrix)
                                .withWindowCrop(crop)
                                .withAlpha(1f);
                    }
                    params[i] = builder.build();
                }
                // The frame is scheduled first, then the status listener gets the same scale,
                // alpha and rect, so any icon drawn by the listener follows the window.
                applier.scheduleApply(params);
                if (openingIconAnimate != null && openingIconAnimate.second != null) {
                    ((IAnimStatusListener) openingIconAnimate.second)
                            .onUpdate(mScale.value, mIconAlpha.value, currentRectF);
                }
            }
        });
        // With an icon animator present, the window animation is sequenced after it, so the whole
        // launch lasts longer than the 625 ms adapter duration.
        if (openingIconAnimate != null && openingIconAnimate.first != null) {
            anim.play(appAnimator).after(
                    (Animator) openingIconAnimate.first);
        } else {
            anim.play(appAnimator);
        }
        return anim;
    }

    protected abstract Runnable composeViewContentAnimator(AnimatorSet anim, float[] alphas,
            float[] scales);

    /**
     * Does nothing without the permission; otherwise the runner from createWallpaperOpenRunner is
     * registered with the system for this activity and kept in mWallpaperOpenRunner.
     */
    @Override
    public void registerRemoteAnimations() {
        if (hasControlRemoteAppTransitionPermission()) {
            mWallpaperOpenRunner = createWallpaperOpenRunner();
            RemoteAnimationDefinitionCompat definition = new RemoteAnimationDefinitionCompat();
            definition.addRemoteAnimation(30, 2,
                    new RemoteAnimationAdapterCompat(
                            new WrappedLauncherAnimationRunner<>(mWallpaperOpenRunner, false),
                            CLOSING_TRANSITION_DURATION_MS, 0));
            new ActivityCompat(mLauncher.getActivityContext())
                    .registerRemoteAnimations(definition);
        }
    }

    @Override
    public void unregisterRemoteAnimations() {
        // Guarded by the same permission check as registration. It clears both stored runners, so
        // a later launch or registration must build new ones.
        if (hasControlRemoteAppTransitionPermission()) {
            new ActivityCompat(mLauncher.getActivityContext()).unregisterRemoteAnimations();
            mWallpaperOpenRunner = null;
            mAppLaunchRunner = null;
        }
    }

    /**
     * Delegates to TaskUtils with the launcher activity's task id, so only targets belonging to
     * the launcher's own task count.
     */
    private boolean launcherIsATargetWithMode(RemoteAnimationTargetCompat[] targetCompats,
            int mode) {
        return TaskUtils.taskIsATargetWithMode(targetCompats,
                mLauncher.getActivityContext().getTaskId(), mode);
    }

    /**
     * Runs for the registered closing transition and decides between the provider's animation, a
     * shrink into a launcher view, or the in-place fallback.
     */
    protected class LauncherOpenAnimationRunner implements WrappedAnimationRunnerImpl {
        private final Handler mHandler;

        public LauncherOpenAnimationRunner(Handler handler) {
            mHandler = handler;
        }

        @Override
        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public void onCreateAnimation(
                RemoteAnimationTargetCompat[] targetCompats,
                RemoteAnimationTargetCompat[] wallpaperTargets,
                LauncherAnimationRunner.AnimationResult result) {
            // Only animate when the launcher allows a closing animation for this task
            boolean canCloseAnim = false;
            try {
                // An empty or null target array leaves canCloseAnim false. This also guarantees
                // that targetCompats[0] used below exists whenever the code proceeds.
                if(targetCompats != null && targetCompats.length > 0) {
                    canCloseAnim = mLauncher.isCanCloseAnim(targetCompats[0].taskInfo);
                }
            } catch (Exception e) {
                // Treat a failed check as not closable
            }
            // Handing a null animation to the result ends the transition without any
            // launcher-driven motion.
            if (!canCloseAnim) {
                result.setAnimation(null, mLauncher.getAppContext());
                return;
            }

            // Create new animation
            AnimatorSet anim = null;
            // Copied into a local so a cancellation clearing the field mid-call cannot change
            // which provider is used.
            RemoteAnimationProvider runnerProvider = mRemoteAnimationProvider;
            if (runnerProvider != null) {
                anim = runnerProvider.createWindowAnimation(targetCompats, wallpaperTargets);
            }
            if (anim == null) {
                anim = new AnimatorSet();
                boolean playFallBackAnimation = false;

                boolean launcherOpening = launcherIsATargetWithMode(targetCompats, MODE_OPENING);
                View launcherView = findLauncherView(targetCompats);
                // In effect, the window shrinks into a view only when a launcher view was found
                // and there is at most one closing target. Every other combination, including no
                // view with the launcher not opening, ends in the fallback animator.
                boolean provideLauncherView =
                        (launcherView != null || !launcherOpening) && !hasMultipleTargetsWithMode(
                                targetCompats,
                                MODE_CLOSING);
                playFallBackAnimation = !provideLauncherView;
                if (playFallBackAnimation) {
                    anim.play(getFallbackClosingWindowAnimators(targetCompats));
                } else {
                    // The shrink always starts from the first target's screen bounds, whichever
                    // target that is.
                    RectF position = new RectF(targetCompats[0].screenSpaceBounds);
                    if (launcherView != null) {
                        anim.play(getClosingWindowAnimators(anim, targetCompats, wallpaperTargets,
                                launcherView, position, 0));
                    } else {
                        anim.play(getFallbackClosingWindowAnimators(targetCompats));
                    }
                }

                // If launcher view is provided, animate that in with the window closing
                Animator launcherAnim = mLauncher.getLauncherAnimator(false, launcherView);
                // The launcher's own animator is added alongside whichever window animation was
                // chosen, and may be passed a null view.
                if (launcherAnim != null) {
                    anim.play(launcherAnim);
                }
            }

            result.setAnimation(anim, mLauncher.getAppContext());
        }
    }

    /**
     * Animates a rect from windowTargetRect to the view's bounds within the content root over
     * mExitAnimDuration (500 ms). RectFAnimRunner maps each intermediate rect onto the target
     * surfaces.
     */
    private Animator getClosingWindowAnimators(AnimatorSet out,
            RemoteAnimationTargetCompat[] appTargets,
            RemoteAnimationTargetCompat[] wallpaperTargets, View targetView, RectF windowTargetRect,
            float startRadius) {
        RectF targetViewRect = new RectF();
        getLocationBoundsForView(mLauncher, targetView, false, targetViewRect);
        RectFAnim anim = new RectFAnim(windowTargetRect, targetViewRect);
        anim.getAnimator().setDuration(mExitAnimDuration);
        anim.getAnimator().setInterpolator(new MaxOneEaseCubicInterpolator(0.61f, 0.0f, 0.0f, 1f));
        // Crop and scale in RectFAnimRunner are measured against these bounds, which are the
        // display size or, in multi-window, the opening task's bounds.
        Rect localBounds = getWindowTargetBounds(appTargets);
        anim.addOnUpdateListener(new RectFAnimRunner(appTargets, targetViewRect,
                localBounds, startRadius));
        return anim.getAnimator();
    }

    /**
     * Package-private factory used by registerRemoteAnimations; it returns a runner on the shared
     * main-thread handler.
     */
    WrappedAnimationRunnerImpl createWallpaperOpenRunner() {
        return new LauncherOpenAnimationRunner(mHandler);
    }

    /**
     * Asks the app context, so the result reflects the package's granted permissions at call time.
     */
    private boolean hasControlRemoteAppTransitionPermission() {
        return mLauncher.getAppContext().checkSelfPermission(CONTROL_REMOTE_APP_TRANSITION_PERMISSION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns as soon as a second match is seen; an empty array or a single match gives false.
     */
    private boolean hasMultipleTargetsWithMode(RemoteAnimationTargetCompat[] targetCompats,
            int mode) {
        int count = 0;
        for (RemoteAnimationTargetCompat target : targetCompats) {
            if (target.mode == mode) {
                count++;
            }

            if (count > 1) {
                return true;
            }
        }

        return false;
    }

    private View findLauncherView(RemoteAnimationTargetCompat[] targets) {
        View launcherView = null;
        // First, look for the launcher view provided from the remote animation target
        for (RemoteAnimationTargetCompat target : targets) {
            // Stops at the first closing target that yields a view; targets of other modes are not
            // asked.
            if (target.mode == MODE_CLOSING) {
                launcherView = findLauncherView(target);
                if (launcherView != null) {
                    break;
                }
            }
        }

        // An opening target launched from the home key gets no view
        for (RemoteAnimationTargetCompat target : targets) {
            // This pass overrides the first: on Q and later, any opening target whose base intent
            // carries the home-key extra makes the result null even if a view was found.
            if (target.mode == MODE_OPENING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (target.taskInfo.baseIntent != null
                        && target.taskInfo.baseIntent.getBooleanExtra(
                        "android.intent.extra.FROM_HOME_KEY", false)) {
                    return null;
                }
            }
        }
        return launcherView;
    }

    /**
     * Looks up the launcher view for the task of the given target.
     *
     * @param target The launcher remote animation target
     */
    private View findLauncherView(RemoteAnimationTargetCompat target) {
        // Find the associated task view for the closing task
        if (target != null && target.taskId >= 0 && Utilities
                .hasField(RemoteAnimationTargetCompat.class.getName(), "taskInfo")) {
            // Reached only for a non-negative task id, and only when Utilities.hasField confirms
            // RemoteAnimationTargetCompat has a field named taskInfo.
            return mLauncher.getLauncherView(target.taskInfo);
        }

        return null;
    }

    /**
     * Scales and fades closing windows in place and pins opening windows at their positions. It
     * needs no launcher view, so it is used whenever none can be targeted.
     */
    private Animator getFallbackClosingWindowAnimators(
            RemoteAnimationTargetCompat[] appTargets) {
        final SurfaceTransactionApplier applier = new SurfaceTransactionApplier(
                mLauncher.getContentRoot());
        final Matrix matrix = new Matrix();
        final Point tmpPos = new Point();
        final Rect tmpRect = new Rect();
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        final int duration = mExitAnimDuration;
        // Multi-window mode gives an end radius of 0, so windows there never gain rounded corners.
        final float windowRadius = mLauncher.getActivityContext().isInMultiWindowMode() ? 0
                : mAppCornerRadius;
        anim.setDuration(duration);
        anim.addUpdateListener(new MultiValueUpdateListener() {
            // Over the 500 ms run, closing windows scale from 1 to 0 and fade from 1 to 0. Their
            // corner radius rises from 0 to windowRadius within the first 200 ms.
            MultiValueUpdateListener.FloatProp mScale =
                    new MultiValueUpdateListener.FloatProp(1f, 0f, 0, duration,
                            new MaxOneEaseCubicInterpolator(0.61f, 0f, 0f, 1f));
            MultiValueUpdateListener.FloatProp mAlpha =
                    new MultiValueUpdateListener.FloatProp(1f, 0f, 0, duration,
                            new AccelerateDecelerateInterpolator());
            MultiValueUpdateListener.FloatProp mWindowCornerRadius = new FloatProp(0f, windowRadius,
                    0, mCornerAnimDuration, new MaxOneEaseCubicInterpolator(0.61f, 0f, 0f, 1f));
            @Override
            public void onUpdate(float percent) {
                SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params =
                        new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[appTargets.length];
                // Position comes from localBounds when present, otherwise from position. The crop
                // is the window's own size moved to the origin.
                for (int i = appTargets.length - 1; i >= 0; i--) {
                    RemoteAnimationTargetCompat target = appTargets[i];
                    SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder
                            = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                            target.leash);
                    if (target.localBounds != null) {
                        tmpPos.set(target.localBounds.left, target.localBounds.top);
                    } else {
                        tmpPos.set(target.position.x, target.position.y);
                    }
                    Rect crop = new Rect(target.screenSpaceBounds);
                    // Translate the crop to 0,0.
                    crop.offsetTo(0, 0);
                    if (target.mode == MODE_CLOSING) {
                        tmpRect.set(target.screenSpaceBounds);
                        // Scaling pivots on the centre of the target's screen bounds, and the
                        // translation to the window position is applied afterwards, so the shrink
                        // stays centred on that point.
                        matrix.setScale(mScale.value, mScale.value, tmpRect.centerX(),
                                tmpRect.centerY());
                        matrix.postTranslate(tmpPos.x, tmpPos.y);
                        builder.withMatrix(matrix)
                                .withWindowCrop(crop)
                                .withAlpha(mAlpha.value)
                                .withCornerRadius(mWindowCornerRadius.value);
                    } else if (target.mode == MODE_OPENING) {
                        // Targets that are neither opening nor closing still get a params entry,
                        // but with no matrix, crop or alpha set.
                        matrix.setTranslate(tmpPos.x, tmpPos.y);
                        builder.withMatrix(matrix)
                                .withWindowCrop(crop)
                                .withAlpha(1f);
                    }
                    params[i] = builder.build();
                }
                applier.scheduleApply(params);
            }
        });
        return anim;
    }

    /**
     * Per-frame surface updater for the shrink-into-view close. A closing window is scaled and
     * cropped to fill the animated rect while it fades and rounds its corners; an opening window
     * is only translated to its position.
     */
    private class RectFAnimRunner implements RectFAnim.OnUpdateListener {
        private final RemoteAnimationTargetCompat[] mAppTargets;
        private final Matrix mMatrix = new Matrix();
        private final Point mTmpPos = new Point();
        private final Rect mCurrentRect = new Rect();
        private final Rect mWindowTargetBounds = new Rect();
        private final Rect mTmpRect = new Rect();
        private final SurfaceTransactionApplier mSurfaceApplier;
        private final float mStartRadius;
        private final float mEndRadius;
        /**
         * interpolator1 shapes the corner radius ramp and interpolator2 shapes the alpha fade.
         */
        private Interpolator interpolator1 = new MaxOneEaseCubicInterpolator(0.61f, 0.0f, 0.0f, 1f);
        private Interpolator interpolator2 = new AccelerateDecelerateInterpolator();

        RectFAnimRunner(RemoteAnimationTargetCompat[] appTargets,
                RectF startTargetViewRect, Rect localBounds, float startRadius) {
            mAppTargets = appTargets;
            mStartRadius = startRadius;
            // The end radius always comes from mAppCornerRadius. The start radius comes from the
            // caller, which passes 0.
            mEndRadius = mAppCornerRadius;
            mSurfaceApplier =
                    new SurfaceTransactionApplier(mLauncher.getContentRoot());
            mWindowTargetBounds.set(localBounds);
        }

        /**
         * Converts progress into elapsed milliseconds of the 500 ms exit. Past 200 ms the radius
         * is held at mEndRadius; before that it is interpolated. Example: progress 0.2 is 100 ms,
         * so the interpolator is read at 0.5.
         */
        public float getCornerRadius(float progress) {
            float windowPercent = progress * mExitAnimDuration;
            if (windowPercent > mCornerAnimDuration) {
                return mEndRadius;
            } else {
                return mStartRadius
                        + (mEndRadius - mStartRadius) * interpolator1
                        .getInterpolation(windowPercent / mCornerAnimDuration);
            }
        }

        /**
         * The interpolated progress is mapped from 1 down to 0, so the closing window is opaque at
         * the start and gone at the end.
         */
        protected float getWindowAlpha(float progress) {
            float alphaPercent = interpolator2.getInterpolation(progress);
            return Utilities.mapRange(alphaPercent, 1f, 0f);
        }

        @Override
        public void onUpdate(RectF currentRectF, float progress) {
            SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params =
                    new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[mAppTargets.length];
            for (int i = mAppTargets.length - 1; i >= 0; i--) {
                RemoteAnimationTargetCompat target = mAppTargets[i];
                SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder
                        = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(
                        target.leash);
                if (target.localBounds != null) {
                    mTmpPos.set(target.localBounds.left, target.localBounds.top);
                } else {
                    mTmpPos.set(target.position.x, target.position.y);
                }

                if (target.mode == MODE_CLOSING) {
                    // Here scale and scaleY are ratios of the current rect to the window bounds,
                    // unlike the pixel sizes used in the launch path.
                    float scale = currentRectF.width() / mWindowTargetBounds.width();
                    float scaleY = currentRectF.height() / mWindowTargetBounds.height();
                    // Don't scale up the window, only scale it down to the correct aspect ratio.
                    float scaleMax = Math.min(1, Math.max(scale, scaleY));
                    float inverseScale = 1f / scaleMax;
                    float cropWidth;
                    float cropHeight;
                    // Example for a 1080x2340 window shrinking to 540x540: scale 0.5, scaleY about
                    // 0.23 and scaleMax 0.5. The crop is 1080 by 1080, which the 0.5 matrix shows
                    // as 540x540 at currentRectF's top-left.
                    if (scale > scaleY) {
                        cropWidth = mWindowTargetBounds.width();
                        cropHeight = (currentRectF.height() * inverseScale);
                    } else {
                        cropWidth = (currentRectF.width() * inverseScale);
                        cropHeight = mWindowTargetBounds.height();
                    }
                    // The crop is truncated to whole pixels.
                    mTmpRect.set(0, 0, (int) cropWidth, (int) cropHeight);
                    Log.i(TAG, "cx close scale " + scaleMax + " currentRectF:" + currentRectF
                        + " cropWidth: " + cropWidth + " cropHeight:" + cropHeight);
                    // Like the launch path, the corner radius is divided by scaleMax so it appears
                    // at its intended on-screen size.
                    mMatrix.setScale(scaleMax, scaleMax);
                    mMatrix.postTranslate(currentRectF.left, currentRectF.top);
                    builder.withMatrix(mMatrix)
                            .withWindowCrop(mTmpRect)
                            .withAlpha(getWindowAlpha(progress))
                            .withCornerRadius(getCornerRadius(progress) * inverseScale);
                } else if (target.mode == MODE_OPENING) {
                    // Opening targets are placed without a crop, so their full window stays
                    // visible at full alpha.
                    mMatrix.setTranslate(mTmpPos.x, mTmpPos.y);
                    builder.withMatrix(mMatrix)
                            .withAlpha(1f);
                }
                params[i] = builder.build();
            }
            mSurfaceApplier.scheduleApply(params);
        }
    }

    private RectF getDefaultWindowTargetRect() {
        return mLauncher.getDefaultIconSize();
    }

    /**
     * Maps the view's corners into content-root coordinates and writes the enclosing rect into
     * outRect.
     */
    private static void getLocationBoundsForView(Launcher launcher, View v, boolean toWorkspace,
            RectF outRect) {
        // A null view returns without writing, leaving outRect as the caller created it.
        if (v == null) {
            return;
        }
        Rect bounds = new Rect();
        bounds.set(0, 0, v.getWidth(), v.getHeight());

        // The points hold left, top, right and bottom, and are converted in place by
        // getDescendantCoordRelativeToAncestor.
        float[] points = new float[] {bounds.left, bounds.top, bounds.right, bounds.bottom};
        Utilities.getDescendantCoordRelativeToAncestor(v, launcher.getContentRoot(), points, false,
                !toWorkspace);
        // Since the view may be rotated, we need to take the max and min bounds
        outRect.set(Math.min(points[0], points[2]), Math.min(points[1], points[3]),
                Math.max(points[0], points[2]), Math.max(points[1], points[3]));
    }

}
