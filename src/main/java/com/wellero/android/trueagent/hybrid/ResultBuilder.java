/*
 * Builds a JSON result object with a code and an optional message, chaining through the inherited
 * put. create(code) sets the code at construction; create() leaves it to a later code(...) call.
 */
package com.wellero.android.trueagent.hybrid;

import com.wellero.android.trueagent.utils.JSONObjectBuilder;

public class ResultBuilder extends JSONObjectBuilder {
    private static final String CODE = "code";
    private static final String MESSAGE = "message";

    public static ResultBuilder create(){
        return new ResultBuilder();
    }
    public static ResultBuilder create(String code){
        return new ResultBuilder(code);
    }
    private ResultBuilder(){}
    private ResultBuilder(String code){
        code(code);
    }
    public ResultBuilder code(String code){
        return put(CODE, code);
    }
    public ResultBuilder message(String message){
        return put(MESSAGE, message);
    }
    @Override
    public ResultBuilder put(String key, Object value) {
        // The override only narrows the return type so chains keep ResultBuilder. The cast needs
        // the parent put to return this same builder.
        return (ResultBuilder) super.put(key, value);
    }
}
