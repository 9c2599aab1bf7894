/*
 * Success delivers the signals as one String; failure delivers an error message.
 */
package app.signals;

/**
 * Receives the outcome of one signal collection.
 */
public interface SignalsListener {

    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String errorMessage);
}
