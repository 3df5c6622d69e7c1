package com.wellero.android.trueagent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * TrueAgentApplication as a new process starts it: Robolectric keeps the app's static singletons
 * from one test to the next, so they are cleared first. Use with
 * {@code @Config(application = FreshApplication.class)}.
 */
public class FreshApplication extends TrueAgentApplication {
    private static final String[] SINGLETONS = {
            "com.wellero.android.trueagent.ApplicationConfig", "com.wellero.android.trueagent.Setting",
            "com.wellero.android.trueagent.ConstantSetting", "com.wellero.android.trueagent.GGTracker",
            "com.wellero.android.trueagent.hybrid.TrueAgentDataCenter", "com.wellero.android.trueagent.log.LogManager",
            "com.garvora.tool.extraresource.ExtraResource", "com.cyneno.android.tool.camera.CameraSetting"};

    /** What reached the handler the system had installed before the app (Android's ends the process). */
    public static Throwable sHandedOn;

    @Override
    public void onCreate() {
        sHandedOn = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> sHandedOn = e);
        try {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            Field previous = MainApplication.class.getDeclaredField("mPreviousTime");
            previous.setAccessible(true);
            previous.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
