/*
 * Turns the card manager's event callbacks into a request-and-wait read of ID card data, through a
 * single shared instance. read queues the caller, starts the manager if needed and asks it to load
 * the card. Callers that arrive during a load join the queue instead of starting another one. When
 * the load completes or fails, the queue is emptied under mSync and each queued listener is told
 * once. The loaded data is cached and returned at once until the card is removed. Presenting a
 * card starts a read with no listener, so the cache fills before anyone asks.
 */
package com.wellero.android.trueagent.selderix;

import com.selderix.cards.CardInfo;
import com.selderix.cards.CardListener;
import com.selderix.cards.CardManager;
import com.selderix.cards.CardReader;
import com.selderix.cards.IDCardData;

import java.util.ArrayList;

public class SelderixCardReader implements CardListener {

    public interface SelderixCardReaderListener {
        void onReadComplete(SelderixCardReader reader, IDCardData cardData);
        void onReadError(SelderixCardReader reader, int errorCode, String error);
    }

    private static SelderixCardReader self;

    public static SelderixCardReader newInstance() {
        if(self==null) {
            self = new SelderixCardReader();
        }
        return self;
    }

    public static SelderixCardReader getInstance() {
        return self;
    }

    /**
     * Lock for the listener list, shared by read and the completion and error callbacks.
     */
    private Object mSync;
    private ArrayList<SelderixCardReaderListener> mSelderixCardReaderListeners;
    private CardManager mCardManager;
    private IDCardData mIDCardData;
    /**
     * True while this instance is registered with the manager and the manager is running.
     */
    private boolean mIsStart;
    /**
     * Set while a load is in flight, so further reads only queue instead of issuing another load.
     */
    private boolean mIsReading;

    private SelderixCardReader(){
        mSync = new Object();
        mSelderixCardReaderListeners = new ArrayList<>();
        mCardManager = new CardManager();
    }

    /**
     * Calling it again has no effect; this instance is registered before the manager starts.
     */
    public void startService() {
        if(!mIsStart) {
            mCardManager.addListener(this);
            mCardManager.start();
            mIsStart = true;
        }
    }

    /**
     * Also clears mIsReading, so a later read issues a fresh load; listeners already queued stay
     * in the list.
     */
    public void stopService() {
        if(mIsStart) {
            mCardManager.removeListener(this);
            mCardManager.stop();
            mIsStart = false;
            mIsReading = false;
        }
    }

    public void read(SelderixCardReaderListener listener) {
        // A cached card answers at once, without touching the queue or the manager.
        if(mIDCardData != null) {
            if(listener != null) {
                listener.onReadComplete(this, mIDCardData);
            }
            return;
        }
        if(listener != null && !mSelderixCardReaderListeners.contains(listener))
        {
            synchronized (mSync) {
                mSelderixCardReaderListeners.add(listener);
            }
        }
        if(mIsReading) {
            return;
        }
        mIsReading = true;
        startService();
        mCardManager.loadIDCard(true, true);
    }

    private void updateError(int errorCode, String error) {
        synchronized (mSync) {
            // Each listener is removed before it is called, so it hears once, oldest first.
            while (mSelderixCardReaderListeners.size() > 0) {
                mSelderixCardReaderListeners.remove(0).onReadError(this, errorCode, error);
            }
        }
    }

    @Override
    public void onCardPresented(CardReader cardReader, CardInfo cardInfo) {
        // A null listener only starts a load, so the data is cached ahead of demand.
        read(null);
    }

    @Override
    public void onCardRemoved(CardReader cardReader) {
        // Drops the cache, so the next read goes to the reader.
        mIDCardData = null;
    }

    @Override
    public void onCardLoadCompleted(IDCardData idCardData) {
        // Cached before listeners are notified, so a read made from a callback gets it at once.
        mIDCardData = idCardData;
        mIsReading = false;
        synchronized (mSync) {
            while (mSelderixCardReaderListeners.size() > 0) {
                mSelderixCardReaderListeners.remove(0).onReadComplete(this, mIDCardData);
            }
        }
    }

    @Override
    public void onCardError(CardReader cardReader, int errorCode, String s) {
        mIsReading = false;
        updateError(errorCode, s);
    }

    @Override
    public void onCardLoadProgress(int i) {
        //Do nothing
    }
}
