/*
 * Fetches a list of proxy entries in the background and turns it into BDProxyItem objects for a
 * delegate. A JSON string set through setFbProxyList is tried first: its "list" array is joined
 * into lines and parsed. If that string is empty or its parsing throws, the text is downloaded
 * from the first URL argument instead. Both sources go through parseProxies, which splits entries
 * on newlines and fields on commas. setContext and setOnFetchProxies must be called before
 * execution, because every parsed item gets the context and only the delegate receives the
 * finished list.
 */
package com.selrirex.browserdownloader.ProxyUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selrirex.browserdownloader.Utils.SAsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyListFetcher extends SAsyncTask<String, Integer, ArrayList<BDProxyItem>> {

    private static final String TAG = FBEmptyProxiesList.class.getSimpleName();
    private final String PROXY_ITEM_DELIMETER = "\n";
    private final String PROXY_ITEM_DELIMETER_W = "\r\n";
    private final String PROXY_FIELD_DELIMETER = ",";
    private ProxyListFetcherResponse delegate = null;
    private Context context;

    private String fbProxyList = "";

    @Override
    protected ArrayList<BDProxyItem> doInBackground(String... urls) {

        Log.d(TAG, "ProxyListFetcher.doInBackground");

        // A non-empty preset list wins. If it is not valid JSON, lacks "list" or yields no text,
        // the exception is swallowed and the method falls through to the network fetch.
        if (!TextUtils.isEmpty(fbProxyList)) {
            try {
                return parseFBProxyList(fbProxyList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HttpURLConnection c = null;
        InputStream in = null;
        try {

            // Only the first URL argument is used. If none is passed, the array access throws, the
            // catch below absorbs it and the task returns null.
            URL u = new URL(urls[0]);
            c = (HttpURLConnection) u.openConnection();

            c.connect();

            int status = c.getResponseCode();

            // Any status other than 200 leaves the switch without returning, so the method ends at
            // the final null.
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                    //Read
                    in = new BufferedInputStream(c.getInputStream());
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();

                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine has already stripped "\n" or "\r\n", so the joined text always
                        // uses "\n" between lines.
                        sb.append(line + "\n");
                    }

                    return parseProxies(sb.toString().trim());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // A failed close is ignored so that disconnect below still runs.
            try {
                if (in != null) {
                    in.close();
                }

            } catch (IOException e) {
            }
            if (c != null) {
                c.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<BDProxyItem> result) {
        // A null result, meaning a failed fetch, never reaches the delegate, so the listener hears
        // nothing on failure.
        if (result != null) {
            if (delegate != null) {
                delegate.onFetchProxies(result);
            }
        }
    }

    private ArrayList<BDProxyItem> parseProxies(String response) {

        // The typographic closing double quote is turned into a plain one before any splitting.
        response = response.replace("”", "\"");

        ArrayList<BDProxyItem> proxyItems = new ArrayList<>();
        String[] proxies;
        String[] fields;

        //Add bypass proxy list
        proxyItems.add(new BDProxyItem(context, "", 0, "", "", "0", "", 100));

        proxies = response.split(PROXY_ITEM_DELIMETER);

        if (proxies.length == 1) {
            proxies = response.split(PROXY_ITEM_DELIMETER_W);
        }

        for (String item : proxies) {
            // Trimming also drops a trailing "\r" left on lines that ended with "\r\n".
            item = item.trim();

            fields = item.split(PROXY_FIELD_DELIMETER);

            // A blank line or an entry without the six required fields is skipped.
            if (fields.length < 6) {
                continue;
            }

            String proxyIP = fields[0].trim();

            int proxyPort;

            try {
                proxyPort = Integer.parseInt(fields[1].trim());
            } catch (Exception e) {
                e.printStackTrace();
                // An unparseable port does not drop the entry; it falls back to 8765.
                proxyPort = 8765;
            }

            String userName = fields[2].trim();
            String password = fields[3].trim();
            String type = fields[4].trim();
            String code = fields[5].trim();

            int priority = 100;
            boolean isFree = true;

            // The optional seventh field is the priority. It stays 100 when the field is absent or
            // not an integer.
            if (fields.length > 6) {
                try {
                    priority = Integer.parseInt(fields[6].trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    priority = 100;
                }
            }

            // The optional eighth field marks an entry as free when it is any integer above 0. A
            // value of 0 or below makes it not free, and a non-integer leaves it free.
            if (fields.length > 7) {
                try {
                    isFree = Integer.parseInt(fields[7].trim()) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    isFree = true;
                }
            }

            BDProxyItem proxyItem = new BDProxyItem(
                    this.context,
                    proxyIP,
                    proxyPort,
                    userName,
                    password,
                    type,
                    code,
                    priority);

            proxyItem.setFree(isFree);
            proxyItems.add(proxyItem);
        }

        return proxyItems;
    }

    /**
     * Thrown when the JSON list holds no text, so that doInBackground falls back to the network.
     */
    protected class FBEmptyProxiesList extends Exception {
    }

    private ArrayList<BDProxyItem> parseFBProxyList(String response) throws FBEmptyProxiesList, JSONException {
        // Expects an object such as {"list":["line1","line2"]} in which each array string is one
        // proxy line. A missing "list" makes getJSONArray throw JSONException.
        JSONObject firebaseRemoteConfig = new JSONObject(response);
        JSONArray proxyListJSON = firebaseRemoteConfig.getJSONArray("list");

        StringBuilder responseContent = new StringBuilder();
        for (int i = 0; i < proxyListJSON.length(); i++) {
            responseContent.append(proxyListJSON.getString(i) + "\n");
        }

        String proxyList = responseContent.toString().trim();

        if (TextUtils.isEmpty(proxyList)) {
            throw new FBEmptyProxiesList();
        } else {
            return parseProxies(proxyList);
        }
    }

    // Delegate
    public void setOnFetchProxies(ProxyListFetcherResponse pListener) {
        this.delegate = pListener;
    }

    /**
     * Every BDProxyItem built by parseProxies receives this context, including the leading
     * placeholder entry.
     */
    public void setContext(Context pContext) {
        this.context = pContext;
    }

    /**
     * Read at the start of doInBackground, so it must be set before the task executes.
     */
    public void setFbProxyList(String proxyList) {
        this.fbProxyList = proxyList;
    }
}
