/*
 * Full-screen preview of one picture, loaded through the ImageLoader that SwtApplication
 * initialises.
 */
package com.torlemex.qxswt.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlemex.qxswt.R;

/**
 * Shows one image of a web page: image_urls is the page's comma-separated list, image_position
 * the index of the one to show. A tap closes it.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Split on commas alone, so each URL is taken as given; position has to be a valid index
        // into the result and defaults to 0 when the extra is absent.
        String[] urls = getIntent().getStringExtra("image_urls").split(",");
        int position = getIntent().getIntExtra("image_position", 0);
        ImageView image = (ImageView) findViewById(R.id.preview_image);
        // Caches the image in memory and on disk and rotates it by its EXIF orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage(urls[position], image, options);
        // The whole image works as the close button.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
