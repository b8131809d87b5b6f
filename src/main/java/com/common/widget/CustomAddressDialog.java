/*
 * Two-wheel province and city picker filled from the AMap offline map province list.
 * getAllProvinceAndCity builds provinceList, cityList and shownProvinces together, so one index
 * means the same province in all three. The constructor loads the province wheel and then shows
 * the first province's cities. Any change on the province wheel reloads the city wheel at its
 * first item. OK maps both wheel indexes back to the offline-map objects, passes an AddressInfo to
 * the listener, and then dismisses.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.common.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 从一个系列中选择Dialog(地区)
 */
public class CustomAddressDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener {
    private Context mContext;

    private WheelView proviceView;
    private WheelView cityView;
    /**
     * Display names with "省" removed, at the same index as cityList and shownProvinces.
     */
    private ArrayList<String> provinceList = new ArrayList<String>();
    /**
     * City names for each shown province, in getCityList order, so a city wheel index also indexes
     * that province's getCityList in onClick.
     */
    private ArrayList<ArrayList<String>> cityList = new ArrayList<ArrayList<String>>();
    private Button okButton;
    private OfflineMapManager manager;
    /**
     * The full list returned by the manager, including the entry that is left off the wheels.
     */
    private ArrayList<OfflineMapProvince> provinces;
    /**
     * Provinces shown in the province wheel, sharing indexes with provinceList.
     */
    private ArrayList<OfflineMapProvince> shownProvinces = new ArrayList<OfflineMapProvince>();

    private IConfirmReturnOkListener okListener;

    public CustomAddressDialog(Context context) {
        super(context);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        onWindowFocusChanged(false);
        getWindow().setBackgroundDrawableResource(R.color.white);
        View contentView = View.inflate(context, R.layout.customdialog_address, null);
        this.setContentView(contentView);
        this.setTitle("请选择地区");
        proviceView = (WheelView) contentView.findViewById(R.id.provice);
        cityView = (WheelView) contentView.findViewById(R.id.city);
        okButton = (Button) contentView.findViewById(R.id.dialog_btn_ok);
        okButton.setOnClickListener(this);
        // Must run before the province adapter is built, because the adapter receives an array
        // copied from provinceList.
        getAllProvinceAndCity(context);
        proviceView.setViewAdapter(new ArrayWheelAdapter<String>(context,
                provinceList.toArray(new String[provinceList.size()])));
        proviceView.addChangingListener(this);
        proviceView.setCurrentItem(0);
        // Fills the city wheel for item 0. This needs at least one shown province, since
        // cityList.get(0) is read.
        updateCitys(null);
    }

    public void setOnOkClickedListener(IConfirmReturnOkListener listener) {
        this.okListener = listener;
    }

    /**
     * Names must match provinceList entries, which have "省" removed. A name that is not found
     * gives -1, and that value goes to setCurrentItem. The city is set explicitly after the
     * province so it is not left at item 0.
     */
    public void setSelectPos(String selectProvince, String selectCity) {
        proviceView.setCurrentItem(provinceList.indexOf(selectProvince));
        updateCitys(selectCity);
    }

    private void getAllProvinceAndCity(Context context) {
        manager = new OfflineMapManager(context, null);
        provinces = manager.getOfflineMapProvinceList();
        for (int i = 0; i < provinces.size(); i++) {
            // Left out of all three lists, so wheel indexes stay aligned across them.
            if (provinces.get(i).getProvinceName().equals("全国概要图")) {
                continue;
            }
            // "省" is removed only for display; AddressInfo gets the unmodified name from
            // shownProvinces.
            provinceList.add(provinces.get(i).getProvinceName().replace("省", ""));
            shownProvinces.add(provinces.get(i));
            ArrayList<OfflineMapCity> citys = provinces.get(i).getCityList();
            ArrayList<String> strCitys = new ArrayList<String>();
            for (int j = 0; j < citys.size(); j++) {
                strCitys.add(citys.get(j).getCity());
            }
            cityList.add(strCitys);
        }
    }

    private void updateCitys(String selectCity) {
        String[] temp = cityList.get(proviceView.getCurrentItem())
                .toArray(new String[cityList.get(proviceView.getCurrentItem()).size()]);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, temp);
        cityView.setViewAdapter(adapter);
        if (selectCity == null) {
            cityView.setCurrentItem(0);
        } else {
            // A city name that is not in this province's list gives -1 from indexOf.
            cityView.setCurrentItem(cityList.get(proviceView.getCurrentItem()).indexOf(selectCity));
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the province wheel registers this listener, so any province change resets the city
        // wheel to item 0.
        updateCitys(null);
    }

    public interface IConfirmReturnOkListener {
        void onOkClicked(AddressInfo address);
    }

    @Override
    public void onClick(View View) {
        if (this.okListener != null) {
            AddressInfo address = new AddressInfo();
            // Indexed through shownProvinces rather than provinces, because the skipped entry
            // shifts positions: if it sat at provinces index 0, wheel item 0 is provinces index 1.
            OfflineMapProvince province = shownProvinces.get(proviceView.getCurrentItem());
            address.provinceCode = province.getProvinceCode();
            address.provinceName = province.getProvinceName();
            OfflineMapCity city = province.getCityList().get(cityView.getCurrentItem());
            address.cityCode = city.getCode();
            address.cityName = city.getCity();
            this.okListener.onOkClicked(address);
        }
        // Dismisses even when no listener is set.
        this.dismiss();
    }

    /**
     * A non-static inner class, so each instance also holds a reference to the dialog that created
     * it.
     */
    public class AddressInfo {
        public String provinceName;
        public String provinceCode;
        public String cityName;
        public String cityCode;
    }

}
