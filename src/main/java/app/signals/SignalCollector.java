package app.signals;

import android.content.Context;

import com.unity3d.scar.adapter.common.DispatchGroup;

/**
 * Interface for implementing signal collectors.
 */

public interface SignalCollector {


    /**
     * Signal collection.
     *
     * @param context       - the context that is used to collect signals.
     * @param adFormats     - the required ad formats.
     * @param flexAdFormats - optional ad formats.
     * @param listener      - the listener cosuming the signals.
     */
    void collectSignals(Context context, String[] adFormats,
                        String[] flexAdFormats,
                        SignalsListener listener);

    /**
     * Signal collection.
     *
     * @param context       - the context that is used to collect signals.
     * @param listener      - the listener cosuming the signals.
     */
    void collectDefaultSignals(Context context, SignalsListener listener);

    /**
     * Collect signals for the required adFormat.
     *
     * @param adFormat      - the ad format
     * @param isRequired     - if the ad format is required by the provider
     * @param context        - the context
     * @param signalCallback - the callback
     * @param signalData     - the data
     */
    void collectSignal(Context context,
                       String adFormat,
                       boolean isRequired,
                       DispatchGroup signalCallback,
                       SignalData signalData);

    /**
     * Collect default signals.
     *
     * @param isRequired     - if the ad format is required by the provider
     * @param context        - the context
     * @param signalCallback - the callback
     * @param signalData     - the data
     */
    void collectDefaultSignal(Context context,
                              boolean isRequired,
                              DispatchGroup signalCallback,
                              SignalData signalData);
}
