/*
 * An error callback whose default body shows the message as a toast on the coordinator's activity
 * and then logs it.
 */
package com.norvario.core.transactions

import com.norvario.core.base.coordinators.TransactionCoordinator
import com.norvario.core.error.OCVLog

// Told when a job fails; by default the message is shown and logged.
interface FailableDelegate {
    fun error(message: String?) {
        // A null message shows a fixed fallback text.
        TransactionCoordinator.getInstance().activity.displayToast(message ?: "Something went wrong")
        OCVLog.e("Vendor - Error", message)
    }
}
