/*
 * Turns a byte stream or an HTTP reply into a JSONObject. readJson copies the whole stream into
 * memory with LayoutHelper.copyStream and parses it as UTF-8 text. request builds a form body from
 * the pairs, sends it, and hands the stream of a 200 reply to readJson.
 */
package app.brinelin;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Reads JSON from the bundled data files and from the app's server.
 */
public class JsonAssetParser {

    public JSONObject readJson(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LayoutHelper.copyStream(in, out);
        in.close();
        // The text must hold a JSON object; an array or malformed text makes the constructor throw
        // JSONException.
        return new JSONObject(out.toString("UTF-8"));
    }

    /**
     * Sends the name/value pairs as a form and returns the JSON reply, or null when the request
     * fails or the reply is not JSON.
     */
    public JSONObject request(String url, String method, List<? extends NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            // Names and values are URL-encoded and joined with &, and a null value is sent as
            // empty; fechaLocal with 2026-01-01 00:00:00 becomes
            // fechaLocal=2026-01-01+00%3A00%3A00.
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = connection.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            // Any status other than 200 gives null, including the other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readJson(connection.getInputStream());
        } catch (Exception e) {
            Log.e("JsonAssetParser", "request failed: " + e);
            return null;
        }
    }
}
