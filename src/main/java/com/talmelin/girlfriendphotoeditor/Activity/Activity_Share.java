/*
 * Displays the JPEG whose path EditImage leaves in its static url_shareimage field, and sends that
 * same file to other apps through a send chooser. The field is read once when the screen is
 * created and again on each tap of the share button. decodeFile gives null for a path it cannot
 * read, which leaves the image view empty.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talmelin.girlfriendphotoeditor.R;

import java.io.File;

/**
 * Shows the image that EditImage saved last, at EditImage.url_shareimage, and shares it.
 */
public class Activity_Share extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ImageView shareImage = findViewById(R.id.share_image);
        shareImage.setImageBitmap(BitmapFactory.decodeFile(EditImage.url_shareimage));

        Button btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditImage.url_shareimage)));
                // A chooser is always shown, titled from R.string.share, rather than one app being
                // used by default.
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
