/*
 * Reads a Thai ID card into this object's fields. readBy starts a ReadThaiCard chain from an
 * observable that emits this card, then sends a SELECT for the card's application. It then appends
 * one step per requested field, chosen by the read mode. Each step uses ReaderData to read a byte
 * range in chunks of at most 255 bytes, joins the chunks and stores the decoded value on the card.
 * Text is decoded as TIS-620, and a failed status or an empty chunk ends the stream with a
 * VasException.
 */
package com.wellero.vassmartcardreader.card

import android.content.Context

import com.wellero.vassmartcardreader.Card
import com.wellero.vassmartcardreader.CardImpl
import com.wellero.vassmartcardreader.apdu.APDU
import com.wellero.vassmartcardreader.apdu.APDUBuilder
import com.wellero.vassmartcardreader.apdu.APDUTransmitter
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.kotlin.onComplete2
import com.wellero.vassmartcardreader.kotlin.onNext2

import io.reactivex.Observable

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

/**
 * Application ID sent in the SELECT command before any field is read.
 */
val THAI_ID_CARD_AID = "A000000054480001"

// Byte offsets and lengths of the fields in the card's data file
val CID_ADDRESS = 4
val CID_LENGTH = 13

/**
 * Each address is the previous field's address plus its length, so the text fields sit back to
 * back: Thai name 17, English name 117, date of birth 217, gender 225, then 226, department 246,
 * 346 and issue/expire 359 up to 375; these initialisers depend on declaration order.
 */
var THAI_NAME_ADDRESS = CID_ADDRESS + CID_LENGTH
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
 * The photo offset is fixed rather than chained, so bytes 375 to 378 are not read by any field.
 */
var PHOTO_ADDRESS = 379
    private set
var PHOTO_LENGTH = 5118
    private set

/**
 * Continues the chain after the photo: address at 379 + 5118 = 5497, and request number at 5497 +
 * 160 = 5657.
 */
var ADDRESS_ADDRESS = PHOTO_ADDRESS + PHOTO_LENGTH
    private set
var ADDRESS_LENGTH = 160
    private set

var REQUEST_NUMBER_ADDRESS = ADDRESS_ADDRESS + ADDRESS_LENGTH
    private set
var REQUEST_NUMBER_LENGTH = 14
    private set

/**
 * Instances are made only through the companion factories, which fix the read mode.
 */
class ThaiIDCard private constructor(pContext: Context, private val mReadMode: Int) : CardImpl(pContext) {
    /**
     * Charset used by every text field; Charset.forName throws if the platform lacks it.
     */
    private val mCharSet = Charset.forName("TIS620")

    var photo: ByteArray? = null
    var citizenID: String? = null
    var thaiName: Name? = null
    var engName: Name? = null
    var birthDay: String? = null
    var gender: Gender? = null
    var department: String? = null
    var address: Address? = null
    var issueDate: String? = null
    var expireDate: String? = null
    var requestNumber: String? = null

    override fun readBy(
            pAPDUTransmitter: APDUTransmitter,
            pSecretKey: String?
    ): Observable<Card> {
        // READ_ALL, or any value other than READ_TEXT or READ_PHOTO, reads the text fields first
        // and then the photo.
        return if (mReadMode == READ_TEXT) {
            this.selectThaiIDCard(pAPDUTransmitter, pSecretKey)
                    .readText()
                    .subscribe()
        } else if (mReadMode == READ_PHOTO) {
            this.selectThaiIDCard(pAPDUTransmitter, pSecretKey)
                    .readPhoto()
                    .subscribe()
        } else {
            this.selectThaiIDCard(pAPDUTransmitter, pSecretKey)
                    .readText()
                    .readPhoto()
                    .subscribe()
        }
    }

    private fun selectThaiIDCard(pAPDUTransmitter: APDUTransmitter, pSecretKey: String?): ReadThaiCard {
        // The source emits this card once, then the SELECT response is mapped back to the card; a
        // non-success status throws inside map, which ends the stream with an error before any
        // read runs.
        val observable: Observable<Card> = Observable
                .create<Card> {
                    it.onNext2(this);
                    it.onComplete2()
                }
                .flatMap { sendCommand(pAPDUTransmitter, APDUBuilder.selectApplication(THAI_ID_CARD_AID)).map { apdu ->
                    if (!apdu.isSuccess()) {
                        throwVasException(Error.WrongCardTypeError)
                    }
                    this
                } }

        return ReadThaiCard(this, pAPDUTransmitter, observable)
    }

