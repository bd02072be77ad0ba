/*
 * Each Update or Load method posts the user id, plus any extra fields, to one backend endpoint. It
 * reads an array of JSON objects from the reply and writes each object into a UserDataBase table.
 * post does the HTTP and JSON parsing, postList unwraps the item array, and userPairs builds the
 * shared request body. UpdateStoreProducts first reads store ids from the local database and then
 * posts once per store. Every method catches its own exceptions and logs them under its own tag.
 */
package org.torbeza.fly2spot.flytospot;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refills the user's local tables from the backend. Every method blocks on the network and touches
 * no view, so callers run it in a background task.
 */
public class updateStoreOfferAdb {

    //Posts the pairs and returns the JSON reply
    static JSONObject post(String url, List<NameValuePair> pairs) throws Exception
    {
        // A new client per call, so no connection or cookie state is shared between requests.
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded body.
        httpPost.setEntity(new UrlEncodedFormEntity(pairs));
        HttpResponse response = client.execute(httpPost);
        InputStream stream = response.getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line;
        // Lines are joined without separators, which JSON tolerates; a body that is not a JSON
        // object makes the constructor below throw.
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return new JSONObject(builder.toString());
    }

    //The reply's item array: {"count":n,"name":[[{..},..]]}
    private JSONArray postList(String url, String name, List<NameValuePair> pairs) throws Exception
    {
        // Only the first inner array is read; a missing key or an empty outer array throws, and
        // the caller's catch then stores nothing from that reply.
        return post(url, pairs).getJSONArray(name).getJSONArray(0);
    }

    private List<NameValuePair> userPairs(Context ctx)
    {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // A new list per call, so callers can append their own fields without affecting each
        // other.
        pairs.add(new BasicNameValuePair("userid", userDetails.getUserId(ctx)));
        return pairs;
    }

    public void UpdateOffer(Context ctx)
    {
        try
        {
            JSONArray offers = postList(userDetails.updateofferurl, "offer", userPairs(ctx));
            UserDataBase udb = new UserDataBase(ctx);
            // Rows are written one at a time, so if a later object lacks a key, the earlier rows
            // stay written and the rest are skipped.
            for (int i = 0; i < offers.length(); i++)
            {
                JSONObject o = offers.getJSONObject(i);
                udb.setOffer(udb, o.getString("offerId"), o.getString("storeId"), o.getString("offerTitle"), o.getString("offerUserId"));
            }
        }
        catch (Exception e)
        {
            Log.e("updateStoreOfferAdb:Off", "" + e);
        }
    }

    public void UpdateStore(Context ctx)
    {
        try
        {
            JSONArray stores = postList(userDetails.updatestoreurl, "store", userPairs(ctx));
            UserDataBase udb = new UserDataBase(ctx);
            for (int i = 0; i < stores.length(); i++)
            {
                JSONObject s = stores.getJSONObject(i);
                String storeId = s.getString("storeId");
                String time = s.getString("time");
                udb.setStore(udb, storeId, s.getString("userId"), s.getString("storeName"), s.getString("storeMode"), s.getString("storeType"), s.getString("NoofstoreOffers"), s.getString("rating"));
                // A second write for the same store adds address, contact and hours. A
                // 19-character time such as "09:00:00 - 21:00:00" gives "09:00:00" from characters
                // 0 to 7 and "21:00:00" from 11 to 18; any other length passes empty strings for
                // both.
                udb.editstore(udb, storeId, s.getString("storeName"), s.getString("storeType"), s.getString("storeAddress"), s.getString("storeContact"), s.getString("email"), s.getString("storeUrl"),
                        time.length() == 19 ? time.substring(0, 8) : "", time.length() == 19 ? time.substring(11, 19) : "", s.getString("days"));
            }
        }
        catch (Exception e)
        {
            Log.e("updateStoreOfferAdb:Sto", "" + e);
        }
    }

    //The products of each of the user's stores, as the local StoreDetails table lists them
    public void UpdateStoreProducts(Context ctx)
    {
        try
        {
            UserDataBase udb = new UserDataBase(ctx);
            Cursor CR = udb.getStoreInfo(udb);
            List<String> storeIds = new ArrayList<String>();
            // Ids are read out and the cursor is closed before any request, so it is not held open
            // across network calls.
            while (CR.moveToNext())
            {
                storeIds.add(CR.getString(0));
            }
            CR.close();
            // The try wraps the whole loop, so one failing store stops every store after it;
            // products already written stay.
            for (String storeId : storeIds)
            {
                List<NameValuePair> pairs = userPairs(ctx);
                pairs.add(new BasicNameValuePair("ProductId", ""));
                pairs.add(new BasicNameValuePair("storeid", storeId));
                JSONArray products = postList(userDetails.getSelStoreProducts, "product", pairs);
                for (int i = 0; i < products.length(); i++)
                {
                    JSONObject p = products.getJSONObject(i);
                    udb.setUpdateProdList(udb, p.getString("prodid"), storeId, p.getString("name"), p.getString("model"), p.getString("featured"));
                }
            }
        }
        catch (Exception e)
        {
            Log.e("updateStoreOfferAdb:Pro", "" + e);
        }
    }

    public void UpdateRecharge(Context ctx)
    {
        try
        {
            JSONArray recharges = postList(userDetails.updaterechargeurl, "recharge", userPairs(ctx));
            UserDataBase udb = new UserDataBase(ctx);
            for (int i = 0; i < recharges.length(); i++)
            {
                JSONObject r = recharges.getJSONObject(i);
                // The user id written with each row comes from userDetails, not from the reply.
                udb.updateRechargeDet(udb, r.getString("type"), r.getString("date"), r.getString("amount"), userDetails.getUserId(ctx));
            }
        }
        catch (Exception e)
        {
            Log.e("updateStoreOfferAdb:Rec", "" + e);
        }
    }

    public void UpdateOrderDetails(Context ctx)
    {
        try
        {
            JSONArray orders = postList(userDetails.updateOrderDet, "order", userPairs(ctx));
            UserDataBase udb = new UserDataBase(ctx);
            for (int i = 0; i < orders.length(); i++)
            {
                JSONObject o = orders.getJSONObject(i);
                udb.insertNewOrder(udb, o.getString("orderid"), o.getString("prodid"), o.getString("datetime"), o.getString("actprice"), o.getString("offprice"),
                        o.getString("qty"), o.getString("status"), o.getString("deliverynote"), o.getString("address"), o.getString("totalamt"));
            }
        }
        catch (Exception e)
        {
            Log.e("updateStoreOfferAdb:Ord", "" + e);
        }
    }

    //The brand table (categories, sub-categories, brands, models) of one store type
    public void LoadBrands(Context ctx, String storetype)
    {
        try
        {
            List<NameValuePair> pairs = userPairs(ctx);
            // The store type is the only field added to the shared user-id body.
            pairs.add(new BasicNameValuePair("storetype", storetype));
            JSONArray brands = postList(userDetails.loadBrands, "brand", pairs);
            UserDataBase udb = new UserDataBase(ctx);
            for (int i = 0; i < brands.length(); i++)
            {
                JSONObject b = brands.getJSONObject(i);
                udb.setBrandList(udb, b.getString("brandid"), b.getString("storecate"), b.getString("maincate"), b.getString("subcate"),
                        b.getString("brandname"), b.getString("modelname"), b.getString("prodname"));
            }
        }
        catch (Exception e)
        {
            Log.e("updateStoreOfferAdb:Bra", "" + e);
        }
    }
}
