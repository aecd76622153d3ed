/*
 * Part of the stand-in server (see Server): free calls, call records and recordings.
 */
package standin;

public class Calls {

    static synchronized void register() {
    }
}
