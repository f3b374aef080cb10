/*
 * Robolectric tests of the certificate screen, opened from the home button. Native graphics mode
 * makes Bitmap compression write real JPEG bytes. The first test grants the permissions, registers
 * a camera activity, and places external storage at DCIM's parent. It then acts as the camera by
 * writing a JPEG into the file behind the capture intent's output URI and returning RESULT_OK, and
 * checks the decode size, the saved file in DCIM, the media scan broadcast, the FileProvider share
 * and the activity result. The second test withholds CAMERA and checks that the photo button
 * starts a permission request.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The certificate screen. The camera app's part is played by the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main3ActivityTest {

    /**
     * Goes through the home button's intent, as a player does, rather than starting the screen
     * directly.
     */
    private static Main3Activity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.certificatButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Main3Activity.class, intent).setup().get();
    }

    /**
     * Registers a resolver so that an ACTION_IMAGE_CAPTURE intent resolves to an activity on the
     * shadow package manager.
     */
    private static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void photoIsTakenAdjustedSavedAndShared() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installCamera();
        // As on a phone, DCIM lies in the external storage's root.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        Main3Activity certificat = openFromHome();
        View save = certificat.findViewById(R.id.saveButton);
        // Save stays disabled until a photo has come back.
        assertFalse(save.isEnabled());

        certificat.findViewById(R.id.photoButton).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(certificat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI from the FileProvider authority, which the test later uses
        // for sharing as well.
        assertEquals("com.example.android.fileprovider", output.getAuthority());

        // The camera writes its photo to the file behind that content URI.
        File[] photos = certificat.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file exists before the camera answers, and the URI's path ends with its
        // name.
        assertEquals(1, photos.length);
        assertTrue(output.getPath().endsWith(photos[0].getName()));
        try (FileOutputStream out = new FileOutputStream(photos[0])) {
            // A 1200 x 1400 JPEG at quality 90 stands in for the camera's photo.
            Bitmap.createBitmap(1200, 1400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(certificat).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // The photo is decoded at half size, the nearest to the 512 x 560 montage.
        ImageView image = certificat.findViewById(R.id.imageView);
        // 1200 / 2 = 600; the next power of two, 4, would give 300, which is below the 512 width.
        assertEquals(600, image.getDrawable().getIntrinsicWidth());
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        assertTrue(save.isEnabled());

        // Lets posted layout work finish before saving.
        LevelTestHelper.idle(0);
        save.performClick();
        // Saved files are named cro_ followed by 8 digits, an underscore, 6 digits and .jpg.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles((dir, name) -> name.matches("cro_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, saved.length);
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the montage is written as JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The first broadcast is a media scan of the saved file, so gallery apps can list it.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        LevelTestHelper.idle(0);
        // The share action sits in the snackbar shown after saving; idle(0) lets the snackbar
        // appear first.
        certificat.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent chooser = shadowOf(certificat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Other apps get the montage through the FileProvider, not as a file:// URI.
        assertEquals(FileProvider.getUriForFile(certificat, "com.example.android.fileprovider", saved[0]),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The screen sets result code 1 with craneurSucces true, which the screen that started it
        // can read.
        assertEquals(1, shadowOf(certificat).getResultCode());
        assertTrue(shadowOf(certificat).getResultIntent().getBooleanExtra("craneurSucces", false));
    }

    @Test
    public void withoutPermissionsThePhotoButtonRequestsThem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installCamera();
        Main3Activity certificat = openFromHome();
        // Opening the screen alone asks for no permission.
        assertNull(shadowOf(certificat).getLastRequestedPermission());

        certificat.findViewById(R.id.photoButton).performClick();

        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, and the request includes CAMERA.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(certificat).getNextStartedActivityForResult().intent.getAction());
        assertNotNull(shadowOf(certificat).getLastRequestedPermission());
        assertTrue(Arrays.asList(shadowOf(certificat).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }
}
