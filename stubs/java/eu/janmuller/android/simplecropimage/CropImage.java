/*
 * Stand-in for the simple-crop-image library's CropImage screen: no user choice of the region;
 * it takes the largest centred region of the aspect asked for (aspectX:aspectY) from the image at
 * "image-path", scales it to outputX x outputY, writes it as PNG to "out-path" and returns RESULT_OK
 * (RESULT_CANCELED when the image cannot be read or written).
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap source = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
        int result = RESULT_CANCELED;
        if (source != null) {
            int aspectX = Math.max(1, intent.getIntExtra("aspectX", 1));
            int aspectY = Math.max(1, intent.getIntExtra("aspectY", 1));
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap region = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            Bitmap output = Bitmap.createScaledBitmap(region, intent.getIntExtra("outputX", width), intent.getIntExtra("outputY", height), true);
            try (FileOutputStream out = new FileOutputStream(intent.getStringExtra("out-path"))) {
                output.compress(Bitmap.CompressFormat.PNG, 100, out);
                result = RESULT_OK;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setResult(result);
        finish();
    }
}
