/*
 * A TV dialog that lists provinces on the left and the cities of the focused province on the
 * right, both as RecyclerViews driven by the D-pad. The constructor's map plays two roles: the key
 * "provinces" gives the left-hand list, and each province name gives its city list. The adapters'
 * focus callbacks keep provinceIndex, cityIndex, selectedProvince and selectedCity current.
 * dispatchKeyEvent reads those indices to move focus between the lists, swap item backgrounds and
 * stop moves past either end, and on centre it reports the choice to the SelectListener.
 */
package com.ellario.tvhot.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ellario.tvhot.R;
import com.ellario.tvhot.adapter.CityAdapter;
import com.ellario.tvhot.adapter.ProvinceAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 选择城市对话框 */
public class ProvinceCityDialog extends Dialog
        implements ProvinceAdapter.OnItemListener , CityAdapter.OnItemListener , DialogInterface.OnDismissListener {
    /** The data listener. */
    public SelectListener listener;
    /** The province list view. */
    private RecyclerView provinceList;
    /** The city list view. */
    private RecyclerView cityList;
    /** The province list adapter. */
    private ProvinceAdapter provinceAdapter;
    /** The city list adapter. */
    private CityAdapter cityAdapter;

    /**
     * This default is replaced in the constructor by the map's "provinces" entry.
     */
    private List<String> provinces = Arrays.asList("北京", "上海", "天津", "山东");
    private Map<String,List<String>> cityMap ;
    /**
     * Adapter positions of the focused province and city, written by the focus callbacks and read
     * by dispatchKeyEvent to find the matching view holders.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;

    /** The selected province. */
    private String selectedProvince;
    /** The selected city. */
    private String selectedCity;

    /**
     * Position of the province whose cities are loaded. It starts at 0 because initViews loads the
     * first province's cities, so refocusing that province does not reload the list.
     */
    private int lastProvinceIndex = 0 ;

    /**
     * Instantiates a new province and city dialog.
     *
     * @param context
     *            the context
     * @param cityMap
     *            the provinces and their cities
     */
    public ProvinceCityDialog(Context context, Map<String, List<String>> cityMap) {
        super(context, R.style.DialogTheme);
        this.cityMap = cityMap;
        // The province list must be non-empty, because initViews reads element 0 of it.
        provinces = cityMap.get("provinces");
    }



    /** Initialize the views. */
    @SuppressLint("ResourceAsColor")
    private void initViews() {
        provinceList = findViewById(R.id.dialog_province_list);
        cityList = findViewById(R.id.dialog_city_list);

        provinceAdapter = new ProvinceAdapter(getContext(),provinces);
        provinceAdapter.setOnItemListener(this);
        provinceList.setLayoutManager(new LinearLayoutManager(getContext()));
        provinceList.setAdapter(provinceAdapter);

        // The city list opens on the first province's cities, which matches lastProvinceIndex 0
        // and selectedProvince.
        String tempProvince = provinces.get(0);
        cityAdapter = new CityAdapter(getContext(),cityMap.get(tempProvince));
        cityAdapter.setOnItemListener(this);
        cityList.setLayoutManager(new LinearLayoutManager(getContext()));
        cityList.setAdapter(cityAdapter);

        // Set here so that a centre press before any focus callback still resolves cities from the
        // first province.
        selectedProvince = provinces.get(0);


    }

    private void refreshData() {
    }

    /**
     * Sets the listener.
     *
     * @param listener
     *            the listener
     * @return The dialog
     */
    public ProvinceCityDialog setListener(SelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_province_city);
        setCanceledOnTouchOutside(false);

        // Runs after setContentView, because findViewById needs the inflated layout.
        initViews();
        refreshData();
    }

    @Override
    public void show() {
        super.show();
        refreshData();
    }



    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only key-down is handled; unless a branch returns true, the event still reaches super,
        // which performs the normal focus move.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the cities focuses the current province row and gives it the
                    // selector background, while the city row gets the "selected" background so
                    // the chosen city stays marked.
                    if (cityList.hasFocus()) {
                        provinceList.findViewHolderForAdapterPosition(provinceIndex).itemView.requestFocus();
                        provinceList.findViewHolderForAdapterPosition(provinceIndex).itemView.setBackgroundResource(R.drawable.bg_city_item_selector);
                        cityList.findViewHolderForAdapterPosition(cityIndex).itemView.setBackgroundResource(R.drawable.bg_city_item_selected);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right is consumed inside the city list, since nothing lies to its right;
                    // from the provinces it focuses the city at cityIndex and marks the province
                    // row as selected.
                    if (cityList.hasFocus()) {
                        return true;
                    }
                    cityList.findViewHolderForAdapterPosition(cityIndex).itemView.requestFocus();
                    cityList.findViewHolderForAdapterPosition(cityIndex).itemView.setBackgroundResource(R.drawable.bg_city_item_selector);
                    provinceList.findViewHolderForAdapterPosition(provinceIndex).itemView.setBackgroundResource(R.drawable.bg_city_item_selected);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down on the last row of either list is consumed so focus stays inside. With
                    // four provinces, provinceIndex 3 returns true here.
                    if (provinceList.hasFocus() && (provinceIndex == provinces.size()-1)) {
                        return  true ;
                    }
                    if (cityList.hasFocus() && (cityIndex == cityMap.get(selectedProvince).size()-1) ) {
                        return  true ;
                    }
                    // Moving between provinces restarts the city index, matching the reload and
                    // scroll to top in onProvinceFocusChange.
                    if (provinceList.hasFocus()) {
                        cityIndex = 0 ;
                        break;
                    } else {
                        // The city row being left gets its selector background back before super
                        // moves focus to the next row.
                        cityList.findViewHolderForAdapterPosition(cityIndex).itemView.setBackgroundResource(R.drawable.bg_city_item_selector);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up on the first row of either list is consumed, mirroring the down case.
                    if (provinceList.hasFocus() && provinceIndex == 0) {
                        return true;
                    }
                    if (cityList.hasFocus() && cityIndex == 0) {
                        return true;
                    }
                    if (provinceList.hasFocus()) {
                        cityIndex = 0 ;
                        break;
                    } else {
                        cityList.findViewHolderForAdapterPosition(cityIndex).itemView.setBackgroundResource(R.drawable.bg_city_item_selector);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (isShowing()) {
                        // The city is looked up from cityIndex rather than from selectedCity. An
                        // empty or null entry goes to onSelectionIncomplete, and any other entry
                        // goes to onSelected. setListener must have been called before this.
                        selectedCity = cityMap.get(selectedProvince).get(cityIndex) ;
                        if (TextUtils.isEmpty(selectedCity)) {
                            listener.onSelectionIncomplete();
                        } else {
                            listener.onSelected(selectedProvince, selectedCity);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onProvinceFocusChange(View view, boolean hasFocus, int position) {
        // The index and province update whether focus is gained or lost. Cities reload only when
        // the position differs from the last loaded one and the map has that province. The list
        // then scrolls to 0 to match the reset cityIndex.
        provinceIndex = position;
        selectedProvince = provinces.get(position);

        if (lastProvinceIndex != position) {
            lastProvinceIndex = provinceIndex ;
            if (cityMap.containsKey(selectedProvince)) {
                cityAdapter.setCities(cityMap.get(selectedProvince));
                LinearLayoutManager llm= (LinearLayoutManager) cityList.getLayoutManager();
                llm.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onItemFocusChange(View view, boolean hasFocus, int position) {
        // selectedCity is left unchanged when the current province has no entry in the map.
        cityIndex = position ;
        if (cityMap.containsKey(selectedProvince)) {
            selectedCity = cityMap.get(selectedProvince).get(position);
        }


    }



    @Override
    public void onItemClick(View view, int position) {



    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /** The data listener. */
    public interface SelectListener {
        /**
         * Called on a centre press when the city at the current index is empty.
         */
        void onSelectionIncomplete();

        void onSelected(String province, String city);
    }

}
