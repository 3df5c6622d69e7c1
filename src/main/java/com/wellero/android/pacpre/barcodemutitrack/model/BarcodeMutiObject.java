package com.wellero.android.pacpre.barcodemutitrack.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The names asked for in multiple mode, in their order, and the value scanned for each ("" while
 * none is).
 */
public class BarcodeMutiObject {
    public static final String HAVE_MORE = "HAVE_MORE";
    public static final String NO_HAVE = "NO_HAVE";

    public Map<String, String> match_barcode = new LinkedHashMap<>();
    public List<String> names = new ArrayList<>();

    public void add(String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
        match_barcode.put(name, "");
    }

    /**
     * Only names of the list take a value.
     */
    public void setValue(String name, String value) {
        if (names.contains(name)) {
            match_barcode.put(name, value);
        }
    }

    public void clearAll() {
        for (String name : names) {
            match_barcode.put(name, "");
        }
    }

    /**
     * The one name still without a value; HAVE_MORE when more than one is, NO_HAVE when none is.
     */
    public String lastBarcodeposition() {
        String last = NO_HAVE;
        for (String name : names) {
            if ("".equals(match_barcode.get(name))) {
                if (!NO_HAVE.equals(last)) {
                    return HAVE_MORE;
                }
                last = name;
            }
        }
        return last;
    }
}
