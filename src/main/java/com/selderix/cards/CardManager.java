/*
 * Polls one reader for card insertion and removal, and runs ID card loads, passing every result to
 * the registered CardListener objects. start() opens the reader and starts a timer whose task
 * probes presence every 800 ms; on insertion it connects, tries to select an applet to set the
 * card type, and disconnects. loadIDCard() stops polling and hands the reader to TaskLoadCard,
 * which reports back through the IDCardListener methods here. Each listener call is posted to the
 * main looper, while probing and the restart of polling run on the calling thread.
 */
package com.selderix.cards;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CardManager implements IDCardListener {
	
	/**
	 * Created eagerly; the public constructor still lets callers build separate instances.
	 */
	private static volatile CardManager _instance = new CardManager();
	private List<CardListener> _listeners = null;
    private Timer _timer;
    private TaskWaitCard _task;
    /**
     * Last presence seen by the poller, so events fire only when it changes, not on every tick.
     */
    private boolean _lastState;
    /**
     * Set while a poll runs and reset at its end; a tick that finds it set does nothing.
     */
    private boolean _doNotEnter;
    /**
     * Non-null only between start() and stop(); the completion and error callbacks test it to
     * decide whether polling resumes.
     */
    private IDCardListener _callback;
    private SelderixIccReader _reader;
    
	public static CardManager getInstance() {
		return _instance;
	}
    
    public CardManager() {
    	_listeners = new ArrayList<CardListener>();
    	_doNotEnter = false;
    }

	
    public void start() {
    	// A running timer means start() already ran, so a second call does nothing.
    	if(_timer == null) {
            _reader = new SelderixIccReader();
            _reader.open();
            _callback = CardManager.this;
            _lastState = false;
            startTimer();
    	}
    }

    public void stop() {
    	// Cleared before the timer stops, so a load that finishes after stop() does not restart
    	// polling.
    	_callback = null;
    	stopTimer();
    	_listeners.clear();
    	_reader.close();
    }
    
    public void addListener(CardListener l) {
    	_listeners.add(l);
    }

    public void removeListener(CardListener l) {
    	_listeners.remove(l);
    }

    public void clearListener() {
    	_listeners.clear();
    }
    
	/**
	 * Polling stops while the card is read, so presence checks do not use the reader at the same
	 * time. The completed or error callback restarts it, unless stop() came first.
	 */
	public void loadIDCard(boolean loadPhoto, boolean loadProfile) {
		stopTimer();
		new TaskLoadCard(CardManager.this, _reader).execute(loadPhoto, loadProfile);
	}


	@Override
	public void onLoadIDCardMessage(final String message) {
	}
	
	@Override
	public void onLoadIDCardProgress(final int percent) {
		// Listeners are always called on the main thread, whichever thread reports progress.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
		        Iterator<CardListener> iter = _listeners.iterator();
		        while(iter.hasNext()) {
		        	CardListener l = iter.next();
		        	l.onCardLoadProgress(percent);
		        }
			}
		});		

	}

	@Override
	public void onLoadIDCardCompleted(final IDCardData data) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
		        Iterator<CardListener> iter = _listeners.iterator();
		        while(iter.hasNext()) {
		        	CardListener l = iter.next();
		        	l.onCardLoadCompleted(data);
		        }
			}
		});		
		
		// This runs at once on the reporting thread, while the listener calls above wait in the
		// main queue.
		if(_callback != null) startTimer();
	}

	@Override
	public void onLoadIDCardError(final int code, final String message) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
		        Iterator<CardListener> iter = _listeners.iterator();
		        while(iter.hasNext()) {
		        	CardListener l = iter.next();
		        	l.onCardError(CardReader.ICC, code, message);
		        }
			}
		});		
		
		if(_callback != null) startTimer();
	}

	private void startTimer() {
		if(_timer == null) {
			_task = new TaskWaitCard();
	        _timer = new Timer();
	        // No initial delay, so presence is checked at once, then every 800 ms.
	        _timer.schedule(_task, 0, 800);
		}
	}
	
	private void stopTimer() {
		if(_timer != null) {
	        // A cancelled Timer cannot be scheduled again, so the field is nulled and startTimer
	        // builds a new Timer and task.
	        _timer.cancel();
	        _timer.purge();
	        _timer = null;
		}
	}

	private CardInfo getCardInfo(CardReader reader) {
		CardInfo info = null;
		switch(reader) {
			// Only the ICC reader is probed; any other value gives null info.
			case ICC:
				info = getIso7816Info();
				break;
			default:
				break;
		}
		return info;
	}
	private CardInfo getIso7816Info() {
		// On a failed connect, listeners receive onCardPresented with null info.
		if(_reader.connect("*") == false) {
			return null;
		}

		CardInfo info = new CardInfo();
		info.atrString = _reader.getATR();
		info.cardInterface = CardInterface.ISO7816;
		
		GlobalPlatformCard gpc = new GlobalPlatformCard(_reader);
		//select ThaiNIDApplet
		byte[] select_ThaiNIDApplet = Utils.hexStringToBytes("A000000054480001");	
		int sw = gpc.selectApplet(select_ThaiNIDApplet);
		// Only status 0x9000 marks an ID card; any other word, or 0 when the card gave no reply,
		// gives Unknow.
		if((sw&0xFFFF) == 0x9000) {
			info.cardType = CardType.IDCard;
		} else {
			info.cardType = CardType.Unknow;
		}
		// Each probe opens and closes its own connection.
		_reader.disconnect();
		
		return info;
	}

	class TaskWaitCard extends TimerTask{
        @Override
        public void run(){
        	if(_doNotEnter) {
        		return;
        	}
        	_doNotEnter = true;
        	
        	boolean isPresent = _reader.isCardPresent();
        	
        	// Fires once on the change from absent to present; the state is stored before probing,
        	// so a failed probe still waits for a removal.
        	if(_lastState == false && isPresent == true) {
        		_lastState = isPresent;

            			// The probe runs on the timer thread; only the listener calls go to the
            			// main thread.
            			final CardInfo info = getCardInfo(CardReader.ICC);
            			
				        final Handler presentHandler = new Handler(Looper.getMainLooper());
				        presentHandler.post(new Runnable() {
				            @Override
				            public void run() {
						        Iterator<CardListener> iter = _listeners.iterator();
						        while(iter.hasNext()) {
						        	CardListener l = iter.next();
						        	l.onCardPresented(CardReader.ICC, info);
						        }
				            }
				        });		            			
        	}
        	
            // Fires once on the change from present to absent.
            if(_lastState == true && isPresent == false) {
        		_lastState = isPresent;

				final Handler removedHandler = new Handler(Looper.getMainLooper());
				removedHandler.post(new Runnable() {
		            @Override
		            public void run() {
				        Iterator<CardListener> iter = _listeners.iterator();
				        while(iter.hasNext()) {
				        	CardListener l = iter.next();
				        	l.onCardRemoved(CardReader.ICC);
				        }
		            }
		        });		
            	
            }  

            _doNotEnter = false;
        }
	}


}
