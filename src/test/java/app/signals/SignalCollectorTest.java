/*
 * Tests BaseSignalCollector with a stub whose formats finish on a background thread, fail as
 * unsupported, or finish at once; the listener must hear exactly one outcome, and only after every
 * pending collection ends. Required formats go first to collectSignals, optional second, and the
 * last test traces the DispatchGroup count.
 */
package app.signals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unity3d.scar.adapter.common.DispatchGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class SignalCollectorTest {

    /**
     * Copy-on-write because the banner thread may call the listener while the test thread reads
     * the list.
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();
    /**
     * Released by the first report; the sleep after await is what catches an unwanted second one.
     */
    private final CountDownLatch reported = new CountDownLatch(1);

    private final SignalsListener listener = new SignalsListener() {
        @Override
        public void onSignalsCollected(String signals) {
            results.add("collected:" + signals);
            reported.countDown();
        }

        @Override
        public void onSignalsCollectionFailed(String errorMessage) {
            results.add("failed:" + errorMessage);
            reported.countDown();
        }
    };

    // "banner" completes later on another thread, "x" is unsupported, anything else completes at once.
    private final BaseSignalCollector collector = new BaseSignalCollector() {
        @Override
        public void collectSignal(Context context, final String adFormat, final boolean isRequired,
                                  final DispatchGroup signalCallback, final SignalData signalData) {
            if (adFormat.equals("x")) {
                reportUnsupported(adFormat, signalCallback, signalData);
            } else if (adFormat.equals("banner")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ignored) {
                        }
                        signalData.putSignal(adFormat, "required=" + isRequired);
                        // If this leave is the last one, DispatchGroup runs the runner set through
                        // notify on this background thread.
                        signalCallback.leave();
                    }
                }).start();
            } else {
                signalData.putSignal(adFormat, "required=" + isRequired);
                signalCallback.leave();
            }
        }

        @Override
        public void collectDefaultSignal(Context context, boolean isRequired, DispatchGroup signalCallback,
                                         SignalData signalData) {
            // The key carries isRequired, so the required and optional default calls land under
            // different keys.
            signalData.putSignal("default-" + isRequired, "required=" + isRequired);
            signalCallback.leave();
        }
    };

    @Test
    public void reportsOnceAfterEveryCollectionFinished() throws Exception {
        collector.collectSignals(null, new String[]{"banner", "x"}, new String[]{"rewarded"}, listener);
        // Still empty on return, since the banner thread is sleeping and its task is still open.
        assertTrue(results.isEmpty());

        assertTrue(reported.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        assertEquals(1, results.size());
        // Signals win over the unsupported format's error.
        JSONObject json = new JSONObject(results.get(0).substring("collected:".length()));
        assertEquals("required=true", json.getString("banner"));
        assertEquals("required=false", json.getString("rewarded"));
        assertEquals(2, json.length());
    }

    @Test
    public void failsWhenOnlyUnsupportedFormats() {
        collector.collectSignals(null, new String[]{"x"}, new String[0], listener);
        // No await: the stub's x path starts no thread, and the failure is already in when
        // collectSignals returns.
        assertEquals("[failed:Operation Not supported: x.]", results.toString());
    }

    @Test
    public void noFormatsIsAnEmptySuccess() {
        collector.collectSignals(null, new String[0], new String[0], listener);
        // With no formats, success is reported at once rather than a failure.
        assertEquals("[collected:]", results.toString());
    }

    @Test
    public void defaultSignalsCollectRequiredAndOptional() throws Exception {
        collector.collectDefaultSignals(null, listener);
        // Both default collections finish on the calling thread, so the report is already in.
        assertEquals(1, results.size());
        JSONObject json = new JSONObject(results.get(0).substring("collected:".length()));
        assertEquals("required=true", json.getString("default-true"));
        assertEquals("required=false", json.getString("default-false"));
    }

    @Test
    public void latchRunsOnceWhenLastPendingTaskEnds() {
        final int[] runs = {0};
        DispatchGroup latch = new DispatchGroup();
        latch.enter();
        latch.enter();
        latch.notify(new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        });
        // The two enters and the notify leave the count at 2 with the runner waiting; this leave
        // makes it 1 and nothing runs.
        latch.leave();
        assertEquals(0, runs[0]);
        // The count reaches 0, so take() hands out the runner and it runs here.
        latch.leave();
        assertEquals(1, runs[0]);
        // The count goes to -1, but the runner was already taken, so it does not run again.
        latch.leave();
        assertEquals(1, runs[0]);
    }
}
