/*
 * Interactive entry point, run as a single Robolectric test. It starts a score server on
 * ScoreServer.PORT unless something already listens there, opens StartActivity through a Host, and
 * reads commands from standard input until "quit" or the end of input. After every known command,
 * or its runtime error, show prints describe, the screenshot path and a prompt. The server is
 * stopped on both ways out, but only if this run started it.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;

import az.quiz.millionaire.Service.FirebaseMessaging;
import device.DeviceAccount;
import scoreserver.ScoreServer;

/**
 * The start: boots the app in Robolectric, launches StartActivity and reads typed commands from
 * standard input, one a line (see README). Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        // Null when another process already serves the port, so the run never stops a server it
        // did not start.
        ScoreServer server = ScoreServer.isListening(ScoreServer.PORT) ? null : new ScoreServer(ScoreServer.PORT).start();
        Host host = new Host();
        // Opens without following, then shows, settles and shows again. This way the screen
        // StartActivity draws before it moves on is reported too.
        host.open(StartActivity.class, new Intent());
        show(host);
        host.settle();
        show(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // Splits into at most three words, so a typed text keeps its spaces: "type name Ann
            // Lee" gives [type, name, "Ann Lee"]. A blank line gives an empty first word.
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            try {
                switch (w[0]) {
                    case "quit": if (server != null) server.stop(); return;
                    // Takes everything after the five letters of "click", so a shown text with
                    // spaces works: "click Play now" clicks "Play now".
                    case "click": host.click(line.trim().substring(5).trim()); break;
                    // With no text given, the field is cleared.
                    case "type": ((TextView) host.view(w[1])).setText(w.length > 2 ? w[2] : ""); host.settle(); break;
                    case "back": host.back(); break;
                    // Seconds may have a fraction: "wait 1.5" becomes 1500 ms, which is 15 steps
                    // of waitFor.
                    case "wait": host.waitFor((long) (Double.parseDouble(w[1]) * 1000)); break;
                    // A line with fewer than three words throws an index error. It is a
                    // RuntimeException, so it is printed and the loop goes on.
                    case "account": DeviceAccount.name = w[1]; DeviceAccount.email = w[2]; break;
                    case "gps": Host.gps(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                    case "push":
                        // Builds a fresh messaging service for each message, passing empty data
                        // and the rest of the line as the message's text.
                        Robolectric.buildService(FirebaseMessaging.class).create().get()
                                .onMessageReceived(new RemoteMessage(Collections.emptyMap(), line.trim().substring(4).trim()));
                        host.settle();
                        break;
                    // continue skips show, so an unknown word takes no screenshot.
                    default: System.out.println("unknown command: " + w[0]); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            show(host);
        }
        if (server != null) server.stop();
    }


    /**
     * Writes the screen's text, the screenshot's path ("null" once no activity is left) and a
     * prompt, and flushes so a reader on a pipe sees them at once.
     */
    private static void show(Host host) throws Exception {
        System.out.print(host.describe());
        System.out.println("screen: " + host.screenshot());
        System.out.println("> ");
        System.out.flush();
    }
}
