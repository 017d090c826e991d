package com.lmhy001;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.backend.BackendServer;
import standin.im.ImServer;

/**
 * Runs app tests against the stand-ins: starts the backend and IM stand-ins on 127.0.0.1 once per
 * JVM, outside Robolectric's sandbox, and points the app at them (yunlu.url, yunlu.im.host,
 * yunlu.im.port) before the Application is created. The stand-ins' classes are shared with the
 * tests, so a test can read what the backend issued (e.g. an SMS code).
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        try {
            int web = BackendServer.start(0);
            int im = ImServer.start(0);
            System.setProperty("yunlu.url", "http://127.0.0.1:" + web + "/");
            System.setProperty("yunlu.im.host", "127.0.0.1");
            System.setProperty("yunlu.im.port", String.valueOf(im));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.")
                .build();
    }
}
