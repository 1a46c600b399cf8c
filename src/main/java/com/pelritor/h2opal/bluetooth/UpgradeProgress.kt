package com.pelritor.h2opal.bluetooth

/**
 * Represents the progress of a firmware upgrade.
 *
 * @param progress Overall progress of the upgrade
 * @param blockNumber Current block being transferred
 * @param numberOfBlocks Total number of blocks to transfer
 */
data class UpgradeProgress(val progress: Int, val blockNumber: Int, val numberOfBlocks: Int)
