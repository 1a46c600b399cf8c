/*
 * Sends a firmware image file to the bottle over BLE in 16-byte blocks and reports progress.
 * writeImage reads the whole file, then starts two chains at once. One turns dataUuid
 * notifications, passed through the caller's function, into block requests. The other writes each
 * requested block and feeds the result into statusSubject. The returned stream writes the header,
 * asks for block 0, and then emits one UpgradeProgress per block write. An error in either chain
 * ends it.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.FirmwareInfo
import com.pelritor.h2opal.toUnsignedWord
import com.polidea.rxandroidble.RxBleConnection
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.util.concurrent.TimeUnit

class FirmwareUpgrader(val connection: RxBleConnection) {

    fun writeImage(info: FirmwareInfo, function: (Int) -> Observable<Int>): Observable<UpgradeProgress> {
        val statusSubject = PublishSubject.create<Int>()
        val progress = PublishSubject.create<Int>()
        val inputStream = BufferedInputStream(FileInputStream(info.location))

        // Little-endian: 258 becomes [0x02, 0x01], unlike the big-endian image header.
        fun intTo2Bytes(number: Int): ByteArray = byteArrayOf((number and 0xff).toByte(), (number shr 8 and 0xff).toByte())

        // The filter below drops any block whose 16 bytes would run past the image end; with 64
        // bytes, block 3 (48+16=64) is sent and block 4 is not.
        val image = inputStream.readBytes()
        val numberOfBlocks = info.imageSize / 4
        inputStream.close()

        // Every requested block number is answered with its 16-byte chunk of the image, prefixed by the block number
        val subscriptions = progress.filter { it >= 0 && it.toLong() * 16 + 16 <= image.size }.map { Pair(it, ByteArray(16) { index -> image[16 * it + index] }) }.map { (block: Int, blockData: ByteArray) ->
            val blocknumber = intTo2Bytes(block)
            // Each packet is 18 bytes: block number at 0–1, data at 2–17.
            val blockDataWithHeaderData = ByteArray(blocknumber.size + blockData.size)
            // Copies the two header bytes to the front.
            blocknumber.

                    forEachIndexed { index, byte -> blockDataWithHeaderData[index] = byte }

            // Copies the data after the header, at offset 2.
            blockData.

                    forEachIndexed { index, byte -> blockDataWithHeaderData[index + blocknumber.size] = byte }
            blockDataWithHeaderData
        }.flatMap { blockDataWithHeaderData ->
            connection.writeCharacteristic(dataUuid, blockDataWithHeaderData)
        }.timeout(15L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).subscribe({ statusSubject.onNext(toUnsignedWord(it[0], it[1])) }, { statusSubject.onError(it) })

        // The bottle notifies the number of the block it expects next
        val subscriptions1 = connection.setupNotification(dataUuid).flatMap { it }.map { toUnsignedWord(it[0], it[1]) }.flatMap { function(it) }.subscribe({
            // This chain is subscribed when writeImage runs, not when the returned stream is
            // subscribed.
            progress.onNext(it)
        }, { statusSubject.onError(it) })

        // Unsubscribing from the returned stream also stops both eagerly started chains.
        return writeImageInfo(info).doOnUnsubscribe {
            subscriptions1.unsubscribe()
            subscriptions.unsubscribe()
        }.doOnNext { progress.onNext(0) }.flatMap { statusSubject }.map {
            // Integer percent: block 250 of 1000 gives 25.
            UpgradeProgress(progress = it * 100 / numberOfBlocks, blockNumber = it, numberOfBlocks = numberOfBlocks)
        }
    }

    // Image header: type byte followed by the image size, big-endian
    private fun writeImageInfo(info: FirmwareInfo): Observable<Boolean> {
        // A size of 0x00012345 becomes type, 0x00, 0x01, 0x23, 0x45; toByte keeps only the low
        // byte of each shift.
        val byteArray = byteArrayOf(info.imageType.toByte(), (info.imageSize shr 24).toByte(), (info.imageSize shr 16).toByte(), (info.imageSize shr 8).toByte(), info.imageSize.toByte())
        return connection.writeCharacteristic(imageInfoUuid, byteArray).map { true }
    }

}
