// Stand-in for the AndroidPicker library: a dialog with one wheel per level (province, city, county);
// a new province refills the cities, a new city the counties, and 确定 reports the pick.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {
    private final Activity activity;
    private final ArrayList<Province> provinces;
    private boolean hideProvince;
    private boolean hideCounty;
    private String selectedProvince, selectedCity, selectedCounty;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /** With the province hidden, the first province is used. */
    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    /** With the county hidden, the county is reported as null. */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /** Preselects by name; a name not found selects the first entry. */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds Android NumberPicker wheels in a plain AlertDialog, whereas the AndroidPicker library
     * draws its own wheel views in a popup.
     */
    public void show() {
        final NumberPicker provinceWheel = newWheel();
        final NumberPicker cityWheel = newWheel();
        final NumberPicker countyWheel = newWheel();

        int provinceIndex = hideProvince ? 0 : indexOf(provinces, selectedProvince);
        fill(provinceWheel, provinces, provinceIndex);
        List<City> cities = provinces.get(provinceIndex).getCities();
        int cityIndex = indexOf(cities, selectedCity);
        fill(cityWheel, cities, cityIndex);
        List<County> counties = cities.isEmpty() ? new ArrayList<County>() : cities.get(cityIndex).getCounties();
        fill(countyWheel, counties, indexOf(counties, selectedCounty));

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                List<City> cities = provinces.get(newValue).getCities();
                fill(cityWheel, cities, 0);
                fill(countyWheel, cities.isEmpty() ? new ArrayList<County>() : cities.get(0).getCounties(), 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                Province province = provinces.get(hideProvince ? 0 : provinceWheel.getValue());
                fill(countyWheel, province.getCities().get(newValue).getCounties(), 0);
            }
        });

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        if (!hideProvince) {
            wheels.addView(provinceWheel, wheelParams());
        }
        wheels.addView(cityWheel, wheelParams());
        if (!hideCounty) {
            wheels.addView(countyWheel, wheelParams());
        }

        new AlertDialog.Builder(activity)
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Province province = provinces.get(hideProvince ? 0 : provinceWheel.getValue());
                        List<City> cities = province.getCities();
                        City city = cities.isEmpty() ? null : cities.get(cityWheel.getValue());
                        County county = null;
                        if (!hideCounty && city != null && !city.getCounties().isEmpty()) {
                            county = city.getCounties().get(countyWheel.getValue());
                        }
                        listener.onAddressPicked(province, city, county);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        // Picked by scrolling only, no keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        return wheel;
    }

    private static LinearLayout.LayoutParams wheelParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    /** Shows the names of the areas on the wheel; an empty level shows one blank row. */
    private static void fill(NumberPicker wheel, List<? extends Area> areas, int selected) {
        String[] names = new String[Math.max(areas.size(), 1)];
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).getAreaName();
        }
        // Displayed values must never be shorter than the range, so they are cleared first.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(selected);
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
