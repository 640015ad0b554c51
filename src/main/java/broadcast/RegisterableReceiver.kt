package broadcast

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import java.util.concurrent.atomic.AtomicBoolean

abstract class RegisterableReceiver() : BroadcastReceiver() {
    private val registered = AtomicBoolean(false)

    /**
     * Registration sets the flag but does not check it first.
     */
    @SuppressLint("WrongConstant", "UnspecifiedRegisterReceiverFlag")
    fun register(context: Context, filter: IntentFilter): Intent? {
        // The receiver is registered as not exported on every API level.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        }

        // Set only after registerReceiver returns, so a registration that throws leaves the flag
        // false and unregister skips the call.
        registered.set(true)
        // Android returns the current sticky broadcast matching the filter, or null if there is
        // none.
        return intent
    }

    /**
     * Unregister receiver.
     * Repeated calls will do nothing, only the first call will unregister the receiver
     */
    fun unregister(context: Context) {
        // The atomic swap lets only one caller, even across threads, reach unregisterReceiver for
        // each registration.
        val wasRegistered = registered.compareAndSet(true, false)

        if (wasRegistered) {
            context.unregisterReceiver(this)
        }
    }

    companion object
}
