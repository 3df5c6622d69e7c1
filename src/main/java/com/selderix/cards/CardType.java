/*
 * Card kinds a probe or load can report.
 */
package com.selderix.cards;

public enum CardType {
    Unknow,
    Credit,
    IDCard,
    DrivingLicense,
}
