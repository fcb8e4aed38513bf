/*
 * Checks that Facebook and Google sign-in, Google logout and the guest profile dialog each change
 * both the menu's visible buttons and the record the score server keeps for the user, and that
 * both friends lists need a Facebook token. Login outcomes are steered by DeviceAccount's static
 * name and email: while they are null no account is found and a login cancels. signedOut clears
 * those statics, the Facebook token and the Firebase user before and after each test. serverUser
 * reads back the stored record by asking getScorePosition for the app's cached user id.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import az.quiz.millionaire.Service.LocalDataHelper;
import device.DeviceAccount;
import scoreserver.ScoreServer;

/** Sign-in (Facebook, Google through Firebase), Google logout, the guest profile and the friends list. */
public class SignInTest extends AppTest {

    // the sign-in stand-ins keep their state in statics, which outlive a test
    @Before
    @After
    public void signedOut() {
        // With name and email null any login attempt finds no account until account() sets one.
        DeviceAccount.name = null;
        DeviceAccount.email = null;
        AccessToken.setCurrentAccessToken(null);
        FirebaseAuth.getInstance().signOut();
    }

    private MainActivity menu() {
        host.launch(StartActivity.class, new Intent());
        host.click("start_btnFlagEN");
        host.click("dialognews_btnOk");
        host.waitFor(1000); // the menu's first server login comes 500 ms after its start
        // The cast assumes the news dialog closed onto the main menu.
        return (MainActivity) host.current();
    }

    private void account(String name) {
        // Sets the account the next Facebook or Google login will find; the email is the name in
        // lower case.
        DeviceAccount.name = name;
        DeviceAccount.email = name.toLowerCase() + "@example.com";
    }

    private int visibility(String id) {
        return host.view(id).getVisibility();
    }

    /** What the score server keeps about the app's user (getScorePosition answers with it). */
    private JSONObject serverUser() throws Exception {
        // The user id is the app's cached one, so the reply describes the user the app is logged
        // in as; writing a body with doOutput set sends the request as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ScoreServer.PORT
                + "/score2/service/scoreapi/getScorePosition").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"appId\":1,\"userId\":" + data.GetData(LocalDataHelper.KeyCacheUserId) + "}")
                .getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void facebookLoginReachesTheServerByFbIdWithTheProfile() throws Exception {
        menu();
        account("Ann");
        host.click("main_facebookLoginButton");

        // Facebook login sends the token's user id as fbId along with the account name and a photo
        // URL containing that id; the Google buttons and the guest profile button then hide.
        String fbId = AccessToken.getCurrentAccessToken().getUserId();
        JSONObject user = serverUser();
        assertEquals(Long.parseLong(fbId), user.getLong("fbId"));
        assertEquals("Ann", user.getString("userName"));
        assertTrue(user.getString("userPhotoUrl").contains(fbId));
        assertEquals(View.GONE, visibility("main_googleLogin"));
        assertEquals(View.GONE, visibility("main_googleLogout"));
        assertEquals(View.GONE, visibility("main_imgBtnProfile"));
    }

    @Test
    public void facebookLoginWithoutAccountChangesNothing() throws Exception {
        menu();
        host.click("main_facebookLoginButton");

        // With no account the login cancels: no token, no Firebase user, fbId stays null on the
        // server, and the Google and profile buttons remain.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(serverUser().isNull("fbId"));
        assertEquals(View.VISIBLE, visibility("main_googleLogin"));
        assertEquals(View.VISIBLE, visibility("main_imgBtnProfile"));
    }

    @Test
    public void googleSignInReachesTheServerWithTheFirebaseUid() throws Exception {
        menu();
        host.click("main_googleLogin"); // no account: the picker cancels
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, visibility("main_googleLogin"));

        // With an account set, a second click signs in through Firebase and the server stores the
        // Firebase uid as googleId.
        account("Gina");
        host.click("main_googleLogin");
        JSONObject user = serverUser();
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user.getString("googleId"));
        assertEquals("Gina", user.getString("userName"));
        assertEquals(View.GONE, visibility("main_googleLogin"));
        assertEquals(View.GONE, visibility("main_imgBtnProfile"));
    }

    @Test
    public void googleLogoutSignsOutAndTheMenuOffersGoogleAgain() {
        MainActivity main = menu();
        account("Gina");
        host.click("main_googleLogin");
        // Logout clears the Firebase user and finishes the menu, so a freshly launched menu offers
        // Google login and the profile button again.
        host.click("main_googleLogout");

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
        MainActivity again = host.launch(MainActivity.class, new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.main_googleLogin).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.main_imgBtnProfile).getVisibility());
    }

    @Test
    public void guestNameReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        menu();
        host.click("main_imgBtnProfile");
        ((TextView) host.view("dialogprofile_txtUsername")).setText("");
        host.click("dialogprofile_btnOk");
        assertEquals(app.getString(R.string.str_warning_insert_name), ShadowToast.getTextOfLatestToast());
        assertNotNull(host.dialog());

        ((TextView) host.view("dialogprofile_txtUsername")).setText("Bob");
        ((TextView) host.view("dialogprofile_txtEmail")).setText("bob@example.com");
        // A valid name and email close the dialog, are saved under the guest keys and the name
        // reaches the server.
        host.click("dialogprofile_btnOk");
        assertNull(host.dialog());
        assertEquals("Bob", data.GetData(LocalDataHelper.KeyGuestName));
        assertEquals("bob@example.com", data.GetData(LocalDataHelper.KeyGuestEmail));
        assertEquals("Bob", serverUser().getString("userName"));
    }

    @Test
    public void friendsListNeedsAFacebookTokenThenListsTheUser() {
        menu();
        // Without a Facebook token the friends button only shows a warning toast and stays on the
        // menu.
        host.click("main_btnTopFriends");
        assertEquals(app.getString(R.string.str_facebook_login_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof MainActivity);

        account("Ann");
        host.click("main_facebookLoginButton");
        // After Facebook login it opens the rating list filtered as Friend, whose only row is the
        // user.
        host.click("main_btnTopFriends");
        assertTrue(host.current() instanceof RatingActivity);
        assertEquals("Friend", host.current().getIntent().getStringExtra("FilterType"));
        assertEquals("Ann", ((TextView) host.view("rowfacebookscores_tvName")).getText().toString());
    }

    @Test
    public void duelFriendsListNeedsAFacebookTokenThenListsTheUser() {
        menu();
        // The duel screen's friend list follows the same rule, and once logged in opens the rating
        // list with IsDuel set.
        host.click("main_btnDuel");
        host.click("duelmain_btnFriendList");
        assertEquals(app.getString(R.string.str_facebook_login_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof DuelMainActivity);

        // Back returns to the menu, where the Facebook login button lives.
        host.back();
        account("Ann");
        host.click("main_facebookLoginButton");
        host.click("main_btnDuel");
        host.click("duelmain_btnFriendList");
        assertTrue(host.current() instanceof RatingActivity);
        assertTrue(host.current().getIntent().getBooleanExtra("IsDuel", false));
        assertEquals("Ann", ((TextView) host.view("rowfacebookscores_tvName")).getText().toString());
    }
}
