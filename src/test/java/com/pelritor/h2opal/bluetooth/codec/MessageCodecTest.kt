/*
 * Unit tests of the bottle message codec: request builders, reply parsers, error checks on reply
 * bytes, and the Rx helpers for status errors, weight averaging and the history pointer. In each
 * encoded request and each fully parsed reply here, the first byte counts the bytes after it, the
 * second byte is the type and the third is the command. Numbers longer than one byte come low byte
 * first.
 */
package com.pelritor.h2opal.bluetooth.codec

import com.pelritor.h2opal.bluetooth.HistoryResult
import com.pelritor.h2opal.bluetooth.exception.ProtocolException
import com.pelritor.h2opal.bluetooth.exceptions.PalStatusException
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import rx.subjects.BehaviorSubject
import timber.log.Timber
import java.util.concurrent.atomic.AtomicReference

class MessageCodecTest {

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private val time = DateTime(2019, 3, 4, 5, 6, 7, DateTimeZone.UTC)

    /**
     * Timber's trees are global, so the tree planted in the status test is removed after each
     * test.
     */
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun readRequestsNameTypeAndCommand() {
        assertArrayEquals(bytes(0x02, 0xA0, 0xB1), statusRequest())
        assertArrayEquals(bytes(0x02, 0xA0, 0x04), palReadCounters())
        assertArrayEquals(bytes(0x03, 0xA1, 0xB4, 0x00), historyPageZeroRequest())
    }

    @Test
    fun historyPointerIsWrittenLittleEndian() {
        assertArrayEquals(bytes(0x04, 0xA1, 0x02, 0x34, 0x12), encodeUint16(0x1234))
    }

    @Test
    fun timeIsWrittenAsUtcFieldsAndReadBack() {
        val data = encodeTime(time)
        // Bytes 7, 6, 5, 4, 3 are the second, minute, hour, day and month, and 0xE3 0x07 is the
        // year 2019.
        assertArrayEquals(bytes(0x09, 0x01, 0x06, 7, 6, 5, 4, 3, 0xE3, 0x07), data)
        assertEquals(time, parseTime(data).time)
    }

    @Test
    fun defaultSettingsAreWrittenAndParsedBack() {
        val data = encodeSettings(H2OPalSettings())
        assertArrayEquals(bytes(17, 1, 1, 61, 6, 61, 1, 0xE9, 0x03, 101, 0x17, 0xFC, 101, 101, 51, 0xFB, 0x00, 3), data)
        // command is set to 2 before comparing, so every other field must survive the round trip.
        assertEquals(H2OPalSettings(), parseSettings(data).copy(command = 2))
    }

    @Test
    fun statusCarriesErrorCounters() {
        assertEquals(H2OPalStatus(6, 0xA0.toByte(), 0xB1.toByte(), 1, 2, 0, 3),
                parseStatus(bytes(6, 0xA0, 0xB1, 1, 2, 0, 3)))
    }

    @Test
    fun bottleErrorCodesRaiseProtocolException() {
        assertThrows(ProtocolException::class.java) { parseStatus(bytes(6, 0xE0, 0xB1, 0, 0, 0, 0)) }
        assertThrows(ProtocolException::class.java) { parseCounters(bytes(8, 0xA0, 0xE4, 0, 0, 0, 0, 0, 0)) }
        checkResponse(0xA0.toByte(), 0xE5.toByte())
    }

    @Test
    fun truncatedReplyFails() {
        assertThrows(IndexOutOfBoundsException::class.java) { parseStatus(bytes(6, 0xA0, 0xB1, 0)) }
    }

    @Test
    fun historyRecordHasPointerTimeRawAndSignedVolume() {
        val data = bytes(14, 0x02, 0xE1, 0x00, 7, 6, 5, 4, 3, 0xE3, 0x07, 0x10, 0x80, 0x06, 0xFF)
        // 0x10 0x80 gives raw 0x8010, and 0x06 0xFF read as signed gives 0xFF06, which is −250.
        assertEquals(H2OPalHistory(14, 2, -250, 0x8010, 0xE1, time), parseHistory(data))
    }

    @Test
    fun historyErrorIsOnlyInTheTypeByte() {
        // 0xE0 in the type byte throws, while 0xE1 in the command byte of the record above parses.
        assertThrows(ProtocolException::class.java) { parseHistory(bytes(3, 0xE0, 0x05)) }
    }

    @Test
    fun countersGiveTheCellRawValue() {
        val data = bytes(8, 0xA0, 0x04, 0x34, 0x12, 0xF4, 0x01, 0x05, 0x00)
        // 0xF4 0x01 is 500 and 0x05 0x00 is 5; the mapper returns only the first value, 0x1234.
        assertEquals(H2OPalCell(8, 0xA0.toByte(), 4, 0x1234, 500, 5), parseCounters(data))
        assertEquals(0x1234, CellValueMapper.call(data))
    }

    @Test
    fun calibrationRecordHasTimeRawValuesAndLimits() {
        val data = bytes(19, 0xA0, 0x05, 7, 6, 5, 4, 3, 0xE3, 0x07, 0x00, 0x01, 0xB8, 0x0B, 0xEE, 0x02, 10, 20, 30, 40)
        // 0x00 0x01 is 256, 0xB8 0x0B is 3000 and 0xEE 0x02 is 750; the last four single bytes are
        // the limits.
        assertEquals(H2OPalCalibration(19, 0xA0.toByte(), 5, time, 256, 3000, 750, 10, 20, 30, 40), parseRecord(data))
    }

    @Test
    fun statusErrorsAreReportedExceptDisabledHistory() {
        val logged = ArrayList<Throwable?>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged.add(t)
            }
        })
        // A nonzero byte at index 5 is not reported, while one at index 6 is logged with a
        // PalStatusException.
        StatusErrorReporter.call(bytes(6, 0xA0, 0xB1, 0, 0, 1, 0))
        assertTrue(logged.isEmpty())
        StatusErrorReporter.call(bytes(6, 0xA0, 0xB1, 0, 0, 0, 2))
        assertTrue(logged.single() is PalStatusException)
    }

    @Test
    fun weightIsAveragedOnlyWhenTheLastFiveReadingsAreSteady() {
        // Only the last five readings count: (100 + 102 + 104 + 98 + 106) / 5 = 102, and the
        // leading 500 is ignored. The 130 in the second list stops any value from being emitted.
        assertEquals(102, RecentReadingsAverager.call(arrayListOf(500, 100, 102, 104, 98, 106)).toBlocking().single())
        RecentReadingsAverager.call(arrayListOf(100, 130, 100, 100, 100)).test().assertNoValues().assertNotCompleted()
    }

    @Test
    fun historyPointerAdvancesUntilCompleted() {
        val pointer = AtomicReference<Int?>(3)
        val next = BehaviorSubject.create<Any>()
        val reads = next.test()
        AdvanceHistoryPointer(pointer, next).call(HistoryResult(false))
        AdvanceHistoryPointer(pointer, next).call(HistoryResult(true))
        // The two calls move the pointer only from 3 to 4 and request one further read, not two.
        assertEquals(4, pointer.get())
        reads.assertValueCount(1)
    }
}
