/*
 * Shows weather for a province and city kept in preferences, defaulting to 北京 朝阳, and lets a D-pad
 * user pick another city. WeatherApi gets this activity as its callback: loadSavedCity requests
 * weather and the region list, and the results arrive in onWeatherLoaded and onCitiesLoaded. Those
 * callbacks fill the two horizontal lists, the header views and the chart. Two panes, each one
 * screen high, sit in a ScrollLinearLayout; dispatchKeyEvent scrolls between them by one screen
 * and moves focus between the city button and the right pane.
 */
package com.ellario.tvhot.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellario.tvhot.R;
import com.ellario.tvhot.adapter.TimeWeatherAdapter;
import com.ellario.tvhot.adapter.WeekWeatherAdapter;
import com.ellario.tvhot.bean.Weather;
import com.ellario.tvhot.callback.CityWeatherCallback;
import com.ellario.tvhot.presenter.WeatherApi;
import com.ellario.tvhot.ui.view.ProvinceCityDialog;
import com.ellario.tvhot.ui.view.ScrollLinearLayout;
import com.ellario.tvhot.ui.view.WeatherChartView;
import com.ellario.tvhot.util.DisplayUtil;
import com.ellario.tvhot.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherActivity extends AppCompatActivity implements CityWeatherCallback ,View.OnClickListener{

    private ScrollLinearLayout scrollLayout;
    private Button cityButton;
    private TextView cityText,dateText,tempRangeText,descText;
    private ImageView weatherIcon;
    private RecyclerView weekRecycler,timeRecycler;
    private FrameLayout rightFrame,leftFrame;
    private WeekWeatherAdapter weekAdapter;
    private TimeWeatherAdapter timeAdapter;
    private WeatherChartView chartView;

    private List<Weather> weekWeathers,timeWeathers;
    private Weather currentWeather;
    /**
     * Starts empty, so the city button does nothing until onCitiesLoaded supplies the
     * province-to-cities map.
     */
    private Map<String,List<String>> cityMap=new HashMap<>();
    private ProvinceCityDialog cityDialog;
    private String province,city;

    private WeatherApi weatherPresenter;

    /**
     * Time of the last accepted key-down, compared with keyInterval to drop presses that come too
     * soon after it.
     */
    private long lastKeyTime=0;
    public int keyInterval=150;

    /**
     * Chart values taken from the maximum temperatures of type-1 entries, filled from index 0;
     * slots past the latest list keep their earlier values.
     */
    private int[] tempNights=new int[8];
    /**
     * Screen height, used both as each pane's height and as the scroll distance, so one D-pad step
     * moves exactly one pane.
     */
    private int viewHeight=0;

    /**
     * A new dialog is built from the current cityMap each time it opens. A full selection updates
     * the label, reloads the weather and stores the pair under the keys loadSavedCity reads; an
     * incomplete selection only closes the dialog.
     */
    private void showCityPicker(){
        cityDialog=new ProvinceCityDialog(this,cityMap);
        cityDialog.setListener(new ProvinceCityDialog.SelectListener() {
            @Override
            public void onSelected(String pro, String ct) {
                cityText.setText(pro+" "+ct);
                weatherPresenter.loadWeather(pro,ct);
                PrefsHelper.getDefault(WeatherActivity.this).putString("province",pro);
                PrefsHelper.getDefault(WeatherActivity.this).putString("city",ct);
                cityDialog.dismiss();
            }

            @Override
            public void onSelectionIncomplete() {
                cityDialog.dismiss();
            }
        });
        cityDialog.show();
    }

    private void updateWeatherViews() {
        DisplayUtil.setWeatherIcon(this, weatherIcon,currentWeather.getTemperatureDesc());
        dateText.setText(currentWeather.getDateTimeCode());
        tempRangeText.setText(currentWeather.getMinTemperature()+"℃");
        descText.setText(currentWeather.getTemperatureDesc());
        chartView.setTempNight(tempNights);
        chartView.invalidate();
    }

    @Override
    public void onCitiesLoaded(Map<String, List<String>> cityMap) {
        this.cityMap=cityMap;
    }

    @Override
    public void onWeatherLoaded(List<Weather> weathers) {
        // Null or empty results leave the previous lists and views unchanged.
        if(weathers==null||weathers.size()==0)
            return;
        weekWeathers=new ArrayList<>();
        timeWeathers=new ArrayList<>();
        List<Integer> tempList=new ArrayList<>();
        for (int i=0;i<weathers.size();i++){
            Weather w=weathers.get(i);
            // Type-1 entries go to the time list and feed the chart; all other entries go to the
            // week list.
            if(w.getWeatherType()==1)
            {
                timeWeathers.add(w);
                // Drops the last character before parsing, so "23℃" becomes 23.
                int maxTemp=Integer.parseInt(w.getMaxTemperature().substring(0,w.getMaxTemperature().length()-1));
                tempList.add(maxTemp);
            }
            else
                weekWeathers.add(w);
        }
        for (int i=0;i<tempList.size();i++){
            tempNights[i]=tempList.get(i);
        }
        // The first non-type-1 entry becomes the current weather and is removed, so the week list
        // shows only the entries after it; at least one such entry must be present.
        currentWeather=weekWeathers.get(0);
        weekWeathers.remove(0);
        timeAdapter.setWeatherList(timeWeathers);
        weekAdapter.setWeathers(weekWeathers);
        updateWeatherViews();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction()== KeyEvent.ACTION_DOWN) {
            long curTime = System.currentTimeMillis();
            // Key-downs within keyInterval of the last accepted one are consumed. With presses at
            // 0, 100 and 200 ms, the press at 100 is dropped (100 < 150) and the press at 200 is
            // kept (200 - 0 = 200), because lastKeyTime moves only on an accepted key.
            if (curTime - lastKeyTime < keyInterval) {
                return true;
            } else
                lastKeyTime = curTime;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (rightFrame.isFocused()){
                        scrollLayout.scrollByAnimated(-viewHeight);
                        rightFrame.clearFocus();
                        cityButton.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down is consumed while no time data has loaded, so the lower pane cannot be
                    // reached empty.
                    if(timeWeathers==null||timeWeathers.size()==0)
                        return true;
                    if (cityButton.isFocused()){
                        scrollLayout.scrollByAnimated(viewHeight);
                        cityButton.clearFocus();
                        rightFrame.requestFocus();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void loadSavedCity(){
        // These defaults apply until a city is picked; weather is requested before the region
        // list.
        province= PrefsHelper.getDefault(this).getString("province","北京");
        city= PrefsHelper.getDefault(this).getString("city", "朝阳");
        cityText.setText(province+" "+city);
        weatherPresenter.loadWeather(province,city);
        weatherPresenter.loadRegionList();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_city:
                // Ignored while the region map is still empty.
                if(cityMap.size()>0)
                    showCityPicker();
                break;
            default:
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window. FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_weather);

        scrollLayout=findViewById(R.id.listLayout);
        cityButton=findViewById(R.id.btn_city);
        weekRecycler=findViewById(R.id.week_weather_recyclerView);
        timeRecycler=findViewById(R.id.time_weather_recyclerView);
        cityText=findViewById(R.id.weather_city);
        weatherIcon=findViewById(R.id.weather_icon);
        dateText=findViewById(R.id.weatherTimeCode);
        tempRangeText=findViewById(R.id.tempTextNight);
        descText=findViewById(R.id.tempTextDay);
        leftFrame=findViewById(R.id.left_pane);
        rightFrame=findViewById(R.id.right_pane);
        ProgressBar progressBar=findViewById(R.id.left_progress);
        // Sizing both panes to the screen height keeps a scroll by viewHeight aligned with a pane
        // boundary.
        viewHeight=DisplayUtil.getScreenHeight(this);
        LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)leftFrame.getLayoutParams();
        lp1.height=viewHeight;
        leftFrame.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams)rightFrame.getLayoutParams();
        lp2.height=viewHeight;
        rightFrame.setLayoutParams(lp2);

        weatherPresenter=new WeatherApi(this,this);

        weekAdapter=new WeekWeatherAdapter(this);
        LinearLayoutManager mgr1=new LinearLayoutManager(this);
        mgr1.setOrientation(LinearLayoutManager.HORIZONTAL);
        weekRecycler.setLayoutManager(mgr1);
        weekRecycler.setAdapter(weekAdapter);

        timeAdapter=new TimeWeatherAdapter(this);
        LinearLayoutManager mgr2=new LinearLayoutManager(this);
        mgr2.setOrientation(LinearLayoutManager.HORIZONTAL);
        timeRecycler.setLayoutManager(mgr2);
        timeRecycler.setAdapter(timeAdapter);
        chartView=findViewById(R.id.weather_chart);
        // Placeholder chart values shown until onWeatherLoaded replaces them.
        int[] initialTemps={0,0,-1,-2,-7,-9,-11,-6};
        chartView.setTempNight(initialTemps);
        chartView.invalidate();
        // Focus starts on the city button, which the D-pad down branch checks before it scrolls.
        cityButton.requestFocus();
        loadSavedCity();
    }

}
