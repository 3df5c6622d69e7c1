package com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog;

/**
 * Receives the index of the row picked in a single-choice list.
 */
public interface SelectionListener {

    void selectItem(int position);

}
