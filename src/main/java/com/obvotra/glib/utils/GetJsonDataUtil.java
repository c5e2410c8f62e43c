/*
 * Loads a JSON array from an app asset and turns each element into an AllCitysBean with Gson.
 * getCityList reads the asset "citys.json" through getJson and hands the text to parseData. Both
 * helpers catch and print their errors, so a missing asset or malformed JSON gives an empty or
 * partial list instead of an exception.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.obvotra.glib.bean.AllCitysBean;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class GetJsonDataUtil {
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // Lines are appended with no separator, so line breaks disappear; JSON tolerates this
            // between tokens.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    public  ArrayList<AllCitysBean> getCityList(Context context) {


        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String json = getJsonDataUtil.getJson(context, "citys.json");
        ArrayList<AllCitysBean> provinces = parseData(json);
        return provinces;

    }



    //Gson解析
    public ArrayList<AllCitysBean> parseData(String result) {

        ArrayList<AllCitysBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {

                // optJSONObject gives null for an element that is not an object, and calling
                // toString on it throws; the outer catch then stops parsing and keeps the entries
                // already added.
                AllCitysBean entity = gson.fromJson(data.optJSONObject(i).toString(), AllCitysBean.class);
                detail.add(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

}
