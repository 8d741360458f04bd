package com.zenvivex.mirelia;

import backend.Backend;
import com.squareup.picasso.PicassoProvider;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

/**
 * The app as the tests' host starts it: the stand-in backend runs with the sample catalog, the app
 * points at it and the network is online before MireliaApplication injects, so the calls it makes
 * at start (the ads config, the user) reach the stand-in. Set in robolectric.properties.
 */
public class HostApplication extends MireliaApplication implements TestLifecycleApplication {
    static Backend backend;

    @Override
    public void onCreate() {
        try {
            backend = Backend.start(0, startCatalog());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("mirelia.backend", backend.baseUrl());
        AppRun.online(this);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenvivex.mirelia.com.squareup.picasso");
        super.onCreate();
    }

    /** The catalog the stand-in starts with, so the app's calls at start read it: the sample one. */
    protected java.nio.file.Path startCatalog() throws java.io.IOException {
        return Paths.get("stubs/backend/catalog.json");
    }

    @Override
    public void beforeTest(Method method) {}

    @Override
    public void prepareTest(Object test) {}

    @Override
    public void afterTest(Method method) {
        backend.stop();
    }
}
