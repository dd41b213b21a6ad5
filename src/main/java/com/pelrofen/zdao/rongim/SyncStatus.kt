/*
 * States of the offline history sync; RongHistorySyncService sets SYNCING and SYNC_FINISH.
 */
package com.pelrofen.zdao.rongim

enum class SyncStatus {
  IDLE, SYNCING, SYNC_FINISH, SYNC_FAIL
}
