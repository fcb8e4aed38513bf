/*
 * Lets the user choose a city, stores it locally, sends it to the web service and then opens a
 * scores screen filtered by it. When the raw country JSON loads into countryItems, the list opens
 * on the country tab. Tapping a country stores it in Selected and switches to that country's
 * cities, and tapping a city stores the ", City" suffix in city. When the file does not load, the
 * list shows city names from a string resource and a tap sets Selected directly. onSave joins
 * Selected and city into one value such as "Country, City" and uses it for the request, the local
 * cache and the FilterValue extra.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import az.quiz.millionaire.Model.CountryItem;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.webmodel.PwmReqUpdateCity;
import az.quiz.millionaire.webmodel.PwmStatus;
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

public class UpdateCityActivity extends BaseActivity {
    /**
     * The chosen country when the country file is loaded, or the chosen city when it is not; null
     * until a row is tapped, and onSave refuses to save while it is null.
     */
    String Selected=null;
    /**
     * Either empty or ", Name", so Selected+city gives "Country" or "Country, City" without
     * further checks.
     */
    String city="";
    Button btnCity;
    Button btnCountry;
    List<CountryItem> countryItems =null;
    ListView lvList;

    public enum Tab {
        City,Country
    }
    /**
     * Set only by onSelectCity and onSelectCountry; the click handler reads it to tell a country
     * tap from a city tap.
     */
    Tab activeTab=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        setContentView(R.layout.activity_update_city);
        // Must run before the listener and the tab choice below, because both branch on whether
        // countryItems was loaded.
        ReadFile();
        lvList = (ListView) findViewById(R.id.updatecity_lvList);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                if(countryItems!=null){
                    if (activeTab.equals(Tab.Country)){
                        // A country pick resets the stored country and drops any earlier city
                        // suffix, then asks for its cities.
                        Selected= (String) lvList.getItemAtPosition(position);
                        city="";
                        btnCity.setText(Selected);
                        // Swaps in the cities of the tapped country; if that country has none,
                        // onSelectCity returns early and the country list and tab stay as they
                        // are.
                        onSelectCity(null);
                    }else{
                        // A city tap keeps the country in Selected, so tapping "Baku" under
                        // "Azerbaijan" later saves "Azerbaijan, Baku".
                        city= (String) lvList.getItemAtPosition(position);
                        city=", "+city;
                    }
                }else {
                    // Without the country file each row is a full city name, and city stays empty.
                    Selected= (String) lvList.getItemAtPosition(position);
                }
            }
        });

        // Both buttons must be assigned before onSelectCountry or onSelectCity runs below, because
        // those methods restyle them.
        btnCity = findViewById(R.id.updatecity_btnCity);
        btnCountry = findViewById(R.id.updatecity_btnOtherCountry);

        if (countryItems !=null){
            onSelectCountry(null);
            // In country mode the city button starts disabled and blank; a country tap later puts
            // the country name on it.
            btnCity.setEnabled(false);
            btnCity.setText("");
        }else{
            onSelectCity(null);
        }

    }

    /**
     * Joins the raw country resource line by line, with no separators, into one string and parses
     * it with Gson into CountryItem objects. On IOException countryItems stays null and the screen
     * uses the resource lists instead.
     */
    public void ReadFile(){
        try (InputStream in =  getResources().openRawResource(R.raw.country);
             BufferedReader reader = new BufferedReader( new InputStreamReader(in))) {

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
     * Opens UpdateClubActivity when the package name equals the package_futbol string and
     * RatingActivity otherwise, passing ListType and FilterType through from this screen's intent.
     */
    private void ShowScores() {
        Intent igmain = null;

        if(UtilHelper.GetPackageName().equals(getString(R.string.package_futbol))){
            igmain  = new Intent(UpdateCityActivity.this, UpdateClubActivity.class);
        }else{
            igmain  = new Intent(UpdateCityActivity.this, RatingActivity.class);
        }
        igmain.putExtra("ListType",getIntent().getStringExtra("ListType"));
        igmain.putExtra("FilterType",getIntent().getStringExtra("FilterType"));
        // For example "Azerbaijan" + ", Baku" gives "Azerbaijan, Baku"; with no city tapped it is
        // just the country.
        igmain.putExtra("FilterValue",Selected+city);
        startActivity(igmain);
    }

    public void RefreshList(List<String> list ){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.row_city_list,
                R.id.city_name,
                list
        );

        // Single choice mode lets only one row show as selected; rows use row_city_list with the
        // text in city_name.
        lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvList.setAdapter(adapter);
    }

    public void onSelectCity(View view){

        if (countryItems!=null){
            // GetCities returns an empty list for a null or unknown country, so nothing changes
            // until a country has been picked.
            List<String> items= GetCities(countryItems,Selected);
            if(items.size()==0){return;}
            RefreshList(items);
        }else{
            RefreshList(UtilHelper.GetList(R.string.array_city));
        }

        btnCity.setBackgroundResource(R.drawable.scores_button);
        btnCity.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
        btnCountry.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
        btnCountry.setBackgroundResource(0);
        activeTab=Tab.City;
    }

    public void onSelectCountry(View view){
        if (countryItems !=null){
            // When the package name matches package_azercell this resource list is emptied, so
            // only countries from the file appear.
            List<String> items= UtilHelper.GetList(R.string.array_country);

            if(UtilHelper.GetPackageName().equals(getString(R.string.package_azercell))){
                items.clear();
            }

            // Countries from the file go first, without duplicates from the resource list
            List<String> othercountry= GetCountries(countryItems);
            // Removes matches in place, and i-- re-checks the slot after each shift: in [A,B,C]
            // with B and C in the file, removing B moves C to index 1, which is then checked and
            // removed.
            for (int i = 0; i < items.size(); i++) {
                String item=items.get(i);
                if(othercountry.contains(item)){
                    items.remove(i);
                    i--;
                }
            }
            // The file countries are inserted at the front, in file order.
            items.addAll(0, othercountry);
            RefreshList(items);
        }else{
            RefreshList(UtilHelper.GetList(R.string.array_country));
        }

        btnCity.setBackgroundResource(0);

        btnCountry.setBackgroundResource(R.drawable.scores_button);
        btnCountry.setTextColor(getResources().getColor(R.color.scores_header_textcolor_active));
        btnCity.setTextColor(getResources().getColor(R.color.scores_header_textcolor_deactive));
        activeTab=Tab.Country;
    }

    public void onSave(View view){

        // Nothing has been tapped yet, so the user is warned and nothing is sent or cached.
        if(Selected==null){
            Toast.makeText(UpdateCityActivity.this,
                    getString(R.string.str_warningcity),
                    Toast.LENGTH_LONG).show();
            return;
        }

        WebServiceClientVolley wsc = new WebServiceClientVolley();
        PwmReqUpdateCity requpdatecity = new PwmReqUpdateCity();
        requpdatecity.setAppId(UtilHelper.GetWebServiceAppId());
        requpdatecity.setUserId(UtilHelper.GetUserId());
        requpdatecity.setCityName(Selected+city);

        // The request runs asynchronously; errors go to UtilHelper.ErrorLog with the try-again
        // message.
        wsc.updateCity(requpdatecity, new Response.Listener<PwmStatus>(){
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

        // The cache is written right after the request is queued, without waiting for its result.
        localDataHelper.SetData(LocalDataHelper.KeyCacheMyCity,Selected+city);
        finish();

        // A ReturnMain extra of "1" only closes this screen; when the extra is missing or has any
        // other value, ShowScores opens the next screen.
        String returnmain= getIntent().getStringExtra("ReturnMain");
        if(returnmain==null) {
            ShowScores();
        }else if (!returnmain.equals("1")){
            ShowScores();
        }
    }

    /**
     * Searches by exact name and returns the matching item's own Cities list; a null name matches
     * nothing and gives an empty list.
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
     * Lists the country names in file order and keeps any duplicates.
     */
    public List<String> GetCountries(List<CountryItem> countrylist){
        List<String> countries= new ArrayList<String>();
        for (int i = 0; i < countrylist.size(); i++) {
            countries.add(countrylist.get(i).CountryName);
        }
        return countries;
    }

}
