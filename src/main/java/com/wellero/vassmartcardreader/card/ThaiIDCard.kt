package com.wellero.vassmartcardreader.card

/**
 * Application ID selected before the data file is read.
 */
val THAI_ID_CARD_AID = "A000000054480001"

// Byte offsets and lengths of the fields in the card's data file
val CID_ADDRESS = 4
val CID_LENGTH = 13

/**
 * Each address is the previous address plus its length, e.g. 4 + 13 = 17, then 117 for ENG_NAME
 * and 375 where ISSUE_EXPIRE ends.
 */
var THAI_NAME_ADDRESS = CID_ADDRESS + CID_LENGTH
    /**
     * Derived addresses are computed once when this file is initialised, so a later setter call
     * does not move them.
     */
    private set
var THAI_NAME_LENGTH = 100
    private set

var ENG_NAME_ADDRESS = THAI_NAME_ADDRESS + THAI_NAME_LENGTH
    private set
var ENG_NAME_LENGTH = 100
    private set

var DOB_ADDRESS = ENG_NAME_ADDRESS + ENG_NAME_LENGTH
    private set
var DOB_LENGTH = 8
    private set

var GENDER_ADDRESS = DOB_ADDRESS + DOB_LENGTH
    private set
var GENDER_LENGTH = 1
    private set

var UNKNOWN_1_ADDRESS = GENDER_ADDRESS + GENDER_LENGTH
    private set
var UNKNOWN_1_LENGTH = 20
    private set

var DEPARTMENT_ADDRESS = UNKNOWN_1_ADDRESS + UNKNOWN_1_LENGTH
    private set
var DEPARTMENT_LENGTH = 100
    private set

var UNKNOWN_2_ADDRESS = DEPARTMENT_ADDRESS + DEPARTMENT_LENGTH
    private set
var UNKNOWN_2_LENGTH = 13
    private set

var ISSUE_EXPIRE_ADDRESS = UNKNOWN_2_ADDRESS + UNKNOWN_2_LENGTH
    private set
var ISSUE_EXPIRE_LENGTH = 16
    private set

/**
 * Fixed offset, not chained from ISSUE_EXPIRE; ADDRESS starts at 379 + 5118 = 5497.
 */
var PHOTO_ADDRESS = 379
    private set
var PHOTO_LENGTH = 5118
    private set

var ADDRESS_ADDRESS = PHOTO_ADDRESS + PHOTO_LENGTH
    private set
var ADDRESS_LENGTH = 160
    private set

var REQUEST_NUMBER_ADDRESS = ADDRESS_ADDRESS + ADDRESS_LENGTH
    private set
var REQUEST_NUMBER_LENGTH = 14
    private set
