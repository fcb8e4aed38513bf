/*
 * Duel hub screen that launches duel games, rating lists, the store and the Play store listing,
 * toggles sound, and shows the player's duel totals. A Google Play Games client is connected in
 * onCreate and onResume and disconnected in onStop. onCreate and onPostResume both call
 * GetDuelScore, which sends a zero-point duel score request to the web service unless a local-data
 * check, the network check or the login flag stops it. The response is cached as JSON, and
 * RefreshScores reads that cache back to fill and show the two score text views.
 */
package az.quiz.millionaire;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import az.quiz.millionaire.Service.AnimationHelper;
import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.webmodel.PwmReqAddDuelScore;
import az.quiz.millionaire.webmodel.PwmRespAddDuelScore;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.math.BigInteger;

/**
 * The three connection callbacks below are empty, so connection success, suspension and failure
 * change nothing on this screen.
 */
public class DuelMainActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	Button btnGift;
	Button btnSettings;
	Button btnStore;
	Button btnSound;
	Button btnInviteBox;
	TextView tvBest;
	TextView tvTotal;

	static final int RC_INVITATION_INBOX = 10001;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duel_main);
		// GetUI must run after setContentView because it looks up views in the inflated layout; it
		// also stores the default sound setting on first run.
		GetUI();
		// The client is built with the Games API and connect() is asynchronous; its outcome only
		// reaches the empty callbacks.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API)
				.build();
		mGoogleApiClient.connect();

		btnInviteBox = findViewById(R.id.duelmain_btnInviteBox);

		// Zero points, no win and zero ids are passed, so the request reports no game result and
		// its reply only refreshes the cached totals.
		try { GetDuelScore(0,false, 0, 0);
		} catch (Exception e) { Log.e("GetDuelScore error", e.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Connect is called on every resume so the client reconnects after the disconnect in
		// onStop; GoogleApiClient ignores connect() while it is already connected or connecting.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onResume connects again when the screen comes back.
		mGoogleApiClient.disconnect();
	}

	private static final String TAG = "DuelMainActivity";

	public void RandomDuello(View v) {
		trackScreen("buttonNewDuel");
		ShowDuello(v, "Random", "");
	}

	public void Invite(View v) {
		trackScreen("buttonInvite");
		ShowDuello(v, "Invite", "");
	}

	/**
	 * This only reconnects the Games client when it is not connected; it starts no activity.
	 */
	public void InviteBox(View v) {
		trackScreen("buttonInvitation");
		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Builds the extras read by the game screen: IsDuello is always true and DuelloType is
	 * "Random" or "Invite" from the callers, with an empty InviteId. GameMode "3" selects
	 * GameActivity3, and every other mode uses GameActivity.
	 */
	public void ShowDuello(View v, String strDuelloType, String strDuelloId) {
		Bundle basket = new Bundle();
		basket.putBoolean("IsDuello", true);
		basket.putString("DuelloType", strDuelloType);
		basket.putString("InviteId", strDuelloId);

		Intent gameIntent = new Intent(DuelMainActivity.this, GameActivity.class);
		if (UtilHelper.settings.GameMode.equals("3")) {
			gameIntent = new Intent(DuelMainActivity.this, GameActivity3.class);
		}
		gameIntent.putExtras(basket);

		AnimationHelper.StartBasicAlphaAnimation(v, 0.2f, 1.0f, 500, 100);

		startActivity(gameIntent);
	}

	public void BestList(View v) {
		trackScreen("buttonTopListRating");
		// The top list needs only network access, while FriendList also requires a login through
		// LoginAndNetworkControl.
		if(!UtilHelper.isConnected())
		{
			Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
			return;
		}
		Intent intentblist = new Intent(DuelMainActivity.this, RatingActivity.class);
		intentblist.putExtra("ListType", "Rich");
		intentblist.putExtra("FilterType", "All");
		intentblist.putExtra("IsDuel", true);

		AnimationHelper.StartBasicAlphaAnimation(v, 0.2f, 1.0f, 500, 100);

		startActivity(intentblist);
	}

	public void FriendList(View v) {
		trackScreen("buttonFriendsRating");
		if (LoginAndNetworkControl("ShowFriendList", true)) {
			Intent intentlist = new Intent(DuelMainActivity.this, RatingActivity.class);
			intentlist.putExtra("ListType", "Rich");
			intentlist.putExtra("FilterType", "Friend");
			intentlist.putExtra("IsDuel", true);

			AnimationHelper.StartBasicAlphaAnimation(v, 0.2f, 1.0f, 500, 100);

			startActivity(intentlist);
		}
	}

	/**
	 * Returns false with a toast when offline. Without a current Facebook token it also fails when
	 * Google login is absent or doAutoLoginDialog is true. For example, FriendList passes true, so
	 * a Google-only user with no Facebook token is refused.
	 */
	public Boolean LoginAndNetworkControl(String strFrom, boolean doAutoLoginDialog) {
		// Network Error Check
		if (!UtilHelper.isConnected()) {
			Toast.makeText(this, getString(R.string.str_internetwarning), Toast.LENGTH_LONG).show();
			return false;
		}
		AccessToken currentToken = AccessToken.getCurrentAccessToken();
		if (currentToken == null) {
			// Facebook Login Check
			// Non-Facebook login error
			if (!UtilHelper.GetIsLoginGoogle() || doAutoLoginDialog) {
				Toast.makeText(this, getString(R.string.str_facebook_login_warning), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}

	public void trackScreen(String label) {
		// Every event shares the category "screenDuel" and prefixes the label, so Invite logs
		// "sDuel_buttonInvite".
		AppController.getInstance().trackEvent("screenDuel", "sDuel_" + label, "");
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
								 Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
	}

	public void Sound(View v) {
		trackScreen("iconSound");
		Button btnSound = (Button) v;
		// Only a stored "1" counts as on; any other value, including an empty one, switches the
		// setting to "1" and shows the sound-on image.
		if (UtilHelper.localDataHelper.GetData("SOUND").equals("1")) {
			UtilHelper.localDataHelper.SetData("SOUND", "0");
			btnSound.setBackgroundResource(R.drawable.new_soundoff);
		} else {
			UtilHelper.localDataHelper.SetData("SOUND", "1");
			btnSound.setBackgroundResource(R.drawable.new_soundon);
		}
	}

	public void Rate(View v) {
		trackScreen("dialogRate_Rate");
		UtilHelper.SetPassiveCounterRateBox("ratebox");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		String strPackageName = getApplicationContext().getPackageName();
		// The market scheme is tried first; if no app handles it, MyStartActivity returns false
		// and the https store page is opened instead. A failure of that second attempt is
		// swallowed.
		browserIntent.setData(Uri.parse("market://details?id=" + strPackageName));
		if (!MyStartActivity(browserIntent)) {
			browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + strPackageName));//url of app on play store
			MyStartActivity(browserIntent);
		}
	}

	/**
	 * Only ActivityNotFoundException is caught and turned into false; other exceptions from
	 * startActivity propagate.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public void onSettings(View view) {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}

	public void onStore(View view) {
		trackScreen("iconStore");
		Intent i = new Intent(this, StoreActivity.class);
		startActivity(i);
	}

	public GoogleApiClient mGoogleApiClient;

	public void GetUI() {
		btnSound = findViewById(R.id.btnSound);
		btnGift = findViewById(R.id.btnGift);

		btnStore = findViewById(R.id.main_btnStore);
		// The store button is hidden first and then shown or removed by the in-app billing flag;
		// the settings button is always removed from the layout.
		btnStore.setVisibility(View.INVISIBLE);

		btnSettings = findViewById(R.id.btnSettings);
		btnSettings.setVisibility(View.GONE);
		tvBest = findViewById(R.id.tvBest);
		tvTotal = findViewById(R.id.tvTotal);
		// Both score views stay invisible until RefreshScores finds a usable cached response.
		tvBest.setVisibility(View.INVISIBLE);
		tvTotal.setVisibility(View.INVISIBLE);

		if (!ConfigHelper.IsEnableInappBilling) {
			btnStore.setVisibility(View.GONE);
		} else {
			btnStore.setVisibility(View.VISIBLE);
		}

		// Set sound button image
		String soundSetting = UtilHelper.localDataHelper.GetData("SOUND");
		// An empty value means the setting was never stored, so "1" is saved and the layout's
		// default image is kept; only "0" swaps in the sound-off image.
		if (soundSetting.equals("")) {
			UtilHelper.localDataHelper.SetData("SOUND", "1");
		} else {
			if (soundSetting.equals("0")) {
				btnSound.setBackgroundResource(R.drawable.new_soundoff);
			}
		}
	}

	public void GetDuelScore(Integer score, Boolean isWinner, int opponentId, int duelGameId) {
		// The checks run in order: the local-data key comparison, network state, then the login
		// flag. Only a login value of exactly "0" stops the request, so an empty value still
		// proceeds.
		if (localDataHelper.EqualsData(LocalDataHelper.KeyLastGameGUID, LocalDataHelper.KeyLastPostGameGUID))
			return;
		boolean isOnline = UtilHelper.isConnected();
		if (!isOnline)
			return;

		String isUserLogin = localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin);
		if (isUserLogin.equals("0"))
			return;

		try {
			PwmReqAddDuelScore reqAddDuelScore = new PwmReqAddDuelScore();
			reqAddDuelScore.setUserId(UtilHelper.GetUserId());
			reqAddDuelScore.setAppId(UtilHelper.GetWebServiceAppId());
			reqAddDuelScore.setPoints(score);
			reqAddDuelScore.setAppVersion(UtilHelper.GetPackageVersionCode());
			reqAddDuelScore.setIsWinner(isWinner);
			reqAddDuelScore.setOpponentId(opponentId);
			reqAddDuelScore.setDuelGameId(duelGameId);

			// The Volley call is asynchronous, so the listener runs later on response. Errors are
			// ignored, so the screen keeps whatever totals were cached before.
			new WebServiceClientVolley().addDuelScore(reqAddDuelScore, new Response.Listener<PwmRespAddDuelScore>() {
				@Override
				public void onResponse(PwmRespAddDuelScore response) {

					// The whole response is stored as JSON and the views are then filled from that
					// cache, so the network path and the cached path share one display routine.
					UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserDuelScore, UtilHelper.gson.toJson(response));
					RefreshScores();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		} catch (Exception ex) {
		}
	}

	public void RefreshScores() {
		// Get From Cache
		String cachedDuelScore = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserDuelScore);
		// Gson returns null for an empty cache string, which falls through to the else branch and
		// hides both views.
		PwmRespAddDuelScore pwmRespAddDuelScore = UtilHelper.gson.fromJson(cachedDuelScore, PwmRespAddDuelScore.class);
		if (pwmRespAddDuelScore != null && pwmRespAddDuelScore.getTotalScore() != null && pwmRespAddDuelScore.getTotalWinCounter() != null) {
			BigInteger totalScore = pwmRespAddDuelScore.getTotalScore();
			int winCounter = pwmRespAddDuelScore.getTotalWinCounter();
			if (tvTotal != null)
				tvTotal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_total_award), UtilHelper.ToMoney(totalScore).replace(',',' ').replace('.',' '))));
			if (tvBest != null)
				tvBest.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_duello_win_counter), UtilHelper.ToMoney(winCounter)).replace(',', ' ')));

			// Visibility is set outside the null checks above, so these lines assume GetUI has
			// already assigned both views.
			tvBest.setVisibility(View.VISIBLE);
			tvTotal.setVisibility(View.VISIBLE);
		} else {
			tvBest.setVisibility(View.INVISIBLE);
			tvTotal.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// onPostResume follows every onResume, so totals are requested each time the screen
		// returns; on first launch, onCreate and this method both send a request.
		try { GetDuelScore(0,false, 0, 0);
		} catch (Exception e) { Log.e("GetDuelScore error", e.toString());
		}
	}
}
