/*
 * Wraps a device scan engine so that scanned barcodes reach app listeners. A single shared
 * instance is built once with a Context. Building it sets up a vibrator, a beep sound and a
 * broadcast receiver for decode results, then puts the engine into host trigger and intent output.
 * Each startScan restarts decoding, and the engine reports results as SCAN_ACTION broadcasts. The
 * inner receiver checks the byte payload, and onGetSelderixBarCode strips newlines and passes the
 * text to every registered listener in order. releaseScan drops only the engine handle, and the
 * next startScan builds a fresh one.
 */
package com.wellero.android.trueagent.selderix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.wellero.android.trueagent.R;

import java.util.ArrayList;

public class SelderixBarCodeScanner {

    public interface OnSelderixBarCodeListener {
        void onGetBarCode(String data);
    }

    /**
     * Shared instance, null until newInstance first runs.
     */
    private static SelderixBarCodeScanner self;

    /**
     * Only the first call's Context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static SelderixBarCodeScanner newInstance(Context context) {
        if(self==null) {
            self = new SelderixBarCodeScanner(context);
        }
        return self;
    }

    /**
     * Returns null if newInstance has not been called yet.
     */
    public static SelderixBarCodeScanner getInstance() {
        return self;
    }

    /**
     * Action the engine broadcasts once output mode 0 is set; the receiver registered in init
     * filters on it.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    /**
     * Created lazily by addListener, so it stays null until the first listener is added, which is
     * why the other methods check it first.
     */
    private ArrayList<OnSelderixBarCodeListener> mOnSelderixBarCodeListeners;
    private SoundPool mSoundPool = null;
    private Vibrator mVibrator;
    private ScanManager mScanManager;
    /**
     * Id returned by SoundPool.load; playSound treats 0 or less as not loaded.
     */
    private int mSoundId;
    private Context mContext;
    private SelderixBarCodeReceiver mSelderixBarCodeReceiver;

    private SelderixBarCodeScanner(Context context) {
        mContext = context;
        init();
    }

    /**
     * Needs mScanManager to be set, so after releaseScan call startScan before this or
     * openScanner.
     */
    public boolean isScannerEnabled() {
        return mScanManager.getScannerState();
    }

    public void openScanner() {
        mScanManager.openScanner();
    }

