/*
 * Volley request that uploads one Bitmap as a multipart POST. The constructor shrinks the image to
 * at most 640 px on its longer side, JPEG-encodes it, and configures a multipart entity with a
 * single "file" part. Volley then takes the content type and body from that entity and adds an
 * Accept: application/json header. The response body is decoded to a string, cut to the text after
 * "<img src=" when that is found, and delivered to the listener as T.
 */
package hindi.gk.preparation.ChatModule.message;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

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

public class ImageUploadRequest<T> extends Request<T>
{
    private final Response.Listener<T> listener;
    /**
     * build() is called separately in getBodyContentType and getBody; the fixed boundary set here
     * keeps the header and body consistent.
     */
    private MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
    private final byte[] imageBytes;
    private String tag;

    public ImageUploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<T> listener, Bitmap image, String tag) {
        // 1 = POST
        super(1, url, errorListener);

        this.listener = listener;
        this.imageBytes = compressBitmap( image );
        this.tag = tag;

        // Must run after compressBitmap, because the file part reads imageBytes.
        buildMultipartBody();
    }

    /**
     * Scales so the longer side equals wantedWidth, keeping the aspect ratio and never enlarging;
     * e.g. 1920x1080 with 640 gives ratio 1.777…, so width 640 and height 360.
     */
    public static Bitmap scaleBitmap( Bitmap bitmap, int wantedWidth ) {
        int 	intWidth 	= bitmap.getWidth();
        int 	intHeight 	= bitmap.getHeight();

        float	fltRatio 	= (float)intWidth / (float)intHeight;

        if ( fltRatio > 1 ) {
            if ( intWidth < wantedWidth ) {
                wantedWidth = intWidth;
            }
            intWidth 	= wantedWidth;
            intHeight 	= (int) ( wantedWidth / fltRatio );
        } else {
            // Portrait or square images cap the height instead; e.g. 1080x1920 gives height 640
            // and width (int)(640*0.5625)=360.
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
            bitmap = scaleBitmap(bitmap,640);
            // If scaling throws, the catch leaves bos empty and a zero-length image is uploaded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void buildMultipartBody(){
        // The file name gets a random number from 0 to 9999.
        String fileName = "Image-" + new Random().nextInt(10000) + ".png";
        entityBuilder.addBinaryBody("file", imageBytes, ContentType.DEFAULT_BINARY, fileName);
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        entityBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String poorErrorMessage = null;
        try {
            // The whole body is decoded as UTF-8; if decoding fails, the value stays null.
            poorErrorMessage = new String(response.data, "UTF-8");

            // Get image url
            Pattern pattern = Pattern.compile("(<img src=)(.*\\s)");
            Matcher matcher = pattern.matcher(poorErrorMessage);
            if (matcher.find())
                poorErrorMessage = matcher.group(2).trim();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The string is cast unchecked to T, so the listener receives a String whatever T is
        // declared as.
        return Response.success((T) poorErrorMessage, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Volley's default header map is Collections.emptyMap(), which is immutable, so a HashMap
        // replaces it before put.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }

        headers.put("Accept", "application/json");

        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The returned value carries the multipart boundary the server needs to split the body.
        return entityBuilder.build().getContentType().getValue();
    }

    @Override
    public byte[] getBody() {

        // If writing fails, the log gets an error and whatever was written, possibly nothing, is
        // sent as the body.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entityBuilder.build().writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
        } catch (Exception e) {
            VolleyLog.e("Exception writing to ByteArrayOutputStream bos, building the multipart request.");
        }

        return bos.toByteArray();
    }
}
