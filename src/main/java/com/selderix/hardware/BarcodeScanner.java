/*
 * Wraps the device ScanManager for software-triggered barcode scanning and keeps a flag saying
 * whether a scan is in progress. open() creates and configures the manager, and it must run before
 * scan() or close(). scan() restarts decoding and sets the flag, and a background timer clears the
 * flag later. The flag is volatile so isScanning() sees changes made by timer threads, while the
 * scan counter is only changed and checked under the object's lock.
 */
package com.selderix.hardware;

import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;

public class BarcodeScanner
{
    private ScanManager _scanManager;
    private volatile boolean _isScaning = false;
    /**
     * Counts scan() calls; a timer clears the flag only if this still equals the value it
     * captured.
     */
    private int _scanId = 0;

    public void open()
    {
        _scanManager = new ScanManager();
        _scanManager.openScanner();
        _scanManager.switchOutputMode( 0 );
        _scanManager.setTriggerMode( Triggering.HOST );

        _isScaning = false;
    }

    /*
     Stops decoding and clears the scanning flag.
     */
    public void close()
    {
        if( _scanManager != null )
        {
            _scanManager.stopDecode();
            _scanManager.closeScanner();
            _isScaning = false;
        }
    }

    /*
     Soft trigger activation; the scanning flag is cleared again after 10 seconds.
     */
    public void scan()
    {
        // Stopping first and then pausing 100 ms ends any decode already running before decoding
        // restarts; an interrupt only cuts the pause short.
        _scanManager.stopDecode();

        try
        {
            Thread.sleep( 100 );
        } catch( InterruptedException e )
        {
            e.printStackTrace();
        }

        _scanManager.startDecode();
        final int scanId;
        synchronized( this )
        {
            scanId = ++_scanId;
            _isScaning = true;
        }

        // Each call starts its own 10 second timer; only the timer of the latest scan clears the flag.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep( 10000 );
                } catch( InterruptedException e )
                {
                    e.printStackTrace();
                }

                synchronized( BarcodeScanner.this )
                {
                    if( _scanId == scanId )
                    {
                        _isScaning = false;
                    }
                }
            }
        }.start();
    }

    public boolean isScanning()
    {
        return _isScaning;
    }
}