    enum class Gender (val gender: String) {
        Unknown("-1"),
        Male("1"),
        Female("2");

        companion object {
            /**
             * "1" gives Male and "2" gives Female; any other value, including null or blank, gives
             * Unknown.
             */
            fun toGender(pGender: String?): Gender = if (pGender == Male.gender) {
                Gender.Male
            } else if (pGender == Gender.Female.gender) {
                Gender.Female
            } else {
                Gender.Unknown
            }
        }
    }

    data class Name (val title: String?, val firstName: String?, val middleName: String?, val lastName: String?)
    data class Address (
            val houseNumber: String?,
            val moo: String?,
            val trok: String?,
            val soi: String?,
            val road: String?,
            val subdistrict: String?,
            val district: String?,
            val province: String?
    )

    companion object {
        /**
         * Read modes are 0, 1 and 2.
         */
        val READ_ALL = 0
        val READ_TEXT = READ_ALL + 1
        val READ_PHOTO = READ_TEXT + 1

        fun readAll(pContext: Context): ThaiIDCard {
            return ThaiIDCard(pContext, READ_ALL)
        }

        fun readText(pContext: Context): ThaiIDCard {
            return ThaiIDCard(pContext, READ_TEXT)
        }

        fun readPhoto(pContext: Context): ThaiIDCard {
            return ThaiIDCard(pContext, READ_PHOTO)
        }
    }

    /**
     * Every read call appends a step to the shared pipeline, so the card is read in the order the
     * calls are made.
     */
    protected class ReadThaiCard (pThaiIDCard: ThaiIDCard, pAPDUTransmitter: APDUTransmitter, pObservable: Observable<Card>):
            ReadCard<ThaiIDCard>(pThaiIDCard, pAPDUTransmitter, pObservable) {

        internal fun readText(): ReadThaiCard {
            return this.readCitizenID()
                    .readThaiName()
                    .readEngName()
                    .readDateOfBirth()
                    .readGender()
                    .readDepartment()
                    .readIssueExpire()
                    .readAddress()
                    .readRequestNumber()
        }

        internal fun readCitizenID(): ReadThaiCard {
            return read(CID_ADDRESS, CID_LENGTH) { thaiIDCard, apdu ->
                thaiIDCard.citizenID = apdu.getDataAsString(thaiIDCard.mCharSet)?.trim()
            }
        }

        internal fun readThaiName(): ReadThaiCard {
            return read(THAI_NAME_ADDRESS, THAI_NAME_LENGTH) { thaiIDCard, apdu ->
                thaiIDCard.thaiName = toName(apdu.splitData(thaiIDCard.mCharSet))
            }
        }

        internal fun readEngName(): ReadThaiCard {
            return read(ENG_NAME_ADDRESS, ENG_NAME_LENGTH) { thaiIDCard, apdu ->
                thaiIDCard.engName = toName(apdu.splitData(thaiIDCard.mCharSet))
            }
        }

        internal fun readDateOfBirth(): ReadThaiCard {
            return read(DOB_ADDRESS, DOB_LENGTH) { thaiIDCard, apdu ->
                thaiIDCard.birthDay = apdu.getDataAsString(thaiIDCard.mCharSet)?.trim()
            }
        }

        internal fun readGender(): ReadThaiCard {
            return read(GENDER_ADDRESS, GENDER_LENGTH) { thaiIDCard, apdu ->
                thaiIDCard.gender = Gender.toGender(apdu.getDataAsString(thaiIDCard.mCharSet)?.trim())
            }
        }

        internal fun readDepartment(): ReadThaiCard {
            return read(DEPARTMENT_ADDRESS, DEPARTMENT_LENGTH) { thaiIDCard, apdu ->
                thaiIDCard.department = apdu.getDataAsString(thaiIDCard.mCharSet)?.trim()
            }
        }

        internal fun readIssueExpire(): ReadThaiCard {
            return read(ISSUE_EXPIRE_ADDRESS, ISSUE_EXPIRE_LENGTH) { thaiIDCard, apdu ->
                val issueExpire = apdu.getDataAsString(thaiIDCard.mCharSet)?.trim()
                // Only an exact 16-character value is split: characters 0–7 become the issue date
                // and 8–15 the expiry date, otherwise both stay unchanged.
                if (issueExpire != null && issueExpire.length == 16) {
                    thaiIDCard.issueDate = issueExpire.substring(0, 8)
                    thaiIDCard.expireDate = issueExpire.substring(8, 16)
                }
            }
        }

        internal fun readAddress(): ReadThaiCard {
            return read(ADDRESS_ADDRESS, ADDRESS_LENGTH) { thaiIDCard, apdu ->
                val splitData = apdu.splitData(thaiIDCard.mCharSet)
                // The address is set only when the data splits into exactly eight parts; any other
                // count leaves it unchanged.
                if (splitData.size == 8) {
                    thaiIDCard.address = Address(
                            splitData[0]?.trim(),
                            splitData[1]?.trim(),
                            splitData[2]?.trim(),
                            splitData[3]?.trim(),
                            splitData[4]?.trim(),
                            splitData[5]?.trim(),
                            splitData[6]?.trim(),
                            splitData[7]?.trim()
                    )
                }
            }
        }

        internal fun readRequestNumber(): ReadThaiCard {
            return read(REQUEST_NUMBER_ADDRESS, REQUEST_NUMBER_LENGTH) { thaiIDCard, apdu ->
                thaiIDCard.requestNumber = apdu.getDataAsString(thaiIDCard.mCharSet)
            }
        }

        /**
         * Stores the raw bytes without decoding them.
         */
        internal fun readPhoto(): ReadThaiCard {
            return read(PHOTO_ADDRESS, PHOTO_LENGTH) { thaiIDCard, apdu ->
                thaiIDCard.photo = apdu.data
            }
        }

        /**
         * For each card emitted upstream, reads the whole range and passes the joined APDU to
         * pFunc. It then maps back to mCard so the next step receives the card again. A null pFunc
         * reads without storing anything.
         */
        private fun read(pAddress: Int, pLength: Int, pFunc: ((ThaiIDCard, APDU) -> Unit)?): ReadThaiCard {
            mObservable = mObservable.flatMap {
                ReaderData(this, pAddress, pLength)
                        .read()
                        .doOnNext { pFunc?.invoke(mCard, it) }
                        .map { mCard }
            }

            return this
        }

        /**
         * Exactly four parts map to title, first, middle and last name; any other count yields
         * null.
         */
        private fun toName(pData: List<String?>): Name? {
            val size = pData.size
            return if (size == 4) {
                Name(
                        pData[0]?.trim(),
                        pData[1]?.trim(),
                        pData[2]?.trim(),
                        pData[3]?.trim()
                )
            } else {
                null
            }
        }
    }

