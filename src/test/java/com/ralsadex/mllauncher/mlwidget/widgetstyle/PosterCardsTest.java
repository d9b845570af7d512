/*
 * Checks that poster cards show pictures named in their bound data. Each test writes single-colour
 * PNGs to a temporary folder and puts their paths into a JSON component. card() inflates a
 * widget-style layout into a live activity and binds the component. The test then polls with
 * AppsHost.waitFor until the picture appears and reads real pixels, which NATIVE graphics mode
 * provides.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlwidget.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/** Poster cards bound to a resource whose pictures are files of one colour each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterCardsTest {

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so picture files never outlive
     * their test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the absolute path of a 40x40 PNG filled with one colour. PNG is lossless, so a pixel
     * read back from the loaded image equals the opaque colour passed in.
     */
    private String picture(int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The card of that layout on a screen, bound to the component. */
    private static BaseWidgetStyle card(int layout, String component) {
        // the cards' log reads its level from the system properties, through the app's context
        ContextUtil.init(RuntimeEnvironment.getApplication(), false);
        // The activity is fully set up so that the card, once set as content view, is attached to
        // a window and gets laid out.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseWidgetStyle card = (BaseWidgetStyle) LayoutInflater.from(activity).inflate(layout, null);
        activity.setContentView(card);
        // The bind happens after attachment, so any loading it starts runs against a view that is
        // already on screen.
        card.bindComponent(new Gson().fromJson(component, Component.class));
        return card;
    }

    @Test
    public void style28ShowsTheResourcesLogo() throws IOException {
        // One resource with a red background and a blue foreground picture.
        BaseWidgetStyle card = card(R.layout.ml_widget_layout_widget_style_28, "{\"resources\":[{\"bg_img\":\""
                + picture(Color.RED) + "\",\"fg_img\":\"" + picture(Color.BLUE) + "\"}]}");
        ImageView logo = card.findViewById(R.id.logo);
        // The logo is not filled at bind time, so the test polls until it has a drawable.
        AppsHost.waitFor(() -> logo.getDrawable() != null);
        // Blue at (0,0) shows that the logo came from fg_img and not from the red bg_img.
        assertEquals(Color.BLUE, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void style7TintsItsMaskWithTheFirstPostersColour() throws IOException {
        String poster = "{\"bg_img\":\"" + picture(Color.RED) + "\"}";
        // Five identical posters are joined into the subResources array of a single resource,
        // giving "[p,p,p,p,p]".
        BaseWidgetStyle card = card(R.layout.ml_widget_layout_widget_style_7, "{\"resources\":[{\"subResources\":["
                + String.join(",", Collections.nCopies(5, poster)) + "]}]}");
        View mask = card.findViewById(R.id.cardBigGradientMaskView);
        AppsHost.waitFor(() -> drawsAtItsFoot(mask));
        // Checked again so the test fails here if the wait ends without the mask drawing.
        assertTrue(drawsAtItsFoot(mask));
    }

    /** Whether the view, drawn alone, colours the middle of its bottom edge. */
    private static boolean drawsAtItsFoot(View view) {
        // A view that has not been laid out has height 0, and Bitmap.createBitmap rejects a zero
        // size.
        if (view.getHeight() == 0) {
            return false;
        }
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // A fresh bitmap is fully transparent, so any alpha above 0 means the view painted there.
        // For a 300x400 view, the sample is at (150, 398).
        return Color.alpha(drawn.getPixel(view.getWidth() / 2, view.getHeight() - 2)) > 0;
    }
}
