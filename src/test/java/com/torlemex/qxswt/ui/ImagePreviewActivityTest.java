/*
 * Opens a report page and calls the page's JavaScript bridge, as its script would, to preview one
 * image from a comma-separated list. It then opens the preview activity that call started and
 * checks which image it shows.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.junit.Test;

import java.net.URI;

public class ImagePreviewActivityTest extends AppTest {

    @Test
    public void pagePreviewShowsChosenImage() {
        ScrollWebActivity page = open(new Intent("com.torlemex.qxswt.WEB_ACTION").putExtra("url", "101")
                .putExtra("type", "report"));
        WebView web = page.findViewById(R.id.scrolling_webview);
        // Index 1 in the list passed below selects the second URL, 1.png.
        String base = "http://img.portal.example/page/";
        ((ScrollWebActivity.JSInterface) shadowOf(web).getJavascriptInterface("JSInterface"))
                .openPreview(1, base + "0.png," + base + "1.png," + base + "2.png");

        ImagePreviewActivity preview = open(shadowOf(page).getNextStartedActivity());
        ImageView image = preview.findViewById(R.id.preview_image);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // the stand-in server paints each image in a colour made from its path
        int color = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5) & 0xFFFFFF;
        assertEquals(URI.create(base + "1.png").getPath().hashCode() & 0xFFFFFF, color);

        image.performClick();
        assertTrue(preview.isFinishing());
    }
}
