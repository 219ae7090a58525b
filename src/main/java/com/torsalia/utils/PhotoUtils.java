/*
 * Builds intents for picking an avatar. getAlbumIntent and getCropImageIntent carry the same
 * square crop extras, and all three write to the Uri they are given, such as avatarUri. The camera
 * intent only captures, so its photo is cropped afterwards through getCropImageIntent on the same
 * Uri. drawable2String turns the final image into the Base64 text of a JPEG.
 */
package com.torsalia.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Avatar picking: album, camera and crop intents share one file; the crop is 250 x 250.
 */
public class PhotoUtils {
    private static final int AVATAR_SIZE = 250;

    public static Uri avatarUri() {
        // A fixed file at the root of external storage, so each pick overwrites the last one.
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar.jpg"));
    }

    public static Intent getAlbumIntent(Uri output) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        putCropExtras(intent, output);
        return intent;
    }

    public static Intent getCameraIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Writes the full photo to output; there are no crop extras here.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    public static Intent getCropImageIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Crops in place: the input Uri is also the output.
        putCropExtras(intent, uri);
        return intent;
    }

    /**
     * JPEG bytes of the drawable in Base64 without line breaks, as the upload sends them.
     */
    public static String drawable2String(BitmapDrawable drawable) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses at quality 90 of 100.
        drawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static void putCropExtras(Intent intent, Uri output) {
        intent.putExtra("crop", "true");
        // An aspect of 1:1 with outputX and outputY at AVATAR_SIZE asks for a 250 x 250 square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("scale", true);
        // Asks for the image in the output file rather than inside the returned Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }
}