    /**
     * Reads one contiguous byte range of the card file through the owning ReadThaiCard's
     * transmitter.
     */
    protected class ReaderData (private val mReadThaiCard: ReadThaiCard, private val mAddress: Int, private val mLength: Int) {
        fun read(): Observable<APDU> {
            // Shared by the emitting loop and the map step, which advances them as data arrives.
            var address = mAddress
            var remainLength = mLength

            val outputStream = ByteArrayOutputStream()
            return Observable
                    .create<String> {
                        // address and remainLength advance in the map step below as each chunk is received
                        while (remainLength > 0 && !it.isDisposed) {
                            // Chunks are capped at 255 bytes; the 5118-byte photo, for example,
                            // needs 20 full reads and one of 18.
                            val min = Math.min(remainLength, 255)
                            it.onNext2(APDUBuilder.readBinary(address, min))
                        }

                        it.onComplete2()
                    }
                    .flatMap { mReadThaiCard.sendCommand(it) }
                    .map { apdu ->
                        if (!apdu.isSuccess()) {
                            // A non-success status word stops the read with Error.Fail.
                            mReadThaiCard.throwVasException(Error.Fail)
                        }

                        // The pointers advance by the bytes actually returned, so a short reply
                        // makes the next read start where this one ended; an empty reply fails
                        // rather than looping.
                        val data = apdu.data
                        if (data?.isNotEmpty() == true) {
                            outputStream.write(data)

                            val bytesRead = data.size
                            address += bytesRead
                            remainLength -= bytesRead
                        } else {
                            mReadThaiCard.throwVasException(Error.Fail)
                        }

                        apdu
                    }
                    .filter { outputStream.size() == mLength }
                    .doOnNext { apdu -> apdu.setData(outputStream.toByteArray()) }

        }
    }
}
