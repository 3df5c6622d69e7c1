/*
 * Builds a one-shot POST request that asks the time server for its clock. The Builder collects a
 * udid and an app id, and onBuild copies them into a new request. onInitialRequest turns them into
 * a JSON body and sends it as text/json to the URL from ApplicationConfig. The reply is read
 * through an Xson reader keyed on "data", which fills a ServerTimeModel. The ApiRequest base then
 * calls isSuccess and getApiDescription on that reader to judge the outcome and report its
 * message.
 */
package com.wellero.android.trueagent.api.request;

import android.content.Context;

import com.cyneno.android.tool.api.impl.ApiRequest;
import com.cyneno.android.tool.connection2.internet.okhttp.OkHttpPostConnection;
import com.cyneno.android.tool.data.IDataReader;
import com.cyneno.android.tool.data.datareader.Xson;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.mvp.model.impl.ServerTimeModel;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import okhttp3.MediaType;

public class GetServerTimeApiRequest extends ApiRequest
{
    public static final String TAG = GetServerTimeApiRequest.class.getName();

    public static class Builder extends ApiRequest.Builder<Builder, GetServerTimeApiRequest>
    {
        private String mUdid;
        private String mAppId;

        public Builder(Context context)
        {
            super( context );
        }

        /**
         * Fills the udid from TrueAgentUtils.generateTransactionId() and the app id from
         * TrueAgentUtils.getAppId(), then delegates to the two-argument form.
         */
        public Builder getTime()
        {
            String udid = TrueAgentUtils.generateTransactionId();
            String appId = TrueAgentUtils.getAppId();
            return getTime( udid, appId );
        }

        /**
         * Values are stored as given and a later call overwrites both; if neither overload is
         * called, both fields stay null in the built request.
         */
        public Builder getTime( String udid, String appId )
        {
            mUdid = udid;
            mAppId = appId;
            return this;
        }

        /**
         * The request constructor is private, so this is the only way to make an instance; it
         * copies the builder fields into the new request's own fields.
         */
        @Override
        protected GetServerTimeApiRequest onBuild()
        {
            GetServerTimeApiRequest instance = new GetServerTimeApiRequest( getContext() );
            instance.mUdid = mUdid;
            instance.mAppId = mAppId;
            return instance;
        }
    }

    private String mUdid;
    private String mAppId;

    private GetServerTimeApiRequest( Context context )
    {
        super( context, TAG );
    }

    @Override
    protected IDataReader onInitialRequest( Context context )
    {
        final JSONObjectBuilder jsonBuilder = JSONObjectBuilder.create()
                .put( "udid", mUdid )
                .put( "app_id", mAppId );

        ApplicationConfig config = ApplicationConfig.getInstance();
        final String url = config.getTimeServerApi();

        // The same media type string is used for the body and for the explicit Content-Type
        // header.
        MediaType type = MediaType.parse( "text/json" );
        String body = jsonBuilder.build().toString();

        OkHttpPostConnection connection = new OkHttpPostConnection( context, url, type, body );
        connection.addHeader( "Content-Type", "text/json" );

        // The returned reader carries the connection and an empty ServerTimeModel to hold the
        // parsed data.
        Xson.Builder xsonBuilder = new Xson.Builder<>( "data" );
        xsonBuilder.setConnection( connection );
        xsonBuilder.setDataHolder( new ServerTimeModel() );
        return xsonBuilder.build();
    }

    @Override
    protected boolean isSuccess( IDataReader iDataReader )
    {
        // Success needs the "code" entry to equal the literal "TAABN0000"; a missing code yields
        // null, and equals then returns false.
        final String code = ( String ) iDataReader.getTableData( "code" );
        return "TAABN0000".equals( code );
    }

    @Override
    protected String getApiDescription( IDataReader iDataReader  )
    {
        // The message comes from the "description" entry, whereas SubmitLogRequest reads "text".
        return ( String ) iDataReader.getTableData( "description" );
    }
}
