/*
 * Contract for the presenter that owns a protocol window. It parses protocol strings into
 * protocols, routes them to handlers and keeps a set of components selected by protocol filters.
 * It also exposes shared providers for data, database, connections and analytics. Each provider
 * setter returns the presenter itself, so setters can be chained. The type parameter T ties the
 * presenter to the kind of protocol view its window hosts.
 */
package com.garvora.androidhybridprotocol.mvp.presenter;

import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.ProtocolFilter;
import com.garvora.androidhybridprotocol.mvp.components.IComponent;
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionProvider;
import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;
import com.garvora.androidhybridprotocol.mvp.model.db.IDatabaseProvider;
import com.garvora.androidhybridprotocol.mvp.model.googleanalytic.IGoogleAnalyticProvider;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolWindowView;

public interface IProtocolWindowViewPresenter <T extends IProtocolView> extends IProtocolHandlerPresenter {

    IDataCenter getDataCenter();

    IProtocolWindowViewPresenter setDataCenter(IDataCenter dataCenter);

    boolean sendProtocol(String protocolString, IProtocolHandlerPresenter viewPresenter);


    <G extends IComponent> boolean addComponent(G component, ProtocolFilter... filters);

    <G extends IComponent> boolean registerComponent(Class<G> component, ProtocolFilter... filters);

    <G extends IComponent> void unRegisterComponent(Class<G>... components);

    void unRegisterComponent(ProtocolFilter... filters);

    void unRegisterAllComponent(ProtocolFilter... filters);

    <G extends IComponent> void removeComponent(G... components);

    void removeComponent(ProtocolFilter... filters);

    void removeAllComponent(ProtocolFilter... filters);

    void clearAllComponent();

    void removeAllComponent();


    Protocol buildProtocol(String protocolString);


    void onBackPressed();

    IDatabaseProvider getDatabaseProvider();

    IProtocolWindowViewPresenter setDatabaseProvider(IDatabaseProvider databaseProvider);

    IConnectionProvider getConnectionProvider();

    IProtocolWindowViewPresenter setConnectionProvider(IConnectionProvider connectionProvider);

    IGoogleAnalyticProvider getGoogleAnalyticProvider();

    IProtocolWindowViewPresenter setGoogleAnalyticProvider(IGoogleAnalyticProvider googleAnalyticProvider);

    IProtocolWindowView<T> getProtocolWindowView();

    ProtocolBuilder createProtocolBuilder();

    boolean handlerTitleAction(int menuId);
}
