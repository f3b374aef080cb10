/*
 * Lets the user take a camera photo, adjust it in a zoomable view inside a montage layout, and
 * save the montage as a JPEG in the public DCIM folder for sharing. For capture, createImageFile
 * makes an app-specific temp file and records its path in mCurrentPhotoPath. The camera writes
 * into that file through a FileProvider URI, and onActivityResult then calls setPic, which decodes
 * the same path, so the path must be set before the camera starts. Saving renders montageLayout to
 * a bitmap, writes it, asks the media scanner to index it, and offers a share action that also
 * sets this activity's result.
 */
package com.talsaria.carendouf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Main3Activity extends AppCompatActivity {

    /**
     * Written by createImageFile before the camera starts and read by setPic and galleryAddPic
     * afterwards.
     */
    private String mCurrentPhotoPath = "";
    private ImageView mImageView;
    private FloatingActionButton saveButton;
    private static final int REQUEST_TAKE_PHOTO = 1;

    private final static int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Whenever any permission is missing, all three are requested together.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        mImageView = findViewById(R.id.imageView);

        FloatingActionButton photoButton = findViewById(R.id.photoButton);
        saveButton = findViewById(R.id.saveButton);

        photoButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(final View pView) {
                // If any of the three is denied, this tap only requests them and takes no photo,
                // so the user must tap again after granting.
                if (ActivityCompat.checkSelfPermission(Main3Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Main3Activity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(Main3Activity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With no app able to capture an image, the tap does nothing.
                    if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            // An IOException leaves photoFile null, so the camera is not launched.
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                        }
                        if (photoFile != null) {
                            // The authority string must match the provider declared for the app,
                            // or FileProvider rejects the file.
                            Uri photoURI = FileProvider.getUriForFile(pView.getContext(),
                                    "com.example.android.fileprovider",
                                    photoFile);
                            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(pictureIntent, REQUEST_TAKE_PHOTO);
                        }
                    }
                }else {
                    ActivityCompat.requestPermissions(Main3Activity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View saveView)
            {
                View montage = findViewById(R.id.montageLayout);

                montage.setDrawingCacheEnabled(true);
                // The cached bitmap is the montage as currently displayed, including the photo's
                // zoom and pan.
                Bitmap bitmap = montage.getDrawingCache();

                // The name has one-second resolution, so two saves in the same second target the
                // same file.
                String imageFileName = "cro_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
                try{
                    // The result is only logged; writing goes ahead either way because
                    // FileOutputStream creates or truncates the file.
                    if (file.createNewFile()){
                        Log.e("LOL", "fichier ok");
                    }else{
                        Log.e("LOL", "fichier non");
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    Log.e("LOL", e.toString());
                }

                FileOutputStream fOut = null;
                boolean saved = false;
                try
                {
                    fOut = new FileOutputStream(file);
                    // Quality 95 of 100; saved stays false if compression fails or the stream
                    // cannot be opened.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);


                } catch (Exception e){
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        // Scanning and the snackbar happen only if the montage was written.
                        if (fOut != null)
                        {
                            fOut.close();
                        }
                        if (saved)
                        {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The scanner broadcast uses a plain file URI pointing at the saved
                            // JPEG.
                            final Uri contentUri = Uri.fromFile(file);
                            mediaScanIntent.setData(contentUri);
                            Main3Activity.this.sendBroadcast(mediaScanIntent);

                            Snackbar.make(saveView, getString(R.string.certificat_saved_pic), 5000)
                                    .setActionTextColor(Color.rgb(168,187,255))
                                    .setAction(getString(R.string.certificat_show_off), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            String text = getString(R.string.certificat_share_text);
                                            Intent share = new Intent(Intent.ACTION_SEND);
                                            share.setType("image/jpeg");
                                            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                            share.putExtra(Intent.EXTRA_TEXT, text);
                                            // Other apps read the file through the FileProvider.
                                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Main3Activity.this,
                                                    "com.example.android.fileprovider", file));
                                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            Main3Activity.this.startActivity(Intent.createChooser(share, getString(R.string.certificat_info_text)));

                                            // The caller receives result code 1 with
                                            // "craneurSucces" true, and only after the share
                                            // action is tapped.
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("craneurSucces", true);
                                            setResult(1, returnIntent);
                                        }
                                    }).show();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Dropping the cache makes the next save render the layout afresh instead of
                // reusing an old bitmap.
                montage.setDrawingCacheEnabled(false);
            }
        });

        // Saving stays disabled until a photo has been taken.
        saveButton.setEnabled(false);
        // On start only write access is checked, but all three permissions are requested if it is
        // missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture leaves the image unchanged and saving still disabled.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            setPic();
            saveButton.setEnabled(true);
            // The primary-colour tint shows that the button is now active.
            saveButton.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null)));

            Toast.makeText(this, getString(R.string.certificat_ajust_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * createTempFile inserts random characters between prefix and suffix, so each capture gets a
     * distinct file in the app's Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Broadcasts a media scan for the last captured file so it can be indexed alongside other
     * media.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Decodes the captured photo at reduced size into mImageView, aiming at about 512 by 560
     * pixels.
     */
    private void setPic() {
        // Target dimensions
        int targetW = 512;
        int targetH = 560;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

        // Decode the image file into a Bitmap
        bmOptions.inJustDecodeBounds = false;
        // The decoder may round this sample size down to a power of two, so the result can be
        // larger than the target.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        mImageView.setImageBitmap(bitmap);

        PhotoViewAttacher pAttacher;
        // The attacher adds pinch-zoom and panning to the image view, and update re-applies its
        // matrix to the newly set bitmap.
        pAttacher = new PhotoViewAttacher(mImageView);
        pAttacher.update();
    }
}
