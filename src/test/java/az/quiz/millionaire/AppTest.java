/*
 * Gives each test a fresh score server, application, LocalDataHelper and Host, in that order, then
 * stops the server afterwards. Because every test starts a server on the same fixed
 * ScoreServer.PORT, the stop in the @After method is what lets the next test bind that port again.
 */
package az.quiz.millionaire;

import android.app.Application;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import az.quiz.millionaire.Service.LocalDataHelper;
import scoreserver.ScoreServer;

/** Starts the score-server stand-in and the host for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ScoreServer server;
    protected Host host;
    protected Application app;
    protected LocalDataHelper data;

    @Before
    public void startHost() throws Exception {
        // start() returns the server itself, so the started instance is what gets stored and later
        // stopped.
        server = new ScoreServer(ScoreServer.PORT).start();
        app = RuntimeEnvironment.getApplication();
        data = new LocalDataHelper(app);
        host = new Host();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
