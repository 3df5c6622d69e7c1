/*
 * Contract for turning a key of type T into an integer code.
 */
package com.wellero.vas.smartcardreader.service;

public interface ICodeMapper<T> {
    int getCode(T key);
}
