/*
 * Checks FirstActivity's buttons under Robolectric. The activity shadow keeps started intents in a
 * queue; getNextStartedActivity takes the next one and returns null when none is left. The gallery
 * test follows one pick intent through a cancelled result and then a successful one, so its steps
 * must stay in this order.
 */
package com.talmelin.girlfriendphotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talmelin.girlfriendphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Test
    public void galleryPickOpensEditorHalvedAndCancelOpensNothing() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // receiveResult calls the activity's onActivityResult with the request code it used for
        // this pick. The pick was already taken from the queue, so null here means the cancel
        // started nothing.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK reply whose data is the chosen URI has to produce the EditImage intent.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditImage.class.getName(), edit.getComponent().getClassName());
        assertEquals(picked.toString(), edit.getStringExtra("imageUri"));
        // The default is false, so this passes only if the scale extra is present and true.
        assertTrue(edit.getBooleanExtra("scale", false));
    }

    @Test
    public void formulasOpensFormulaList() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        activity.findViewById(R.id.btn_formulas).performClick();
        assertEquals(FormulaList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
