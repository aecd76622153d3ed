/*
 * Part of the stand-in server (see Server): sending notices (Send, SendVoiceMessage, SendByCount), templates, brands and addresses, send records, delivery lists, search and resend.
 */
package standin;

public class Sending {

    static synchronized void register() {
    }
}
