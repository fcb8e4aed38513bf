/*
 * Lets the user pick a club, caches it, and sends the user's login data to the web service again
 * with the club joined to the user name; it then opens the rating screen unless ReturnMain is "1".
 * The list logic follows the city screen. When country data is loaded there is a country tab and
 * then a city tab. When countryItems is null, a flat array_club resource list is shown and a tap
 * stores the club in Selected. Only Selected is saved, not the city suffix. ShowScores forwards
 * the incoming filter extras unchanged.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import az.quiz.millionaire.Model.CountryItem;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqUserLogin;
import az.quiz.millionaire.webmodel.PwmRespUserLogin;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpdateClubActivity extends BaseActivity{
    /**
     * The tapped club, or the tapped country when country data is loaded; null until a tap, and
     * onSave refuses to continue while it is null.
     */
    String Selected=null;
    String city="";

    /**
     * Stays null unless ReadFile loads it; while it is null, both lists come from string
     * resources.
     */
    List<CountryItem> countryItems =null;
    ListView lvList;

    public enum Tab {
        City,Country
    }
    Tab activeTab=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_update_club);
        lvList = (ListView) findViewById(R.id.updatecity_lvList);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                if(countryItems!=null){
                    if (activeTab.equals(Tab.Country)){
                        Selected= (String) lvList.getItemAtPosition(position);
                        // Swaps in that country's cities; an empty city list leaves the country
                        // view and tab unchanged.
                        onSelectCity(null);
                    }else{
                        city= (String) lvList.getItemAtPosition(position);
                        city=", "+city;
                    }
                }else {
                    // In the flat list each row is a club name, which is saved as it stands.
                    Selected= (String) lvList.getItemAtPosition(position);
                }
            }
        });

        // The starting tab depends on whether countryItems holds data at this point.
        if (countryItems !=null){
            onSelectCountry(null);
        }else{
            onSelectCity(null);
        }

    }

    /**
     * Joins the raw country resource into one string and parses it with Gson into countryItems; on
     * IOException the field keeps its value.
     */
    public void ReadFile(){
        try {
            InputStream in =  getResources().openRawResource(R.raw.country);
            BufferedReader reader = new BufferedReader( new InputStreamReader(in));

            String line;
            String text="";
            while((line = reader.readLine()) != null) {
                text+=line;
            }

            Type itemType = new TypeToken<ArrayList<CountryItem>>(){}.getType();
            countryItems = UtilHelper.gson.fromJson(text,itemType);

        } catch (IOException e) {

        }
    }

    /**
     * FilterValue is passed through from the incoming intent, so the club chosen here does not
     * change the scores filter.
     */
    private void ShowScores() {
        Intent igmain  = new Intent(UpdateClubActivity.this, RatingActivity.class);
        igmain.putExtra("ListType",getIntent().getStringExtra("ListType"));
        igmain.putExtra("FilterType",getIntent().getStringExtra("FilterType"));
        igmain.putExtra("FilterValue",getIntent().getStringExtra("FilterValue"));
        startActivity(igmain);
    }

    public void RefreshList(List<String> list ){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.row_city_list,
                R.id.city_name,
                list
        );

        // Single choice mode keeps one row marked; each new list replaces the adapter.
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvList.setAdapter(adapter);
    }

    public void onSelectCity(View view){

        if (countryItems!=null){
            List<String> items= GetCities(countryItems,Selected);
            // An empty city list returns before activeTab changes, so the next tap is still
            // treated as a country tap.
            if(items.size()==0){return;}
            RefreshList(items);
        }else{
            // The club list is shown when there is no country data.
            RefreshList(UtilHelper.GetList(R.string.array_club));
        }

        activeTab=Tab.City;
    }

    public void onSelectCountry(View view){

        if (countryItems !=null){
            List<String> items= UtilHelper.GetList(R.string.array_country);
            // Countries from the file go first, without duplicates from the resource list
            List<String> othercountry= GetCountries(countryItems);
            // Drops resource countries that also appear in the file; i-- re-checks the index that
            // the removal shifted.
            for (int i = 0; i < items.size(); i++) {
                String item=items.get(i);
                if(othercountry.contains(item)){
                    items.remove(i);
                    i--;
                }
            }
            // File countries go first, in file order.
            items.addAll(0, othercountry);
            RefreshList(items);
        }else{
            RefreshList(UtilHelper.GetList(R.string.array_country));
        }

        activeTab=Tab.Country;
    }

    public void onSave(View view){

        if(Selected==null){
            Toast.makeText(UpdateClubActivity.this,
                    getString(R.string.str_warningclub),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The club is cached before the request, so it is stored locally whatever the server later
        // answers.
        localDataHelper.SetData(LocalDataHelper.CacheClubName,Selected);

        WebServiceClientVolley wsc = new WebServiceClientVolley();
        PwmReqUserLogin logindata = new PwmReqUserLogin();
        logindata.setFbId(UtilHelper.GetFbId());
        logindata.setGoogleId(UtilHelper.GetGoogleUserId());
        logindata.setAppId(UtilHelper.GetWebServiceAppId());
        logindata.setDeviceId(UtilHelper.GetDeviceId());
        logindata.setUserEmail(UtilHelper.GetEmailAddress());
        // The club is sent appended to the user name
        if(Selected!=null && Selected.length()>1){
            logindata.setUserName(UtilHelper.GetUsername()+"#:"+Selected);
        }else{
            logindata.setUserName(UtilHelper.GetUsername());
        }
        logindata.setUserInfo(BillingHelper.GetUserBillingInfo());
        logindata.setUserPhotoUrl(UtilHelper.GetPictureUrl());
        logindata.setUserId(UtilHelper.GetUserId());

        // The request is queued, and the activity finishes below without waiting for a reply.
        wsc.userLogin(logindata, new Response.Listener<PwmRespUserLogin>()
        {
            @Override
            public void onResponse(PwmRespUserLogin responseFromServer) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message=volleyError.getMessage();
            }
        });

        finish();
        // A ReturnMain extra of "1" only closes this screen; when it is missing or has another
        // value, the rating screen opens.
        String returnmain= getIntent().getStringExtra("ReturnMain");
        if(returnmain==null) {
            ShowScores();
        }else if (!returnmain.equals("1")){
            ShowScores();
        }
    }

    /**
     * Exact-name search that returns the item's own Cities list, or an empty list for a null or
     * unknown name.
     */
    public List<String> GetCities(List<CountryItem> countrylist,String countryname){
        for (int i = 0; i < countrylist.size(); i++) {
            if(countrylist.get(i).CountryName.equals(countryname)){
                return countrylist.get(i).Cities;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Country names in file order, duplicates kept.
     */
    public List<String> GetCountries(List<CountryItem> countrylist){
        List<String> countries= new ArrayList<String>();
        for (int i = 0; i < countrylist.size(); i++) {
            countries.add(countrylist.get(i).CountryName);
        }
        return countries;
    }
}
