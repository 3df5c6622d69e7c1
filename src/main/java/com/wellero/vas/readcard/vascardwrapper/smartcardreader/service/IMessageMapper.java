package com.wellero.vas.readcard.vascardwrapper.smartcardreader.service;

/**
 * Turns a key into a display message, or null when the key has none.
 */
public interface IMessageMapper<T> {
    String getMessage(T key);
}
