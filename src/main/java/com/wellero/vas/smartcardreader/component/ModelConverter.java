/*
 * Converts each model in input order through onConvert and collects the results into a new list;
 * varargs input is first wrapped as a list. Null or empty input returns null, not an empty list.
 */
package com.wellero.vas.smartcardreader.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ModelConverter<M, VM> implements IModelConverter<M, VM> {
    @Override
    @SuppressWarnings("unchecked")
    public List<VM> convert(M... models) {
        if (models != null && models.length > 0) {
            return convert(Arrays.asList(models));
        }
        return null;
    }

    @Override
    public List<VM> convert(List<M> models) {
        if (models != null && models.size() > 0) {
            List<VM> results = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                // The index passed to onConvert is the model's position in the input list.
                results.add(onConvert(models.get(i), i));
            }
            return results;
        }
        return null;
    }

    protected abstract VM onConvert(M model, int i);
}
