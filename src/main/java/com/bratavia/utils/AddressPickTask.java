/*
 * An AsyncTask that builds and shows a region picker. The caller sets the hide flags and the
 * callback, then calls execute with up to three names. doInBackground stores those names, reads
 * the asset, and builds a Province to City to County tree. onPostExecute runs on the main thread
 * and either reports failure or builds the AddressPicker with the flags and preselection,
 * forwarding a pick to the callback. The callback must be set before execute, because
 * onPostExecute calls it without a null check.
 */
package com.bratavia.utils;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the province/city/county tree from assets/city.json off the main thread, then shows the
 * address picker preselected on the names given to execute(province, city, county).
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {
    private Activity activity;
    private Callback callback;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs the two in order, so the
     * picker sees the names given to execute.
     */
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    /**
     * Read only in onPostExecute, so set the hide flags before execute for them to take effect.
     */
    private boolean hideProvince = false;
    private boolean hideCounty = false;

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /**
     * Required. Both the failure path and the pick listener call it without checking for null.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Missing names preselect nothing.
        if (params.length > 0) selectedProvince = params[0];
        if (params.length > 1) selectedCity = params[1];
        if (params.length > 2) selectedCounty = params[2];
        ArrayList<Province> provinces = new ArrayList<>();
        try {
            // The expected shape is an array of {"name", "cities": [{"name", "counties":
            // [strings]}]}. Example: [{"name":"P","cities":[{"name":"C","counties":["X"]}]}] gives
            // one province holding one city holding one county.
            JSONArray provinceArray = new JSONArray(readAsset("city.json"));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceObject = provinceArray.getJSONObject(i);
                Province province = new Province(provinceObject.getString("name"));
                JSONArray cityArray = provinceObject.getJSONArray("cities");
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObject = cityArray.getJSONObject(j);
                    City city = new City(cityObject.getString("name"));
                    JSONArray countyArray = cityObject.getJSONArray("counties");
                    for (int k = 0; k < countyArray.length(); k++) {
                        city.getCounties().add(new County(countyArray.getString(k)));
                    }
                    province.getCities().add(city);
                }
                provinces.add(province);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
        return provinces;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        // Both null and an empty list count as failure. For example, a file holding [] leads to
        // onAddressInitFailed.
        if (result == null || result.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setHideProvince(hideProvince);
        picker.setHideCounty(hideCounty);
        // The hide flags and the selection are all applied before show.
        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                callback.onAddressPicked(province, city, county);
            }
        });
        picker.show();
    }

    private String readAsset(String name) throws IOException {
        InputStream in = activity.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decodes only after all the bytes are collected, so a UTF-8 character split across
            // two chunks still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // The finally block closes the stream even when a read throws. The exception still
            // reaches the catch in doInBackground.
            in.close();
        }
    }

    /**
     * onAddressInitFailed is called from onPostExecute on the main thread. onAddressPicked is
     * called once the user confirms a choice in the picker.
     */
    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }
}
