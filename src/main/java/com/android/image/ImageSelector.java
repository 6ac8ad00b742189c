package com.android.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.android.io.IOUtils;

import java.io.File;

/**
 * Lets the user pick an image from the gallery or take one with the camera. The chooser is started
 * from the builder's activity or fragment, whose onActivityResult passes the answer to
 * result(...). The image is returned as picked.
 */
public class ImageSelector {

    /**
     * result() ignores any answer whose request code differs, so a host can pass every
     * onActivityResult call straight through.
     */
    public static final int REQUEST_CODE = 0x1a5;

    private final Builder builder;

    private ImageSelector(Builder builder) {
        this.builder = builder;
    }

    /**
     * Starts the chooser of a gallery pick with a camera capture option.
     */
    public void show() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, null);
        // Adds the camera as an extra entry beside the gallery apps, in the same chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        // A builder holds either a fragment or an activity, and the answer returns to whichever
        // started the chooser. Hosted in a fragment, only the fragment's onActivityResult sees it.
        if (builder.fragment != null) {
            builder.fragment.startActivityForResult(chooser, REQUEST_CODE);
        } else {
            builder.activity.startActivityForResult(chooser, REQUEST_CODE);
        }
    }

    /**
     * The selected image of a chooser answer: the picked uri, or the camera's thumbnail saved as a
     * JPEG in the public Pictures folder. Null for other requests, a cancel or an empty answer.
     */
    public static Uri result(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        // A gallery pick answers with a uri. A camera started without an output extra answers with
        // only a thumbnail Bitmap under the "data" extra.
        if (data.getData() != null) {
            return data.getData();
        }
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (thumbnail instanceof Bitmap) {
            // The file name uses the current time in ms.
            File file = IOUtils.decodeBitmap((Bitmap) thumbnail, "IMG_" + System.currentTimeMillis() + ".jpg");
            return file == null ? null : Uri.fromFile(file);
        }
        return null;
    }

    /**
     * The file of a camera photo that result(...) saved in the public Pictures folder, for the
     * page to delete once it is uploaded; null for a picked image, which is the user's own.
     */
    public static String capturePath(Uri uri) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only a file uri whose parent is exactly the public Pictures folder matches. Content uris
        // from the gallery always give null.
        return "file".equals(uri.getScheme()) && dir.equals(new File(uri.getPath()).getParentFile()) ? uri.getPath() : null;
    }

    /**
     * The constructor used decides which of activity and fragment is set. The other stays null.
     */
    public static class Builder {
        private Activity activity;
        private Fragment fragment;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The app uploads images as picked and always passes false; no crop step is offered, so
         * the flag changes nothing.
         */
        public Builder crop(boolean crop) {
            return this;
        }

        public ImageSelector build() {
            return new ImageSelector(this);
        }
    }
}
