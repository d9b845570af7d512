/*
 * One card in the add-scenes pager. It shows a scene's thumbnail, title and intro, and it restyles
 * itself when its glow container gains or loses focus. The owning fragment passes in the scene
 * list, the position and the first index, and sets the listeners that receive an added scene or a
 * back press. The center key reports the scene and hands it to the add listener, and the left and
 * right keys are consumed at the first and last pages so focus cannot leave the row.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.addscenes;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralsadex.ff.component.animer.glow.view.GlowFrameLayout;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlscene.data.DataCopy;
import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;

import java.util.List;

public class AddScenesItemView extends FrameLayout {

    private OnScenesAddListener onScenesAddListener;
    private LauncherGridView.OnBackListener onBackListener;

    private Scene scenesData;

    private GlowFrameLayout glowFrameLayout;
    private ImageView ivScenesThumbnail;
    private RoundCornerBlurView addRoundCornerBlurView;
    private TextView tvTitle;
    private TextView tvContent;
    private View llAddSceneView;
    private ImageView ivAdd;
    private TextView tvAdd;

    private boolean isFinishInflate = false;

    /**
     * first and last are set from the position and decide whether the left or right key is
     * consumed.
     */
    private boolean first;
    private boolean last;
    private int position;
    /**
     * Position relative to the fragment's first index, for example 3 - 1 = 2; pages before the
     * first index get negative values. It is sent with both reports.
     */
    private int realPosition;

    private Fragment fragment;

    /**
     * The glow container's scale, also used to widen the intro text when the card is focused.
     */
    private float uiScale = 1.0768398f;


    public AddScenesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScenesAddListener(OnScenesAddListener onScenesAddListener) {
        this.onScenesAddListener = onScenesAddListener;
    }

    public void setOnBackListener(LauncherGridView.OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }



    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        glowFrameLayout = findViewById(R.id.glowFrameLayout);
        glowFrameLayout.setScaleValue(uiScale);
        ivScenesThumbnail = findViewById(R.id.ivScenesThumbnail);
        ivScenesThumbnail.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 12.0f);
            }
        });
        ivScenesThumbnail.setClipToOutline(true);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        llAddSceneView = findViewById(R.id.llAddSceneView);
        addRoundCornerBlurView = findViewById(R.id.addRoundCornerBlurView);
        addRoundCornerBlurView.setRoundCornerRadius(12.0f);
        addRoundCornerBlurView.setBlurRadius(4.0f);
        addRoundCornerBlurView.setScaleFactor(18.0f);
        addRoundCornerBlurView.setLocatedView(290, 408);
        addRoundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_main_color_blur_overlay_add_scenes));
        addRoundCornerBlurView.bindView(ivScenesThumbnail);
        ivAdd = findViewById(R.id.ivAdd);
        tvAdd = findViewById(R.id.tvAdd);
        // Binding can arrive before or after inflation, so initViewFromData runs from whichever of
        // these two comes second.
        isFinishInflate = true;
        if (scenesData != null) {
            initViewFromData();
        }
    }

    public void setScenesData(List<Scene> scenesData, int position, int firstIndex) {
        // Throws if position is outside the list; the adapter always passes a page index of that
        // same list.
        this.scenesData = scenesData.get(position);

        this.first = position == 0;
        this.last = position == scenesData.size() - 1;
        this.position = position;
        this.realPosition = position - firstIndex;
        if (isFinishInflate) {
            initViewFromData();
        }
    }

    /**
     * Fills the texts and the thumbnail and installs the key and focus listeners. It needs both
     * the inflated views and scenesData.
     */
    private void initViewFromData() {
        ivScenesThumbnail.setImageResource(scenesData.getScenesThumbnail());
        tvTitle.setText(scenesData.getDisplayTitle());
        tvContent.setText(scenesData.getSceneIntro());
        glowFrameLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key-up and every unlisted key returns true, so the container consumes
                // them.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Consuming left on the first page keeps focus from leaving the row.
                        return AddScenesItemView.this.first;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return AddScenesItemView.this.last;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Up is the only key left unconsumed, so focus can move up.
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (onScenesAddListener != null) {
                            try {
                                // If the report or the listener throws, the exception is printed
                                // and the key is still consumed with a sound. The listener gets
                                // the result of DataCopy.copyScene, not scenesData itself.
                                BIReporter.report_3BD412A003(String.valueOf(scenesData.getSceneId()),
                                        scenesData.getSceneName(), String.valueOf(position), String.valueOf(realPosition));
                                onScenesAddListener.onAddScene(DataCopy.copyScene(scenesData));
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        TCLSoundUtils.playKeyEventSound(getContext(), event);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (onBackListener != null) {
                            // Back is consumed by the return true at the end of the method.
                            onBackListener.onBack();
                        }
                    }
                }
                return true;
            }
        });
        // Only the first page starts with its intro shown; the fragment later switches it with
        // showContent and hideContent.
        if (first) {
            tvContent.setVisibility(VISIBLE);
        } else {
            tvContent.setVisibility(GONE);
        }
        glowFrameLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusView();
                } else {
                    normalView();
                }
            }
        });

    }

    private void focusView() {
        // The focused style enlarges the title and pulls it left by 37 to stay aligned with the
        // scaled glow container.
        tvTitle.setPadding(-37, 194, 0, 0);
        tvTitle.setTextColor(0xE6FFFFFF);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56.0f);

        FrameLayout.LayoutParams layoutParams = (LayoutParams) tvContent.getLayoutParams();
        // The intro grows by uiScale, and the negative side margins let it spread past the card;
        // for example, a width of 858 gives 923 + 1 = 924.
        layoutParams.width = (int) (getWidth() * uiScale) + 1;
        layoutParams.topMargin = 880;
        layoutParams.leftMargin = -37;
        layoutParams.rightMargin = -37;
        tvContent.setLayoutParams(layoutParams);

        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.0f);
        tvContent.setTextColor(0xB3FFFFFF);

        llAddSceneView.setBackgroundResource(R.drawable.ml_main_shape_bg_add_scenes_focus);

        addRoundCornerBlurView.setVisibility(GONE);

        ((VectorDrawable) ivAdd.getDrawable()).setTint(0xE6000000);
        tvAdd.setTextColor(0xE6000000);

    }

    private void normalView() {
        // Restores the unfocused sizes, colours and margins, and brings back the blur view that
        // focusView hides.
        tvTitle.setPadding(0, 224, 0, 0);
        tvTitle.setTextColor(0xB3FFFFFF);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.0f);

        FrameLayout.LayoutParams layoutParams = (LayoutParams) tvContent.getLayoutParams();
        layoutParams.width = getWidth();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 852;
        tvContent.setLayoutParams(layoutParams);

        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.0f);
        tvContent.setTextColor(0x66FFFFFF);

        llAddSceneView.setBackground(null);


        addRoundCornerBlurView.setVisibility(VISIBLE);

        ((VectorDrawable) ivAdd.getDrawable()).setTint(0xB3F0F0F2);
        tvAdd.setTextColor(0xB3FFFFFF);
    }

    public void setBackgroundView(View backgroundView) {
    }

    public void updateBlur() {
    }

    /**
     * Called by the fragment for the selected page; each call also sends a report with the
     * position and realPosition.
     */
    public void showContent() {
        tvContent.setVisibility(VISIBLE);
        llAddSceneView.setVisibility(VISIBLE);
        try {
            BIReporter.report_3B60C7003F(String.valueOf(scenesData.getSceneId()),
                    scenesData.getSceneName(), String.valueOf(position), String.valueOf(realPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideContent() {
        tvContent.setVisibility(GONE);
        llAddSceneView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pages are detached when the pager drops them, so references are cleared and the blur
        // view is released here.
        onScenesAddListener = null;
        onBackListener = null;
        fragment = null;
        if (addRoundCornerBlurView != null) {
            addRoundCornerBlurView.onDestroy();
        }
    }
}
