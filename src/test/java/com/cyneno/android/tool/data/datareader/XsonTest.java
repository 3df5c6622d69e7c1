/*
 * Exercises the Xson JSON reader in two ways: as a builder-made reader that fills a vector of
 * holder models from the array or object under a named root key, and through fromJson for a single
 * model, an array or an already parsed JSONObject. The cases are menu items whose nested action
 * object is kept as JSON text, a server time scaled from seconds to milliseconds, a non-JSON body
 * that sets the failed read code and empties the data, the bundled application config file, and
 * dealer logs listed by transaction ids.
 */
package com.cyneno.android.tool.data.datareader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyneno.android.tool.data.IDataReader;
import com.wellero.android.trueagent.log.DealerLogModel;
import com.wellero.android.trueagent.log.LogModel;
import com.wellero.android.trueagent.mvp.model.impl.ApplicationConfigModel;
import com.wellero.android.trueagent.mvp.model.impl.MenuModel;
import com.wellero.android.trueagent.mvp.model.impl.ServerTimeModel;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class XsonTest {

    /**
     * Wraps the JSON text as UTF-8 bytes, the form readFromInputStream takes.
     */
    private static InputStream stream(String json) {
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readerFillsTheModelsUnderItsRoot() {
        // The builder's root name picks the key whose value is read, and setDataHolder gives the
        // model type each element is read into.
        Xson menus = (Xson) new Xson.Builder<>("menus").setDataHolder(new MenuModel()).build();
        menus.readFromInputStream(stream("{\"menus\":[{\"title\":\"Home\",\"action\":{\"push\":\"view\"}},"
                + "{\"title\":\"Sign out\",\"action\":null}]}"));
        Vector<MenuModel> items = menus.getAllData();
        assertEquals(IDataReader.READ_CODE_SUCCESS, menus.getReadCode());
        assertEquals(2, items.size());
        assertEquals("Home", items.get(0).title());
        // A nested object lands in a String field as its JSON text, while a JSON null stays a real
        // null rather than the text "null".
        assertEquals("{\"push\":\"view\"}", items.get(0).action());
        assertNull(items.get(1).action());

        Xson time = (Xson) new Xson.Builder<>("data").setDataHolder(new ServerTimeModel()).build();
        // The root here holds a single object rather than an array, yet it still comes back as one
        // element of getAllData.
        time.readFromInputStream(stream("{\"code\":\"TAABN0000\",\"data\":{\"timesv\":1797415200}}"));
        // Keys beside the root, such as code, stay readable by name through getTableData.
        assertEquals("TAABN0000", time.getTableData("code"));
        // timesv 1797415200 in seconds comes back as 1797415200000, so the model multiplies by
        // 1000.
        assertEquals(1797415200000L, ((ServerTimeModel) time.getAllData().get(0)).getServerTime());

        // The same reader is reused, so a failed parse must clear the earlier time model, not
        // leave it in getAllData.
        time.readFromInputStream(stream("<html>502</html>"));
        assertEquals(IDataReader.READ_CODE_FAILED, time.getReadCode());
        assertTrue(time.getAllData().isEmpty());
    }

    @Test
    public void readsTheAppConfigWithBothNameAnnotations() throws Exception {
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        String json = new String(Files.readAllBytes(Paths.get("src/main/res/raw/application_config")),
                StandardCharsets.UTF_8);
        // The asserts below mix plain and m-prefixed fields, so both kinds of field naming the
        // model uses must map from the file's keys.
        ApplicationConfigModel config = new Xson<ApplicationConfigModel>().fromJson(json,
                ApplicationConfigModel.class);

        assertEquals(1800, config.configIntervalTime);
        assertEquals(500, config.logLimit);
        assertEquals("https://config-server.example/taa-api/time", config.mGetTimeServerApi);
        assertTrue(config.mEnableCondition);
        // The float asserts use a zero delta, so the parsed value must equal the float literal
        // exactly; these fields sit inside nested position models.
        assertEquals(0.34f, config.mIdCardPicturePositionModel.mTop, 0f);
        assertEquals(0.80f, config.mAlienCardPicturePositionModel.mBottom, 0f);
        // mConditions holds a JSON object as text, which is parsed again here to reach a nested
        // int.
        assertEquals(1, new JSONObject(config.mConditions).getJSONObject("front_id_card_condition")
                .getInt("type"));
        assertArrayEquals(new String[]{"i9000S"}, config.mEdcModels);

        // Unparseable input gives null rather than an exception.
        assertNull(new Xson<ApplicationConfigModel>().fromJson("not json", ApplicationConfigModel.class));
    }

    @Test
    public void readsADealersStoredLogsAndThePagesLogs() throws Exception {
        JSONObject stored = new JSONObject("{\"index\":[\"T1_login\",\"T2_callApi\"],\"logs\":{"
                + "\"T1_login\":{\"transactionid\":\"T1\",\"action\":\"login\",\"code\":\"TAABN0000\"},"
                + "\"T2_callApi\":{\"transactionid\":\"T2\",\"action\":\"callApi\"}}}");
        // This overload takes an already parsed JSONObject instead of a string.
        DealerLogModel dealer = new Xson<DealerLogModel>().fromJson(stored, DealerLogModel.class);
        // The logs come back in the order of the index array, each one matching its index key.
        List<LogModel> logs = dealer.logByTransactionIds();
        assertEquals(Arrays.asList("T1_login", "T2_callApi"), dealer.logTransactions());
        // id() joins transactionid and action with an underscore, so T1 and login give T1_login.
        assertEquals("T1_login", logs.get(0).id());
        assertEquals("TAABN0000", logs.get(0).code);
        assertEquals("T2_callApi", logs.get(1).id());

        LogModel[] fromPage = new Xson<LogModel>().fromJson(
                "[{\"transactionid\":\"T3\",\"action\":\"scan\"}]", LogModel[].class);
        // The same id rule holds for a model read from a JSON array: T3 and scan give T3_scan.
        assertEquals("T3_scan", fromPage[0].id());
    }
}
