package hindi.gk.preparation.ChatModule.message;

import a.a.a.a.a.j;

import android.graphics.Bitmap;

import com.a.a.i;
import com.a.a.k;
import com.a.a.m;
import com.a.a.s;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Volley-style multipart POST that uploads one bitmap as the "file" part and hands the parsed
 * image URL to the listener.
 */
public class ImageUploadRequest<T> extends k<T>
{
    private final m.b<T> listener;
    private j entityBuilder = j.a();
    private final byte[] imageBytes;
    private String tag;

    public ImageUploadRequest(String url, m.a_2 errorListener, m.b<T> listener, Bitmap image, String tag) {
        // 1 = POST
        super(1, url, errorListener);

        this.listener = listener;
        // Compression and body building run in the constructor, so the bitmap is read once and
        // later changes to it are not sent.
        this.imageBytes = compressBitmap( image );
        this.tag = tag;

        buildMultipartBody();
    }

    /**
     * Caps the longer side at wantedWidth and keeps the aspect ratio without ever upscaling; e.g.
     * 1280x960 with 640 gives 640x480, and 400x800 with 640 gives 320x640.
     */
    public static Bitmap scaleBitmap( Bitmap bitmap, int wantedWidth ) {
        int 	intWidth 	= bitmap.getWidth();
        int 	intHeight 	= bitmap.getHeight();

        float	fltRatio 	= (float)intWidth / (float)intHeight;

        // A ratio above 1 means landscape, so width is the long side; a square image takes the
        // else branch.
        if ( fltRatio > 1 ) {
            if ( intWidth < wantedWidth ) {
                wantedWidth = intWidth;
            }
            intWidth 	= wantedWidth;
            intHeight 	= (int) ( wantedWidth / fltRatio );
        } else {
            if ( intHeight < wantedWidth ) {
                wantedWidth = intHeight;
            }
            intWidth 	= (int) ( wantedWidth * fltRatio );
            intHeight 	= wantedWidth;
        }

        return Bitmap.createScaledBitmap( bitmap, intWidth, intHeight, true );
    }

    private byte[] compressBitmap(Bitmap bitmap){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The upload is limited to a 640 px long side; a scaling or compression failure is
            // only logged, leaving an empty byte array to send.
            bitmap = scaleBitmap(bitmap,640);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void buildMultipartBody(){
        // The random number only makes the file name differ between uploads and is not unique; the
        // data inside is JPEG despite the .png name.
        String fileName = "Image-" + new Random().nextInt(10000) + ".png";
        entityBuilder.a("file", imageBytes, a.a.a.a.a_2.h, fileName);
        entityBuilder.a(a.a.a.a.a.e.BROWSER_COMPATIBLE);
        entityBuilder.b().a("xx").a(Charset.forName("UTF-8"));
    }

    @Override
    protected m<T> a(i response) {
        String poorErrorMessage = null;
        try {
            // The response is read as UTF-8 text; if no <img src= tag is found, the whole body is
            // passed on as the result.
            poorErrorMessage = new String(response.b, "UTF-8");

            // Get image url
            Pattern pattern = Pattern.compile("(<img src=)(.*\\s)");
            Matcher matcher = pattern.matcher(poorErrorMessage);
            if (matcher.find())
                poorErrorMessage = matcher.group(2).trim();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return m.a((T) poorErrorMessage, com.a.a.a.e.a(response));
    }

    @Override
    protected void a(T response) {
        listener.a(response);
    }

    @Override
    public Map<String, String> g() {
        Map<String, String> headers = super.g();

        // Headers from the superclass may be an immutable empty map, so a fresh map is made before
        // adding Accept.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }

        headers.put("Accept", "application/json");

        return headers;
    }

    @Override
    public String n() {
        // The content type carries the multipart boundary, so it must come from the same builder
        // that writes the body.
        return entityBuilder.d().getContentType().getValue();
    }

    @Override
    public byte[] o() {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entityBuilder.d().writeTo(bos);
        } catch (IOException e) {
            s.c("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
        } catch (Exception e) {
            s.c("Exception writing to ByteArrayOutputStream bos, building the multipart request.");
        }

        return bos.toByteArray();
    }
}
