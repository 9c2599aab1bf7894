package app.signals;

import android.content.Context;

import com.unity3d.scar.adapter.common.DispatchGroup;

import java.util.Map;

import org.json.JSONObject;

/**
 * Gathers signals for many ad formats into one shared SignalData and hands a single runner to the
 * callback's notify(), which reports the outcome to the listener.
 */
public abstract class BaseSignalCollector implements SignalCollector {

    // Implement SignalCollector:

    /**
     * Signal collection.
     *
     * @param context       - the context that is used to collect signals.
     * @param adFormats     - the required ad formats.
     * @param flexAdFormats - optional ad formats.
     * @param listener      - the listener cosuming the signals.
     */
    @Override
    public void collectSignals(Context context,
                               String[] adFormats,
                               String[] flexAdFormats,
                               SignalsListener listener) {

        DispatchGroup signalCallback = new DispatchGroup();
        SignalData signalData = new SignalData();

        // Both arrays must be non-null, and an empty array just skips its loop. enter() is called
        // once before each collectSignal. Required formats pass true and flex formats pass false.
        for (String adFormat : adFormats) {
            signalCallback.enter();
            collectSignal(context, adFormat, true, signalCallback, signalData);
        }
        for (String adFormat : flexAdFormats) {
            signalCallback.enter();
            collectSignal(context, adFormat, false, signalCallback, signalData);
        }
        // The runner is handed over only after both loops have started every collection.
        signalCallback.notify(new SignalsCallbackRunner(listener, signalData));
    }

    private class SignalsCallbackRunner implements Runnable {
        private SignalsListener listener;
        private SignalData signalData;

        public SignalsCallbackRunner(SignalsListener listener, SignalData signalData) {
            this.listener = listener;
            this.signalData = signalData;
        }

        @Override
        public void run() {
            // Any collected signal wins: the map is reported as JSON even if an error message was
            // also set. With no signals, a null error means success with an empty string.
            Map<String, String> signals = signalData.getSignals();
            if (signals.size() > 0) {
                listener.onSignalsCollected(new JSONObject(signals).toString());
            } else if (signalData.getErrorMessage() == null) {
                listener.onSignalsCollected("");
            } else {
                listener.onSignalsCollectionFailed(signalData.getErrorMessage());
            }
        }
    }

    @Override
    public void collectDefaultSignals(Context context, SignalsListener listener) {
        DispatchGroup signalCallback = new DispatchGroup();
        SignalData signalData = new SignalData();
        // The default path collects twice, once as required and once as optional, with enter()
        // called before each.
        signalCallback.enter();
        collectDefaultSignal(context, true, signalCallback, signalData);
        signalCallback.enter();
        collectDefaultSignal(context, false, signalCallback, signalData);
        signalCallback.notify(new SignalsCallbackRunner(listener, signalData));
    }

    /**
     * Records that the ad format is not supported and signals completion to the callback.
     *
     * @param adFormatName the unsupported ad format
     * @param callback     the callback to complete
     * @param signal       the data receiving the error message
     */
    public void reportUnsupported(String adFormatName,
                                  DispatchGroup callback,
                                  SignalData signal) {
        // A format error alone does not fail the whole collection. The runner reports it only when
        // no signals were collected at all.
        signal.setErrorMessage(String.format("Operation Not supported: %s.", adFormatName));
        callback.leave();
    }
}
