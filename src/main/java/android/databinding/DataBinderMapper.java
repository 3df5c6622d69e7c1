package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data-binding runtime (library 1.3.1) creates this class itself and asks it for every
 * binding. It hands each call on to the app's DataBinderMapperImpl and to the mappers that one
 * names in collectDependencies, in that order; the first answer that is not null or 0 wins.
 * Subclasses override every lookup, so only the instance the runtime creates delegates.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    private List<DataBinderMapper> mMappers;

    private List<DataBinderMapper> mappers() {
        if (mMappers == null) {
            mMappers = new ArrayList<DataBinderMapper>();
            addMapper(new com.wellero.android.trueagent.DataBinderMapperImpl());
        }
        return mMappers;
    }

    private void addMapper(DataBinderMapper mapper) {
        mMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers()) {
            int result = mapper.getLayoutId(tag);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int localId) {
        for (DataBinderMapper mapper : mappers()) {
            String result = mapper.convertBrIdToString(localId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
