/*
 * Part of the stand-in server (see Server): push notices, the message centre, welfare, chat history and the main screen's start-up calls.
 */
package standin;

public class Notices {

    static synchronized void register() {
    }
}
