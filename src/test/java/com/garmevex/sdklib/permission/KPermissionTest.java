/*
 * A Robolectric test drives KPermission with the phone-state and storage permissions, then follows
 * the PermissionActivity it starts. requestAndAnswer builds a host activity and registers a
 * callback that appends one text line per call to a shared list. It then builds the dialog from
 * the host's started intent and checks which permissions the dialog requested. Next it hands the
 * dialog the user's answers and returns the list, whose order and content the two tests assert.
 */
package com.garmevex.sdklib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.garmevex.sdklib.permission.base.KPermission;
import com.garmevex.sdklib.permission.base.KPermissionActionAbs;
import com.garmevex.sdklib.permission.runtime.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission request SDK init makes, answered by the user through the platform's dialog. */
@RunWith(RobolectricTestRunner.class)
public class KPermissionTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Requests as SDKBridge.sdkInitCall does; the user answers with the given results. */
    private static List<String> requestAndAnswer(int phone, int storage) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous callback appends to this list, so the entries record which callbacks fired
        // and in what order.
        final List<String> events = new ArrayList<>();
        KPermission.with(host).permission(PHONE, STORAGE).execute(new KPermissionActionAbs() {
            @Override
            public void onGranted(List<String> data) {
                // The data list is printed through List.toString, giving text such as "granted [a,
                // b]", which the tests compare in full.
                events.add("granted " + data);
            }

            @Override
            public void onDenied(List<String> data) {
                events.add("denied " + data);
            }

            @Override
            public void onFinished(boolean success, List<String> data) {
                events.add("finished " + success);
            }
        });
        // The dialog is built from the intent KPermission started on the host, so it sees the same
        // permission list the request carried.
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // This reads what the dialog itself passed to requestPermissions, not what the test asked
        // for.
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(PHONE, STORAGE), Arrays.asList(asked));
        // Robolectric shows no system dialog, so the result is fed in directly. Grant codes pair
        // by index with asked: phone's answer goes to READ_PHONE_STATE and storage's to
        // WRITE_EXTERNAL_STORAGE.
        dialog.onRequestPermissionsResult(1, asked, new int[]{phone, storage});
        // The dialog must close itself once it has the answer.
        assertTrue(dialog.isFinishing());
        return events;
    }

    @Test
    public void grantingBothFinishesGranted() {
        List<String> events = requestAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // Both permissions must be reported together in the first event, in request order.
        assertEquals("granted [" + PHONE + ", " + STORAGE + "]", events.get(0));
        assertEquals("finished true", events.get(events.size() - 1));
    }

    @Test
    public void denyingOneReportsItThenFinishesDenied() {
        List<String> events = requestAndAnswer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // With phone granted and storage denied, the whole list is exactly these two entries: no
        // granted event for phone comes first, only the denied storage entry and then finished
        // false.
        assertEquals(Arrays.asList("denied [" + STORAGE + "]", "finished false"), events);
    }
}
