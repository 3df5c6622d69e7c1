/*
 * Dispatches text-encoded protocol commands for a window that hosts a stack of hybrid views, each
 * with its own presenter. A string is parsed by the protocol manager and then offered to several
 * handlers in turn until one takes it: active component instances, registered component classes
 * (created fresh for each match), the presenter of the top view, the onHandlerProtocol hook, and
 * finally a switch on action and type. That switch drives the window view (push, pop, dialogs,
 * titles) and the data center, connection, database and analytics providers. Results go back as
 * callback protocols built with ProtocolBuilder, and many follow-up commands are posted after 50
 * ms through UIHandler instead of being run inline.
 */
package com.garvora.androidhybridprotocol.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.connection2.ConnectionListener;
import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.os.UIHandler;
import com.cyneno.android.tool.utils.IOUtils;
import com.garvora.android_hybrid_protocol.R;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.ProtocolFilter;
import com.garvora.androidhybridprotocol.mvp.ProtocolIntent;
import com.garvora.androidhybridprotocol.mvp.ProtocolResult;
import com.garvora.androidhybridprotocol.mvp.components.IComponent;
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionProvider;
import com.garvora.androidhybridprotocol.mvp.model.connection.impl.BaseConnectionProvider;
import com.garvora.androidhybridprotocol.mvp.model.connection.impl.OkHttpConnectionBuilder;
import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;
import com.garvora.androidhybridprotocol.mvp.model.data.impl.DataCenterPreference;
import com.garvora.androidhybridprotocol.mvp.model.db.IDatabaseProvider;
import com.garvora.androidhybridprotocol.mvp.model.googleanalytic.IGoogleAnalyticProvider;
import com.garvora.androidhybridprotocol.mvp.model.googleanalytic.impl.GoogleAnalyticEvent;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolWindowViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolWindowView;
import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Window-level presenter; T is the view type created for push protocols, and each created view's
 * presenter is tracked in mProtocolViewPresenters so it can take part in dispatch.
 */
public class ProtocolWindowViewPresenter<T extends IProtocolView> implements IProtocolWindowViewPresenter, BasicProtocol {
    private IProtocolWindowView<T> iProtocolWindowView;
    private IProtocolViewAdapter<T> iProtocolViewAdapter;
    private IProtocolManager iProtocolManager;

    private Context mContext;
    private IDataCenter iDataCenter;
    private IConnectionProvider iConnectionProvider;
    private IDatabaseProvider mDatabaseProvider;
    private IGoogleAnalyticProvider mGoogleAnalyticProvider;

    /**
     * Set to true only by onPushViewAsModal; nothing in this class sets it back to false.
     */
    private boolean isModal = false;
    /**
     * Presenters of the pushed views, in push order, so the last element belongs to the top view.
     * The top view is the one offered unclaimed protocols at step 3 of handlerProtocol, and the
     * one whose result onPopView reports.
     */
    private ArrayList<IProtocolViewPresenter> mProtocolViewPresenters = new ArrayList<IProtocolViewPresenter>();

    public ProtocolWindowViewPresenter(Context context,
                                       IProtocolWindowView<T> iProtocolWindowView,
                                       IProtocolManager iProtocolManager,
                                       IProtocolViewAdapter<T> iProtocolViewAdapter){
        // Delegates to the full constructor, using a private SharedPreferences-backed data center
        // as the default storage for get/set storage protocols.
        this(context, iProtocolWindowView, iProtocolManager, iProtocolViewAdapter, new DataCenterPreference(context,"hybrid_protocol_save_0",Context.MODE_PRIVATE));
    }

    public ProtocolWindowViewPresenter(Context context,
                                       IProtocolWindowView<T> iProtocolWindowView,
                                       IProtocolManager iProtocolManager,
                                       IProtocolViewAdapter<T> iProtocolViewAdapter,
                                       IDataCenter iDataCenter){
        mContext = context;
        this.iProtocolWindowView = iProtocolWindowView;

        this.iProtocolManager = iProtocolManager;
        this.iProtocolViewAdapter = iProtocolViewAdapter;
        // Both providers can be replaced after construction through the chainable setters; the
        // connection provider defaults to one built on an OkHttp connection builder for this
        // context.
        setDataCenter(iDataCenter);
        setConnectionProvider(new BaseConnectionProvider(new OkHttpConnectionBuilder(context)));
    }
    protected Context getContext(){return mContext;}

    protected int getProtocolCount(){
        // This counts tracked presenters, not views in the window view. The two stay in step only
        // where the push and pop handlers update both.
        return mProtocolViewPresenters.size();
    }
    /**
     * Returns null when the stack is empty, so every caller must check for null before using the
     * result.
     */
    protected IProtocolViewPresenter getLastProtocol(){
        if(getProtocolCount() > 0) {
            return getProtocolAt(getProtocolCount() - 1);
        }
        return null;
    }
    /**
     * An out-of-range index returns null instead of throwing; for example, index 3 on a 3-entry
     * list yields null.
     */
    protected IProtocolViewPresenter getProtocolAt(int index){
        if(index >= 0 && index < getProtocolCount()){
            return mProtocolViewPresenters.get(index);
        }
        return null;
    }
    /**
     * Rejects null and any presenter already in the list, judged by equals. The back-link to this
     * window is set before the presenter joins the list. Returns false when nothing was added.
     */
    protected boolean pushProtocol(IProtocolViewPresenter protocol){
        if(protocol != null && !mProtocolViewPresenters.contains(protocol)){
            protocol.setWindowPresenter(this);
            mProtocolViewPresenters.add(protocol);
            return true;
        }
        return false;
    }
    /**
     * On an empty list this returns null, and removeProtocol(null) does nothing, so popping is a
     * harmless no-op.
     */
    protected IProtocolViewPresenter popProtocol(){
        IProtocolViewPresenter protocol = getLastProtocol();
        removeProtocol(protocol);
        return protocol;
    }
    protected IProtocolViewPresenter removeProtocolAt(int index){
        IProtocolViewPresenter protocol = getProtocolAt(index);
        if(protocol != null){
            removeProtocol(protocol);
        }
        return protocol;
    }
    /**
     * The presenter is taken off the list before onDestroy runs, so nothing dispatched from inside
     * onDestroy can reach it at step 3. Removal goes by equals.
     */
    protected boolean removeProtocol(IProtocolViewPresenter protocol){
        if(protocol != null && mProtocolViewPresenters.contains(protocol)){
            mProtocolViewPresenters.remove(protocol);
            protocol.onDestroy();
            return true;
        }
        return false;
    }
    /**
     * Each presenter is destroyed from the top down. The window view's own view stack is not
     * touched here.
     */
    protected void clearProtocol(){
        while(mProtocolViewPresenters.size() > 0) popProtocol();
    }

