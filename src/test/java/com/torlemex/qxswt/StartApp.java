/*
 * Drives the app's real launch at a fixed 360 by 640 dp, extra-high-density screen with native
 * graphics, so the decor view draws actual pixels. The capture waits until the first hot keyword
 * has text and the brands container has at least one child, since both arrive only after the feed
 * loads.
 */
package com.torlemex.qxswt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: opens the launcher activity against the stand-in server, waits for the home
 * feed, prints what the screen shows and saves it as target/home.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity home = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        View root = home.getWindow().getDecorView().getRootView();
        waitUntil(() -> {
            TextView hotWord = home.findViewById(R.id.key_word1);
            ViewGroup brands = home.findViewById(R.id.brands_container);
            return hotWord != null && hotWord.getText().length() > 0 && brands.getChildCount() > 0;
        });
        System.out.println("== " + home.getClass().getSimpleName() + " ==\n" + texts(root));
        // The bitmap takes the root's laid-out width and height, so the saved image matches the
        // configured screen in pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
