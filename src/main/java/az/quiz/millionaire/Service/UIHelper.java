/*
 * Builds the language and category spinners and saves the user's choices through the shared
 * UtilHelper.localDataHelper. Each selection listener stores the chosen item and then reloads
 * dependent state through UtilHelper.LoadSettings or UtilHelper.SetDataFiles. The language spinner
 * uses its tag "start" to separate the selection made while filling it from later user changes,
 * and only user changes call onLanguageChanged and ConfigHelper.GetRemoteConfig. The Set methods
 * store the same values without a spinner and ignore "-". SetLanguage calls the listener directly,
 * so one must be registered before it is used.
 */
package az.quiz.millionaire.Service;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import az.quiz.millionaire.Adapter.ImageTextSpinnerAdapter;
import az.quiz.millionaire.Model.ImageTextItem;
import az.quiz.millionaire.R;
import az.quiz.millionaire.Util.ConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIHelper {
    /**
     * Optional on the spinner path, where it is null-checked, but required by SetLanguage.
     */
    public OnUIHelper onUIHelper;
    Context context;
    public void setOnUIHelper(OnUIHelper onUIHelper) {
        this.onUIHelper = onUIHelper;
    }
    public UIHelper(Context context) {
        this.context=context;
    }
    /**
     * Registers the listener before the adapter and setSelection are set, so the selection made
     * here reaches the listener when the spinner dispatches it.
     */
    public void SetLanguageSpinner(final Spinner spinner)
    {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ImageTextItem selectedItem = (ImageTextItem) parent.getItemAtPosition(position);
                if(selectedItem !=null) {
                  // Text holds the language code such as "EN", and that code is what gets stored
                  // under KeyLanguage.
                  String selectedLanguage= selectedItem.Text;

                  UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLanguage, selectedLanguage);
                  // Settings are reloaded on every selection, including the initial one made while
                  // filling the spinner.
                  UtilHelper.LoadSettings();

                    // The "start" tag marks the initial selection made while filling the spinner.
                    if(spinner.getTag()!=null && !spinner.getTag().toString().equals("start")){
                        if(onUIHelper !=null){
                            onUIHelper.onLanguageChanged();
                        }
                        ConfigHelper.GetRemoteConfig();
                    }
                    else{
                        // setTag("start") runs right after setSelection, so the first dispatched
                        // selection sees "start" and only clears it. A null tag is treated the
                        // same way. Later selections see "" and notify.
                        spinner.setTag("");
                    }

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Each item pairs a language code, a flag drawable and the localized display name.
        List<ImageTextItem> listSpinner=new ArrayList<>();
        listSpinner.add(new ImageTextItem("EN", R.drawable.flag_en,context.getString(R.string.languageEN)));
        listSpinner.add(new ImageTextItem("AZ", R.drawable.flag_az,context.getString(R.string.languageAZ)));
        listSpinner.add(new ImageTextItem("TR", R.drawable.flag_tr,context.getString(R.string.languageTR)));
        listSpinner.add(new ImageTextItem("RU", R.drawable.flag_ru,context.getString(R.string.languageRU)));
        listSpinner.add(new ImageTextItem("DE", R.drawable.flag_de,context.getString(R.string.languageDE)));
        listSpinner.add(new ImageTextItem("UK", R.drawable.flag_uk,context.getString(R.string.languageUK)));
        listSpinner.add(new ImageTextItem("BN", R.drawable.flag_uk,context.getString(R.string.languageBN)));

        // Drops the languages missing from settings.getAppLanguages(). The i-- keeps the loop from
        // skipping the item that shifts into the freed slot: with EN, AZ, TR and AZ removed at
        // i=1, TR moves to index 1 and is checked next.
        for (int i=0;i<listSpinner.size();i++)
        {
            if(!UtilHelper.settings.getAppLanguages().contains(listSpinner.get(i).Text))
            {
                listSpinner.remove(i);
                i--;
            }
        }

        // Sorting happens before the index search below, so the index matches the order the
        // adapter shows.
        Collections.sort(listSpinner,ImageTextItem.COMPARE_TEXT);

        ImageTextSpinnerAdapter adapter=new ImageTextSpinnerAdapter(context, listSpinner, ImageTextSpinnerAdapter.ConvertHashMapList(listSpinner), R.layout.item_imagetextspinner
                , new String[]{"Name","Icon","Language"}, new int[]{R.id.item_imagetextspinner_tv,R.id.item_imagetextspinner_img,R.id.item_imagetextspinner_language});

        spinner.setAdapter(adapter);
        // The stored code and item codes are both lowercased, so a stored "en" matches the item
        // "EN".
        String storeLang=UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyLanguage).toLowerCase();
        int index=0;
        if(!storeLang.equals(""))
        {
            // If the stored language is not in the list, index ends at size, one past the last
            // item, and the first item is selected.
            while (index<listSpinner.size() && !listSpinner.get(index).Text.toLowerCase().equals(storeLang))
            {
                index++;
            }

            spinner.setSelection(index<listSpinner.size() ? index : 0);
            spinner.setTag("start");
        }
        else {
            // With nothing stored, the default is matched against the lowercased item code as is,
            // so DefaultLanguage matches only if written in lowercase. Otherwise the first item is
            // chosen.
            while (index<listSpinner.size()) {
                if(listSpinner.get(index).Text.toLowerCase().equals(UtilHelper.settings.DefaultLanguage))
                    break;
                index++;
            }
            spinner.setSelection(index<listSpinner.size() ? index : 0);
            spinner.setTag("start");
        }
    }


    /**
     * Has no "start" tag, so every selection, including the initial one, saves the category and
     * calls SetDataFiles.
     */
    public void SetCategorySpinner(final Spinner spinner)
    {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ImageTextItem selectedItem = (ImageTextItem) parent.getItemAtPosition(position);
                if(selectedItem !=null) {
                    // Value is the 1-based position as text, "1" to "5", so the stored category is
                    // that number, not the name.
                    String selectedCategory= selectedItem.Value;
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategory, selectedCategory);
                    UtilHelper.SetDataFiles();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        List<ImageTextItem> listSpinner=new ArrayList<>();
        String[] category=UtilHelper.GetCategories();
        // Only the first five categories get an item and a drawable. With seven categories the
        // spinner shows five.
        for (int i=0;i<category.length;i++){

            try {
                if (i == 0) {
                    listSpinner.add(new ImageTextItem(category[i],String.valueOf(i+1), R.drawable.category1,category[i]));
                }
                else if (i == 1) {
                    listSpinner.add(new ImageTextItem(category[i], String.valueOf(i+1),R.drawable.category2,category[i]));
                }
                else if (i == 2) {
                    listSpinner.add(new ImageTextItem(category[i], String.valueOf(i+1),R.drawable.category3,category[i]));
                }
                else if (i == 3) {
                    listSpinner.add(new ImageTextItem(category[i], String.valueOf(i+1),R.drawable.category4,category[i]));
                }
                else if (i == 4) {
                    listSpinner.add(new ImageTextItem(category[i],String.valueOf(i+1), R.drawable.category5,category[i]));
                }
            }
            catch (Exception e)
            {

            }
        }

        ImageTextSpinnerAdapter adapter=new ImageTextSpinnerAdapter(context, listSpinner, ImageTextSpinnerAdapter.ConvertHashMapList(listSpinner), R.layout.item_imagetextspinner
                , new String[]{"Name","Icon","Name"}, new int[]{R.id.item_imagetextspinner_tv,R.id.item_imagetextspinner_img,R.id.item_imagetextspinner_language});

        spinner.setAdapter(adapter);
        String storeCat=UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCategory);
        int index=0;
        // Looks up the item whose Value equals the stored category number. With nothing stored,
        // the first item is selected.
        if(!storeCat.equals(""))
        {
            while (index<listSpinner.size() && !listSpinner.get(index).Value.equals(storeCat))
            {
                index++;
            }

            spinner.setSelection(index);
        }
        else {
            spinner.setSelection(0);
        }
    }
  /**
   * "-" means no choice was made. Otherwise it records that the category question was answered,
   * stores the category and reloads the data files.
   */
  public  void SetCategory(String category)
    {
        if(category.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsAskCategory,"1");

        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategory,category);
        UtilHelper.SetDataFiles();
    }
    /**
     * Does the same as a user change in the language spinner, and also records that the language
     * question was answered.
     */
    public  void SetLanguage(String language)
    {
        if(language.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsAskLanguage,"1");

        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyLanguage,language);
        UtilHelper.LoadSettings();
        onUIHelper.onLanguageChanged();
        ConfigHelper.GetRemoteConfig();
    }
    /**
     * Stores the country unless it is "-". Nothing else is reloaded.
     */
    public  void SetCountry(String country)
    {
        if(country.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCountry,country);
    }

    /**
     * These two only store the category used for scores and for the remote file, and skip "-".
     */
    public  void SetCategoryForScore(String category)
    {
        if(category.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategoryForScore,category);
    }
    public  void SetCategoryForRemote(String category)
    {
        if(category.equals("-"))
            return;
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCategoryForRemoteFile,category);
    }

    /**
     * Callback for a user-driven language change, used by the spinner path and by SetLanguage.
     */
    public interface OnUIHelper {
        void onLanguageChanged();
    }
}
