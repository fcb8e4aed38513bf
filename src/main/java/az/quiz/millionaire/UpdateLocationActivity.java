/*
 * Sends the device's last known GPS position to the web service and caches it, once fine-location
 * permission is granted. onLocation checks the permission. If it is already granted, the location
 * is saved at once. If not, the permission is requested, and onRequestPermissionsResult saves the
 * location once the user grants it. saveLocation(Double, Double) sends the request, caches both
 * coordinates, closes the screen, and opens the rating screen unless ReturnMain is "1".
 */
package az.quiz.millionaire;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqUpdateLocation;
import az.quiz.millionaire.webmodel.PwmStatus;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UpdateLocationActivity extends BaseActivity {
    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's permission
     * request.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Set by getLocationPermission or by the permission callback; after a fresh request it is
     * still false when onLocation checks it, so saving waits for the callback.
     */
    private boolean locationPermissionGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_update_location);
    }

    /**
     * Forwards the three extras unchanged, so the coordinates are not added to the filter.
     */
    private void ShowScores() {
        Intent igmain  = new Intent(UpdateLocationActivity.this, RatingActivity.class);
        igmain.putExtra("ListType",getIntent().getStringExtra("ListType"));
        igmain.putExtra("FilterType",getIntent().getStringExtra("FilterType"));
        igmain.putExtra("FilterValue",getIntent().getStringExtra("FilterValue"));
        startActivity(igmain);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Reset first, so a denied request or an empty result array leaves it false.
        locationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // Only the first result is checked, because only one permission is requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted = true;
                    saveLocation();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void getLocationPermission() {
        // If the permission is already granted, only the flag is set and the caller saves.
        // Otherwise the system dialog opens, and its answer arrives later in
        // onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted = true;
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    public void onLocation(View view) {
        getLocationPermission();
        getApplicationContext();

        localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLat);
        localDataHelper.GetData(LocalDataHelper.KeyCacheMyLocationLon);
        // True here only if the permission was already granted before this tap.
        if (locationPermissionGranted)
            saveLocation();
    }

    /**
     * Hands the device's last known GPS location to saveLocation(Double, Double); without one
     * nothing is sent.
     */
    public void saveLocation(){
        Location location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null)
            saveLocation(location.getLatitude(), location.getLongitude());
    }

    /**
     * Each Double becomes text through String.valueOf, so 40.4093 is sent and cached as "40.4093".
     */
    public void saveLocation(Double latitude,Double longitude){

        WebServiceClientVolley wsc = new WebServiceClientVolley();
        PwmReqUpdateLocation requpdatelocation = new PwmReqUpdateLocation();
        requpdatelocation.setAppId(UtilHelper.GetWebServiceAppId());
        requpdatelocation.setUserId(UtilHelper.GetUserId());
        requpdatelocation.setLocationLat(String.valueOf(latitude));
        requpdatelocation.setLocationLon(String.valueOf(longitude));

        // The request runs asynchronously; errors go to UtilHelper.ErrorLog with the try-again
        // message.
        wsc.updateLocation(requpdatelocation, new Response.Listener<PwmStatus>(){
            @Override
            public void onResponse(PwmStatus pwmStatus) {
                String message= pwmStatus.getMessage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message=volleyError.getMessage();
                UtilHelper.ErrorLog(message, getString(R.string.str_error_tryagain), true);
            }
        });

        // Both coordinates are cached right after the request is queued, without waiting for its
        // result.
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLon,String.valueOf(longitude));
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyLocationLat,String.valueOf(latitude));

        finish();

        // A ReturnMain extra of "1" only closes this screen; when it is missing or has another
        // value, ShowScores opens the rating screen.
        String returnmain= getIntent().getStringExtra("ReturnMain");
        if(returnmain==null) {
            ShowScores();
            finish();
        }else if (!returnmain.equals("1")){
            ShowScores();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
