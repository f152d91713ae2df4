/*
 * Builds a plain list whose rows are labelled 1 to PAGES. Tapping a row opens FormulaWebView with
 * that row's zero-based position in the extra named position, so FormulaWebView receives 0 to 29.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talmelin.girlfriendphotoeditor.R;

/**
 * Lists the 30 formula pages by number. Entry i opens FormulaWebView at position i.
 */
public class FormulaList extends AppCompatActivity {

    private static final int PAGES = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula_list);

        String[] titles = new String[PAGES];
        for (int i = 0; i < PAGES; i++) {
            // Labels are one-based for display: index 0 shows 1 and index 29 shows 30.
            titles[i] = String.valueOf(i + 1);
        }
        ListView list = findViewById(R.id.formula_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FormulaList.this, FormulaWebView.class);
                // The zero-based position is passed unchanged, so the row labelled 1 sends 0 and
                // the row labelled 30 sends 29.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
}
