package com.cyneno.android.tool.data.datareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyneno.android.tool.data.IDataReader;
import com.wellero.android.trueagent.mvp.model.impl.HueColorConditionModel;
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
    public void fromJsonTakesGsonNamesArraysAndNumbersAsText() {
        HueColorConditionModel[] hues = new Xson<HueColorConditionModel>().fromJson(
                "[{\"hue_min_angle\":10,\"hue_max_angle\":\"40.5\"}]", HueColorConditionModel[].class);
        assertEquals(1, hues.length);
        assertEquals(10f, hues[0].mMinHueAngle, 0f);
        assertEquals(40.5f, hues[0].mMaxHueAngle, 0f);

        assertNull(new Xson<HueColorConditionModel>().fromJson("not json", HueColorConditionModel.class));
    }
}
