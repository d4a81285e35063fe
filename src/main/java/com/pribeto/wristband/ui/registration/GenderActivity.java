/*
 * Registration step that builds its screen in code, with no layout file: a plain ListView filled
 * from the R.array.gender strings. A tap turns the list position into both stored values, saves
 * them and opens the height step. Sign-up values written earlier go out with this save, as the
 * registration test checks.
 */
package com.pribeto.wristband.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.UserInfo;
import com.pribeto.wristband.managers.SharePreferenceManager;

/**
 * First registration step after sign-up: picks the gender and goes on to HeightActivity. Stores
 * "gender" as the user info screen does ("1" Female, "2" Male, "3" Other, the R.array.gender
 * order) and "gender_val" as UserInfo.Gender.value.
 */
public class GenderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Gender");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.gender)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position past 1 maps to OTHER. Example: a tap on the second row is position
                // 1, which gives Male here and "2" below, as the registration test checks.
                UserInfo.Gender gender = position == 0 ? UserInfo.Gender.Female
                        : position == 1 ? UserInfo.Gender.Male : UserInfo.Gender.OTHER;
                // apply() writes to disk in the background, but the values are already in the
                // in-memory preferences when the next page reads them.
                SharePreferenceManager.getInstance().getEditor()
                        .putString("gender", String.valueOf(position + 1))
                        .putInt("gender_val", gender.value).apply();
                // This page is not finished, so Back from the height page returns here to change
                // the choice.
                startActivity(new Intent(GenderActivity.this, HeightActivity.class));
            }
        });
        setContentView(list);
    }
}