    /**
     * Re-applies trigger and output mode first, so it also works after releaseScan has nulled the
     * engine. The sequence is stop any running decode, wait 100 ms on the calling thread, then
     * start, which gives each call a fresh decode session.
     */
    public void startScan() {
        initScanner();
        mScanManager.stopDecode();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // An interrupt only prints the trace; decoding still starts.
            e.printStackTrace();
        }
        mScanManager.startDecode();
    }

    public void stopScan() {
        // The engine is null after releaseScan, and then this does nothing.
        if(mScanManager != null) {
            mScanManager.stopDecode();
        }
    }

    /**
     * Only drops the engine handle; the receiver, sound and vibrator stay in place, so a later
     * startScan still delivers results.
     */
    public void releaseScan() {
        deInitScanner();
    }

    public void playSoundAndVibrate() {
        playSound();
        vibrate();
    }

    public void playSound() {
        // Plays at full left and right volume, priority 0, no loop, normal rate.
        if(mSoundPool != null && mSoundId > 0) {
            mSoundPool.play(mSoundId, 1, 1, 0, 0, 1);
        }

    }

    public void vibrate() {
        // Default pulse of 100 ms.
        vibrate(100);
    }

    public void vibrate(long time) {
        if(mVibrator != null) {
            mVibrator.vibrate(time);
        }
    }

    /**
     * A null listener is ignored, and one already registered is not added again, so each listener
     * gets each result once.
     */
    public void addListener(OnSelderixBarCodeListener onSelderixBarCodeListener) {
        if (onSelderixBarCodeListener != null) {
            if (mOnSelderixBarCodeListeners == null) {
                mOnSelderixBarCodeListeners = new ArrayList<>();
            }
            if (!mOnSelderixBarCodeListeners.contains(onSelderixBarCodeListener)) {
                mOnSelderixBarCodeListeners.add(onSelderixBarCodeListener);
            }
        }
    }

    /**
     * Removing a listener that was never added, or before any were added, does nothing.
     */
    public void removeListener(OnSelderixBarCodeListener onSelderixBarCodeListener) {
        if (onSelderixBarCodeListener != null) {
            if(mOnSelderixBarCodeListeners != null) {
                mOnSelderixBarCodeListeners.remove(onSelderixBarCodeListener);
            }
        }
    }
    
    public void clearListener() {
        if(mOnSelderixBarCodeListeners != null) {
            mOnSelderixBarCodeListeners.clear();
        }
    }

    /**
     * Each part is created only if missing, and the receiver is registered on mContext once per
     * instance. Engine setup runs last.
     */
    private void init() {
        if(mVibrator == null) {
            mVibrator =  (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if(mSoundPool == null) {
            // SoundPool.Builder exists from Lollipop on; older platforms use the constructor with
            // one stream on the music channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mSoundPool = new SoundPool.Builder().build();
            } else {
                //noinspection deprecation
                mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            // load returns the id at once and loads the sound in the background.
            mSoundId = mSoundPool.load(mContext, R.raw.scan_new, 0);
        }

        if(mSelderixBarCodeReceiver == null) {
            mSelderixBarCodeReceiver = new SelderixBarCodeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SCAN_ACTION);
            mContext.registerReceiver(mSelderixBarCodeReceiver, filter);
        }
        
        initScanner();
    }

    /**
     * Host trigger lets startDecode start a scan from the app. Output mode 0 delivers results as
     * the SCAN_ACTION broadcast that SelderixBarCodeReceiver listens for.
     */
    private void initScanner() {
        // The engine is created only when new or after a release, but the mode checks below run on
        // every call, so settings changed elsewhere are put back.
        if(mScanManager == null) {
            mScanManager = new ScanManager();
        }
        if (mScanManager.getTriggerMode() != Triggering.HOST) {
            //change here to set different scan mode
            //Change to HOST mode
            mScanManager.setTriggerMode(Triggering.HOST);
        }
        if (mScanManager.getOutputMode() != 0) {
            //Change to Intent output
            mScanManager.switchOutputMode(0);
        }
    }

    private void deInitScanner() {
        if (mScanManager != null) {
            // Decoding is stopped before the handle is dropped, so the engine is not left
            // scanning.
            mScanManager.stopDecode();
            mScanManager = null;
        }
    }

    private void onGetSelderixBarCode(String str) {
        String result = str;
        if(result != null) {
            // Removes every newline, so "12345\n" becomes "12345"; a null input is passed on as
            // null.
            result = result.replaceAll("\\n", "");
        }
        if(mOnSelderixBarCodeListeners != null && mOnSelderixBarCodeListeners.size() > 0) {
            // Listeners run in registration order on the thread that delivered the broadcast.
            for (OnSelderixBarCodeListener onSelderixBarCodeListener : mOnSelderixBarCodeListeners) {
                onSelderixBarCodeListener.onGetBarCode(result);
            }
        }
    }

    /**
     * A non-static inner class, so onReceive can call onGetSelderixBarCode on the owning scanner.
     */
    class SelderixBarCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            byte[] barcode = intent.getByteArrayExtra("barcode");
            // Defaults to 0 when missing, which delivers an empty string rather than skipping the
            // scan.
            int barcodeLen = intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);

            // Guards the String constructor. With a 5-byte array, a length of 8 or -1 would throw,
            // so such broadcasts are dropped.
            if (barcode == null || barcodeLen < 0 || barcodeLen > barcode.length) {
                return;
            }

            // Decodes the bytes with the platform default charset.
            onGetSelderixBarCode(new String(barcode, 0, barcodeLen));
        }
    }
}
