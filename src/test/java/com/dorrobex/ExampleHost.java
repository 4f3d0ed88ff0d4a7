/*
 * Loads the module class named by the module system property, builds it on a Robolectric
 * activity's web view, and replays each line of the calls file against it. A call prefers a method
 * named jsmethod_NAME_sync and prints the result it returns; when that method is absent it invokes
 * jsmethod_NAME instead. After each call it prints the callbacks that follow and every activity
 * the module started. At the end it calls the module's onClean through reflection.
 */
package com.dorrobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The example host: does the engine's part for one module. Run it with
 * mvn -q test -Dtest=ExampleHost -Dmodule=MODULE_CLASS -Dcalls=FILE, a file of lines "method {json}".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Class<?> type = Class.forName(System.getProperty("module"));
        UZModule module = (UZModule) type.getConstructor(UZWebView.class).newInstance(new UZWebView(activity));
        Callbacks callbacks = new Callbacks();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits on the first whitespace run only, so the JSON keeps its inner spaces: "pay
            // {\"a\": 1}" gives pay and {"a": 1}, and a bare name gets {}.
            String[] call = line.trim().split("\\s+", 2);
            UZModuleContext context = callbacks.call(call.length > 1 ? call[1] : "{}");
            try {
                Method sync = type.getMethod("jsmethod_" + call[0] + "_sync", UZModuleContext.class);
                System.out.println("  result " + ((ModuleResult) sync.invoke(module, context)).getJSONObject());
            } catch (NoSuchMethodException e) {
                type.getMethod("jsmethod_" + call[0], UZModuleContext.class).invoke(module, context);
            }
            // Drains until 500 ms pass with nothing new, so a callback that comes later is printed
            // under the next line's call.
            for (Callbacks.Callback callback; (callback = callbacks.poll(500)) != null; ) {
                System.out.println("  callback " + callback);
            }
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  started " + intent + " " + intent.getExtras());
            }
        }
        Method onClean = UZModule.class.getDeclaredMethod("onClean");
        onClean.setAccessible(true);
        onClean.invoke(module);
    }
}
