// Stand-in for the outside push service (see the class comment).
package pushservice;

import java.util.UUID;

/**
 * Stand-in for the outside push service behind the push and epointpush plugins: no messages are
 * delivered; it records the account this device is registered for.
 */
public final class PushService {
    private static volatile String account;

    private PushService() {
    }

    /** Registers this device for the account; answers the device token. */
    public static String register(String forAccount) {
        account = forAccount;
        return UUID.randomUUID().toString();
    }

    public static void unregister() {
        account = null;
    }

    /** The account this device is registered for, or null when it is not registered. */
    public static String getAccount() {
        return account;
    }
}
