/*
 * Builds the byte messages sent to the bottle and decodes its replies into packet objects. Each
 * message starts with a length byte that counts the bytes after it, followed by two type bytes.
 * Request builders return fixed arrays and encoders pack field values. Each parser reads the
 * header, rejects error replies through checkResponse, then reads fields at fixed offsets. A reply
 * shorter than those offsets throws ArrayIndexOutOfBoundsException.
 */
package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.bluetooth.exception.ProtocolException
import com.pelritor.h2opal.signExtend
import com.pelritor.h2opal.toBytePair
import com.pelritor.h2opal.toUnsigned
import com.pelritor.h2opal.toUnsignedWord
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Only t1 is compared with -32, and only t2 with -31 through -28. For example, t1 = -96 and t2 =
 * -79 passes, while t2 = -30 throws with both bytes attached.
 */
fun checkResponse(t1: Byte, t2: Byte) {

    // error codes reported by the bottle in the data type or command byte
    if (t1 == (-32).toByte() ||
            t2 == (-31).toByte() ||
            t2 == (-30).toByte() ||
            t2 == (-29).toByte() ||
            t2 == (-28).toByte()) {
        throw ProtocolException(t1, t2)
    }
}

/**
 * Length 2 counts the two type bytes that follow. settingsRequest, timeRequest and palReadCounters
 * share this first type byte and differ only in the second.
 */
fun statusRequest(): ByteArray {
    val r1: Byte = -96
    val r2: Byte = -79
    return byteArrayOf(0x02, r1, r2)
}

/**
 * Needs at least 7 bytes; the header bytes are kept in the result as received.
 */
fun parseStatus(data: ByteArray): H2OPalStatus {

    val length = data[0]
    val t1 = data[1]
    val t2 = data[2]

    checkResponse(t1, t2)

    val initError = data[3].toUnsigned()
    val accLostCount = data[4].toUnsigned()
    val disableHistory = data[5].toUnsigned()
    val eepromErrorCount = data[6].toUnsigned()

    return H2OPalStatus(length, t1, t2, initError, accLostCount, disableHistory, eepromErrorCount)
}

fun settingsRequest(): ByteArray {
    val r1: Byte = -96
    val r2: Byte = -78
    return byteArrayOf(0x02, r1, r2)
}

/**
 * Needs at least 17 bytes. Only the measurement position word is passed through signExtend(16);
 * the other two-byte fields stay unsigned.
 */
fun parseSettings(data: ByteArray): H2OPalSettings {

    val length = data[0]
    val t1 = data[1]
    val t2 = data[2]

    checkResponse(t1, t2)

    val advertiseOFFTimeLongMin = data[3].toUnsigned()
    val advertiseOFFTimeShortMin = data[4].toUnsigned()
    val advertiseONTimeS = data[5].toUnsigned()
    val disconnectTimeMin = data[6].toUnsigned()
    val advertisePositionMg = data[7].toUnsignedWord(data[8])
    val advertisePositionDivergenceMg = data[9].toUnsigned()
    val measurementPositionMg = data[10].toUnsignedWord(data[11]).signExtend(16)
    val measurementPositionDivergenceZmg = data[12].toUnsigned()
    val measurementPositionDivergenceXYmg = data[13].toUnsigned()
    val measurementPositionErrorMg = data[14].toUnsigned()
    val accelMeasurementIntervalMs = data[15].toUnsignedWord(data[16])

    // the load cell error is not read back and keeps its default
    return H2OPalSettings(
            length, t1, t2,
            advertiseOFFTimeLongMin, advertiseOFFTimeShortMin, advertiseONTimeS, disconnectTimeMin,
            advertisePositionMg, advertisePositionDivergenceMg,
            measurementPositionMg, measurementPositionDivergenceZmg, measurementPositionDivergenceXYmg, measurementPositionErrorMg,
            accelMeasurementIntervalMs)
}


