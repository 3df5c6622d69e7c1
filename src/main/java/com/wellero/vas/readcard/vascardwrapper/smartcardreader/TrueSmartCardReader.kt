/*
 * Wraps a smart card reader library to connect to the selected reader and read a Thai ID card as
 * JSON. newInstance initialises the library and the singleton once. isAvailable and
 * CardReaderService pick the first device manager, USB before Bluetooth, that has a selected
 * device. A service is used in two steps: connect resolves the reader and opens it, then
 * readThaiIDAll reads every field, maps the card to a JSONObject and closes the reader. Library
 * errors are turned into mapped exceptions with the device type of the manager in use.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader

import android.content.Context
import android.util.Base64

import com.wellero.vas.readcard.vascardwrapper.smartcardreader.exception.VasExceptionMapper
import com.wellero.vassmartcardreader.CardReader
import com.wellero.vassmartcardreader.Device
import com.wellero.vassmartcardreader.DeviceManager
import com.wellero.vassmartcardreader.SmartCardReader
import com.wellero.vassmartcardreader.card.ThaiIDCard
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException

import io.reactivex.Observable

import org.json.JSONObject

/**
 * Reads a Thai ID card with the reader chosen in the settings: an attached USB reader first, else
 * the selected Bluetooth reader. newInstance runs once at app start, before any settings screen.
 */
class TrueSmartCardReader private constructor(private val mContext: Context) {

    companion object {

        /**
         * The single instance, created by the first newInstance call.
         */
        private var self: TrueSmartCardReader? = null

        /**
         * Only the first call initialises SmartCardReader and keeps the application context;
         * contexts passed later are ignored.
         */
        fun newInstance(pContext: Context): TrueSmartCardReader {
            if (self == null) {
                SmartCardReader.newInstance(pContext)
                self = TrueSmartCardReader(pContext.applicationContext)
            }
            // Never null here, because the branch above sets it on the first call.
            return self!!
        }

        /**
         * True when either the USB or the Bluetooth manager has a selected device.
         */
        fun isAvailable(): Boolean = selectedManager() != null

        /**
         * Throws if newInstance has not run yet, because self is still null.
         */
        fun getCardReaderService(): CardReaderService = CardReaderService(self!!.mContext)

        /**
         * The USB manager is listed first, so a selected USB device wins over a selected Bluetooth
         * one.
         */
        private fun selectedManager(): DeviceManager<out Device<*>>? {
            val smartCardReader = SmartCardReader.getInstance()
            return listOf(smartCardReader.getUsbDeviceManager(), smartCardReader.getBluetoothDeviceManager())
                    .firstOrNull { it.getSelectedDevice() != null }
        }
    }

    class CardReaderService(private val mContext: Context) {

        private var mCardReader: CardReader? = null

        private var mDeviceManager: DeviceManager<out Device<*>>? = null

        /**
         * fromCallable picks the reader only at subscribe time, so a selection change before then
         * is seen. The reader is then connected, the result becomes this service for chaining, and
         * any error goes through map.
         */
        fun connect(): Observable<CardReaderService> {
            return Observable
                    .fromCallable {
                        // With neither manager holding a selected device, the stream fails with
                        // DeviceNotFound, and the mapper then gets a null device type.
                        val manager = selectedManager() ?: throw VasException(Error.DeviceNotFound)
                        mDeviceManager = manager
                        @Suppress("UNCHECKED_CAST")
                        val reader = (manager as DeviceManager<Device<*>>).getCardReader(manager.getSelectedDevice()!!, null)
                        mCardReader = reader
                        reader
                    }
                    .flatMap { it.connect() }
                    .map { this }
                    .onErrorResumeNext { e: Throwable -> Observable.error(map(e)) }
        }

        /**
         * connect must have succeeded first; otherwise mCardReader is null and this throws when
         * called, before any subscription.
         */
        fun readThaiIDAll(): Observable<JSONObject> {
            val cardReader = mCardReader!!
            // doFinally closes the reader after success, error or disposal, so another read needs
            // a new connect.
            return cardReader.read(ThaiIDCard.readAll(mContext))
                    .map { toJSON(it as ThaiIDCard) }
                    .onErrorResumeNext { e: Throwable -> Observable.error(map(e)) }
                    .doFinally { cardReader.close() }
        }

        private fun map(pThrowable: Throwable): Throwable {
            // Errors that are not VasException pass through unchanged.
            if (pThrowable !is VasException) {
                return pThrowable
            }
            // The device type comes from the manager set in connect, or is null if connect did not
            // get that far.
            return VasExceptionMapper(mContext).map(pThrowable, mDeviceManager?.getDeviceType())
        }

        /**
         * Null values from absent fields drop their keys, because JSONObject.put removes a key
         * whose value is null. The photo bytes are Base64 on one line.
         */
        private fun toJSON(pCard: ThaiIDCard): JSONObject {
            return JSONObject()
                    .put("thaiID", pCard.citizenID)
                    .put("thaiName", toJSON(pCard.thaiName))
                    .put("engName", toJSON(pCard.engName))
                    .put("birthday", toDate(pCard.birthDay))
                    .put("gender", pCard.gender?.gender)
                    .put("departmant", pCard.department)
                    .put("issueDate", toDate(pCard.issueDate))
                    .put("expireDate", toDate(pCard.expireDate))
                    .put("requestNumber", pCard.requestNumber)
                    .put("Address", JSONObject()
                            .put("houseNumber", pCard.address?.houseNumber)
                            .put("moo", pCard.address?.moo)
                            .put("trok", pCard.address?.trok)
                            .put("soi", pCard.address?.soi)
                            .put("road", pCard.address?.road)
                            .put("subdistrict", pCard.address?.subdistrict)
                            .put("district", pCard.address?.district)
                            .put("province", pCard.address?.province))
                    .put("photo", pCard.photo?.let { Base64.encodeToString(it, Base64.NO_WRAP) })
        }

        /**
         * A null name still gives an object, but one with no keys.
         */
        private fun toJSON(pName: ThaiIDCard.Name?): JSONObject {
            return JSONObject()
                    .put("title", pName?.title)
                    .put("firstName", pName?.firstName)
                    .put("middleName", pName?.middleName)
                    .put("lastName", pName?.lastName)
        }

        /**
         * The card keeps dates as yyyyMMdd; the page takes dd/MM/yyyy.
         */
        private fun toDate(pDate: String?): String? {
            // Null input, or any length other than 8, is returned unchanged.
            if (pDate == null || pDate.length != 8) {
                return pDate
            }
            // For example, 19900131 becomes 31/01/1990.
            return pDate.substring(6, 8) + "/" + pDate.substring(4, 6) + "/" + pDate.substring(0, 4)
        }
    }
}
