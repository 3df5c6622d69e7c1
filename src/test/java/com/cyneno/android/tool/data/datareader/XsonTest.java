package com.cyneno.android.tool.data.datareader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyneno.android.tool.data.IDataReader;
import com.wellero.android.trueagent.mvp.model.impl.ApplicationConfigModel;
import com.wellero.android.trueagent.mvp.model.impl.MenuModel;
import com.wellero.android.trueagent.mvp.model.impl.ServerTimeModel;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class XsonTest {

    private static InputStream stream(String json) {
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readerFillsTheModelsUnderItsRoot() {
        Xson menus = (Xson) new Xson.Builder<>("menus").setDataHolder(new MenuModel()).build();
        menus.readFromInputStream(stream("{\"menus\":[{\"title\":\"Home\",\"action\":{\"push\":\"view\"}},"
                + "{\"title\":\"Sign out\",\"action\":null}]}"));
        Vector<MenuModel> items = menus.getAllData();
        assertEquals(IDataReader.READ_CODE_SUCCESS, menus.getReadCode());
        assertEquals(2, items.size());
        assertEquals("Home", items.get(0).title());
        assertEquals("{\"push\":\"view\"}", items.get(0).action());
        assertNull(items.get(1).action());

        Xson time = (Xson) new Xson.Builder<>("data").setDataHolder(new ServerTimeModel()).build();
        time.readFromInputStream(stream("{\"code\":\"TAABN0000\",\"data\":{\"timesv\":1797415200}}"));
        assertEquals("TAABN0000", time.getTableData("code"));
        assertEquals(1797415200000L, ((ServerTimeModel) time.getAllData().get(0)).getServerTime());

        time.readFromInputStream(stream("<html>502</html>"));
        assertEquals(IDataReader.READ_CODE_FAILED, time.getReadCode());
        assertTrue(time.getAllData().isEmpty());
    }

    @Test
    public void readsTheAppConfigWithBothNameAnnotations() {
        ApplicationConfigModel config = new Xson<ApplicationConfigModel>().fromJson("{"
                + "\"config_interval_time\":1800,\"diff_server_time\":\"120\",\"log_limit\":50,"
                + "\"enable_camera_rotation\":false,\"get_time_server_api\":\"https://time.example/api\","
                + "\"id_card_picture_position\":{\"left\":0.05,\"top\":0.3,\"right\":0.35,\"bottom\":0.8},"
                + "\"conditions\":{\"front\":{\"type\":1}},\"edc_models\":[\"i9000S\"]}",
                ApplicationConfigModel.class);

        assertEquals(1800, config.configIntervalTime);
        assertEquals(120, config.configDiffServerTime);
        assertEquals(50, config.logLimit);
        assertFalse(config.mEnableCameraRotation);
        assertFalse(config.mEnableHalfPersonalCamera);
        assertEquals("https://time.example/api", config.mGetTimeServerApi);
        assertEquals(0.3f, config.mIdCardPicturePositionModel.mTop, 0f);
        assertEquals(0.8f, config.mIdCardPicturePositionModel.mBottom, 0f);
        assertNull(config.mAlienCardPicturePositionModel);
        assertEquals("{\"front\":{\"type\":1}}", config.mConditions);
        assertArrayEquals(new String[]{"i9000S"}, config.mEdcModels);

        assertNull(new Xson<ApplicationConfigModel>().fromJson("not json", ApplicationConfigModel.class));
    }
}