fun timeRequest(): ByteArray {
    val r1: Byte = -96
    val r2: Byte = -77
    return byteArrayOf(0x02, r1, r2)
}

/**
 * Produces 10 bytes: length 9 covers the two type bytes, five single-byte fields and the two-byte
 * year. Fields are read in the DateTime's own zone, while parseTime rebuilds them as UTC, so the
 * two agree only for a UTC value.
 */
fun encodeTime(dateTime: DateTime): ByteArray {

    val length: Byte = 0x09

    val t1: Byte = 0x01
    val t2: Byte = 0x06

    val data1 = dateTime.secondOfMinute.toByte()
    val data2 = dateTime.minuteOfHour.toByte()
    val data3 = dateTime.hourOfDay.toByte()
    val data4 = dateTime.dayOfMonth.toByte()
    val data5 = dateTime.monthOfYear.toByte()

    val year = dateTime.year.toBytePair()

    return byteArrayOf(length, t1, t2, data1, data2, data3, data4, data5, year.firstByte, year.secondByte)

}

/**
 * Needs at least 10 bytes. An out-of-range field, such as month 0, makes the Joda DateTime
 * constructor throw instead of returning a packet.
 */
fun parseTime(data: ByteArray): H2OPalTime {

    val length = data[0]
    val t1 = data[1]
    val t2 = data[2]

    checkResponse(t1, t2)

    val s = data[3].toUnsigned()
    val m = data[4].toUnsigned()
    val h = data[5].toUnsigned()
    val d = data[6].toUnsigned()
    val o = data[7].toUnsigned()
    val y = data[8].toUnsignedWord(data[9])

    val time = DateTime(y, o, d, h, m, s, DateTimeZone.UTC)
    return H2OPalTime(length, t1, t2, time)

}


/**
 * The two page requests differ only in the trailing byte, 0x00 here and 0x01 in the next function;
 * that byte is why the length is 3.
 */
fun historyPageZeroRequest(): ByteArray {
    val r1: Byte = -95
    val r2: Byte = -76
    return byteArrayOf(0x03, r1, r2, 0x00)
}

fun historyPageOneRequest(): ByteArray {
    val r1: Byte = -95
    val r2: Byte = -76
    return byteArrayOf(0x03, r1, r2, 0x01)
}

/**
 * Needs at least 15 bytes. The timestamp starts at offset 4, one later than in parseTime, because
 * the pointer takes two bytes.
 */
fun parseHistory(data: ByteArray): H2OPalHistory {

    val length = data[0]
    val t1 = data[1]

    // history replies carry the pointer right after the data type, so only an error type is checked
    if (t1 == (-32).toByte()) {
        val t2 = data[2]
        throw ProtocolException(t1, t2)
    }

    val po = data[2].toUnsignedWord(data[3])

    val s = data[4].toUnsigned()
    val m = data[5].toUnsigned()
    val h = data[6].toUnsigned()
    val d = data[7].toUnsigned()
    val o = data[8].toUnsigned()
    val y = data[9].toUnsignedWord(data[10])

    val time = DateTime(y, o, d, h, m, s, DateTimeZone.UTC)

    val v1 = data[11].toUnsignedWord(data[12])
    val v2 = data[13].toUnsignedWord(data[14]).signExtend(16)

    // The sign-extended word from offsets 13 and 14 becomes waterVolumeMl, and the unsigned word
    // from offsets 11 and 12 becomes waterVolumeRaw, following the constructor's order.
    return H2OPalHistory(length, t1, v2, v1, po, time)

}


// FW3 image version and weight (mass) mode commands
fun firmwareVersionRequest(): ByteArray = byteArrayOf(0x02, -96, -75)

/**
 * Uses the same first type byte as the history requests, with a single 0x01 argument byte.
 */
fun massModeRequest(): ByteArray = byteArrayOf(0x03, -95, -74, 0x01)

fun startMassRequest(): ByteArray = byteArrayOf(0x03, -95, -73, 0x01)

fun emptyRequest(): ByteArray {
    return ByteArray(4)
}



