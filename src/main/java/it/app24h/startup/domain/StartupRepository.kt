/*
 * Declares startup as one suspending call that returns a Flow of DataState.
 */
package it.app24h.startup.domain

import kotlinx.coroutines.flow.Flow

interface StartupRepository {
    suspend fun start(): Flow<DataState>
}
