/*
 * Builds a page on the device printer and prints it off the calling thread. The constructor sets
 * up the page and the print settings, and the draw methods add content to that one shared page.
 * print() hands the page to an AsyncTask that prints it, feeds paper and clears it, then reports
 * the printer status through a callback.
 */
package com.selderix.printer;

import android.device.PrinterManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class PrintDocument
{
    private PrinterManager _printer;
    private String _fontName;

    public interface PrintCallbackInterface
    {
        void onPrintResult( int result, String description );
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute runs back on the main thread, so
     * the callback is invoked where the caller can touch the UI.
     */
    private class PrintTask extends AsyncTask<Integer, Void, Integer>
    {
        private PrintCallbackInterface _callback;

        public PrintTask( PrintCallbackInterface callback )
        {
            _callback = callback;
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Integer doInBackground( Integer... params )
        {
            int printerStatus = _printer.getStatus();

            // Only a ready printer (status 0) prints and feeds params[0], the feed height passed
            // to print(). The page is cleared either way, so a failed print discards the drawn
            // content.
            if( printerStatus == 0 )
            {
                _printer.printPage( 0 );
                _printer.paperFeed( params[0] );
            }

            _printer.clearPage();

            return printerStatus;
        }

        @Override
        protected void onProgressUpdate( Void... values )
        {
        }

        @Override
        protected void onPostExecute( Integer result )
        {
            if( _callback != null )
            {
                // Statuses other than 0, -1 and -2 give no callback at all; for example, a status
                // of 1 returns silently.
                if( result == 0 )
                {
                    _callback.onPrintResult( result, "Print document completed" );
                }
                else if( result == -1 )
                {
                    _callback.onPrintResult( result, "Out of paper" );
                }
                else if( result == -2 )
                {
                    _callback.onPrintResult( result, "Printer overheated" );
                }
            }
        }
    }

    public PrintDocument()
    {
        _printer = new PrinterManager();

        _printer.setupPage( 384, -1 );
        _printer.clearPage();

        _printer.setGrayLevel( 2 );
        _printer.setSpeedLevel( 2 );

        _fontName = "/system/fonts/Roboto.ttf";
    }

    public void drawText( String text, int x, int y, int textSize, boolean bold, boolean italic )
    {
        _printer.drawText( text, x, y, _fontName, textSize, bold, italic, 0 );
    }

    public void drawLine( int x1, int y1, int x2, int y2, int size )
    {
        _printer.drawLine( x1, y1, x2, y2, size );
    }

    public void drawBitmap( Bitmap bitmap, int x, int y )
    {
        _printer.drawBitmap( bitmap, x, y );
    }

    public void drawBarcode( String barcode, Barcode type, int x, int y, int width, int height )
    {
        _printer.drawBarcode( barcode, x, y, type.getValue(), width, height, 0 );
    }

    public void print( int feedHeight, PrintCallbackInterface callback )
    {
        new PrintTask( callback ).execute( feedHeight );
    }
}