/**
 * Reads only the first two bytes; there is no length or type header.
 */
fun parseUint16(data: ByteArray): Int {
    return data[0].toUnsignedWord(data[1])
}


/**
 * Sends five bytes. 0xa1.toByte() equals -95, the same first type byte the history and mass
 * requests use.
 */
fun encodeUint16(value: Int): ByteArray {

    val length: Byte = 0x04

    val type1: Byte = 0xa1.toByte()
    val type2: Byte = 0x02

    val v = value.toBytePair()

    return byteArrayOf(length, type1, type2, v.firstByte, v.secondByte)
}


/**
 * With the default length of 17, emits 18 bytes, one more than parseSettings reads, because the
 * load cell error is appended last. The second type byte is always 0x01, so settings.command is
 * not sent. Single-byte fields keep only their low 8 bits; for example, 300 becomes 44.
 */
fun encodeSettings(settings: H2OPalSettings): ByteArray {

    val l = settings.length

    val t1 = settings.dataType
    val t2: Byte = 0x01

    val a = settings.advertiseOFFTimeLongMin.toByte()
    val b = settings.advertiseOFFTimeShortMin.toByte()
    val c = settings.advertiseONTimeS.toByte()
    val d = settings.disconnectTimeMin.toByte()

    val p = settings.advertisePositionMg.toBytePair()

    val e = settings.advertisePositionDivergenceMg.toByte()

    val f = settings.measurementPositionMg.toBytePair()

    val g = settings.measurementPositionDivergenceZmg.toByte()
    val h = settings.measurementPositionDivergenceXYmg.toByte()
    val i = settings.measurementPositionErrorMg.toByte()

    val m = settings.accelMeasurementIntervalMs.toBytePair()
    val n = settings.measurementLoadCellErrorMl.toByte()

    return byteArrayOf(l,t1,t2, a, b, c, d, p.firstByte, p.secondByte, e, f.firstByte, f.secondByte, g, h, i, m.firstByte, m.secondByte, n)
}

fun palReadCounters(): ByteArray {

    val r1: Byte = -96
    val r2: Byte = 4

    return byteArrayOf(0x02, r1, r2)
}

/**
 * Needs at least 9 bytes. Three two-byte words are read from offsets 3, 5 and 7 and passed to
 * H2OPalCell in that order.
 */
fun parseCounters(data: ByteArray): H2OPalCell {

    val length = data[0]
    val t1 = data[1]
    val t2 = data[2]

    checkResponse(t1, t2)

    val v1 = data[3].toUnsignedWord(data[4])
    val v2 = data[5].toUnsignedWord(data[6])
    val i = data[7].toUnsignedWord(data[8])

    return H2OPalCell(length, t1, t2, v1, v2, i)
}

/**
 * Needs at least 20 bytes: a timestamp at offsets 3 to 9 laid out as in parseTime, three words at
 * 10 to 15, and four single bytes at 16 to 19.
 */
fun parseRecord(data: ByteArray): H2OPalCalibration {

    val length = data[0]
    val t1 = data[1]
    val t2 = data[2]

    checkResponse(t1, t2)

    val s = data[3].toUnsigned()
    val m = data[4].toUnsigned()
    val h = data[5].toUnsigned()
    val d = data[6].toUnsigned()
    val o = data[7].toUnsigned()
    val y = data[8].toUnsignedWord(data[9])

    val time = DateTime(y, o, d, h, m, s, DateTimeZone.UTC)

    val v1 = data[10].toUnsignedWord(data[11])
    val v2 = data[12].toUnsignedWord(data[13])
    val v3 = data[14].toUnsignedWord(data[15])

    val v4 = data[16].toUnsigned()
    val v5 = data[17].toUnsigned()
    val v6 = data[18].toUnsigned()
    val v7 = data[19].toUnsigned()

    return H2OPalCalibration(length, t1, t2, time, v1, v2, v3, v4, v5, v6, v7)
}
