/*
 * Builds the process-wide object graph when the application starts and rebuilds it on resetApp.
 * getModules supplies the module list, so a subclass can override it to change what
 * loadObjectGraph passes to ObjectGraphInjector.init.
 */
package com.ralnerex.sideline;

import android.app.Application;
import android.util.Log;

import com.ralnerex.sideline.configuration.ControlModule;
import com.ralnerex.sideline.configuration.SidelineModule;
import com.ralnerex.sideline.util.EventBus;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.List;

public class SidelineApplication extends Application {

    private static final String TAG = SidelineApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        loadObjectGraph();
    }

    protected void loadObjectGraph() {
        final List<Object> modules = getModules();
        ObjectGraphInjector.init(modules.toArray());
    }

    protected ObjectGraph getObjectGraph() {
        return ObjectGraphInjector.getObjectGraph();
    }

    protected List<Object> getModules() {
        return Arrays.asList(new Object[]{new SidelineModule(this), new ControlModule()});
    }

    public void resetApp() {
        Log.d(TAG, "resetApp() called");

        // The new graph replaces the old one for later inject and get calls, while fields that
        // were already injected keep their old objects.
        loadObjectGraph();
        EventBus.reset();

        Log.d(TAG, "resetApp() ended");
    }
}
