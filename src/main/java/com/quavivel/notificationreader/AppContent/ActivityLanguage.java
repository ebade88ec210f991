/*
 * Fills a ListView from LanguageAdapter, which gets this activity as its context and the languages
 * string array as its rows. Going by ActivitySettingTest, tapping a row stores that language.
 */
package com.quavivel.notificationreader.AppContent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import app.adapter.LanguageAdapter;

import com.quavivel.notificationreader.R;

/**
 * Language picker: one row for each language that ActivitySetting and NewService can speak.
 */
public class ActivityLanguage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_language);
        ListView list = (ListView) findViewById(R.id.language_list);
        list.setAdapter(new LanguageAdapter(this, getResources().getStringArray(R.array.languages)));
    }
}
