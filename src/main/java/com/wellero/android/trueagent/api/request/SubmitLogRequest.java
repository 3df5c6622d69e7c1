/*
 * Uploads a log file to the log-submission API as a multipart POST. The Builder gathers
 * identifiers and a file path, and onBuild copies them into a new request. onInitialRequest puts
 * the identifiers into a Hashtable and attaches the file as a "logfile" part. Before sending, it
 * writes the non-token fields and the full file content to the log. A JSONDataReader reads the
 * reply: its "code" decides success and its "text" supplies the message.
 */
package com.wellero.android.trueagent.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.api.impl.ApiRequest;
import com.cyneno.android.tool.connection2.internet.okhttp.OkHttpPostMultiPartConnection;
import com.cyneno.android.tool.data.IDataReader;
import com.cyneno.android.tool.data.datareader.JSONDataReader;
import com.cyneno.android.tool.utils.HttpUtils;
import com.cyneno.android.tool.utils.IOUtils;
import com.wellero.android.trueagent.ApplicationConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;

import okhttp3.MediaType;

public class SubmitLogRequest extends ApiRequest
{
    public static final String TAG = SubmitLogRequest.class.getName();

    public static class Builder extends ApiRequest.Builder<Builder, SubmitLogRequest>
    {
        private String mToken;
        private String mUdid;
        private String mAppId;
        private String mTransactionId;
        private String mDealerCode;
        private String mLogFile;

        public Builder( Context context )
        {
            super( context );
        }

        public Builder token( String value )
        {
            mToken = value;
            return this;
        }

        public Builder udid( String value )
        {
            mUdid = value;
            return this;
        }

        public Builder appId( String value )
        {
            mAppId = value;
            return this;
        }

        public Builder transactionId( String value )
        {
            mTransactionId = value;
            return this;
        }

        public Builder dealerCode( String value )
        {
            mDealerCode = value;
            return this;
        }

        /**
         * Stores the absolute path, so a relative File is resolved against the working directory
         * at the moment of this call, not when the request runs.
         */
        public Builder logFile( File value )
        {
            return logFile( value.getAbsolutePath() );
        }

        public Builder logFile( String value )
        {
            mLogFile = value;
            return this;
        }

        @Override
        protected SubmitLogRequest onBuild()
        {
            SubmitLogRequest instance = new SubmitLogRequest( getContext() );
            instance.mToken = mToken;
            instance.mUdid = mUdid;
            instance.mAppId = mAppId;
            instance.mTransactionId = mTransactionId;
            instance.mDealerCode = mDealerCode;
            instance.mLogFile = mLogFile;
            return instance;
        }
    }

    /**
     * Set only by the Builder through onBuild; none of them is checked until onInitialRequest uses
     * them.
     */
    private String mToken;
    private String mUdid;
    private String mAppId;
    private String mTransactionId;
    private String mDealerCode;
    private String mLogFile;

    private SubmitLogRequest( Context context )
    {
        super( context, TAG );
    }

    @Override
    protected IDataReader onInitialRequest( Context context )
    {
        // Hashtable rejects null values, so udid, app id and transaction id must be set on the
        // Builder or put throws NullPointerException; token and dealer code are optional and added
        // only when non-empty.
        Hashtable hashtable = new Hashtable<>();
        if( !TextUtils.isEmpty( mToken ) )
            hashtable.put( "token", mToken );
        hashtable.put( "udid", mUdid );
        // A dealer code of "anonymous" is treated like no dealer code and left out of the form.
        if( !TextUtils.isEmpty( mDealerCode ) && !"anonymous".equals( mDealerCode ) )
            hashtable.put( "dealercode", mDealerCode );
        hashtable.put( "udid", mUdid );
        hashtable.put( "app_id", mAppId );
        hashtable.put( "tran_id", mTransactionId );
        // new File(null) throws NullPointerException, so logFile must have been set on the
        // Builder.
        File logFileToSent = new File( mLogFile );

        // the token is kept out of the logged parameters
        Hashtable logParams = new Hashtable<>( hashtable );
        logParams.remove( "token" );
        // Only the copied table without the token is turned into the logged parameter string; the
        // original table keeps the token for sending.
        String postParam = HttpUtils.getParam( logParams, false, false );
        Log.e( "send log param = " + postParam );

        // If the file is missing, the stack trace is printed and the method carries on to build
        // the upload with the same File.
        try
        {
            Log.e( "log file = " + IOUtils.readStringFromInputStream( new FileInputStream( logFileToSent ) ));
        } catch( FileNotFoundException e )
        {
            e.printStackTrace();
        }

        ApplicationConfig config = ApplicationConfig.getInstance();
        final String url = config.submitLogApi();
        // The full table, token included, becomes the multipart form fields.
        OkHttpPostMultiPartConnection connection = new OkHttpPostMultiPartConnection( context,
                url,
                hashtable );
        // The file is sent as a text/plain part named "logfile" alongside those fields.
        connection.addFormDataPart( "logfile", MediaType.parse( "text/plain" ), logFileToSent );

        JSONDataReader.Builder jsonDataReaderBuilder = new JSONDataReader.Builder<>();
        jsonDataReaderBuilder.setConnection( connection );
        return jsonDataReaderBuilder.build();
    }

    @Override
    protected boolean isSuccess( IDataReader result )
    {
        // Same rule as the server-time request: only a "code" of "TAABN0000" counts as success,
        // and a missing code counts as failure.
        final String code = ( String ) result.getTableData( "code" );
        return "TAABN0000".equals( code );
    }

    @Override
    protected String getApiDescription( IDataReader result )
    {
        // The message is taken from "text", not from "description" as in GetServerTimeApiRequest.
        return ( String ) result.getTableData( "text" );
    }
}
