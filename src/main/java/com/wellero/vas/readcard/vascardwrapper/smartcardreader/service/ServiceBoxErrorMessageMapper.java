package com.wellero.vas.readcard.vascardwrapper.smartcardreader.service;

import android.content.Context;
import android.support.annotation.StringRes;

import com.wellero.vassmartcardreader.R;
import com.wellero.vas.smartcardreader.utils.JSONObjectBuilder;

public class ServiceBoxErrorMessageMapper extends RawResourceErrorMapper{

    public ServiceBoxErrorMessageMapper(Context context) {
        // Starts from the service_box_helper raw JSON resource.
        super(context, R.raw.service_box_helper);
    }

    public void putResolve(int key, @StringRes int solve){
        putResolve(key,getContext().getString(solve));
    }

    /**
     * Sets "solve" next to any existing "message" for this code, and creates the entry when it is
     * missing.
     */
    public void putResolve(int key, String solve) {
        JSONObjectBuilder builder = getMessage(String.valueOf(key));
        if(builder == null){
            builder = JSONObjectBuilder.create();
        }
        builder.put("solve",solve);
        putMessage(key,builder.build());
    }

}