    /**
     * Registered component classes, as filter to class name, plus the reverse map of class name to
     * the filter array it was registered with. Both maps are created lazily and together on the
     * first registerComponent, so both are null until then and every reader checks for null.
     */
    private Hashtable<ProtocolFilter,String> mComponentList;
    private Hashtable<String,ProtocolFilter[]> mComponentProtocolFilterList;

    /**
     * The same pair of maps for component instances that are already live; these instances are
     * reused for every matching protocol, unlike registered classes.
     */
    private Hashtable<ProtocolFilter,IComponent> mActiveComponentList;
    private Hashtable<IComponent,ProtocolFilter[]> mActiveComponentProtocolFilterList;

    /**
     * Requires a class implementing IComponent and at least one filter. Registering the same class
     * again replaces its reverse filter array, and a filter already mapped to another class is now
     * mapped to this one.
     */
    public boolean registerComponent(Class className, ProtocolFilter ...filters){
        if(className != null && filters != null && filters.length > 0 && IComponent.class.isAssignableFrom(className)) {
            String componentName = className.getName();
            for (ProtocolFilter filter : filters) {
                // Checked inside the loop but creates both maps at once, so the reverse-map put
                // after the loop always finds a map.
                if(mComponentList == null){
                    mComponentList = new Hashtable<ProtocolFilter,String>();
                    mComponentProtocolFilterList = new Hashtable<String,ProtocolFilter[]>();
                }
                mComponentList.put(filter,componentName);
            }
            mComponentProtocolFilterList.put(componentName,filters);
            return true;
        }
        return false;
    }
    /**
     * Looks up each class by its name in the reverse map, then drops every filter that class was
     * registered with from the forward map. Classes that are null or are not IComponent types are
     * skipped.
     */
    public void unRegisterComponent(Class[] componentNames){
        if(componentNames != null && mComponentProtocolFilterList != null && mComponentProtocolFilterList.size() > 0){
            for(Class className : componentNames){
                if(className != null && IComponent.class.isAssignableFrom(className)) {
                    ProtocolFilter[] filters = mComponentProtocolFilterList.remove(className.getName());
                    if(filters != null){
                        for (ProtocolFilter filter : filters) {
                            mComponentList.remove(filter);
                        }
                    }
                }
            }
        }
    }
    /**
     * Removes only the given filters from the forward map, but then drops the owning class's
     * entire reverse entry. Any other filters of that class stay in mComponentList.
     */
    public void unRegisterComponent(ProtocolFilter ...filters){
        if(filters != null && mComponentList != null && mComponentList.size() > 0){
            for (ProtocolFilter filter : filters) {
                if (filter != null) {
                    String componentName = mComponentList.remove(filter);
                    if(componentName != null) {
                        mComponentProtocolFilterList.remove(componentName);
                    }
                }
            }
        }
    }
    /**
     * Matches on action and type only, not filter equality, so every registered filter sharing a
     * given action and type is removed. Removing during the walk is allowed because
     * Hashtable.keys() returns an enumeration that is not fail-fast.
     */
    public void unRegisterAllComponent(ProtocolFilter ...filters){
        if(filters != null && mComponentList != null && mComponentList.size() > 0){
            for (ProtocolFilter filter : filters) {
                Enumeration<ProtocolFilter> enumeration = mComponentList.keys();
                while (enumeration.hasMoreElements()) {
                    ProtocolFilter rem = enumeration.nextElement();
                    if (filter.getAction() == rem.getAction() && filter.getType() == rem.getType()) {
                        String componentName = mComponentList.remove(rem);
                        if(componentName != null) {
                            mComponentProtocolFilterList.remove(componentName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Forgets all registered classes; it does not touch active component instances.
     */
    public void clearAllComponent(){
        if(mComponentList != null && mComponentProtocolFilterList != null) {
            mComponentList.clear();
            mComponentProtocolFilterList.clear();
        }
    }
    /**
     * Same removal as unRegisterComponent(ProtocolFilter...), applied to the active instance maps.
     */
    public void removeComponent(ProtocolFilter ...filters){
        if(filters != null && mActiveComponentList != null && mActiveComponentList.size() > 0){
            for (ProtocolFilter filter : filters) {
                if (filter != null) {
                    IComponent component = mActiveComponentList.remove(filter);
                    if(component != null) {
                        mActiveComponentProtocolFilterList.remove(component);
                    }
                }
            }
        }
    }
    /**
     * Removes every active entry whose filter has the same action and type as one of the
     * arguments, along with that instance's reverse entry.
     */
    public void removeAllComponent(ProtocolFilter ...filters){
        if(filters != null && mActiveComponentList != null && mActiveComponentList.size() > 0){
            for (ProtocolFilter filter : filters) {
                Enumeration<ProtocolFilter> enumeration = mActiveComponentList.keys();
                while (enumeration.hasMoreElements()) {
                    ProtocolFilter rem = enumeration.nextElement();
                    if (filter.getAction() == rem.getAction() && filter.getType() == rem.getType()) {
                        IComponent component = mActiveComponentList.remove(rem);
                        if(component != null) {
                            mActiveComponentProtocolFilterList.remove(component);
                        }
                    }
                }
            }
        }
    }
    public void removeAllComponent(){
        if(mActiveComponentList != null && mActiveComponentProtocolFilterList != null) {
            mActiveComponentList.clear();
            mActiveComponentProtocolFilterList.clear();
        }
    }
    /**
     * Removes instances by identity through the reverse map, then removes each filter they were
     * added with from the forward map.
     */
    public void removeComponent(IComponent[] components){
        if(components != null && mActiveComponentProtocolFilterList != null && mActiveComponentProtocolFilterList.size() > 0){
            for(IComponent component : components){
                if(component != null){
                    ProtocolFilter[] filters = mActiveComponentProtocolFilterList.remove(component);
                    if(filters != null){
                        for (ProtocolFilter filter : filters) {
                            mActiveComponentList.remove(filter);
                        }
                    }
                }
            }
        }
    }
    /**
     * Maps each filter to the given live instance. Adding the same instance again replaces its
     * reverse filter array.
     */
    public boolean addComponent(IComponent component,ProtocolFilter ...filters){
        if(component != null && filters != null && filters.length > 0) {
            for (ProtocolFilter filter : filters) {
                if(mActiveComponentList == null){
                    mActiveComponentList = new Hashtable<ProtocolFilter,IComponent>();
                    mActiveComponentProtocolFilterList = new Hashtable<IComponent,ProtocolFilter[]>();
                }
                mActiveComponentList.put(filter,component);
            }
            mActiveComponentProtocolFilterList.put(component,filters);
            return true;
        }
        return false;
    }
    //================================================HANDLER PROTOCOL================================================//

    protected IProtocolManager getProtocolManager(){
        return iProtocolManager;
    }
    public IProtocolWindowView<T> getProtocolWindowView(){
        return iProtocolWindowView;
    }

    protected boolean sendProtocol(String protocolString){
        // Uses this window as the caller, so any callback a handler produces comes back through
        // this presenter's own dispatch.
        return sendProtocol(protocolString,this);
    }

    @Override
    public void onBackPressed() {
        // Back is turned into a pop protocol and sent through full dispatch, so a component or the
        // top view can intercept it before onPopView runs.
        ProtocolBuilder builder = createProtocolBuilder();
        builder.pop();
        sendProtocol(builder.build());
    }

    /**
     * Returns false only when the manager cannot parse the string. A parsed protocol that no
     * handler accepts still returns true, because handlerProtocol's result is ignored.
     */
    public boolean sendProtocol(String protocolString, IProtocolHandlerPresenter caller){
        Log.e("protocolWindowViewPresenter send protocol = "+protocolString);
        Protocol protocol = iProtocolManager.protocol(protocolString);
        if(protocol != null) {
            handlerProtocol(protocol, caller);
            return true;
        }else{
            return false;
        }
    }
    protected void postSendProtocol(String protocolString){
        // Posting with a 50 ms delay lets the current dispatch finish first. For example, a
        // refresh or pop queued while the stack is being changed runs against the final stack.
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendProtocol(protocolString);
            }
        },50);
    }

    /**
     * Reads the requested keys from the data center and returns them to the caller as a callback.
     */
    protected boolean onGetStorage(Protocol protocol,IDataCenter iDataCenter, IProtocolHandlerPresenter caller){

        Log.e("onGetStorage iDataCenter = "+iDataCenter);

        boolean success = false;
        if(iDataCenter != null) {

            String storeJObj = null;

            // "keys" may be a JSON array of names or a single value; a single value is wrapped in
            // a one-element array so the loop below handles both forms.
            Object keyList = protocol.getParam("keys");

            if(keyList != null) {

                JSONArray jsonKeyList = null;
                if(keyList instanceof JSONArray){
                    jsonKeyList = (JSONArray)keyList;
                }else{
                    jsonKeyList = new JSONArray();
                    jsonKeyList.put(keyList);
                }

                Log.e("onGetStorage keyList = "+jsonKeyList);

                JSONObject jsonStoreJObj = new JSONObject();
                try {
                    for (int i = 0; i < jsonKeyList.length(); i++) {
                        String key = jsonKeyList.getString(i);
                        Object value = iDataCenter.get(key);
                        Log.e("onGetStorage key = "+key);
                        Log.e("onGetStorage value = "+value);
                        if (value != null) {
                            // Every requested key appears in the reply. A missing value is written
                            // as the string "null" instead of being left out; for example, keys
                            // ["a","b"] with only a stored gives {"a":<value>,"b":"null"}.
                            jsonStoreJObj.put(key, value);
                        } else {
                            jsonStoreJObj.put(key, "null");
                        }
                    }
                    // If "keys" is absent or a JSONException occurs, storeJObj stays null, and the
                    // callback below is still sent with result code 1 and null data.
                    storeJObj = jsonStoreJObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Log.e("onGetStorage storeJObj = "+storeJObj);

            String requestCode = protocol.getStringParam("requestCode");
            // The callback always uses result code 1 once a data center exists. It is handed
            // straight to the caller without a delay, and requestCode may be null.
            String callbackProtocol =ProtocolBuilder.create().callback(requestCode,1,storeJObj).build();
            success = true;
            if(caller != null){
                caller.handlerProtocol(iProtocolManager.protocol(callbackProtocol));
            }
        }
        return success;
    }

    /**
     * Writes the entries of the "data" object into the data center.
     */
    protected boolean onSetStorage(Protocol protocol,IDataCenter iDataCenter){
        boolean success = false;
        if(iDataCenter != null) {
            JSONObject object = protocol.getJSONObject("data");
            if (object != null) {
                // Values are copied as the JSON types opt returns, so nested objects or arrays are
                // stored as they are. An empty "data" object still counts as success.
                Iterator<String> keyIterator = object.keys();
                if (keyIterator != null) {
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        iDataCenter.put(key, object.opt(key));
                    }
                    success = true;
                }
            }
        }
        // The acknowledgement runs even without a data center (with code 0). It goes through this
        // window's own dispatch, not to the original caller. Because the method returns true in
        // every case, dispatch never falls through.
        String requestCode = protocol.getStringParam("requestCode");
        if(requestCode != null){
            sendProtocol(ProtocolBuilder.create().callback(requestCode,success?1:0,"").build());
        }
        return true;
    }
    protected boolean onCallJavaScript(Protocol protocol){
        String javascript = protocol.getStringParam("javascript");
        // The "javascript" parameter is passed to the window view as it is, even when absent; the
        // view decides what happens with a null script.
        return getProtocolWindowView().callJavaScript(javascript);
    }
    protected boolean onCallApi(Protocol protocol,IConnectionProvider connectionProvider){
        boolean success = false;
        if(connectionProvider != null){
            // Only the exact lowercase string "yes" turns the loading dialog on.
            boolean showLoading = "yes".equals(protocol.getStringParam("showLoading"));
            String requestCode = protocol.getStringParam("requestCode");
            IConnection2 connection = connectionProvider.getConnection(protocol);
            if(connection != null){
                if(showLoading){
                    // The progress dialog is opened by sending an alert/progress protocol through
                    // full dispatch. The connection listener hides it again on both success and
                    // failure.
                    ProtocolBuilder builder = createProtocolBuilder();
                    builder.showProgress(mContext.getString(R.string.progress_dialog_string_please_wait),mContext.getString(R.string.progress_dialog_string_loading));
                    sendProtocol(builder.build());
                }
                // The listener is attached before connect() so that the result always has a
                // listener to reach; it carries the request code for the callback.
                connection.setConnectionListener(new ProtocolConnectionListener(requestCode));
                connection.connect();
                success = true;
            }
        }
        return success;
    }
    protected boolean onCallDataBase(Protocol protocol,IProtocolHandlerPresenter caller){
        // resultCode stays 0 and data stays null when there is no database provider or the "sql"
        // parameter is empty.
        String query = protocol.getStringParam("sql");
        String requestCode = protocol.getStringParam("requestCode");

        int resultCode = 0;
        String data = null;

        IDatabaseProvider database = mDatabaseProvider;
        if(database != null && !TextUtils.isEmpty(query)){
            data = database.query(query);
            // An empty query result becomes "[]", so any query that ran reports code 1 with a JSON
            // array, even when it returned no rows.
            if(TextUtils.isEmpty(data)){
                data = "[]";
            }
            if(data != null){
                resultCode = 1;
            }
        }

        // The callback is sent synchronously, and only when there is a caller and a non-empty
        // requestCode. The method returns true either way.
        if(caller != null && !TextUtils.isEmpty(requestCode)){
            String callbackProtocol = ProtocolBuilder.create().callback(requestCode,resultCode,data).build();
            caller.handlerProtocol(iProtocolManager.protocol(callbackProtocol));
        }
        return true;
    }
    protected boolean onCallGoogleAnalytic(Protocol protocol,IProtocolHandlerPresenter caller){
        int resultCode = 0;

        String type = protocol.getStringParam("type");
        String requestCode = protocol.getStringParam("requestCode");
        IGoogleAnalyticProvider googleAnalytic = mGoogleAnalyticProvider;
        if(googleAnalytic != null){
            // Only the types "screen" and "event" are sent. Any other type leaves resultCode at 0,
            // and that 0 is still reported to the caller.
            if("screen".equals(type)){
                String sccreenName = protocol.getStringParam("screenName");
                resultCode = googleAnalytic.sendScreenName(sccreenName)?1:0;
            }else if("event".equals(type)){
               GoogleAnalyticEvent event = GoogleAnalyticEvent.build(protocol);
                resultCode = googleAnalytic.sendEvent(event)?1:0;
            }

            // Without an analytics provider, no callback is sent at all, yet the method still
            // returns true.
            if(caller != null && !TextUtils.isEmpty(requestCode)){
                String callbackProtocol = ProtocolBuilder.create().callback(requestCode,resultCode,null).build();
                caller.handlerProtocol(iProtocolManager.protocol(callbackProtocol));
            }
        }
        return true;
    }


    protected boolean onPushView(Protocol protocol,IProtocolHandlerPresenter caller){
        boolean success = false;
        // Creates the view from the protocol; when no view can be made, nothing happens and false
        // is returned.
        T view = getViewByProtocol(protocol);
        if(view != null) {
            success = iProtocolWindowView.pushView(view);
            if(success) {
                // The presenter is pushed before the source protocol is handled, so the
                // title-button logic counts the new view. For example, the first push gives a
                // count of 1, which makes the default left action -1.
                pushProtocol(view.getPresenter());
            }
            // This runs even if the window rejected the view, so intent, data, URL load and title
            // buttons are applied to the view's presenter in every case.
            onHandlerSourceProtocol(protocol,view,caller);
        }
        return success;
    }
    protected boolean onPushViewAsModal(Protocol protocol,IProtocolHandlerPresenter caller){
        boolean success = false;
        // The flag is set before the view is created and stays set even if the push fails.
        isModal = true;
        T view = getViewByProtocol(protocol);
        if(view != null) {
            success = iProtocolWindowView.pushViewAsModal(view);
            if(success) {
                pushProtocol(view.getPresenter());
            }
            onHandlerSourceProtocol(protocol,view,caller);

            // The modal transition is started after the source protocol is handled; the URL load
            // and title updates are posted, so they run later still.
            iProtocolWindowView.onPushModalViewTransitionIn();
        }
        return success;
    }
    protected boolean isModal(){
        return isModal;
    }
    protected boolean onReplaceView(Protocol protocol){
        boolean success = false;

        T view = getViewByProtocol(protocol);
        if(view != null) {
            // The old top presenter is destroyed and its view popped only when there was one; an
            // empty stack simply gets a plain push.
            if(popProtocol() != null) {
                iProtocolWindowView.popView();
            }

            success = iProtocolWindowView.pushView(view);

            if(success) {
                pushProtocol(view.getPresenter());
            }
            // No caller is recorded for a replacing view, so when it is later popped onPopView
            // sends no callback.
            onHandlerSourceProtocol(protocol,view,null);
        }
        return success;
    }

    protected boolean onPopView(Protocol protocol){
        // count is read before any removal. With 2 views the window pops one view; with 1 or 0
        // views the whole window is closed instead.
        int count = getProtocolCount();
        if(count > 0) {
            IProtocolViewPresenter presenter = getLastProtocol();
            // The intent saved by onHandlerSourceProtocol links this view to whoever pushed it and
            // to the request code to answer.
            ProtocolIntent intent = presenter.getProtocolIntent();

            if (intent != null) {
                IProtocolHandlerPresenter caller = intent.getCaller();
                if (caller != null) {
                    ProtocolResult result = presenter.getProtocolResult();
                    // The presenter is removed and destroyed before its caller is called back, so
                    // the callback is dispatched against a stack that no longer holds it.
                    removeProtocol(presenter);
                    if (result == null) {
                        // A view that never set a result reports result code 0 with no data. For
                        // example, setResult(1, {"k":1}) on a view pushed with requestCode "r1"
                        // gives callback r1, 1, {"k":1}.
                        result = ProtocolResult.create(0);
                    }

                    String requestCode = intent.getRequestCode();
                    int resultCode = result.resultCode();
                    JSONObject data = result.data();

                    String strData = data != null ? data.toString() : null;

                    // The callback goes straight to the original caller, not through this window's
                    // dispatch, so a pushing view receives its child's result directly.
                    caller.handlerProtocol(buildProtocol(createProtocolBuilder().callback(requestCode, resultCode, strData).build()));
                }
            }
            // A view pushed without a caller leaves the list too, so later protocols do not reach its destroyed presenter.
            removeProtocol(presenter);
        }
        if(count > 1){
            return iProtocolWindowView.popView();
        }else{
            return iProtocolWindowView.closeWindow();
        }
    }

    protected boolean onCancel(Protocol protocol){
        return iProtocolWindowView.cancelView();
    }
    protected boolean onClose(Protocol protocol){
        int count = getProtocolCount();
        // Both flags compare exactly against lowercase "yes".
        boolean refresh = "yes".equals(protocol.getStringParam("refresh"));
        boolean callback = "yes".equals(protocol.getStringParam("callback"));
        if(count > 1) {
            // The refresh is posted and not sent inline, so it reaches the root only after the
            // stack below has been unwound.
            if(refresh) postSendProtocol(ProtocolBuilder.create().refresh().build());
            while(getProtocolCount() > 1) popProtocol();
            // The presenters above the root are destroyed, then the window view returns to its
            // root view.
            return iProtocolWindowView.backToRoot();
        }else{
            // With at most one view, the root is marked with result 1 when refresh or callback was
            // asked for. The delayed pop then reports that result to whoever opened the window.
            if((refresh || callback) && count > 0) getProtocolAt(0).setResult(1,null);
            postSendProtocol(ProtocolBuilder.create().pop().build());
        }
        return true;
    }

    protected boolean onModalView(Protocol protocol,IProtocolHandlerPresenter caller){
        // Builds a copy of the protocol turned into a push-modal command, starting from the
        // manager's getProtocol() value. The window view receives both the original and the
        // rewritten string to open a new window.
        ProtocolBuilder builder = ProtocolBuilder.create(iProtocolManager.getProtocol()).clone(protocol);
        builder.pushModal();
        return iProtocolWindowView.openNewWindow(protocol,builder.build(),caller);
    }

    protected boolean onSetTitle(Protocol protocol){
        String title = protocol.getStringParam("title");
        return iProtocolWindowView.setTitle(title);
    }
    protected boolean onSetTitleButton(Protocol protocol){
        // A missing button parameter becomes 0.
        int leftAction = protocol.getIntParam("leftButton",0);
        int rightAction = protocol.getIntParam("rightButton",0);
        return iProtocolWindowView.setTitleButton(leftAction,rightAction);
    }
    protected boolean onRefresh(Protocol protocol){
        return iProtocolWindowView.refresh();
    }

    protected boolean onShowAlertDialog(Protocol protocol, IProtocolHandlerPresenter caller){
        boolean success = false;
        String requestCode = protocol.getStringParam("requestCode");
        String title = protocol.getStringParam("title");
        String message = protocol.getStringParam("message");
        String okButton = protocol.getStringParam("okBtn");
        String cancelButton = protocol.getStringParam("cancelBtn");
        // One listener serves button clicks as well as cancel and dismiss, and it answers the
        // caller under this requestCode.
        OnProtocolDialogListener listener = new OnProtocolDialogListener(requestCode,caller);
        ProtocolToolDialogInterface dialogInterface = iProtocolWindowView.showAlertDialog(title,message,okButton,cancelButton,listener);
        // Returns false when the view shows no dialog; in that case no cancel or dismiss listener
        // is attached.
        if(dialogInterface != null){
            dialogInterface.setOnCancelListener(listener);
            dialogInterface.setOnDismissListener(listener);
            success = true;
        }
        return success;
    }
    protected boolean onShowProgress(Protocol protocol,IProtocolHandlerPresenter caller){
        boolean success = false;
        String requestCode = protocol.getStringParam("requestCode");
        String title = protocol.getStringParam("title");
        String message = protocol.getStringParam("message");
        // A progress dialog has no buttons, so the listener can only report a cancel.
        OnProtocolDialogListener listener = new OnProtocolDialogListener(requestCode,caller);
        ProtocolToolDialogInterface dialogInterface = iProtocolWindowView.showProgressDialog(title,message);
        if(dialogInterface != null){
            dialogInterface.setOnCancelListener(listener);
            dialogInterface.setOnDismissListener(listener);
            success = true;
        }
        return success;
    }
    protected boolean onHideAlertDialog(Protocol protocol,IProtocolHandlerPresenter caller){
        iProtocolWindowView.hideAlertDialog();
        return true;
    }
    protected boolean onHideProgressDialog(Protocol protocol,IProtocolHandlerPresenter caller){
        iProtocolWindowView.hideProgressDialog();
        return true;
    }
    protected boolean onShowEmboss(Protocol protocol){
        String title = protocol.getStringParam("title");
        String message = protocol.getStringParam("message");
        String btnRetry = protocol.getStringParam("retryBtn");
        return iProtocolWindowView.showEmboss(title,message,btnRetry);
    }
    //================================================END HANDLER PROTOCOL================================================//

    private class OnProtocolDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
        private String requestCode;
        private IProtocolHandlerPresenter mCaller;
        public OnProtocolDialogListener(String requestCode,IProtocolHandlerPresenter caller){
            this.requestCode = requestCode;
            mCaller = caller;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_NEGATIVE:
                    callback(ProtocolToolDialogInterface.DIALOG_NEGATIVE);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    callback(ProtocolToolDialogInterface.DIALOG_POSITIVE);
                    break;
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            callback(ProtocolToolDialogInterface.DIALOG_CANCEL);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }
        /**
         * No callback is sent when requestCode is null. Otherwise the caller receives result code
         * 1 with data {"dialogAction": callbackId}, posted after 50 ms.
         */
        private void callback(int callbackId){
            if(requestCode != null) {
                ProtocolBuilder builder = ProtocolBuilder.create();
                JSONObject data = new JSONObject();
                try{
                    data.put("dialogAction",callbackId);
                }catch (JSONException e){e.printStackTrace();}
                final String callbackProtocol = builder.callback(requestCode, 1, data.toString()).build();
                new UIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCaller.handlerProtocol(getProtocolManager().protocol(callbackProtocol));
                    }
                },50);
            }
        }
    }

    protected void onHandlerSourceProtocol(final Protocol protocol,T view,IProtocolHandlerPresenter caller){
        //set protocol intent dari smua push window
        IProtocolViewPresenter presenter = view.getPresenter();
        // The caller and source protocol are stored on the presenter; onPopView later reads them
        // to answer the caller.
        presenter.setProtocolIntent(ProtocolIntent.create(caller,protocol));
        if(protocol.params.has("data")) {
            // Protocol data is forwarded only when a "data" key is present.
            presenter.setProtocolData(protocol.getJSONObject("data"));
        }
        onHandlerUrl(protocol);
        handlerSetTitleButtonAction(protocol);
    }
    protected void onHandlerUrl(Protocol protocol){
        String url = protocol.getStringParam("url");
        if(url != null){
            ProtocolBuilder builder = createProtocolBuilder();
            builder.loadUrl(url);
            // The URL load is posted, so it is dispatched after the current push handling returns;
            // by then the new view's presenter is the top of the list and is offered the load at
            // step 3.
            postSendProtocol(builder.build());
        }
    }

    private T getViewByProtocol(Protocol protocol){
        IProtocolView view = null;
        // A "className" parameter takes priority. The class needs a public no-argument constructor
        // and must implement IProtocolView.
        String className = protocol.getStringParam("className");
        if(!TextUtils.isEmpty(className)){
            try {
                view = (IProtocolView)Class.forName(className).getConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Any failure, including a class that is not an IProtocolView
                // (ClassCastException), is printed and leads to the adapter fallback below.
                e.printStackTrace();
            }
        }
        if(view == null) {
            view = iProtocolViewAdapter.getViewByProtocol(protocol);
        }
        // The cast to T is unchecked, so a view of another IProtocolView type fails only where it
        // is used as T.
        return view != null ? ((T) view) : null;
    }

    protected boolean handlerActiveComponentProtocol(Protocol protocol,IProtocolHandlerPresenter caller){
        boolean success = false;
        if(mActiveComponentList != null && mActiveComponentList.size() > 0){
            Enumeration<ProtocolFilter> enumeration = mActiveComponentList.keys();
            // One intent is shared by every component tried for this protocol.
            ProtocolIntent intent = ProtocolIntent.create(caller,protocol);
            while (enumeration.hasMoreElements()) {
                ProtocolFilter filter = enumeration.nextElement();
                // Components are matched on action and type only. Hashtable key order is
                // unspecified, so when several filters match, the order in which they are tried is
                // not registration order.
                if (filter.getAction() == protocol.action && filter.getType() == protocol.type) {
                    IComponent component = mActiveComponentList.get(filter);
                    // The window presenter and intent are set again before every call, because the
                    // same instance may serve protocols from different callers.
                    component.setWindowPresenter(this);
                    component.setProtocolIntent(intent);
                    // The first component that returns true ends the search; false lets the next
                    // matching filter try.
                    success = component.handlerProtocol(protocol);
                    if(success){
                        break;
                    }
                }
            }
        }
        return success;
    }
    protected boolean handlerComponentProtocol(Protocol protocol,IProtocolHandlerPresenter caller){
        boolean success = false;
        if(mComponentList != null && mComponentList.size() > 0){
            Enumeration<ProtocolFilter> enumeration = mComponentList.keys();
            ProtocolIntent intent = ProtocolIntent.create(caller,protocol);
            while (enumeration.hasMoreElements()) {
                ProtocolFilter filter = enumeration.nextElement();
                if (filter.getAction() == protocol.action && filter.getType() == protocol.type) {
                    String className = mComponentList.get(filter);
                    IComponent component = null;
                    try {
                        // A new instance is made for every matching filter, through a constructor
                        // taking a Context, and is not kept after this call.
                        component = (IComponent) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    // A class that failed to instantiate is skipped, and the search goes on with
                    // the remaining filters.
                    if(component != null) {
                        component.setWindowPresenter(this);
                        component.setProtocolIntent(intent);
                        success = component.handlerProtocol(protocol);
                        if(success){
                            break;
                        }
                    }
                }
            }
        }
        return success;
    }
    protected boolean handlerProtocol(Protocol protocol,IProtocolHandlerPresenter caller){
        boolean success = false;
        //1. check active component, jika ada action yg sama
        //call component tersebut
        success = handlerActiveComponentProtocol(protocol,caller);
        if(success) return success;

        //2. check componen non active, jika ada action yg
        //sama. ini baru create baru
        success = handlerComponentProtocol(protocol,caller);
        if(success) return success;

        //3.passing protocol to last view
        int count = getProtocolCount();
        if(count > 0){
            // The top view's presenter sees the protocol before the built-in switch, so a view can
            // take over actions such as pop or push.
            success = getProtocolAt(count-1).handlerProtocol(protocol);
        }
        if(success) return success;

        //4.FOR SUBCLASSING
        if(onHandlerProtocol(protocol)) return true;
        // Reached only when no component, top view or subclass hook accepted the protocol. An
        // unknown action, or a known action with an unhandled type, returns false.
        switch(protocol.action){
            case BasicProtocol.ACTION_PUSH:
                return onPushView(protocol,caller);
            case BasicProtocol.ACTION_POP:
                return onPopView(protocol);
            case BasicProtocol.ACTION_MODAL:
                return onModalView(protocol,caller);
            case BasicProtocol.ACTION_PUSH_MODAL:
                return onPushViewAsModal(protocol,caller);
            case BasicProtocol.ACTION_ALERT:{
                switch(protocol.type){
                    case BasicProtocol.TYPE_DIALOG:{
                        return onShowAlertDialog(protocol,caller);
                    }
                    case BasicProtocol.TYPE_PROGRESS:{
                        return onShowProgress(protocol,caller);
                    }
                    case BasicProtocol.TYPE_EMBOSS:{
                        return onShowEmboss(protocol);
                    }
                    default:
                        return false;
                }
            }
            case BasicProtocol.ACTION_HIDE:{
                switch(protocol.type){
                    case BasicProtocol.TYPE_DIALOG:{
                        return onHideAlertDialog(protocol,caller);
                    }
                    case BasicProtocol.TYPE_PROGRESS:{
                        return onHideProgressDialog(protocol,caller);
                    }
                    default:
                        return false;
                }
            }
            case BasicProtocol.ACTION_CALL:{
                switch(protocol.type){
                    case BasicProtocol.TYPE_JAVA_SCRIPT:
                        return onCallJavaScript(protocol);
                    case BasicProtocol.TYPE_FUNCTION:
                        return onCallFunction(protocol);
                    case BasicProtocol.TYPE_API:
                        return onCallApi(protocol,iConnectionProvider);
                    case BasicProtocol.TYPE_DATABASE:{
                        return onCallDataBase(protocol,caller);
                    }
                    case BasicProtocol.TYPE_GOOGLE_ANALYTIC:{
                        return onCallGoogleAnalytic(protocol,caller);
                    }
                    default:
                        return false;
                }
            }
            case BasicProtocol.ACTION_REPLACE:
                return onReplaceView(protocol);
            case BasicProtocol.ACTION_CLOSE:
                return onClose(protocol);
            case BasicProtocol.ACTION_CANCEL:
                return onCancel(protocol);
            case BasicProtocol.ACTION_SET_TITLE_BUTTON:
                return onSetTitleButton(protocol);
            // GET is handled only for storage; any other type returns false.
            case BasicProtocol.ACTION_GET:{
                if(protocol.type != BasicProtocol.TYPE_STORAGE){
                    return false;
                }
                return onGetStorage(protocol,iDataCenter,caller);
            }
            case BasicProtocol.ACTION_SET:{
                switch(protocol.type){
                    case BasicProtocol.TYPE_STORAGE:{
                        return onSetStorage(protocol,iDataCenter);
                    }
                    case BasicProtocol.TYPE_TITLE:{
                        return onSetTitle(protocol);
                    }
                    default:
                        return false;
                }
            }
            case BasicProtocol.ACTION_CALLBACK:
                return onCallBack(protocol);
            case BasicProtocol.ACTION_REFRESH:
                return onRefresh(protocol);
            default:
                return false;
        }
    }

    public boolean handlerProtocol(Protocol protocol){
        // Public entry point; this window acts as the caller, so callbacks come back to it.
        return handlerProtocol(protocol,this);
    }

    protected void handlerSetTitleButtonAction(Protocol protocol){
        // Protocols without params leave the title bar as it is.
        if(protocol.params == null){
            return;
        }
        int count = getProtocolCount();
        String title = protocol.getStringParam("title");
        String canBack = protocol.getStringParam("canBack");
        String canCancel = protocol.getStringParam("canCancel");
        String canClose = protocol.getStringParam("canClose");
        String canRefresh = protocol.getStringParam("canRefresh");

        boolean isBackable = "yes".equalsIgnoreCase(canBack);
        boolean isCancelable = "yes".equalsIgnoreCase(canCancel);
        boolean isCloseable = "yes".equalsIgnoreCase(canClose);
        boolean isRefreshable = "yes".equalsIgnoreCase(canRefresh);

        Log.e("handlerSetTitleButtonAction isCanCancel = "+isCancelable);

        // Left button: canBack "yes" gives POP and "no" gives NONE. Otherwise POP is kept when
        // more than one view is tracked, and -1 is used at count 1 or 0. For example, with no
        // flags the first push gives -1 and the second gives POP.
        int leftAction = BasicProtocol.ACTION_POP;
        if(isBackable){
            leftAction = BasicProtocol.ACTION_POP;
        }else{
            if("no".equalsIgnoreCase(canBack)) {
                leftAction = BasicProtocol.ACTION_NONE;
            }else{
                if(count <= 1){
                    leftAction = -1;
                }
            }
        }
        Log.e("count = "+count);
        Log.e("leftAction = "+leftAction);
        Log.e("BasicProtocol.ACTION_POP = "+BasicProtocol.ACTION_POP);
        // Right button: when canClose is present it alone decides, giving CLOSE for "yes" and NONE
        // otherwise. Without canClose, canCancel "yes" gives CANCEL, "no" gives NONE, and anything
        // else gives -1.
        int rightAction = BasicProtocol.ACTION_NONE;
        if(canClose != null){
            if(isCloseable){
                rightAction = BasicProtocol.ACTION_CLOSE;
            }
        }else{
            if(isCancelable){
                rightAction = BasicProtocol.ACTION_CANCEL;
            }else{
                if(!"no".equalsIgnoreCase(canCancel)) {
                    rightAction = -1;
                }
            }
        }
        // The title-button protocol is skipped only when both sides are -1. For example, a first
        // push with no flags sends none, while a second push sends (POP, -1).
        if(!(leftAction == -1 && rightAction == -1)) {
            ProtocolBuilder builder = ProtocolBuilder.create();
            builder.setTitleButtonProtocol(leftAction, rightAction);
            postSendProtocol(builder.build());
        }

        //jika refresh
        ProtocolBuilder refreshBuilder = ProtocolBuilder.create();
        // Refresh is enabled only by an explicit "yes"; these three enable commands are posted on
        // every call.
        refreshBuilder.enableRefresh(isRefreshable);
        postSendProtocol(refreshBuilder.build());

        ProtocolBuilder cancelBuilder = ProtocolBuilder.create();
        // Cancel and back stay enabled unless the flag is exactly "no" (ignoring case), so an
        // absent flag enables them.
        cancelBuilder.enableCancel(!"no".equalsIgnoreCase(canCancel));
        postSendProtocol(cancelBuilder.build());

        ProtocolBuilder backBuilder = ProtocolBuilder.create();
        backBuilder.enableBack(!"no".equalsIgnoreCase(canBack));
        postSendProtocol(backBuilder.build());

        if(title != null){
            // The title is set only when one is given, so an absent title keeps the current one.
            postSendProtocol(ProtocolBuilder.create().setTitleProtocol(title).build());
        }
    }
    public boolean handlerTitleAction(int action){
        ProtocolBuilder builder = null;
        // Maps a title-bar action to a protocol sent through full dispatch; close uses 0. NONE, -1
        // and any other action send nothing and return false.
        switch(action){
            case BasicProtocol.ACTION_POP:
                builder = createProtocolBuilder().pop();
                break;
            case BasicProtocol.ACTION_CLOSE:
                builder = createProtocolBuilder().close(0);
                break;
            case BasicProtocol.ACTION_CANCEL:
                builder = createProtocolBuilder().cancel();
                break;
        }
        if(builder != null) {
            sendProtocol(builder.build());
            return true;
        }
        return false;
    }

    //================================================DATA CENTER================================================//
    public IProtocolWindowViewPresenter setDataCenter(IDataCenter iDataCenter){
        // The setters in this class return this so they can be chained, and each one replaces the
        // current provider.
        this.iDataCenter = iDataCenter;
        return this;
    }
    public IDataCenter getDataCenter(){
        return iDataCenter;
    }
    //================================================END DATA CENTER================================================//

    //================================================CONNECTION PROVIDER================================================//
    public IProtocolWindowViewPresenter setConnectionProvider(IConnectionProvider provider){
        this.iConnectionProvider = provider;
        return this;
    }
    public IConnectionProvider getConnectionProvider(){
        return iConnectionProvider;
    }

    public IProtocolWindowViewPresenter setDatabaseProvider(IDatabaseProvider provider){
        mDatabaseProvider = provider;
        return this;
    }
    public IDatabaseProvider getDatabaseProvider(){
        return mDatabaseProvider;
    }

    public IProtocolWindowViewPresenter setGoogleAnalyticProvider(IGoogleAnalyticProvider provider){
        mGoogleAnalyticProvider = provider;
        return this;
    }
    public IGoogleAnalyticProvider getGoogleAnalyticProvider(){
        return mGoogleAnalyticProvider;
    }

    public ProtocolBuilder createProtocolBuilder() {
        // Only the back, API progress, URL load, pop-callback and title-action paths use this
        // method; other call sites call ProtocolBuilder.create() directly. Overriding it therefore
        // changes only those paths.
        return ProtocolBuilder.create();
    }
    public Protocol buildProtocol(String protocolString){
        // Parses with the same protocol manager that sendProtocol uses.
        return iProtocolManager.protocol(protocolString);
    }

    private class ProtocolConnectionListener implements ConnectionListener{
        private String requestCode;
        public ProtocolConnectionListener(String requestCode){
            this.requestCode = requestCode;
        }
        @Override
        public void onConnected(IConnection2 connection2, InputStream inputStream) {
            // The progress dialog is hidden on every completion, whether or not showLoading asked
            // for one.
            iProtocolWindowView.hideProgressDialog();
            // The whole response body is read into one string before the callback is built.
            String data = IOUtils.readStringFromInputStream(inputStream);
            onConnectToApi(requestCode,connection2,data);
        }

        @Override
        public void onConnectFailed(IConnection2 iConnection2, int errorCode, String error) {
            iProtocolWindowView.hideProgressDialog();
            // Failure reports the error text as the callback data; errorCode is passed to the hook
            // but not included in the default callback.
            onConnectToApiFailed(requestCode,iConnection2,errorCode,error);
        }
    }

    protected void onConnectToApi(String requestCode,IConnection2 connection2,String data){
        // Success reports code 1 with the body. The callback is posted to this window's own
        // dispatch instead of the original caller, and subclasses may override to change this.
        postSendProtocol(ProtocolBuilder.create().callback(requestCode,1,data).build());
    }
    protected void onConnectToApiFailed(String requestCode, IConnection2 connection2,int errorCode,String data){
        // Failure reports code -1 with the error text.
        postSendProtocol(ProtocolBuilder.create().callback(requestCode,-1,data).build());
    }
    //================================================END CONNECTION PROVIDER================================================//

    protected boolean onCallBack(Protocol protocol) {
        // Callback protocols that no component or top view consumed end here, and the default
        // returns false, so the switch reports them as unhandled.
        return false;
    }

    protected boolean onHandlerProtocol(Protocol protocol){
        // Subclass hook tried before the built-in switch; returning true stops all further
        // handling.
        return false;
    }

    /**
     * Subclass hook for call/function protocols; the default returns false, so they go unhandled.
     */
    protected boolean onCallFunction(Protocol protocol) {return false;}
}
