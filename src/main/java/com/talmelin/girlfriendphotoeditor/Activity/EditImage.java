/*
 * Loads the photo whose URI arrives in the "imageUri" extra, halving it when the "scale" extra is
 * true, and shows it for editing. Picture stickers chosen from a thumbnail grid go into
 * framely_canvas, filling up to twenty ss slots, while text typed in a full-screen dialog is
 * rendered to a cropped bitmap and added to relativeLy_mainFrame as a Custom_TextView. Saving
 * hides every sticker's controls, draws relativeLy_mainFrame into a bitmap, writes it as a JPEG
 * under an app-named folder in external storage and opens Activity_Share. Save, effects and back
 * share one ad gate: each click records its button in id, shows the interstitial if one is loaded,
 * and onAdClosed later performs the recorded action. onCreate must call findViewsById before
 * onClickListeners, because the listeners are attached to the views found there.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talmelin.girlfriendphotoeditor.Adapter.Adapter_FontStyle;
import com.talmelin.girlfriendphotoeditor.MyTouch.Custom_TextView;
import com.talmelin.girlfriendphotoeditor.R;
import com.talmelin.girlfriendphotoeditor.Utils.StickerImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditImage extends AppCompatActivity {

    FrameLayout framely_canvas;
    ImageView imageView;
    ImageButton btnGirlselect;
    RelativeLayout relativeLy_mainFrame;
    ImageButton effectBtn;
    ImageButton imgBtn_text;
    ImageButton imgBtn_save;

    /**
     * Fixed slots for picture stickers; setSticker fills the first null one and
     * removeControlFromStickers visits each non-null one. No code here sets a slot back to null,
     * so one activity instance accepts at most twenty picture stickers.
     */
    StickerImageView ss1, ss2, ss3, ss4, ss5, ss6, ss7, ss8, ss9, ss10, ss11, ss12, ss13, ss14, ss15, ss16, ss17, ss18, ss19, ss20;

    /**
     * Both are set by saveImage to the same absolute path of the JPEG just written, before
     * Activity_Share is started.
     */
    public static String url_shareimage, str_path;

    /**
     * The text sticker currently in edit mode. Being static, it outlives this activity instance
     * and is shared by all of them; setCurrentEditForText and onEdit swap it.
     */
    public static Custom_TextView custom_textView;
    /**
     * Holds only text stickers: each is added when the text dialog's done button succeeds and
     * removed by its delete callback. Picture stickers live in the ss fields instead.
     */
    private ArrayList<View> stickers;
    /**
     * thumbnail and canvas1 are overwritten on every loadBitmapFromView call and keep the last
     * rendered view.
     */
    public static Bitmap thumbnail;
    /**
     * The last text image, after transparent margins have been cropped away, that was handed to a
     * new text sticker.
     */
    public static Bitmap text_bitmap;
    public static Canvas canvas1;
    int textColor;
    Uri myUri;
    Bitmap bitmap;
    /**
     * Button id of the last ad-gated click (back, effects or save), read by onAdClosed to decide
     * which action to run once the ad is dismissed.
     */
    private int id;

    private InterstitialAd interstitial;
    /**
     * Grid position p shows entry p here, and a tap calls selectSticker(p + 1), so the eighteen
     * entries line up with the switch's cases 1 to 18.
     */
    Integer[] imgarray_girlsthum = {R.drawable.thumb_girlpic_1, R.drawable.thumb_girlpic_2,
            R.drawable.thumb_girlpic_3, R.drawable.thumb_girlpic_4,
            R.drawable.thumb_girlpic_5, R.drawable.thumb_girlpic_6,
            R.drawable.thumb_girlpic_7, R.drawable.thumb_girlpic_8,
            R.drawable.thumb_girlpic_9, R.drawable.thumb_girlpic_10,
            R.drawable.thumb_girlpic_11, R.drawable.thumb_girlpic_12,
            R.drawable.thumb_girlpic_13, R.drawable.thumb_girlpic_14,
            R.drawable.thumb_girlpic_15, R.drawable.thumb_girlpic_16,
            R.drawable.thumb_girlpic_17, R.drawable.thumb_girlpic_18,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editimage);
        // Views must be found before onClickListeners attaches listeners to them, or those calls
        // would hit null fields.
        findViewsById();
        onClickListeners();
        // Starts loading the first interstitial, so one may be ready by the user's first gated
        // click.
        loadAd();

        stickers = new ArrayList<View>();

        textColor = getResources().getColor(R.color.colorPrimary);

        Intent intent = getIntent();
        // The URI string is kept so it can be passed unchanged to EffectActivity.
        myUri = Uri.parse(intent.getStringExtra("imageUri"));
        scale = intent.getBooleanExtra("scale", false);

        try {
            if (scale) {
                Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), myUri);
                // Halves each side, so the bitmap holds a quarter of the pixels: a 4000x3000 image
                // becomes 2000x1500; the int cast truncates, so an odd 1001-pixel width becomes
                // 500.
                bitmap = Bitmap.createScaledBitmap(mBitmap, (int) (mBitmap.getWidth() * 0.5), (int) (mBitmap.getHeight() * 0.5), true);
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), myUri);
            }
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            // On a read failure the image view stays empty and bitmap stays null; the activity
            // keeps running.
            e.printStackTrace();
        }
    }

    public void findViewsById() {
        btnGirlselect = findViewById(R.id.btn_selectGirl);
        imgBtn_save = findViewById(R.id.btn_save);
        effectBtn = findViewById(R.id.btn_effects);
        imgBtn_text = findViewById(R.id.btn_text);
        framely_canvas = findViewById(R.id.Frame_canvasView);
        imageView = findViewById(R.id.main_imageView);
        relativeLy_mainFrame = findViewById(R.id.relativeLy_main);

        ImageView img_back = findViewById(R.id.back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id is recorded before the ad check so that, if the ad is shown, onAdClosed knows
                // to run the back action.
                id = R.id.back;

                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    Intent setIntent = new Intent(EditImage.this, FirstActivity.class);
                    // CLEAR_TOP finishes any activities above an existing FirstActivity in the
                    // task, which leaves the user at that screen without this one being finished
                    // explicitly.
                    setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(setIntent);
                }

            }
        });
    }

    public void onClickListeners() {

        // Tapping the canvas outside a sticker takes the current text sticker out of edit mode and
        // hides every picture sticker's controls.
        framely_canvas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custom_textView != null)
                    custom_textView.setInEdit(false);
                removeControlFromStickers();
            }
        });

        effectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id = R.id.btn_effects;

                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    Intent intent = new Intent(EditImage.this,
                            EffectActivity.class);
                    // EffectActivity receives the original URI, not the possibly halved bitmap
                    // shown here.
                    intent.putExtra("imageUri", myUri.toString());
                    startActivity(intent);
                }

            }
        });

        btnGirlselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and adapter are built on every tap; nothing from an earlier dialog
                // is reused.
                final Dialog stickerDialog = new Dialog(EditImage.this);
                stickerDialog.setContentView(R.layout.effect_dialog);
                GridView gridview = stickerDialog.findViewById(R.id.grid_effectDialog);
                gridview.setAdapter(new ImageAdapter(EditImage.this));
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        // Grid positions start at 0 and sticker cases at 1: tapping the first
                        // thumbnail (position 0) calls selectSticker(1).
                        selectSticker(position + 1);
                        stickerDialog.dismiss();
                    }
                });

                stickerDialog.show();
            }
        });

        imgBtn_save.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               id = R.id.btn_save;

                                               if (interstitial != null && interstitial.isLoaded()) {
                                                   interstitial.show();
                                               } else {
                                                   // Edit mode and sticker controls are switched off
                                                   // before the capture so their handles are not drawn
                                                   // into the saved image.
                                                   if (custom_textView != null)
                                                       custom_textView.setInEdit(false);
                                                   removeControlFromStickers();
                                                   Bitmap b = getMainFrameBitmap();
                                                   // When saving fails, saveImage has already shown a
                                                   // toast, and returning here keeps the user in the
                                                   // editor.
                                                   if (!saveImage(b))
                                                       return;

                                                   Intent startActivity = new Intent(getApplicationContext(), Activity_Share.class);
                                                   startActivityForResult(startActivity, 3);
                                                   // The editor is finished right after the share
                                                   // screen is started, so going back from there does
                                                   // not return to it.
                                                   finish();
                                               }
                                           }
                                       }
        );


        imgBtn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecttext();
            }
        });
    }

    /**
     * Returns false, after telling the user, when the file could not be written, so the caller
     * stays on the editor instead of opening the share screen.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        File storageDir = Environment.getExternalStorageDirectory();
        // mkdirs's result is not checked; if the folder cannot be created, the FileOutputStream
        // constructor throws and the catch below reports the failure.
        File myDir = new File(storageDir.getAbsolutePath() + "/" + getApplicationContext().getString(R.string.app_name));
        myDir.mkdirs();
        // The name has one-second resolution, so two saves within the same second give the same
        // file name, and FileOutputStream replaces the earlier file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(myDir, fileName);
        String _uri = "file://" + storageDir.getAbsolutePath() + "/" + getApplicationContext().getString(R.string.app_name) + "/" + fileName;
        str_path = storageDir.getAbsolutePath() + "/" + getApplicationContext().getString(R.string.app_name) + "/" + fileName;
        url_shareimage = str_path;
        Log.d("cache uri=", _uri);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 out of 100; the returned success flag is not checked, so only
            // exceptions count as failure.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // The media-scanner broadcast asks the system to index the new file so gallery apps
            // can find it.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
            // out is non-null here when the stream opened but compress, flush or close threw, so
            // it gets one more close attempt; a second failure is ignored.
            if (out != null)
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Draws relativeLy_mainFrame and all its children, including the text stickers added to it,
     * into a new ARGB_8888 bitmap at the view's current size. It runs only from click handlers,
     * after layout has given the view a non-zero size. At 4 bytes per pixel, a 1080x1920 frame
     * needs 8,294,400 bytes.
     */
    private Bitmap getMainFrameBitmap() {
        relativeLy_mainFrame.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(relativeLy_mainFrame.getWidth(), relativeLy_mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        relativeLy_mainFrame.draw(c);
        return bitmap;
    }

    InputMethodManager input_method_manager;
    private EditText edittext;
    private Dialog dialog;
    private GridView grid_fontlist;
    private LinearLayout ll_fontlist;
    private LinearLayout ll_colorlist;
    private GridView grid_colorlist;
    private ImageView img_gravity;
    private ImageView img_keyboard;
    private ImageView img_fontstyle;
    private ImageView img_color;
    ImageView img_done;
    private Typeface typeface;

    /**
     * Asset file names for the font grid; the grid's click position indexes this array, so the
     * order here is the order shown.
     */
    String fonts[] = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font6.ttf", "font9.ttf",
            "font11.ttf", "font12.ttf", "font14.TTF", "font16.TTF", "font20.ttf", "font22.ttf"};

    /**
     * Builds a fresh text dialog on each call and reassigns the dialog-related fields.
     * txtEnteredTextMirror receives the same typeface, colour and alignment as the edit text,
     * while the done button renders through the layout's EnterText view.
     */
    protected void selecttext() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_text);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        input_method_manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as the dialog appears, so the focused edit text can be
        // typed into at once.
        input_method_manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        final TextView txtEnteredTextMirror = new TextView(this);
        edittext = dialog.findViewById(R.id.edittext);
        edittext.requestFocus();

        ll_fontlist = dialog.findViewById(R.id.lyfontlist);
        ll_fontlist.setVisibility(View.GONE);
        grid_fontlist = dialog.findViewById(R.id.grid_fontlist);
        grid_fontlist.setAdapter(new Adapter_FontStyle(this, fonts));
        grid_fontlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Loads the typeface from assets on every tap. The typeface field keeps the last
                // pick across dialogs and stays null until a font is chosen, and a null typeface
                // gives the text view's default.
                typeface = Typeface.createFromAsset(getAssets(), fonts[position]);
                edittext.setTypeface(typeface);
                txtEnteredTextMirror.setTypeface(typeface);
            }
        });

        ll_colorlist = dialog.findViewById(R.id.colorlist);
        ll_colorlist.setVisibility(View.GONE);
        grid_colorlist = dialog.findViewById(R.id.grid_colorlist);
        // Palette colours as boxed ARGB ints; the adapter and click handler below both read from
        // this same list.
        final ArrayList clrlist = HSVColors();
        ArrayAdapter<Integer> aa = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, clrlist) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                // Each simple_list_item_1 row becomes a plain swatch: its background is the colour
                // and its text is cleared.
                view.setBackgroundColor((Integer) clrlist.get(position));

                textView.setText("");

                // A fresh AbsListView.LayoutParams is set first so that the cast on the next line
                // succeeds; its width and height are then replaced with column_width to make an
                // 80-pixel square.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();

                params.width = column_width;
                params.height = column_width;
                view.setLayoutParams(params);
                view.requestLayout();

                return view;
            }
        };
        grid_colorlist.setAdapter(aa);
        grid_colorlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // picked_color is a field that starts as white and keeps its value across dialogs,
                // so the next text uses the last colour chosen.
                picked_color = (Integer) parent.getItemAtPosition(position);
                edittext.setTextColor(picked_color);
                txtEnteredTextMirror.setTextColor(picked_color);
            }
        });

        img_keyboard = dialog.findViewById(R.id.keyboard);
        img_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);

                // The keyboard, font and colour buttons keep at most one of keyboard, font list
                // and colour list showing at a time.
                ll_fontlist.setVisibility(View.GONE);
                ll_colorlist.setVisibility(View.GONE);
            }
        });


        img_fontstyle = dialog.findViewById(R.id.fontstyle);
        img_fontstyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_fontlist.setVisibility(View.VISIBLE);
                ll_colorlist.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            }
        });

        img_color = dialog.findViewById(R.id.color);
        img_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                ll_colorlist.setVisibility(View.VISIBLE);
                ll_fontlist.setVisibility(View.GONE);
            }
        });


        img_gravity = dialog.findViewById(R.id.gravity);
        img_gravity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // gravity_state cycles 0 to 1 to 2 and back to 0, setting right, then left, then
                // centre. The icon shows the alignment just set. Because gravity_state is a field,
                // the cycle continues across dialogs.
                if (gravity_state == 0) {
                    gravity_state = 1;
                    img_gravity.setImageDrawable(getResources().getDrawable(R.drawable.alignright));
                    edittext.setGravity(Gravity.RIGHT);
                    txtEnteredTextMirror.setGravity(Gravity.RIGHT);
                } else if (gravity_state == 1) {
                    img_gravity.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                    edittext.setGravity(Gravity.LEFT);
                    txtEnteredTextMirror.setGravity(Gravity.LEFT);
                    gravity_state = 2;
                } else if (gravity_state == 2) {
                    gravity_state = 0;
                    img_gravity.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                    edittext.setGravity(Gravity.CENTER);
                    txtEnteredTextMirror.setGravity(Gravity.CENTER);
                }
            }
        });

        img_done = dialog.findViewById(R.id.done);
        TextView txtEnteredText = dialog.findViewById(R.id.EnterText);
        // The drawing cache must be enabled before buildDrawingCache in the done handler can
        // produce a bitmap of this view.
        txtEnteredText.setDrawingCacheEnabled(true);
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {

                input_method_manager.hideSoftInputFromWindow(button.getWindowToken(), 0);
                final String st = edittext.getText().toString();
                // On empty input only a toast appears; the dialog stays open so the user can keep
                // typing.
                if (st.isEmpty()) {
                    Toast.makeText(EditImage.this, "imgBtn_text empty", Toast.LENGTH_SHORT).show();
                } else {
                    txtEnteredText.setText(st);
                    txtEnteredText.setTypeface(typeface);
                    txtEnteredText.setTextColor(picked_color);
                    // The rendered text is always centred; the alignment cycle affects only the
                    // edit text and its mirror.
                    txtEnteredText.setGravity(Gravity.CENTER);
                    final ImageView textImg = new ImageView(EditImage.this);
                    txtEnteredText.buildDrawingCache();
                    // The cache bitmap belongs to txtEnteredText, so it is drawn through a new
                    // ImageView into a separate bitmap before the cache is disabled below. This
                    // ImageView has never been measured, so loadBitmapFromView takes its measuring
                    // branch.
                    textImg.setImageBitmap(txtEnteredText.getDrawingCache());
                    text_bitmap = loadBitmapFromView(textImg);
                    // Trims fully transparent rows and columns so the sticker's bounds hug the
                    // text; a bitmap with no visible pixel becomes null.
                    text_bitmap = CropBitmapTransparency(text_bitmap);
                    // Disabling the cache only after the copy keeps text_bitmap independent of the
                    // cache it was drawn from.
                    txtEnteredText.setDrawingCacheEnabled(false);
                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMgr.hideSoftInputFromWindow(edittext.getWindowToken(), 0);


                    final Custom_TextView stickerTextView = new Custom_TextView(EditImage.this);

                    stickerTextView.setBitmap(text_bitmap);

                    // Text stickers go into relativeLy_mainFrame, filling it, so they are part of
                    // what getMainFrameBitmap captures; picture stickers go into framely_canvas
                    // instead.
                    relativeLy_mainFrame.addView(stickerTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER));

                    stickers.add(stickerTextView);
                    stickerTextView.setInEdit(true);
                    // Takes the previous text sticker out of edit mode and records this one as the
                    // current one.
                    setCurrentEditForText(stickerTextView);

                    stickerTextView.setOperationListener(new Custom_TextView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            // Removing from both the list and the parent view takes the sticker
                            // off screen and out of the next saved image.
                            stickers.remove(stickerTextView);
                            relativeLy_mainFrame.removeView(stickerTextView);
                        }

                        @Override
                        public void onEdit(Custom_TextView stickerTextView) {
                            // custom_textView was set when this sticker was created, so here it
                            // holds whichever sticker was last being edited before this one takes
                            // over.
                            custom_textView.setInEdit(false);
                            custom_textView = stickerTextView;
                            custom_textView.setInEdit(true);
                        }

                        @Override
                        public void onTop(Custom_TextView stickerTextView) {
                        }
                    });
                    // The dialog closes only after a sticker has been added successfully.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The dialog's current window attributes are copied first, so only the size changes when
        // they are applied.
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Renders any view into a new ARGB_8888 bitmap, which is also kept in the static thumbnail
     * field, with canvas1 as the canvas drawn on. A view with no measured height is measured and
     * laid out at the origin first; otherwise its current size and position are used.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v.getMeasuredHeight() <= 0) {
            // LayoutParams.WRAP_CONTENT is passed here for both measure specs. The view is then
            // laid out at the origin with its measured size, and a measured size of 0 makes
            // createBitmap throw.
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            thumbnail = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            canvas1 = new Canvas(thumbnail);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(canvas1);
            return thumbnail;
        }
        // A view that already has a measured height is drawn at its current width and height and
        // laid out again at its own bounds.
        thumbnail = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        canvas1 = new Canvas(thumbnail);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(canvas1);
        return thumbnail;
    }

    /**
     * Finds the bounding box of every pixel with non-zero alpha and returns a copy cropped to it.
     * A 100x40 bitmap whose visible pixels span x 10 to 89 and y 5 to 34 gives a box of width 89 -
     * 10 + 1 = 80 and height 34 - 5 + 1 = 30. The scan reads every pixel with getPixel, so it
     * costs width times height calls, 4000 for this example.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The starting values are chosen so any visible pixel replaces them: minX and minY start
        // past the last index, and maxX and maxY start at -1.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The shift moves alpha into the low byte and the mask removes the sign extension
                // from the arithmetic shift, leaving 0 to 255.
                if (((sourceBitmap.getPixel(x, y) >> 24) & 255) > 0) {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // maxX and maxY are still -1 only when no pixel had any alpha, so an entirely transparent
        // bitmap yields null rather than an empty crop.
        if (maxX < minX || maxY < minY) {
            return null;
        }
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * The parameter shadows the static field, which is why the field is always written with the
     * class name here.
     */
    private void setCurrentEditForText(Custom_TextView custom_textView) {
        if (EditImage.custom_textView != null)
            EditImage.custom_textView.setInEdit(false);
        EditImage.custom_textView = custom_textView;
        EditImage.custom_textView.setInEdit(true);
    }

    /**
     * Swatch side length in pixels, applied to both width and height of each colour cell.
     */
    private static int column_width = 80;

    /**
     * Builds the palette in four bands: full colours, three lighter tints, two darker shades, then
     * greys from black upward. Hue runs from 0 to 360 in steps of 20, which gives 19 hues, so the
     * first three bands hold 19 + 57 + 38 = 114 colours. The grey loop adds 0.1 in float
     * arithmetic on each pass.
     */
    public static ArrayList HSVColors() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int hue = 0; hue <= 360; hue += 20) {
            colors.add(HSVColor(hue, 1.0F, 1.0F));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colors.add(HSVColor(hue, 0.25F, 1.0F));
            colors.add(HSVColor(hue, 0.5F, 1.0F));
            colors.add(HSVColor(hue, 0.75F, 1.0F));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colors.add(HSVColor(hue, 1.0F, 0.5F));
            colors.add(HSVColor(hue, 1.0F, 0.75F));
        }
        for (float brightness = 0.0F; brightness <= 1.0F; brightness += 0.1F) {
            colors.add(HSVColor(0.0F, 0.0F, brightness));
        }
        return colors;
    }

    /**
     * Packs hue (degrees), saturation and value (0 to 1) into an opaque colour, since the alpha
     * passed is always 255.
     */
    public static int HSVColor(float hue, float saturation, float value) {
        float hsv[] = new float[3];
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        return Color.HSVToColor(255, hsv);
    }


    private int picked_color = Color.WHITE;
    /**
     * 0 means the next tap of the gravity button sets right alignment. Like picked_color, this
     * value persists across text dialogs.
     */
    private int gravity_state = 0;


    /**
     * Supplies one square-padded thumbnail per entry of imgarray_girlsthum for the sticker picker
     * grid. getItem and getItemId both return just the position, which the click handler turns
     * into a sticker index.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;


        public ImageAdapter(Context localContext) {
            context = localContext;
        }

        public int getCount() {
            return imgarray_girlsthum.length;
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView picturesView;
            // Recycled cells are reused as they are; new ones get FIT_XY, which stretches the
            // thumbnail to the cell, and 5-pixel padding on every side.
            if (convertView == null) {
                picturesView = new ImageView(context);
                picturesView.setScaleType(ImageView.ScaleType.FIT_XY);
                picturesView.setPadding(5, 5, 5, 5);

            } else {
                picturesView = (ImageView) convertView;
            }
            picturesView.setImageResource(imgarray_girlsthum[position]);
            return picturesView;
        }
    }

    /**
     * Maps a one-based grid index to its full-size drawable and hands it to setSticker; any index
     * outside 1 to 18 adds nothing.
     */
    public void selectSticker(int index) {
        switch (index) {
            case 1:
                setSticker(getResources().getDrawable(R.drawable.girlpic_1));
                break;
            case 2:
                setSticker(getResources().getDrawable(R.drawable.girlpic_2));
                break;
            case 3:
                setSticker(getResources().getDrawable(R.drawable.girlpic_3));
                break;
            case 4:
                setSticker(getResources().getDrawable(R.drawable.girlpic_4));
                break;
            case 5:
                setSticker(getResources().getDrawable(R.drawable.girlpic_5));
                break;
            case 6:
                setSticker(getResources().getDrawable(R.drawable.girlpic_6));
                break;
            case 7:
                setSticker(getResources().getDrawable(R.drawable.girlpic_7));
                break;
            case 8:
                setSticker(getResources().getDrawable(R.drawable.girlpic_8));
                break;
            case 9:
                setSticker(getResources().getDrawable(R.drawable.girlpic_9));
                break;
            case 10:
                setSticker(getResources().getDrawable(R.drawable.girlpic_10));
                break;
            case 11:
                setSticker(getResources().getDrawable(R.drawable.girlpic));
                break;
            case 12:
                setSticker(getResources().getDrawable(R.drawable.girlpic_12));
                break;
            case 13:
                setSticker(getResources().getDrawable(R.drawable.girlpic_13));
                break;
            case 14:
                setSticker(getResources().getDrawable(R.drawable.girlpic_14));
                break;
            case 15:
                setSticker(getResources().getDrawable(R.drawable.girlpic_15));
                break;
            case 16:
                setSticker(getResources().getDrawable(R.drawable.girlpic_16));
                break;
            case 17:
                setSticker(getResources().getDrawable(R.drawable.girlpic_17));
                break;
            case 18:
                setSticker(getResources().getDrawable(R.drawable.girlpic_18));
                break;
            default:
                break;
        }
    }

    /**
     * Set in onCreate from the "scale" extra; when true, the loaded photo is halved on each side.
     */
    boolean scale = false;

    /**
     * Places the drawable in the first empty slot from ss1 to ss20, so with three stickers already
     * placed the next one goes into ss4. Each new sticker is added last to framely_canvas and so
     * draws above earlier ones. Once all twenty slots are filled, only a toast appears.
     */
    public void setSticker(Drawable sticker) {
        if (ss1 == null) {
            ss1 = new StickerImageView(this);
            ss1.setImageDrawable(sticker);
            framely_canvas.addView(ss1);
        } else if (ss2 == null) {
            ss2 = new StickerImageView(this);
            ss2.setImageDrawable(sticker);
            framely_canvas.addView(ss2);
        } else if (ss3 == null) {
            ss3 = new StickerImageView(this);
            ss3.setImageDrawable(sticker);
            framely_canvas.addView(ss3);
        } else if (ss4 == null) {
            ss4 = new StickerImageView(this);
            ss4.setImageDrawable(sticker);
            framely_canvas.addView(ss4);
        } else if (ss5 == null) {
            ss5 = new StickerImageView(this);
            ss5.setImageDrawable(sticker);
            framely_canvas.addView(ss5);
        } else if (ss6 == null) {
            ss6 = new StickerImageView(this);
            ss6.setImageDrawable(sticker);
            framely_canvas.addView(ss6);
        } else if (ss7 == null) {
            ss7 = new StickerImageView(this);
            ss7.setImageDrawable(sticker);
            framely_canvas.addView(ss7);
        } else if (ss8 == null) {
            ss8 = new StickerImageView(this);
            ss8.setImageDrawable(sticker);
            framely_canvas.addView(ss8);
        } else if (ss9 == null) {
            ss9 = new StickerImageView(this);
            ss9.setImageDrawable(sticker);
            framely_canvas.addView(ss9);
        } else if (ss10 == null) {
            ss10 = new StickerImageView(this);
            ss10.setImageDrawable(sticker);
            framely_canvas.addView(ss10);
        } else if (ss11 == null) {
            ss11 = new StickerImageView(this);
            ss11.setImageDrawable(sticker);
            framely_canvas.addView(ss11);
        } else if (ss12 == null) {
            ss12 = new StickerImageView(this);
            ss12.setImageDrawable(sticker);
            framely_canvas.addView(ss12);
        } else if (ss13 == null) {
            ss13 = new StickerImageView(this);
            ss13.setImageDrawable(sticker);
            framely_canvas.addView(ss13);
        } else if (ss14 == null) {
            ss14 = new StickerImageView(this);
            ss14.setImageDrawable(sticker);
            framely_canvas.addView(ss14);
        } else if (ss15 == null) {
            ss15 = new StickerImageView(this);
            ss15.setImageDrawable(sticker);
            framely_canvas.addView(ss15);
        } else if (ss16 == null) {
            ss16 = new StickerImageView(this);
            ss16.setImageDrawable(sticker);
            framely_canvas.addView(ss16);
        } else if (ss17 == null) {
            ss17 = new StickerImageView(this);
            ss17.setImageDrawable(sticker);
            framely_canvas.addView(ss17);
        } else if (ss18 == null) {
            ss18 = new StickerImageView(this);
            ss18.setImageDrawable(sticker);
            framely_canvas.addView(ss18);
        } else if (ss19 == null) {
            ss19 = new StickerImageView(this);
            ss19.setImageDrawable(sticker);
            framely_canvas.addView(ss19);
        } else if (ss20 == null) {
            ss20 = new StickerImageView(this);
            ss20.setImageDrawable(sticker);
            framely_canvas.addView(ss20);
        } else {
            Toast.makeText(this,
                    "Maximum number of stickers reached", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Hides the on-screen handles of every placed picture sticker. Both the save path and a tap on
     * the canvas call this, so handles never appear in a saved image.
     */
    public void removeControlFromStickers() {
        if (ss1 != null)
            ss1.setControlItemsHidden(true);
        if (ss2 != null)
            ss2.setControlItemsHidden(true);
        if (ss3 != null)
            ss3.setControlItemsHidden(true);
        if (ss4 != null)
            ss4.setControlItemsHidden(true);
        if (ss5 != null)
            ss5.setControlItemsHidden(true);
        if (ss6 != null)
            ss6.setControlItemsHidden(true);
        if (ss7 != null)
            ss7.setControlItemsHidden(true);
        if (ss8 != null)
            ss8.setControlItemsHidden(true);
        if (ss9 != null)
            ss9.setControlItemsHidden(true);
        if (ss10 != null)
            ss10.setControlItemsHidden(true);
        if (ss11 != null)
            ss11.setControlItemsHidden(true);
        if (ss12 != null)
            ss12.setControlItemsHidden(true);
        if (ss13 != null)
            ss13.setControlItemsHidden(true);
        if (ss14 != null)
            ss14.setControlItemsHidden(true);
        if (ss15 != null)
            ss15.setControlItemsHidden(true);
        if (ss16 != null)
            ss16.setControlItemsHidden(true);
        if (ss17 != null)
            ss17.setControlItemsHidden(true);
        if (ss18 != null)
            ss18.setControlItemsHidden(true);
        if (ss19 != null)
            ss19.setControlItemsHidden(true);
        if (ss20 != null)
            ss20.setControlItemsHidden(true);
    }

    /**
     * super is not called, so the default finish does not run. CLEAR_TOP removes this screen only
     * if a FirstActivity sits below it, and no ad is shown on this path.
     */
    @Override
    public void onBackPressed() {
        Intent setIntent = new Intent(EditImage.this, FirstActivity.class);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(setIntent);
    }

    /**
     * Creates the single interstitial used by the three gated buttons. The listener's onAdClosed
     * repeats, for whichever button id recorded, the same steps that the click handler would have
     * run without an ad.
     */
    private void loadAd() {
        // Prepare an Interstitial Ad Listener
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                switch (id) {
                    case R.id.btn_save:
                        if (custom_textView != null)
                            custom_textView.setInEdit(false);
                        removeControlFromStickers();
                        Bitmap b = getMainFrameBitmap();
                        // When saving fails, break skips the share screen, but a new ad is still
                        // requested below.
                        if (!saveImage(b))
                            break;
                        Intent startActivity = new Intent(getApplicationContext(), Activity_Share.class);
                        startActivityForResult(startActivity, 3);
                        finish();

                        break;

                    case R.id.btn_effects:
                        Intent intent = new Intent(EditImage.this, EffectActivity.class);
                        intent.putExtra("imageUri", myUri.toString());
                        startActivity(intent);

                        break;

                    case R.id.back:
                        Intent setIntent = new Intent(EditImage.this, FirstActivity.class);
                        setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(setIntent);

                        break;
                }
                // Reached after every dismissed ad, so a fresh interstitial starts loading for the
                // next gated click.
                requestNewInterstitial();
            }
        });
    }

    /**
     * Reloads the same InterstitialAd object, whose listener stays attached, so onAdClosed keeps
     * dispatching on id.
     */
    private void requestNewInterstitial() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
