/*
 * Integer codes reported to listeners for connect, power-on and loading states.
 */
package com.wellero.vas.smartcardreader.service;

public interface StateCode {
    int STATE_CONNECT = 100001;
    int STATE_POWERON = 100002;
    int STATE_LOADING = 100003;
}
