/*
 * Captures the activity's content view as a picture, pads it to a white square, saves it as a JPEG
 * and opens the system share chooser for it. The three share methods differ only in which views
 * they hide or show around the capture and in the share subject. Each restores those views
 * afterwards, and the restore order differs between them. The bitmap and canvas fields are working
 * storage for a single call and are released at the end of each one. shareWithPermission requests
 * storage permission on newer platforms before it calls the plain pack variant.
 */
package com.ms.packcardopenerfut17.colors;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.fragments.CardFragment;
import com.ms.packcardopenerfut17.fragments.PackFragment;
import com.ms.packcardopenerfut17.fragments.TradeFragment;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;
import com.ms.packcardopenerfut17.customViews.PermissionDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ScreenshotSharer {
    /**
     * The activity supplies the window, the content resolver, the fragment manager and the context
     * for toasts and the chooser.
     */
    MainActivity activity;
    /**
     * Holds the captured view during a call and then the padded square; it is set to null at the
     * end of each share method.
     */
    Bitmap screenBitmap;
    Bitmap scaledBitmap;
    Canvas canvas;

    public ScreenshotSharer(MainActivity mainActivity){
        activity=mainActivity;
    }

    public void shareScreenshot() {
        //Share screen image via external app
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.ms.packcardopenerfut17/Screenshots/";
        File dir = new File(path);
        // The result of mkdirs is not checked. If the folder cannot be created, opening the output
        // stream fails and saved stays false.
        if (!dir.exists()) dir.mkdirs();

        //make signature visible
        MainActivity.bottomLeftSign.setVisibility(View.VISIBLE);
        //hide share button before screenshot
        MainActivity.sharePackButton.setVisibility(View.INVISIBLE);

        //hide fragment buttons before screenshot
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only a pack or card screen has an extra button to hide; any other fragment is captured
        // as it stands.
        if(fragment instanceof PackFragment)
            ((PackFragment) fragment).nextPackButton.setVisibility(View.INVISIBLE);
        else if (fragment instanceof CardFragment)
            ((CardFragment) fragment).actionButton.setVisibility(View.INVISIBLE);

        //take screenshot
        View activityView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The capture is taken after the visibility changes above, so it shows the signature and
        // not the share or fragment buttons.
        activityView.setDrawingCacheEnabled(true);
        screenBitmap = activityView.getDrawingCache();

        //create square bitmap
        scaledBitmap = Bitmap.createBitmap(screenBitmap.getHeight(), screenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The square's side equals the capture height, and the white fill shows wherever the
        // capture does not cover it.
        scaledBitmap.eraseColor(Color.WHITE);
        canvas = new Canvas(scaledBitmap);

        //center horizontally bitmap
        int marginWidth=(canvas.getWidth() - screenBitmap.getWidth())/2;
        // The margin centres the capture. A 1080x1920 portrait capture gives a 1920x1920 square
        // with a margin of (1920-1080)/2 = 420, leaving 420 px of white on each side. A 1920x1080
        // landscape capture gives a 1080 square with a margin of -420, so 420 px are cut from each
        // side.
        canvas.drawBitmap(screenBitmap, marginWidth, 0, new Paint());

        // Detaches the canvas so nothing can draw into the square bitmap once it is recycled
        // below.
        canvas.setBitmap(null);
        // From here both fields refer to the square bitmap, which is the one compressed, inserted
        // and recycled. The drawing-cache bitmap stays with the view.
        screenBitmap=scaledBitmap;


        // Every share writes to the same file name, so each new screenshot replaces the previous
        // one.
        String imgPath = path + "screenshot.jpg";
        File imageFile = new File(imgPath);

        boolean saved = false;
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // JPEG quality is 70 on the 0 to 100 scale.
            screenBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.flush();
            outputStream.close();
            // Set before the gallery insert, so if only the gallery insert throws, the file
            // written above can still be shared.
            saved = true;
            // Write errors are printed. The method still restores the views, and shares the file
            // only once it was written.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), screenBitmap,"Screen","screen");
        } catch (FileNotFoundException io) {
            // Thrown when the file cannot be opened for writing, for example when the folder is
            // missing.
            io.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //hide signature again
        MainActivity.bottomLeftSign.setVisibility(View.INVISIBLE);
        // The views are restored whether or not the save succeeded, because this runs after the
        // try block.
        MainActivity.sharePackButton.setVisibility(View.VISIBLE);

        if(fragment instanceof PackFragment)
            ((PackFragment) fragment).nextPackButton.setVisibility(View.VISIBLE);
        else if (fragment instanceof CardFragment)
            ((CardFragment) fragment).actionButton.setVisibility(View.VISIBLE);

        // The share extra points at the file on disk, not at the in-memory bitmap.
        Uri uri = Uri.fromFile(imageFile);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My FUT Pack");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Made in FUT 17 PACK OPENER app by Sample Studio\n\nDownload for Android:\n"+
                "https://play.google.com/store/apps/details?id=com.ms.packcardopenerfut17");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // The chooser opens only when the JPEG was written. ActivityNotFoundException from
            // startActivity is caught and reported with a toast.
            if (saved) activity.startActivity(Intent.createChooser(sharingIntent, "Share Screenshot"));
            else Toast.makeText(activity, "Screenshot not saved", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "No App Available", Toast.LENGTH_SHORT).show();
        }

        //recycle bitmap
        screenBitmap.recycle();
        // The bitmaps are released once startActivity has returned; the receiving app reads the
        // saved file, so the bitmaps are no longer needed.
        screenBitmap=null;
        scaledBitmap.recycle();
        scaledBitmap=null;
    }

    public void shareSquadScreenshot() {
        //Share screen image via external app
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.ms.packcardopenerfut17/Screenshots/";
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();

        //hide swap button and formation button before screenshot
        SquadBuilderFragment squadBuilderFragment = ((SquadBuilderFragment)activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        squadBuilderFragment.formationButton.setVisibility(View.INVISIBLE);
        squadBuilderFragment.swapButton.setVisibility(View.INVISIBLE);
        // All three squad buttons are hidden for the capture, but only the formation button is
        // shown again below; swap and delete stay hidden.
        squadBuilderFragment.deleteButton.setVisibility(View.INVISIBLE);

        //set the signatures visible
        squadBuilderFragment.creditSignView.setVisibility(View.VISIBLE);
        // The credit and squad signature views appear only in the saved image and are hidden again
        // after the capture.
        squadBuilderFragment.squadSignView.setVisibility(View.VISIBLE);

        //take screenshot
        View activityView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityView.setDrawingCacheEnabled(true);
        screenBitmap = activityView.getDrawingCache();

        //create square bitmap
        scaledBitmap = Bitmap.createBitmap(screenBitmap.getHeight(), screenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        scaledBitmap.eraseColor(Color.WHITE);
        canvas = new Canvas(scaledBitmap);

        //center horizontally bitmap
        int marginWidth=(canvas.getWidth() - screenBitmap.getWidth())/2;
        canvas.drawBitmap(screenBitmap, marginWidth, 0, new Paint());

        canvas.setBitmap(null);
        screenBitmap=scaledBitmap;

        String imgPath = path + "screenshot.jpg";
        File imageFile = new File(imgPath);

        boolean saved = false;
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // Same quality, file name and save rules as in shareScreenshot.
            screenBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.flush();
            outputStream.close();
            saved = true;
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), screenBitmap,"Screen","screen");
        } catch (FileNotFoundException io) {
            io.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //show formation button again
        squadBuilderFragment.formationButton.setVisibility(View.VISIBLE);

        //hide signatures again
        squadBuilderFragment.creditSignView.setVisibility(View.INVISIBLE);
        squadBuilderFragment.squadSignView.setVisibility(View.INVISIBLE);

        Uri uri = Uri.fromFile(imageFile);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        // The subject adds the two displayed values: a rating of "84" and chemistry of "100" give
        // "My 184 rated FUT Squad". Text that is not an integer makes parseInt throw, and nothing
        // in this method catches that.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My "+
                (Integer.parseInt(MainActivity.ratingValue.getText().toString())+
                        Integer.parseInt(MainActivity.chemistryValue.getText().toString()))
        +" rated FUT Squad");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Made in FUT 17 PACK OPENER app by Sample Studio\n\nDownload for Android:\n"+
                "https://play.google.com/store/apps/details?id=com.ms.packcardopenerfut17");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // Reached after the formation button and signatures are restored, so the screen looks
            // as before even when the save failed.
            if (saved) activity.startActivity(Intent.createChooser(sharingIntent, "Share Screenshot"));
            else Toast.makeText(activity, "Screenshot not saved", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "No App Available", Toast.LENGTH_SHORT).show();
        }

        //recycle bitmap
        screenBitmap.recycle();
        // Releases the square bitmap as in shareScreenshot.
        screenBitmap=null;
        scaledBitmap.recycle();
        scaledBitmap=null;
    }

    public void shareSquadScreenshotFromCard() {
        //Share screen image via external app
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.ms.packcardopenerfut17/Screenshots/";
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();

        //set signatures visible before the screenshot
        TradeFragment tradeFragment = ((TradeFragment)activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // Valid only while a TradeFragment fills the container, since the cast throws otherwise.
        // No buttons are hidden in this variant; only the two signature views are shown for the
        // capture.
        tradeFragment.creditSignView.setVisibility(View.VISIBLE);
        tradeFragment.squadSignView.setVisibility(View.VISIBLE);

        //take screenshot
        View activityView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityView.setDrawingCacheEnabled(true);
        screenBitmap = activityView.getDrawingCache();

        //create square bitmap
        scaledBitmap = Bitmap.createBitmap(screenBitmap.getHeight(), screenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        scaledBitmap.eraseColor(Color.WHITE);
        canvas = new Canvas(scaledBitmap);

        //center horizontally bitmap
        int marginWidth=(canvas.getWidth() - screenBitmap.getWidth())/2;
        // Same centring as shareScreenshot: a capture narrower than its height is padded with
        // white, and a wider one is cut evenly on both sides.
        canvas.drawBitmap(screenBitmap, marginWidth, 0, new Paint());

        canvas.setBitmap(null);
        screenBitmap=scaledBitmap;

        String imgPath = path + "screenshot.jpg";
        File imageFile = new File(imgPath);

        boolean saved = false;
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            screenBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.flush();
            outputStream.close();
            saved = true;
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), screenBitmap,"Screen","screen");
        } catch (FileNotFoundException io) {
            io.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //hide signatures again
        tradeFragment.creditSignView.setVisibility(View.INVISIBLE);
        // The signatures are hidden again right after the save attempt, before the chooser opens.
        tradeFragment.squadSignView.setVisibility(View.INVISIBLE);

        Uri uri = Uri.fromFile(imageFile);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        // Uses the same rating plus chemistry subject as shareSquadScreenshot, read from the
        // activity's static text views.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My "+
                (Integer.parseInt(MainActivity.ratingValue.getText().toString())+
                        Integer.parseInt(MainActivity.chemistryValue.getText().toString()))
                +" rated FUT Squad");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Made in FUT 17 PACK OPENER app by Sample Studio\n\nDownload for Android:\n"+
                "https://play.google.com/store/apps/details?id=com.ms.packcardopenerfut17");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            if (saved) activity.startActivity(Intent.createChooser(sharingIntent, "Share Screenshot"));
            else Toast.makeText(activity, "Screenshot not saved", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "No App Available", Toast.LENGTH_SHORT).show();
        }

        //recycle bitmap
        screenBitmap.recycle();
        screenBitmap=null;
        scaledBitmap.recycle();
        scaledBitmap=null;
    }

    /**
     * Only the pack screenshot goes through this check. The squad variants write to the same
     * folder but are called directly.
     */
    @TargetApi(23)
    public void shareWithPermission(){
        //check android version
        if (Build.VERSION.SDK_INT >= 23) {
            // Android M Permission check
            if ((ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) ||
                    activity.shouldShowRequestPermissionRationale(android.
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // On API 23 and above, the dialog is shown when write permission is missing, and
                // also when the platform says a rationale should be shown, even if permission is
                // granted. The capture happens only in the else branch.
                new PermissionDialog().show(activity,
                        "REQUEST_PERMISSION",
                        activity.getResources().getString(R.string.share_pack_header),
                        activity.getResources().getString(R.string.share_pack_body));
            } else {
                // Permission is granted and no rationale is pending, so the capture and share run
                // immediately.
                shareScreenshot();
            }
        }
        else {
            // Below API 23 there is no runtime check here, and the share runs at once.
            shareScreenshot();
        }
    }
}
