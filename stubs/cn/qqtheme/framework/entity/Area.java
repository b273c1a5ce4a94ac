// Stand-in for the AndroidPicker library: what a province, a city and a county share, their name.
package cn.qqtheme.framework.entity;

public abstract class Area {
    private final String areaName;

    protected Area(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
