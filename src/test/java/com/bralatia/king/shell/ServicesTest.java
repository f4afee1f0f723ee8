/*
 * Tests how the keep-alive services get started: by logging in, by the restart alarm firing
 * AlarmNotifyReceiver, by the boot broadcast, and by DaemonService and PushService themselves. The
 * helper started() drains Robolectric's queue of started-service intents. As a result, each call
 * sees only the services started since the previous call, and every assertion is about that
 * window.
 */
package com.bralatia.king.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bralatia.king.reciver.AlarmNotifyReceiver;
import com.bralatia.king.service.AlarmService;
import com.bralatia.king.service.DaemonService;
import com.bralatia.king.service.PushService;
import com.bralatia.king.standin.BackendStandIn;
import com.bralatia.king.testing.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** The keep-alive services: started by MainActivity, restarted by the receivers, the daemon starting the others. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The services started since the last call, as class names with " isAlarm=<extra>" for AlarmService. */
    private static List<String> started() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> out = new ArrayList<>();
        Intent i;
        // Each getNextStartedService call removes one intent from the queue, so the loop empties
        // it.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            if (name.equals(AlarmService.class.getName())) {
                // A missing extra reads as true here, so "isAlarm=false" matches only intents that
                // explicitly carry false.
                name += " isAlarm=" + i.getBooleanExtra("isAlarm", true);
            }
            out.add(name);
        }
        return out;
    }

    @Test
    public void mainStartsTheServicesAndSchedulesItsRestart() throws Exception {
        Harness.logIn();
        List<String> services = started();
        assertTrue(services.toString(), services.contains(AlarmService.class.getName() + " isAlarm=false"));
        assertTrue(services.toString(), services.contains(DaemonService.class.getName()));

        // the restart alarm MainActivity's thread sets brings them back through AlarmNotifyReceiver
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // A one-element array lets the lambda below store the alarm it finds.
        final ShadowAlarmManager.ScheduledAlarm[] restart = new ShadowAlarmManager.ScheduledAlarm[1];
        Harness.idleUntil(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                Intent target = shadowOf(a.operation).getSavedIntent();
                // Alarms with implicit intents have no component and are skipped; if several
                // target the receiver, the last one wins.
                if (target.getComponent() != null
                        && AlarmNotifyReceiver.class.getName().equals(target.getComponent().getClassName())) {
                    restart[0] = a;
                }
            }
            return restart[0] != null;
        });
        // Sends the pending intent as the alarm would when it goes off.
        restart[0].operation.send();
        // A condition that is always true runs exactly one 50 ms slice of the main looper, which
        // delivers the broadcast and its service starts.
        Harness.idleUntil(() -> true);
        // The list now holds only what the alarm started, because the first call already drained
        // the login-time starts.
        services = started();
        assertTrue(services.toString(), services.contains(DaemonService.class.getName()));
        assertTrue(services.toString(), services.contains(AlarmService.class.getName() + " isAlarm=false"));
    }

    @Test
    public void bootRestartsTheServices() {
        // Sent with no login at all.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Harness.idleUntil(() -> true);
        List<String> services = started();
        assertTrue(services.toString(), services.contains(DaemonService.class.getName()));
        assertTrue(services.toString(), services.contains(AlarmService.class.getName() + " isAlarm=false"));
    }

    @Test
    public void theDaemonStartsTheAlarmAndPushServicesAndPushServiceTheAlarmOne() throws Exception {
        // Only onCreate runs, so anything started must come from the daemon's creation.
        ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
        try {
            final List<String> services = new ArrayList<>();
            // addAll returns false when nothing new was drained, so the condition short-circuits
            // until new starts arrive; the services accumulate across polls until PushService
            // shows up.
            Harness.idleUntil(() -> services.addAll(started()) && services.contains(PushService.class.getName()));
            assertTrue(services.toString(), services.contains(AlarmService.class.getName() + " isAlarm=false"));
        } finally {
            // The finally block reaches the private msglListener by reflection and calls its
            // stopThread, so the listener's thread is stopped even when the assertions above fail.
            java.lang.reflect.Field f = DaemonService.class.getDeclaredField("msglListener");
            f.setAccessible(true);
            Object listener = f.get(daemon.get());
            java.lang.reflect.Method stop = listener.getClass().getMethod("stopThread");
            stop.setAccessible(true);
            stop.invoke(listener);
        }
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        // By now the daemon's starts are drained, so the list must be exactly the one AlarmService
        // start that PushService's startCommand made.
        assertEquals("[" + AlarmService.class.getName() + " isAlarm=false]", started().toString());
        assertFalse(started().contains(DaemonService.class.getName()));
    }
}
