/*
 * Runs a one-shot form POST on an AsyncTask background thread. registerToken sends app_id and
 * device_token to AppConfig.storeUrl, reads the whole reply and parses it as JSON. When the
 * reply's status field is true, it sets the boolean token key through AppConfig.saveBoolean. Every
 * path returns null, so onPostExecute, routed through handleResult, has nothing to act on.
 */
package app.token;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.config.AppConfig;

import com.quavivel.notificationreader.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts the app id to the store service and stores the "token" flag when the JSON reply reports success.
 */
public class TokenTask extends AsyncTask<String, Void, Void> {

    InputStream is = null;
    Context context;
    JSONObject json_data=null;
    int code;
    public TokenTask(Context context)
    {
        this.context= context;
    }

    @Override
    protected void onPostExecute(Void result) {

        handleResult(result);
    }

    protected void handleResult(Void result) {
        super.onPostExecute(result);

    }

    /**
     * Executed on a background thread.
     */
    @Override
    protected Void doInBackground(String... params) {

        return registerToken(params);
    }

    protected Void registerToken(String... params) {
        // params[0] is only logged, yet execute must pass at least one string or this throws
        // ArrayIndexOutOfBoundsException.
        Log.i("Token",params[0]);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(AppConfig.storeUrl);
        final HttpResponse resp;
        try {
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair( "app_id",AppConfig.appId));
            // device_token carries the app_name string resource, not a value taken from params.
            nameValuePairs.add(new BasicNameValuePair("device_token",context.getResources().getString(R.string.app_name)));
            //encoding HTTP POST data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            //making POST request.
            resp = httpClient.execute(httpPost);
            // The status code is stored in code but not checked, so any reply body is still parsed
            // below.
            code = resp.getStatusLine().getStatusCode();
        } catch (final Exception e) {
            Log.e("Fail bg1", e.toString());

            // A network or encoding failure ends the task here without touching saved settings.
            return null;
        }

        try {
            HttpEntity entity = resp.getEntity();
            is = entity.getContent();

            //convert response to string
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so a multi-line reply is joined into one string, which
            // JSON parsing does not need.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            is.close();

            json_data = new JSONObject(sb.toString());
            Log.e("token: ", " " + json_data);
            if(json_data!=null)
            if (json_data.getBoolean("status")) {
                AppConfig.saveBoolean(context,"token",true);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
