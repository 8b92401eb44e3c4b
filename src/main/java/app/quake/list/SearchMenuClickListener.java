/*
 * Handles the popup menu opened from a search result row and acts on the row whose position
 * SearchResultAdapter.selectedPosition holds, so that field must be set before the menu is shown.
 * It opens the row's page in BrowserActivity, speaks the row's date and city text through the
 * adapter's TextToSpeech, stops speech, or shows a dialog for picking the reading language. The
 * dialog stores the choice in Prefs and on the adapter, then replaces the adapter's speech engine.
 * The adapter's language, country, tts and ttsReady fields are the state these actions share.
 */
package app.quake.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeMeta;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;

import es.dmoral.toasty.Toasty;

import language.LanguageItem;
import language.LanguageList;
import language.LanguageSpinnerAdapter;

import config.AppConfig;
import config.Prefs;

import java.util.ArrayList;
import java.util.Locale;

public final class SearchMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final SearchResultAdapter adapter;

    public SearchMenuClickListener(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        SearchResultAdapter adapter = this.adapter;
        LanguageList languages = adapter.languages;
        Context context = adapter.context;
        switch (itemId) {
            case R.id.action_pageopen:
                QuakeMeta quakeMeta = adapter.getItem(SearchResultAdapter.selectedPosition);
                Context context2 = context;
                Context context3 = AppConfig.context;
                String str = quakeMeta.pageId;
                String str2 = quakeMeta.alias;
                Intent intent = new Intent(context2, BrowserActivity.class);
                intent.putExtra("pagetitle", str);
                intent.putExtra("pageurl", str2);
                context.startActivity(intent);
                break;
            case R.id.action_select_language:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                android.view.View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.alert_select_language, (ViewGroup) null);
                builder.setView(inflate);
                Spinner spinner = (Spinner) inflate.findViewById(R.id.spinner);
                String[] strArr = languages.codes;
                Context context4 = languages.context;
                ArrayList arrayList = new ArrayList();
                // Builds one LanguageItem per code in languages.codes, in the same order, so a
                // spinner position is also an index into codes.
                for (int i = 0; i < strArr.length; i++) {
                    String str3 = strArr[i];
                    String resourceKey;
                    // "zh-TW" is the only code rewritten: its flag drawable is looked up as
                    // "by_zh" and its strings under "zh_TW", since resource names cannot hold a
                    // hyphen. For "en" both keys stay "en", giving "by_en" and "en_coun".
                    if (str3.equals("zh-TW")) {
                        str3 = "zh";
                        resourceKey = "zh_TW";
                    } else {
                        resourceKey = str3;
                    }
                    // getIdentifier returns 0 when no drawable of that name exists, so a code
                    // without a flag image gets icon id 0.
                    int identifier = context4.getResources().getIdentifier("by_".concat(str3), "drawable", context4.getPackageName());
                    LanguageItem languageItem = new LanguageItem();
                    int i2 = languages.ids[i];
                    languageItem.iconId = identifier;
                    languageItem.code = strArr[i];
                    languageItem.name = languages.displayName(resourceKey);
                    // The country text comes from a "<key>_coun" string resource; getString throws
                    // if that resource is absent, so every code needs one.
                    languageItem.country = context4.getString(context4.getResources().getIdentifier(resourceKey + "_coun", "string", context4.getPackageName()));
                    arrayList.add(languageItem);
                }
                LanguageSpinnerAdapter spinnerAdapter = new LanguageSpinnerAdapter();
                spinnerAdapter.context = context;
                spinnerAdapter.items = arrayList;
                spinnerAdapter.layoutId = R.layout.list_item;
                spinner.setAdapter(spinnerAdapter);
                // Preselects the position stored at the last Save, so reopening the dialog shows
                // the language now in use.
                spinner.setSelection(adapter.spinnerPosition);
                builder.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        AdapterView adapterView = spinner;
                        LanguageItem selectedItem = (LanguageItem) adapterView.getSelectedItem();
                        int selectedItemPosition = adapterView.getSelectedItemPosition();
                        // The choice is persisted, and the same values are copied onto the adapter
                        // below so the open list uses them at once.
                        Prefs.editor.putInt("spinner_select", selectedItemPosition);
                        Prefs.editor.commit();
                        Prefs.putString("speak_language", selectedItem.code);
                        Prefs.putString("speak_country", selectedItem.country);
                        SearchResultAdapter target = SearchMenuClickListener.this.adapter;
                        target.spinnerPosition = adapterView.getSelectedItemPosition();
                        target.language = selectedItem.code;
                        target.country = selectedItem.country;
                        Toasty.info(target.context, selectedItem.name + " " + target.context.getString(R.string.selected_reading_language), 0).show();
                        try {
                            // Any earlier engine is shut down before a new one replaces it,
                            // releasing the resources it holds.
                            if (target.tts != null) {
                                target.tts.shutdown();
                            }
                            target.tts = new TextToSpeech(target.context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                                @Override
                                public final void onInit(int status) {
                                    // -1 is TextToSpeech's error status; on any other status the
                                    // locale is applied and ttsReady is set, and on error ttsReady
                                    // stays false.
                                    if (status != -1) {
                                        SearchResultAdapter current = SearchMenuClickListener.this.adapter;
                                        // The locale takes the part of the code before the first
                                        // hyphen plus the stored country in upper case, e.g. code
                                        // "zh-TW" with country "tw" gives language "zh", country
                                        // "TW".
                                        current.tts.setLanguage(new Locale(current.language.split("-")[0], current.country.toUpperCase()));
                                        current.ttsReady = Boolean.TRUE;
                                    }
                                }
                            });
                            // Cleared until onInit reports a successful initialisation.
                            target.ttsReady = Boolean.FALSE;
                        } catch (Exception e) {
                            // If building the engine throws, ttsReady stays false, so the speak
                            // action falls back to its warning.
                            target.ttsReady = Boolean.FALSE;
                        }
                    }
                });
                builder.setNegativeButton(context.getString(R.string.cancel), new DismissClickListener());
                builder.show();
                break;
            case R.id.action_speak:
                // ttsReady is unboxed here, so it must be non-null before this item is chosen.
                Boolean bool = adapter.ttsReady;
                int i3 = 0;
                if (bool.booleanValue()) {
                    // The locale is re-applied on each request and derived the same way as in the
                    // dialog's init callback.
                    adapter.tts.setLanguage(new Locale(adapter.language.split("-")[0], adapter.country.toUpperCase()));
                    TextToSpeech textToSpeech = adapter.tts;
                    StringBuilder sb = new StringBuilder();
                    sb.append(((QuakeMeta) adapter.getItem(SearchResultAdapter.selectedPosition)).dateKey);
                    sb.append(".");
                    sb.append(((QuakeMeta) adapter.getItem(SearchResultAdapter.selectedPosition)).cityKey);
                    // The text is the selected row's date text, a period, then its city text;
                    // queue mode 0 drops any speech still queued.
                    textToSpeech.speak(sb.toString(), i3, null);
                    break;
                } else {
                    String str4 = adapter.language;
                    // The warning names the language by looking up the current code in
                    // languages.names; a code missing from that map is shown as "null".
                    Toasty.warning(context, "(" + ((String) languages.names.get(str4)) + ") " + context.getString(R.string.read_func_not_enabled), 1).show();
                    break;
                }
            case R.id.action_stop_speak:
                // Any exception, including a null tts when no engine was ever built, is swallowed
                // and the item still counts as handled.
                try {
                    adapter.tts.stop();
                    break;
                } catch (Exception unused) {
                    break;
                }
            // Returning false leaves menu items not handled here to other handlers.
            default:
                return false;
        }
        return true;
    }
}
