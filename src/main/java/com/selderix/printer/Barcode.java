package com.selderix.printer;

/**
 * The values are the symbology codes that PrintDocument.drawBarcode passes to PrinterManager. The
 * numbering has gaps, so ordinal() never equals getValue() from EAN128 onward.
 */
public enum Barcode
{
    CODE11( 1 ), // code 11
    C25MATRIX( 2 ), // 2 of 5 matrix
    C25INTER( 3 ), // 2 of 5 interleaved
    C25IATA( 4 ), // 2 of 5 IATA
    C25LOGIC( 5 ), // 2 of 5 data logic
    C25IND( 6 ), // 2 of 5 industrial
    CODE39( 7 ), // code 39
    EXCODE39( 8 ), // extended code 39
    EANX( 9 ), // EAN
    EAN128( 13 ), // EAN 128
    CODABAR( 18 ), // codabar
    CODE128( 20 ), // code 128
    DPLEIT( 21 ), // dpleit
    DPIDENT( 22 ), // dpident
    CODE16K( 23 ), // code 16k
    CODE49( 24 ), // code 49
    CODE93( 25 ), // code 93
    FLAT( 28 ), // flat
    RSS14( 29 ), // rss14
    RSS_LTD( 30 ), // rss limited
    RSS_EXP( 31 ), // rss expanded
    TELEPEN( 32 ), // telepen
    UPCA( 34 ), // upc a
    UPCE( 37 ), // upc e
    POSTNET( 40 ), // postnet
    MSI_PLESSEY( 47 ), // MSI-Plessey
    ;

    private int value;

    Barcode( int value )
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
