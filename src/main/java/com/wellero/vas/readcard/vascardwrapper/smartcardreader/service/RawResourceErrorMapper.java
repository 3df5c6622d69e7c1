package com.wellero.vas.readcard.vascardwrapper.smartcardreader.service;

import android.content.Context;
import android.support.annotation.RawRes;

import com.cyneno.android.tool.utils.IOUtils;
import com.wellero.vas.smartcardreader.utils.JSONObjectBuilder;

import org.json.JSONObject;

/**
 * Messages are stored by the decimal string of an integer code. Each entry is a JSON object
 * holding a "message" field and possibly other fields.
 */
public class RawResourceErrorMapper implements IMessageMapper<Integer> {

    private Context mContext;
    private JSONObjectBuilder mData;


    public RawResourceErrorMapper(Context context,@RawRes int rawResId){
        mContext = context;
        String jsonString = IOUtils.readStringFromInputStream(context.getResources().openRawResource(rawResId));
        mData = JSONObjectBuilder.create(jsonString);
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Replaces only the "message" field. Other fields already stored for this code are kept.
     */
    protected void putMessage(int code , String msg){
        JSONObjectBuilder json = getMessage(String.valueOf(code));
        if(json == null){
            json = JSONObjectBuilder.create();
        }
        json.put("message",msg);
        putMessage(code,json.build());
    }

    protected void putMessage(int code , JSONObject obj){
        mData.put(String.valueOf(code),obj);
    }

    /**
     * Null when no entry exists for this key.
     */
    protected JSONObjectBuilder getMessage(String key){
        if(mData.hasKey(key)){
            return JSONObjectBuilder.create(mData.getJSONObject(key));
        } else {
            return null;
        }
    }

    /**
     * Null when the code has no stored entry.
     */
    public String getMessage(Integer key) {
        JSONObjectBuilder builder = getMessage(String.valueOf(key));
        if(builder != null){
            return builder.getString("message");
        }
        return null;
    }
}
