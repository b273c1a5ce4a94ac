package com.bratavia.entity;

import java.util.Map;

/**
 * One menu cell of the home grid; HomeFragment fills the keys "homepageUrl", "homepage_remark"
 * and "homepageType".
 */
public class HomeMenuData {
    private Map<String, String> menu;

    public Map<String, String> getMenu() {
        return menu;
    }

    public void setMenu(Map<String, String> menu) {
        this.menu = menu;
    }
}
