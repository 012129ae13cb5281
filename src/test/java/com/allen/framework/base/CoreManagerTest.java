/*
 * Checks CoreManager's event routing and CoreFactory's instance cache. notifyClients finds
 * @CoreEvent methods by name on every registered client, including inherited ones. It skips a call
 * whose argument count does not match, keeps going when a handler throws, and stops reaching a
 * client once it is removed. getCore hands back one cached instance per concrete class and refuses
 * interfaces and abstract classes.
 */
package com.allen.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreManagerTest {

    /**
     * A marker interface that only names the event channel the handlers subscribe to.
     */
    public interface IPingClient extends ICoreClient {
    }

    /**
     * Its handler is inherited by Client, to show superclass methods are found.
     */
    static class Base {
        final List<String> calls = new ArrayList<>();

        @CoreEvent(coreClientClass = IPingClient.class)
        public void onBase(String s) {
            calls.add("base:" + s);
        }
    }

    static class Client extends Base {
        @CoreEvent(coreClientClass = IPingClient.class)
        public void onPing(int n, String s) {
            calls.add("ping:" + n + s);
        }

        /**
         * Records before throwing, so the record proves it ran even though it failed.
         */
        @CoreEvent(coreClientClass = IPingClient.class)
        public void onBoom() {
            calls.add("boom");
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void routesEventsToClientAndSuperclassUntilRemoved() {
        Client a = new Client();
        Client b = new Client();
        CoreManager.addClient(a);
        CoreManager.addClient(b);

        CoreManager.notifyClients(IPingClient.class, "onPing", 1, "x");
        CoreManager.notifyClients(IPingClient.class, "onBase", "y");
        // wrong argument count: skipped for every client, no exception
        CoreManager.notifyClients(IPingClient.class, "onPing", 1);
        // a throwing handler does not stop delivery to the other client
        CoreManager.notifyClients(IPingClient.class, "onBoom");
        // Three entries, not four: the one-argument onPing call reached neither client.
        assertEquals("[ping:1x, base:y, boom]", a.calls.toString());
        assertEquals("[ping:1x, base:y, boom]", b.calls.toString());

        CoreManager.removeClient(a);
        assertFalse("a removed client is let go", CoreManager.getInvokeContexts(IPingClient.class).contains(a));
        CoreManager.notifyClients(IPingClient.class, "onPing", 2, "z");
        // Still 3, so removed client a got nothing from the second ping.
        assertEquals(3, a.calls.size());
        // Index 3 is b's fourth call, the ping sent after a was removed.
        assertEquals("ping:2z", b.calls.get(3));
        // Registrations are static, so b is removed to keep it out of other tests.
        CoreManager.removeClient(b);
    }

    public static class SomeCore implements IBaseCore {
    }

    public abstract static class AbstractCore implements IBaseCore {
    }

    @Test
    public void factoryCachesOneInstanceAndRefusesAbstractTypes() {
        assertSame(CoreFactory.getCore(SomeCore.class), CoreManager.getCore(SomeCore.class));
        // Both an interface and an abstract class must throw IllegalArgumentException; reaching
        // fail means one was built.
        for (Class<? extends IBaseCore> c : List.of(IBaseCore.class, AbstractCore.class)) {
            try {
                CoreFactory.getCore(c);
                fail(c + " accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
