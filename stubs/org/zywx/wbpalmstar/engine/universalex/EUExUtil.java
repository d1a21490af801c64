/*
 * Stand-in for the hybrid-app engine that loads this plug-in and supplies EUExUtil; no registry
 * serves that engine. It has only the two members the screens call, and looks the names up in the
 * running application's own resources.
 */
package org.zywx.wbpalmstar.engine.universalex;

import android.app.ActivityThread;
import android.app.Application;

public class EUExUtil {

    public static int getResLayoutID(String name) {
        Application app = ActivityThread.currentApplication();
        return app.getResources().getIdentifier(name, "layout", app.getPackageName());
    }

    public static int getResIdID(String name) {
        Application app = ActivityThread.currentApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
