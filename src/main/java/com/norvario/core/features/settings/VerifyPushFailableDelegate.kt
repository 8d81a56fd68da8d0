package com.norvario.core.features.settings

import com.norvario.core.transactions.FailableDelegate

/**
 * Relies entirely on FailableDelegate's default methods, with nothing overridden here.
 */
class VerifyPushFailableDelegate(private val fragment: SettingsFragment) : FailableDelegate {
        //just use the default error implementation
        //no override here
    }
