/*
 * Shows the secondary languages from two parallel resource arrays: display names and codes.
 * Languages found in the stored profile start out ticked. Each click toggles an entry and records
 * that the selection changed. On back, a sticky EventBus JsonObject is posted with
 * languageSelected set to true, the change flag, and the whole list serialized by Gson into a JSON
 * string. A receiver that registers after this screen closes still gets that result. With no
 * stored profile, the screen backs out right away while still in onCreate.
 */
package com.jalnorio.haikujam.refactor.profile.views;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ActivityLanguageSelectionBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.adapters.LanguageAdapter;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.modelresponse.LanguageModel;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.SimpleLanguageModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LanguageSelectionActivity extends BaseActivity {

    private ActivityLanguageSelectionBinding binding;
    private LanguageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Index-aligned with the resource arrays: entry i corresponds to langCode[i]. Adapter
     * positions rely on this order.
     */
    ArrayList<LanguageModel> languages;
    /**
     * Set to true on any click, even one that is later undone, so isChanged can be true while the
     * final selection equals the starting one.
     */
    private boolean selectionChanged = false;

    private void setupToolbar() {
        binding.toolbarBinding.leftNavButton.setVisibility(View.VISIBLE);
        binding.toolbarBinding.leftNavButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_back_topnavbar));

        binding.toolbarBinding.titleText.setVisibility(View.VISIBLE);
        binding.toolbarBinding.titleText.setText(R.string.other_languages);

        binding.titleView.setVisibility(View.VISIBLE);

        binding.toolbarBinding.leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("languageSelected", true);
        jsonObject.addProperty("isChanged", selectionChanged);
        SimpleLanguageModel model = new SimpleLanguageModel(languages);
        // The list is nested as a JSON string, not as a JSON object. A receiver must read it as a
        // string and parse it again.
        jsonObject.addProperty("list", new Gson().toJson(model));
        EventBus.getDefault().postSticky(jsonObject);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_language_selection);
        setupToolbar();
        // Must be created before the null-profile branch below calls onBackPressed. Otherwise
        // SimpleLanguageModel would be given a null list.
        languages = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        binding.languageList.setLayoutManager(layoutManager);
        binding.languageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        String[] lang = getResources().getStringArray(R.array.other_lang_array);
        String[] langCode = getResources().getStringArray(R.array.other_lang_code_array);
        // The code array must be at least as long as the names array. If it is shorter,
        // langCode[index] throws ArrayIndexOutOfBoundsException.
        int index = 0;
        for (String string : lang) {
            languages.add(new LanguageModel(string, false, langCode[index]));
            index++;
        }

        Profile profile = AppStorage.getOwnProfile();
        if (profile != null) {
            // Matching ignores case, so a stored code "FR" ticks the entry with code "fr". Stored
            // codes not in the array are skipped, and duplicates just set the same flag again.
            for (String code : profile.getSecondaryLanguages()) {
                for (int i = 0; i < langCode.length; i++) {
                    if (code.equalsIgnoreCase(langCode[i])) {
                        languages.get(i).setIsSelected(true);
                    }
                }
            }
        } else {
            onBackPressed();
        }

        adapter = new LanguageAdapter(this, languages, new LanguageAdapter.OnListItemClick() {
            @Override
            public void onItemClick(LanguageModel languageModel, int position) {
                selectionChanged = true;
                // The entry at position 0 cannot be unticked by clicking: clicking it when ticked
                // keeps it ticked. Every other entry flips, so a ticked entry at position 2
                // becomes unticked.
                if (languageModel.getIsSelected() && position > 0)
                    languageModel.setIsSelected(false);
                else
                    languageModel.setIsSelected(true);

                // The item is written back into the shared list, and the whole list is handed to
                // the adapter again so the change is redrawn.
                languages.set(position, languageModel);
                adapter.setLanguages(languages);
            }
        });
        binding.languageList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStorage.setVisibleScreen(this, "");
    }
}
