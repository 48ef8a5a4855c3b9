/*
 * Runs once per process before any activity, giving the ImageLoader singleton its default
 * configuration built from this Application.
 */
package com.torlemex.qxswt;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Start-up work the screens rely on: ImageLoader throws on the first displayImage until it is
 * initialised.
 */
public class SwtApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
