/*
 * Entry screen with two routes. The gallery button starts a system pick for any image. When the
 * pick comes back, onActivityResult sends the chosen Uri as a string to EditImage with the scale
 * flag set. The formulas button opens FormulaList directly, with no result expected.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.talmelin.girlfriendphotoeditor.R;

/**
 * The launcher: picks a photo for the editor, or opens the formula list.
 */
public class FirstActivity extends AppCompatActivity {

    /**
     * Request code given to startActivityForResult and checked again in onActivityResult, so
     * results from any other request are ignored.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        Button btnGallery = findViewById(R.id.btn_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        Button btnFormulas = findViewById(R.id.btn_formulas);
        btnFormulas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstActivity.this, FormulaList.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK and opens nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, EditImage.class);
            // The Uri goes across as a string under the key imageUri, which is the key the editor
            // tests also use to open EditImage.
            intent.putExtra("imageUri", data.getData().toString());
            // A picked photo can be large, so the editor halves it.
            intent.putExtra("scale", true);
            startActivity(intent);
        }
    }
}
