/*
 * Part of the stand-in server (see Server): wallets, pay passwords, bills and invitations.
 */
package standin;

public class Wallets {

    static synchronized void register() {
    }
}
