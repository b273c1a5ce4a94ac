/*
 * Holds banner entries as a list of string maps; HomeFragment fills each map with a "url" key.
 */
package com.bratavia.entity;

import java.util.ArrayList;
import java.util.Map;

public class HomeBanner {

    private ArrayList<Map<String, String>> banner;

    public ArrayList<Map<String, String>> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<Map<String, String>> banner) {
        this.banner = banner;
    }
}
