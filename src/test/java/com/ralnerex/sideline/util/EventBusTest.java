/*
 * Tests EventBus through this test instance as a real subscriber. postOnUi from a worker thread
 * must queue delivery on the main looper instead of calling the subscriber on that thread. reset()
 * must leave a new bus, so subscribers of the old one no longer receive posts. The main looper
 * runs queued work only when the test idles it, so the list can be checked both before and after
 * delivery.
 */
package com.ralnerex.sideline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    private final List<String> received = new ArrayList<String>();

    @Subscribe
    public void onEvent(final String event) {
        // Each event is tagged with the thread it arrived on, so an assertion can tell main-thread
        // delivery from delivery on the worker.
        received.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
    }

    @After
    public void tearDown() {
        // Runs after every test so the shared bus and this instance's registration do not carry
        // over into the next test.
        EventBus.reset();
    }

    @Test
    public void postOnUiFromAnotherThreadReachesTheSubscriberOnTheMainThread() throws Exception {
        EventBus.getBus().register(this);
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getBus().postOnUi("hello");
            }
        });
        thread.start();
        thread.join();
        // join() ensures postOnUi has returned, so an empty list here means delivery was queued,
        // not done on the worker thread.
        assertTrue(received.isEmpty());

        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[hello@main]", received.toString());
    }

    @Test
    public void aResetBusNoLongerReachesSubscribersOfTheOldOne() {
        EventBus.getBus().register(this);
        EventBus.reset();
        EventBus.getBus().post("lost");
        assertTrue(received.isEmpty());
    }
}
