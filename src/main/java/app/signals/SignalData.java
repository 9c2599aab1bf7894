/*
 * Holds signals and an error message that several threads may write: a ConcurrentHashMap keyed by
 * ad format, and a volatile error message whose writes are visible to readers on other threads.
 */
package app.signals;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Signals collected per ad format, plus the last error message. Collections may finish on other
 * threads.
 */
public class SignalData {
    private final Map<String, String> signals = new ConcurrentHashMap<String, String>();
    private volatile String errorMessage;

    public Map<String, String> getSignals() {
        // Returns the map itself, so readers see later puts.
        return signals;
    }

    public void putSignal(String adFormat, String signal) {
        // ConcurrentHashMap takes no nulls, so a missing signal is simply not stored.
        if (adFormat != null && signal != null) {
            // A repeated ad format replaces the earlier signal.
            signals.put(adFormat, signal);
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
