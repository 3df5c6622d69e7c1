/*
 * Copies the app's raw application_config, with one key set to a new value, into the config
 * folder's xRes/raw. It then reloads the extra resources from that folder and the application
 * config, so the app picks up the changed value.
 */
package com.wellero.android.trueagent;

import com.garvora.tool.extraresource.ExtraResource;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/** A config bundle whose application_config differs from the app's in one value, loaded as a config update loads it. */
public class BundleConfig {
    public static void write(String name, Object value) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.application_config);
        // The "\\A" delimiter reads the whole stream as one token; put adds the key or replaces
        // its value.
        JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).put(name, value);
        File raw = new File(MainApplication.CONFIG_FOLDER, "xRes/raw");
        raw.mkdirs();
        Files.write(new File(raw, "application_config.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // The file is written before either reload, so both loads read the changed copy.
        ExtraResource.getInstance().loadResourceFromFile(MainApplication.CONFIG_FOLDER);
        ApplicationConfig.getInstance().loadConfig();
    }
}
