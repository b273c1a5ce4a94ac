// Stand-in for the AndroidPicker library: a county.
package cn.qqtheme.framework.entity;

public class County extends Area {

    public County(String areaName) {
        super(areaName);
    }
}
