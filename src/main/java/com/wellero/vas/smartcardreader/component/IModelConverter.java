/*
 * Converts models into view models from either varargs or a list.
 */
package com.wellero.vas.smartcardreader.component;

import java.util.List;

public interface IModelConverter<M, VM> {
    @SuppressWarnings("unchecked")
    List<VM> convert(M... models);

    List<VM> convert(List<M> models);
}
