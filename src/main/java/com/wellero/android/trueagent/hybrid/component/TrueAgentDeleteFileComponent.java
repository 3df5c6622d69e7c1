/*
 * Deletes the files a hybrid page lists and reports, path by path, whether each removal succeeded.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;

import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.hybrid.ResultBuilder;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.utils.JSONArrayBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import org.json.JSONArray;

public class TrueAgentDeleteFileComponent extends Component {
    private static final String SUCCESS = "200";
    private static final String FAIL = "500";

    private static final String SUCCESS_MESSAGE = "Success";
    private static final String FAIL_MESSAGE = "Fail";

    public TrueAgentDeleteFileComponent(Context context) {
        super(context);
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Only delete actions on files are handled here; all other protocols go to the superclass.
        if (protocol.action == TrueAgentProtocol.ACTION_DELETE && protocol.type == TrueAgentProtocol.TYPE_FILE) {
            // paths must be a JSON array of path strings, and each entry gets its own result
            // object in the same order.
            JSONArrayBuilder paths = JSONArrayBuilder.create((JSONArray) protocol.getParam("paths"));
            JSONArrayBuilder result = JSONArrayBuilder.create();
            for (int i = 0; i < paths.length(); i++) {
                String filePath = paths.getString(i);
                boolean deleted = FileUtil.deleteFile(filePath);
                JSONObjectBuilder builder = JSONObjectBuilder.create()
                        .put("path", filePath)
                        .put("isDeleted", deleted);
                result.put(builder.build());
            }
            // The overall code is always SUCCESS even when some or all deletions failed, so
            // callers must read isDeleted in each entry; an empty list gives an empty results
            // array.
            postSendResult(1, ResultBuilder.create(SUCCESS).message(SUCCESS_MESSAGE).put("results", result.build()).build());
            return true;
        }
        return super.onHandlerProtocol(protocol);
    }
}
