/*
 * Shows three linked wheel pickers for province, city and district, filled from a JSON location
 * data set that is parsed once with Gson into the static mLocationData and then flattened into
 * static nested name lists. The wheels stay empty until an init overload runs: it loads the data,
 * builds the lists, optionally resolves initial names to indices, and fills the wheels. When the
 * user settles on a new province or city, onValueChange stores the index and refills the lower
 * wheels around their middle entry. The three index fields are the state that getIndexs and
 * getResults read back; getResults maps them onto the raw Location data and can add province and
 * city suffixes. The static useCustomData switches the data source for every instance and clears
 * the cached data.
 */
package com.aldelin.lib.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.aldelin.lib.util.FileUtils;
import com.aldelin.lib.widget.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own wheels: settled value changes on all three drive the cascade, while the
 * in-scrolling callback is registered only on the city wheel and does nothing.
 */
public class AreaPickerView extends LinearLayout implements NumberPickerView.OnValueChangeListener,
        NumberPickerView.OnValueChangeListenerInScrolling {

    /**
     * Single entry shown on a wheel whose level has no data; the district branch of onValueChange
     * compares against it to reset the district index to -1.
     */
    private static final String NO_VALUE_PLACE_HODLER = "---";

    private int mSelectedTextColor = 0xffee5544; // 选中字体颜色    -1157820
    private int mNormalTextColor = 0xff555555; // 默认字体颜色     -11184811
    /**
     * The three text sizes stay 0 unless the matching XML attribute is present, and initInternal
     * copies them unchanged to all three wheels.
     */
    private int mNormalTextSize = 0; // 正常字体的尺寸
    private int mSelectTextSize = 0; // 选中字的尺寸
    private int mHintTextSize = 0; // 选中字两边字的尺寸
    /**
     * Stays 0, and mShowDivider stays false, when the attribute is absent, because the defaults of
     * 3 and true in initAttr only apply to an attribute that is present but unreadable.
     */
    private int mShowCount; // 显示多少项
    private boolean mShowDivider; // 显示分隔线

    //当前省、市、县区在数据集合中的索引
    private int mProvincePickerIndex = -1;
    /**
     * An index of -1 means nothing is selected at that level; setNoCity and setNoDistrict restore
     * -1, setProvincePicker clamps a bad province index to 0, and the city and district setters
     * clamp to the middle entry.
     */
    private int mCityPickerIndex = - 1;
    private int mDistrictPickerIndex = -1;

    /**初始化时，默认选中的省、地级市和县/区的名称**/
    private String mInitProvinceName;
    /**
     * Read only by parseIndexByInitName; these names are never cleared, so a later init with a
     * shorter names array still matches against the city or district name from an earlier call.
     */
    private String mInitCityName;
    private String mInitDistrictName;

    private NumberPickerView mProvincePickerView;
    private NumberPickerView mCityPickerView;
    private NumberPickerView mDistrictPickerView;

    //查询的结果，省、市、区（县）文本集合
    private static List<String> mProvinceList;
    /**
     * Static, so every picker instance shares them; mCityList.get(p) holds the city names of
     * province p and mDistrictList.get(p).get(c) the district names of city c, and parseListData
     * rebuilds them only while one of them is null or empty.
     */
    private static List<List<String>> mCityList;
    private static List<List<List<String>>> mDistrictList;

    //地区数据文件名
    private static String LOCATION_DATA_FILE = "locations.json";
    //是否使用SD卡自定义地区数据文件
    private static boolean USE_SD_FILE = false;
    //是否需要为省、市加后缀，即油"省、市、县/区"，仅用于地区最终结果文本的后缀添加
    private static boolean mUseProvinceAndCityResultSuffix = true;
    /**
     * getResults(true) follows mUseProvinceAndCityResultSuffix and getResults(false) follows this
     * flag; both are true with the default data, while a CustomAreaHelper that does not override
     * it turns this one off.
     */
    private static boolean mOriginUseProvinceAndCityResultSuffix = true;
    //是否使用默认的assets路径地区数据源
    private static boolean mUseDefaultData = true;

    //默认的省、市、区（县）名称数据源
    public static Location mLocationData;
    private static final String TEXT_PROVINCE = "省";
    private static final String TEXT_CITY = "市";
    private static final String TEXT_COUNTY = "县";
    private static final String TEXT_DISTINCT = "区";
    private static final String TEXT_SPECIAL = "特别行政区";
    private static final String TEXT_SELF_AREA = "自治州";
    private static final int LEN_2 = 2;
    private static final int LEN_3 = 3;
    private static final int LEN_5 = 5;
    /**
     * LEN_2 and LEN_3 match array lengths in the init overloads and getFullNameResult; LEN_6 caps
     * the length of district names shown on the wheel.
     */
    private static final int LEN_6 = 6;

    /**
     * Skips initAttr, so the wheels receive text size 0, show count 0 and no divider.
     */
    public AreaPickerView(Context context) {
        super(context);
        initInternal(context);
    }

    public AreaPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttr must run before initInternal, which copies the attribute-backed fields into the
        // wheels.
        initAttr(context, attrs);
        initInternal(context);
    }

    public AreaPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs);
        initInternal(context);
    }

    /**
     * Inflates the three-wheel layout as a child of this view, looks up the wheels by id,
     * registers the listeners, pushes sizes, show count and divider settings, disables wrapping
     * and finally applies the colors.
     */
    private void initInternal(Context context) {
        // Inflating with a null root and then adding with MATCH_PARENT params lets the inflated
        // layout fill this LinearLayout.
        View contentView = inflate(context, R.layout.layout_picker_area, null);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, lp);
        mProvincePickerView = (NumberPickerView) contentView.findViewById(R.id.picker_province);
        mCityPickerView = (NumberPickerView) contentView.findViewById(R.id.picker_city);
        mDistrictPickerView = (NumberPickerView) contentView.findViewById(R.id.picker_district);
        mProvincePickerView.setOnValueChangedListener(this);
        mCityPickerView.setOnValueChangedListener(this);
        mDistrictPickerView.setOnValueChangedListener(this);
        mCityPickerView.setOnValueChangeListenerInScrolling(this);
        mProvincePickerView.setNormalTextSize(mNormalTextSize);
        mCityPickerView.setNormalTextSize(mNormalTextSize);
        mDistrictPickerView.setNormalTextSize(mNormalTextSize);
        mProvincePickerView.setSelectTextSize(mSelectTextSize);
        mCityPickerView.setSelectTextSize(mSelectTextSize);
        mDistrictPickerView.setSelectTextSize(mSelectTextSize);
        mProvincePickerView.setHintTextSize(mHintTextSize);
        mCityPickerView.setHintTextSize(mHintTextSize);
        mDistrictPickerView.setHintTextSize(mHintTextSize);
        mProvincePickerView.setShowCount(mShowCount);
        mCityPickerView.setShowCount(mShowCount);
        mDistrictPickerView.setShowCount(mShowCount);
        mProvincePickerView.setShowDivider(mShowDivider);
        mCityPickerView.setShowDivider(mShowDivider);
        mDistrictPickerView.setShowDivider(mShowDivider);
        // With wrapping off the wheels stop at their first and last entry, which matches the
        // refresh methods scrolling in from value 0 or the maximum value.
        mProvincePickerView.setWrapSelectorWheel(false);
        mCityPickerView.setWrapSelectorWheel(false);
        mDistrictPickerView.setWrapSelectorWheel(false);
        // Runs last so the colors read from XML, or the field defaults, reach wheels that now
        // exist.
        setColor(mSelectedTextColor, mNormalTextColor);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null){
            return;
        }
        // Only attributes actually set in XML are visited through getIndexCount and getIndex;
        // recycle releases the TypedArray after the loop.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AreaPickerView);
        int count = typedArray.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.AreaPickerView_area_NormalTextColor) {
                mNormalTextColor = typedArray.getColor(attr, 0xff555555);
            } else if (attr == R.styleable.AreaPickerView_area_SelectedColor) {
                mSelectedTextColor = typedArray.getColor(attr, 0xffee5544);
            } else if (attr == R.styleable.AreaPickerView_area_NormalTextSize) {
                mNormalTextSize = typedArray.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.AreaPickerView_area_SelectedTextSize) {
                mSelectTextSize = typedArray.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.AreaPickerView_area_HintTextSize) {
                mHintTextSize = typedArray.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.AreaPickerView_area_ShowCount) {
                mShowCount = typedArray.getInt(attr, 3);
            } else if (attr == R.styleable.AreaPickerView_area_ShowDivider) {
                mShowDivider = typedArray.getBoolean(attr, true);
            }
        }
        typedArray.recycle();
    }

    /**
     * 使用默认地址数据初始化地区选择器，不设置初始选项
     */
    public void init() {
        // Passes false so no name lookup happens; the index fields keep whatever an earlier init
        // or setter left, and out-of-range values are clamped when the wheels are filled.
        initPickerDataInternal(false);
    }

    /**
     * 设置初始选项的默认地址数据初始化地区选择器
     * @param index index的大小代表定位的级别
     *              当index.length = 1时，定位到Province级别
     *              当index.length = 2时，定位到City级别
     *              当index.length = 3时，定位到Distinct级别
     */
    public void init(int[] index) {
        // Length 1 sets only the province, length 2 adds the city, length 3 adds the district; any
        // longer array sets only the province. Example: {5, 2} sets province 5 and city 2, and a
        // district index still at -1 is later centered.
        if (index != null && index.length > 0) {
            mProvincePickerIndex = index[0];
            if (index.length == LEN_2) {
                mCityPickerIndex = index[1];
            }
            if (index.length == LEN_3) {
                mCityPickerIndex = index[1];
                mDistrictPickerIndex = index[2];
            }
        }
        initPickerDataInternal(false);
    }

    /**
     * 设置初始选项的默认地址数据初始化地区选择器
     * @param names names的大小代表定位的级别
     *              当names.length = 1时，定位到Province级别
     *              当names.length = 2时，定位到City级别
     *              当names.length = 3时，定位到Distinct级别
     */
    public void init(String[] names) {
        // parseInitName becomes true only when at least one name is given, so a null or empty
        // array behaves like init().
        boolean parseInitName = false;
        if (names != null && names.length > 0) {
            parseInitName = true;
            mInitProvinceName = names[0];
            if (names.length == LEN_2) {
                mInitCityName = names[1];
            }
            if (names.length == LEN_3) {
                mInitCityName = names[1];
                mInitDistrictName = names[2];
            }
        }
        initPickerDataInternal(parseInitName);
    }

    /**
     * The order matters: the JSON must be parsed before the lists can be built, the lists must
     * exist before names can be matched to indices, and the indices must be final before
     * setValuesForPicker reads them.
     */
    private void initPickerDataInternal(boolean parseInitName) {
        parseJsonData(getContext());
        parseListData();
        if (parseInitName) {
            parseIndexByInitName();
        }
        setValuesForPicker();
    }

    /**
     * 解析json文件中的地区数据
     */
    private static void parseJsonData(Context context) {
        // Parses only while mLocationData is null, so all instances share one parse; any exception
        // from reading or parsing is printed and swallowed, leaving mLocationData unset so the
        // wheels are later hidden.
        try {
            if (mLocationData == null) {
                String jsonStr = null;
                if (USE_SD_FILE) {
                    jsonStr = FileUtils.readTxtFile(LOCATION_DATA_FILE);
                }
                // TextUtils.isEmpty is true for both null and an empty string, so when SD reading
                // is off or yields no text the asset with the same name is read instead.
                if (TextUtils.isEmpty(jsonStr)) {
                    jsonStr = FileUtils.readAssetFile(context, LOCATION_DATA_FILE);
                }
                Gson gson = new Gson();
                mLocationData = gson.fromJson(jsonStr, Location.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据初始化的省、市、区名称，定位到对应的索引
     */
    private void parseIndexByInitName() {
        // The first list entry that equals the given name or is contained in it wins, so "河北省"
        // matches an entry "河北"; when nothing matches the province index keeps its previous value,
        // -1 on a fresh view.
        if (mInitProvinceName == null || mProvinceList == null || mProvinceList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mProvinceList.size(); i++) {
            if (mProvinceList.get(i).equals(mInitProvinceName)) {
                mProvincePickerIndex = i;
                break;
            } else if (mInitProvinceName.contains(mProvinceList.get(i))) {
                mProvincePickerIndex = i;
                break;
            }
        }
        // City lookup stops when no province was resolved, no city name was given, or the province
        // has no row in mCityList.
        if (mProvincePickerIndex < 0 || mInitCityName == null || mCityList == null || mCityList.size() <= 0
                || mProvincePickerIndex >= mCityList.size()) {
            return;
        }
        List<String> cityNameList = mCityList.get(mProvincePickerIndex);
        for (int i = 0; i < cityNameList.size(); i++) {
            // With the default data, a city name of "省直辖" together with a district name swaps the
            // district name into the city slot and drops the district; since the district name is
            // then null, the swap happens at most once.
            if (mUseDefaultData && mInitDistrictName != null && mInitCityName.equals(String.valueOf("省直辖"))) {
                //省直辖时，用区县名称作为市级名称
                mInitCityName = mInitDistrictName;
                mInitDistrictName = null;
            }
            // A city entry matches when equal to the given name, contained in it, or contained
            // once every 县, 市, 区 or 州 is removed from the entry. Example: entry "保定市" becomes
            // "保定", which the given name "保定" contains, so the shorter input still matches.
            if (cityNameList.get(i).equals(mInitCityName)
                    || mInitCityName.contains(cityNameList.get(i))
                    || mInitCityName.contains(cityNameList.get(i).replace(TEXT_COUNTY, ""))
                    || mInitCityName.contains(cityNameList.get(i).replace(TEXT_CITY, ""))
                    || mInitCityName.contains(cityNameList.get(i).replace(TEXT_DISTINCT, ""))
                    || mInitCityName.contains(cityNameList.get(i).replace("州", ""))) {
                mCityPickerIndex = i;
                break;
            }
        }
        // District lookup needs a resolved city and a district row for both earlier indices, and
        // matches by equality or containment like the province.
        if (mCityPickerIndex < 0 || mInitDistrictName == null || mDistrictList == null
                || mDistrictList.size() <= 0 || mProvincePickerIndex >= mDistrictList.size()) {
            return;
        }
        List<List<String>> distProvNameList = mDistrictList.get(mProvincePickerIndex);
        if (distProvNameList == null || distProvNameList.size() <= 0 || mCityPickerIndex >= distProvNameList.size()) {
            return;
        }
        List<String> distCityNameList = distProvNameList.get(mCityPickerIndex);
        if (distCityNameList == null || distCityNameList.size() <= 0) {
            return;
        }
        for (int i = 0; i < distCityNameList.size(); i++) {
            if (distCityNameList.get(i).equals(mInitDistrictName)) {
                mDistrictPickerIndex = i;
                break;
            } else if (mInitDistrictName.contains(distCityNameList.get(i))) {
                mDistrictPickerIndex = i;
                break;
            }
        }
    }

    /**
     * Returns early when all three static lists already hold data, so only the first instance, or
     * one after useCustomData cleared them, pays for building them.
     */
    private void parseListData() {
        boolean isPreviousParsed = true;
        if (mProvinceList == null || mProvinceList.size() == 0) {
            isPreviousParsed = false;
        }
        if (mCityList == null || mCityList.size() == 0) {
            isPreviousParsed = false;
        }
        if (mDistrictList == null || mDistrictList.size() == 0) {
            isPreviousParsed = false;
        }
        if (isPreviousParsed) {
            return;
        }
        if (mLocationData == null) {
            return;
        }
        List<Location.Province> provinceListData = mLocationData.getData();
        if (provinceListData == null || provinceListData.size() <= 0) {
            return;
        }

        // Fresh lists are filled in step: each non-null province adds exactly one entry to each
        // list, so the same position refers to the same province in all three; null provinces and
        // cities are skipped and take no position.
        mProvinceList = new ArrayList<>();
        mCityList = new ArrayList<>();
        mDistrictList = new ArrayList<>();
        for(Location.Province province : provinceListData) {
            if (province == null) {
                continue;
            }
            mProvinceList.add(getProvinceName(province));
            List<Location.City> cityItemList = province.getCities();
            List<List<String>> distNameOfCityList = new ArrayList<>();
            List<String> cityNameList = new ArrayList<>();
            if (cityItemList != null && cityItemList.size() > 0) {
                for (Location.City city : cityItemList) {
                    if (city == null) {
                        continue;
                    }
                    cityNameList.add(getCityName(city));
                    List<String> distNameList = getDistrictList(city.getDistricts());
                    distNameOfCityList.add(distNameList);
                }
            } else {
                if (cityItemList == null) {
                    cityItemList = new ArrayList<>();
                }
                Location.City city = new Location.City();
                city.setId(0);
                city.setName(NO_VALUE_PLACE_HODLER);
                cityItemList.add(city);
            }
            // A province without cities still gets empty entries here, which setCityPicker and
            // setDistrictPicker turn into the placeholder wheel.
            mCityList.add(cityNameList);
            mDistrictList.add(distNameOfCityList);
        }
    }

    private String getProvinceName(Location.Province province) {
        String name = province.getName();
        return name;
    }

    private String getCityName(Location.City city) {
        String name = city.getName();
        return name;
    }

    /**
     * Only the first six characters of a district name reach the wheel, so a nine-character name
     * shows as its first six; a null name passes through unchanged.
     */
    private String getDistrictName(Location.District district) {
        String name = district.getName();
        if (name != null && name.length() > LEN_6) {
            name = name.substring(0, LEN_6);
        }
        return name;
    }

    /**
     * Always returns a new list, empty when the city has no districts; null district entries are
     * skipped.
     */
    private List<String> getDistrictList(List<Location.District> districtItemList) {
        List<String> districtNameList = new ArrayList<>();
        if (districtItemList != null && districtItemList.size() > 0) {
            for (Location.District district : districtItemList) {
                if (district == null) {
                    continue;
                }
                districtNameList.add(getDistrictName(district));
            }
        }
        return districtNameList;
    }

    /**
     * Fills the wheels top-down and hides a wheel, together with every wheel below it, when its
     * level has no data.
     */
    private void setValuesForPicker() {
        setProvincePicker();

        if (mProvinceList == null || mProvinceList.size() <= 0) {
            setNumberPickerVisibility(mProvincePickerView, View.GONE);
            setNumberPickerVisibility(mCityPickerView, View.GONE);
            setNumberPickerVisibility(mDistrictPickerView, View.GONE);
            return;
        }

        if (mCityList == null || mCityList.size() <= 0) {
            setNumberPickerVisibility(mCityPickerView, View.GONE);
            setNumberPickerVisibility(mDistrictPickerView, View.GONE);
            return;
        }

        setCityPicker();

        if (mDistrictList == null || mDistrictList.size() <= 0) {
            setNumberPickerVisibility(mDistrictPickerView, View.GONE);
            return;
        }

        setDistrictPicker();
    }

    /**
     * Ignores negative and too-large indices; this method itself refreshes neither the city nor
     * the district wheel.
     */
    public void setProvincePickerIndex(int index) {
        if (mProvinceList == null || mProvinceList.size() <= 0
                || index >= mProvinceList.size() || index < 0) {
            return;
        }
        mProvincePickerIndex = index;
        mProvincePickerView.setPickedIndexRelativeToRaw(index);
    }

    /**
     * Negative indices and indices not below mCityList.size() are ignored.
     */
    public void setCityPickerIndex(int index) {
        if (mCityList == null || mCityList.size() <= 0
                || index >= mCityList.size() || index < 0) {
            return;
        }
        mCityPickerIndex = index;
        mCityPickerView.setPickedIndexRelativeToRaw(index);
    }

    public void setDistrictPickerIndex(int index) {
        if (mDistrictList == null || mDistrictList.size() <= 0
                || index >= mDistrictList.size() || index < 0) {
            return;
        }
        mDistrictPickerIndex = index;
        mDistrictPickerView.setPickedIndexRelativeToRaw(index);
    }

    /**
     * Each getter returns -1 when that level currently has no selection.
     */
    public int getProvincePickerIndex() {
        return mProvincePickerIndex;
    }

    public int getCityPickerIndex() {
        return mCityPickerIndex;
    }

    public int getDistrictPickerIndex() {
        return mDistrictPickerIndex;
    }

    /**
     * An out-of-range province index falls back to 0, the first province, unlike the lower levels
     * which fall back to the middle entry.
     */
    private void setProvincePicker() {
        if (mProvinceList == null || mProvinceList.size() <= 0) {
            return;
        }
        String[] provinces = mProvinceList.toArray(new String[0]);
        if (mProvincePickerIndex < 0 || mProvincePickerIndex >= provinces.length) {
            mProvincePickerIndex = 0;
        }
        mProvincePickerView.setDisplayedValuesAndPickedIndex(provinces, mProvincePickerIndex, false);
    }

    private void setCityPicker() {
        if (mCityList == null || mCityList.size() <= 0) {
            setNoCity();
            return;
        }
        // mProvincePickerIndex is within range here because setProvincePicker ran first and
        // clamped it.
        List<String> curProvCityList = mCityList.get(mProvincePickerIndex);
        if (curProvCityList == null || curProvCityList.size() <= 0) {
            setNoCity();
            return;
        }
        String[] cities = curProvCityList.toArray(new String[0]);
        if (mCityPickerIndex < 0 || mCityPickerIndex >= cities.length) {
            // Falls back to the middle entry: 11 cities give index 5, 4 cities give index 2.
            mCityPickerIndex = cities.length / 2;
        }
        mCityPickerView.setDisplayedValuesAndPickedIndex(cities, mCityPickerIndex, false);
    }

    private void setDistrictPicker() {
        if (mDistrictList == null || mDistrictList.size() <= 0) {
            setNoDistrict();
            return;
        }

        List<List<String>> curProvDistrictList = mDistrictList.get(mProvincePickerIndex);
        if (curProvDistrictList == null || curProvDistrictList.size() <= 0) {
            setNoDistrict();
            return;
        }

        // A city index of -1, left by setNoCity or an unresolved name, means no district list can
        // be chosen.
        if (mCityPickerIndex < 0) {
            setNoDistrict();
            return;
        }

        List<String> curCityDistrictList = curProvDistrictList.get(mCityPickerIndex);
        if (curCityDistrictList == null || curCityDistrictList.size() <= 0) {
            setNoDistrict();
            return;
        }
        String[] districts = curCityDistrictList.toArray(new String[0]);
        if (mDistrictPickerIndex < 0 || mDistrictPickerIndex >= districts.length) {
            mDistrictPickerIndex = districts.length / 2;
        }
        mDistrictPickerView.setDisplayedValuesAndPickedIndex(districts, mDistrictPickerIndex, false);
    }

    /**
     * Always re-centers the city index rather than keeping the old one, swaps in the new
     * province's cities and animates toward the center from the top when scrollUp is true,
     * otherwise from the maximum value. Example: 7 cities with scrollUp animate from 0 to 3.
     */
    private void refreshCityPicker(boolean scrollUp) {
        if (mCityList == null || mCityList.size() <= 0) {
            setNoCity();
            return;
        }

        List<String> curProvCityList = mCityList.get(mProvincePickerIndex);
        if (curProvCityList == null || curProvCityList.size() <= 0) {
            setNoCity();
            return;
        }

        String[] cities = curProvCityList.toArray(new String[0]);
        mCityPickerIndex = cities.length / 2;

        mCityPickerView.refreshByNewDisplayedValues(cities);
        if (scrollUp) {
            mCityPickerView.smoothScrollToValue(0, mCityPickerIndex, false);
        } else {
            mCityPickerView.smoothScrollToValue(mCityPickerView.getMaxValue(), mCityPickerIndex, false);
        }
    }

    /**
     * Setting the index to -1 makes refreshDistrictPicker and getResults treat the city as
     * unselected.
     */
    private void setNoCity() {
        String[] noCity = new String[1];
        noCity[0] = NO_VALUE_PLACE_HODLER;
        mCityPickerIndex = -1;
        mCityPickerView.refreshByNewDisplayedValues(noCity);
    }

    private void refreshDistrictPicker(boolean scrollUp) {
        if (mDistrictList == null || mDistrictList.size() <= 0) {
            setNoDistrict();
            return;
        }

        List<List<String>> curProvDistrictList = mDistrictList.get(mProvincePickerIndex);
        if (curProvDistrictList == null || curProvDistrictList.size() <= 0){
            setNoDistrict();
            return;
        }

        if (mCityPickerIndex < 0) {
            setNoDistrict();
            return;
        }

        List<String> curCityDistrictList = curProvDistrictList.get(mCityPickerIndex);
        if (curCityDistrictList == null || curCityDistrictList.size() <= 0) {
            setNoDistrict();
            return;
        }
        String[] districts = curCityDistrictList.toArray(new String[0]);
        mDistrictPickerIndex = districts.length / 2;
        mDistrictPickerView.refreshByNewDisplayedValues(districts);
        if (scrollUp) {
            mDistrictPickerView.smoothScrollToValue(0, mDistrictPickerIndex, false);
        } else {
            mDistrictPickerView.smoothScrollToValue(mDistrictPickerView.getMaxValue(), mDistrictPickerIndex, false);
        }
    }

    /**
     * Like setNoCity, the -1 index keeps the district out of the results.
     */
    private void setNoDistrict() {
        String[] districts = new String[1];
        districts[0] = NO_VALUE_PLACE_HODLER;
        mDistrictPickerIndex = -1;
        mDistrictPickerView.refreshByNewDisplayedValues(districts);
    }

    /**
     * 颜色设置器
     *
     * @param selectedColor 滚轮选中字的颜色
     * @param normalColor   未选中字的颜色
     */
    public void setColor(int selectedColor, int normalColor) {
        // selectedColor goes through setThemeColor, so it also colors the hint text and dividers
        // of all three wheels.
        setThemeColor(selectedColor);
        setNormalColor(normalColor);
    }

    /**
     * @param themeColor 滚轮选中字与分割线的颜色
     */
    public void setThemeColor(int themeColor) {
        // 选择器本身的颜色
        mProvincePickerView.setSelectedTextColor(themeColor);
        mProvincePickerView.setHintTextColor(themeColor);
        mProvincePickerView.setDividerColor(themeColor);
        mCityPickerView.setSelectedTextColor(themeColor);
        mCityPickerView.setHintTextColor(themeColor);
        mCityPickerView.setDividerColor(themeColor);
        mDistrictPickerView.setSelectedTextColor(themeColor);
        mDistrictPickerView.setHintTextColor(themeColor);
        mDistrictPickerView.setDividerColor(themeColor);
    }

    /**
     * @param normalColor 滚轮未选中字的颜色
     */
    public void setNormalColor(int normalColor) {
        mProvincePickerView.setNormalTextColor(normalColor);
        mCityPickerView.setNormalTextColor(normalColor);
        mDistrictPickerView.setNormalTextColor(normalColor);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (picker == null) {
            return;
        }

        // A province change refreshes the city wheel before the district wheel because
        // refreshDistrictPicker reads the mCityPickerIndex that refreshCityPicker has just
        // re-centered; equal old and new values change nothing.
        if (picker == mProvincePickerView) {
            if (newVal != oldVal) {
                mProvincePickerIndex = newVal;
                boolean scrollUp = true;
                // scrollUp is true only when the new value is larger than the old, so moving down
                // the list animates the lower wheels from their top.
                if (newVal <= oldVal) {
                    scrollUp = false;
                }
                refreshCityPicker(scrollUp);
                refreshDistrictPicker(scrollUp);
            }
        } else if (picker == mCityPickerView) {
            if (newVal != oldVal) {
                mCityPickerIndex = newVal;
                boolean scrollUp = true;
                if (newVal <= oldVal) {
                    scrollUp = false;
                }
                refreshDistrictPicker(scrollUp);
            }
        } else if (picker == mDistrictPickerView) {
            // The placeholder entry stands for no district, so it maps to -1 instead of its
            // position.
            if (!picker.getContentByCurrValue().equals(NO_VALUE_PLACE_HODLER)) {
                mDistrictPickerIndex = newVal;
            } else {
                mDistrictPickerIndex = -1;
            }
        }
    }

    /**
     * 获取当前选中省、市、区（县）的索引
     * @return 返回int数组，其中index[0]为Province索引，index[1]为City索引，index[2]为Distinct索引
     */
    public int[] getIndexs() {
        // Returns a new array holding the three current indices, each -1 where nothing is
        // selected.
        int[] index = new int[3];
        index[0] = mProvincePickerIndex;
        index[1] = mCityPickerIndex;
        index[2] = mDistrictPickerIndex;
        return index;
    }

    /**
     * 获取当前选中的省、市、区（县）名称，是否带"省、市"后缀由原数据后缀设置决定
     * @return 返回字符串数组，其中result[0]为Province名称，result[1]为City名称，result[2]为Distinct名称
     */
    public String[] getResults() {
        // Uses mOriginUseProvinceAndCityResultSuffix to decide on suffixes.
        return getResults(false);
    }

    /**
     * 获取当前选中的省、市、区（县）名称，支持自定义地址数据集，可选择是否需要"省、市、（县/区）"后缀
     * @param isForFullNameUse 为true时按全名后缀设置加后缀，为false时按原数据后缀设置加后缀
     * @return 返回字符串数组，其中result[0]为Province名称，result[1]为City名称，result[2]为Distinct名称
     */
    public String[] getResults(boolean isForFullNameUse) {
        // Names come from the raw mLocationData rather than the wheel lists, so district names are
        // not cut to six characters. The result has three names with a district, two without one,
        // {province, "", ""} with only a province, and is null when no province is selected.
        if (mLocationData == null) {
            return null;
        }
        String provinceName = null;
        String cityName = null;
        String districtName = null;
        if (mProvincePickerIndex >= 0 && mProvincePickerIndex < mLocationData.getData().size()) {
            provinceName = mLocationData.getData().get(mProvincePickerIndex).getName();

            List<Location.City> cityList = mLocationData.getData().get(mProvincePickerIndex).getCities();
            if (mCityPickerIndex >= 0 && cityList != null && mCityPickerIndex < cityList.size()) {
                cityName = cityList.get(mCityPickerIndex).getName();
                List<Location.District> districtList = cityList.get(mCityPickerIndex).getDistricts();
                if (districtList != null && districtList.size() > 0) {
                    if (mDistrictPickerIndex >= 0 && mDistrictPickerIndex < districtList.size()) {
                        districtName = districtList.get(mDistrictPickerIndex).getName();
                    }
                }
            }
        }
        // Example with default data and both suffix flags on: "河北" and "石家庄" become "河北省" and
        // "石家庄市", and the district name is appended unchanged.
        if (provinceName != null && cityName != null) {
            String fullProvName = provinceName;
            String fullCityName = cityName;
            //如果需要在数据的基础上加地区结果后缀
            if (isForFullNameUse) {
                if (mUseProvinceAndCityResultSuffix) {
                    fullProvName = getFullProvinceName(provinceName);
                    fullCityName = getFullCityName(fullProvName, cityName);
                }
            } else {
                if (mOriginUseProvinceAndCityResultSuffix) {
                    fullProvName = getFullProvinceName(provinceName);
                    fullCityName = getFullCityName(fullProvName, cityName);
                }
            }
            if (districtName != null) {
                return new String[] {fullProvName, fullCityName, districtName};
            }
            return new String[] {fullProvName, fullCityName};
        } else if (provinceName != null) {
            String fullProvName = provinceName;
            //如果需要在数据的基础上加地区结果后缀
            if (isForFullNameUse) {
                if (mUseProvinceAndCityResultSuffix) {
                    fullProvName = getFullProvinceName(provinceName);
                }
            } else {
                if (mOriginUseProvinceAndCityResultSuffix) {
                    fullProvName = getFullProvinceName(provinceName);
                }
            }
            return new String[]{fullProvName, "", ""};
        }
        return null;
    }

    /**
     * 从默认的assets地址或自定义地址中，获取当前选中的省、市、区的全名，带“省、市、（县/区）”等结果后缀
     * @return 返回省、市、区（县）拼接的字符串
     */
    public String getFullNameResult() {
        if (mLocationData == null) {
            return null;
        }
        String provinceName = null;
        String cityName = null;
        String districtName = null;
        // getResults(true) applies the full-name suffix flag. A province-only result {province,
        // "", ""} has length 3 with empty, non-null city and district, so the returned string is
        // just the province name.
        String[] result = getResults(true);
        if (result == null) {
            return null;
        }
        if (result.length == LEN_2) {
            provinceName = result[0];
            cityName = result[1];
        }
        if (result.length == LEN_3) {
            provinceName = result[0];
            cityName = result[1];
            districtName = result[2];
        }
        if (provinceName != null && cityName != null) {
            if (districtName != null) {
                return provinceName + cityName + districtName;
            }
            return provinceName + cityName;
        }
        return null;
    }

    /**
     * 获取省级全名称文字，带“省、市”等后缀
     * @param name 例如河北、北京、香港等省级名称
     * @return 返回带后缀的文字，例如“河北省”，“北京市”，“香港特别行政区”
     */
    public String getFullProvinceName(String name) {
        if (name != null) {
            // Every non-null name outside the listed cases gets 省; a null name is returned as
            // null.
            switch (name) {
                case "北京":
                case "天津":
                case "上海":
                case "重庆":
                    name += TEXT_CITY;
                    break;
                case "香港":
                case "澳门":
                    name += TEXT_SPECIAL;
                    break;
                default:
                    name += TEXT_PROVINCE;
            }
        }
        return name;
    }

    /**
     * 获取“市”级全名称文字，“市”级文字带“市、县、区”等后缀
     * @param provName 对应的省级全名称文字
     * @param name “市”级原文字
     * @return 返回带后缀的文字，例如传入provName参数为“北京市”，传入参数name为“北京”，则结果返回带后缀的“北京市”
     */
    public String getFullCityName(String provName, String name) {
        if (name != null) {
            // Relies on provName already carrying its suffix: under a name ending in 省 or 市 a bare
            // city gets 市 unless it already ends in 市, 县, 区 or 自治州, so "保定" under "河北省" becomes
            // "保定市" while "西城区" stays as is; under 特别行政区 the name is kept, and any other province
            // suffix or a null name yields null.
            if (provName.endsWith(TEXT_PROVINCE) || provName.endsWith(TEXT_CITY)) {
                if (!name.endsWith(TEXT_CITY) && !name.endsWith(TEXT_COUNTY)
                        && !name.endsWith(TEXT_DISTINCT) && !name.endsWith(TEXT_SELF_AREA)) {
                    name += TEXT_CITY;
                }
                return name;
            } else if (provName.endsWith(TEXT_SPECIAL)) {
                return name;
            }
        }
        return null;
    }

    @Override
    public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
        // 此处不需要业务逻辑，故不实现
    }

    public View getNumberPickerProvince() {
        return mProvincePickerView;
    }

    public View getNumberPickerCity() {
        return mCityPickerView;
    }

    public View getNumberPickerDistrict() {
        return mDistrictPickerView;
    }

    public void setNumberPickerVisibility(NumberPickerView view, int visibility) {
        // Does nothing when the wheel already has that visibility or when the value is not GONE,
        // VISIBLE or INVISIBLE.
        if (view.getVisibility() == visibility) {
            return;
        }
        if (visibility == View.GONE || visibility == View.VISIBLE || visibility == View.INVISIBLE) {
            view.setVisibility(visibility);
        }
    }

    public boolean isScrolling() {
        // True while any of the three wheels reports that it is scrolling.
        return mProvincePickerView.isScrolling() || mCityPickerView.isScrolling()
                || mDistrictPickerView.isScrolling();
    }

    /**
     * Static, so it changes the data source for every picker. An empty path, or an SD path that is
     * not an existing regular file larger than 50 * 1024 = 51200 bytes, restores the default asset
     * file and both suffix flags. Views that already show data keep their wheels until init is
     * called again.
     */
    public static void useCustomData(Context context, CustomAreaHelper customAreaHelper) {
        if (customAreaHelper == null) {
            return;
        }
        if (TextUtils.isEmpty(customAreaHelper.getCustomLocationDataPath())) {
            USE_SD_FILE = false;
            mUseDefaultData = true;
            LOCATION_DATA_FILE = "locations.json";
            mUseProvinceAndCityResultSuffix = true;
            mOriginUseProvinceAndCityResultSuffix = true;
            return;
        }
        // useAssetsPath returning false selects a file-system path instead of an asset name.
        USE_SD_FILE = !customAreaHelper.useAssetsPath();
        if (USE_SD_FILE) {
            LOCATION_DATA_FILE = customAreaHelper.getCustomLocationDataPath();
            File file = new File(LOCATION_DATA_FILE);
            if (!file.exists() || !file.isFile() || file.length() <= 50 * 1024) {
                USE_SD_FILE = false;
                mUseDefaultData = true;
                LOCATION_DATA_FILE = "locations.json";
                mUseProvinceAndCityResultSuffix = true;
                mOriginUseProvinceAndCityResultSuffix = true;
                return;
            }
            mUseDefaultData = false;
            mUseProvinceAndCityResultSuffix = customAreaHelper.useProvinceAndCitySuffix();
            mOriginUseProvinceAndCityResultSuffix = customAreaHelper.useProvinceAndCitySuffixForOrigin();
            // Clears the cached data and the three lists and re-parses only when data was already
            // loaded; otherwise the next init parses the new source, and the nulled lists force
            // parseListData to rebuild.
            if (mLocationData != null) {
                mLocationData = null;
                mProvinceList = null;
                mCityList = null;
                mDistrictList = null;
                parseJsonData(context);
            }
        } else {
            // The path is used as an asset name, with no size check, and parseJsonData reads it
            // straight from assets because USE_SD_FILE is false.
            LOCATION_DATA_FILE = customAreaHelper.getCustomLocationDataPath();
            mUseDefaultData = false;
            mUseProvinceAndCityResultSuffix = customAreaHelper.useProvinceAndCitySuffix();
            mOriginUseProvinceAndCityResultSuffix = customAreaHelper.useProvinceAndCitySuffixForOrigin();
            if (mLocationData != null) {
                mLocationData = null;
                mProvinceList = null;
                mCityList = null;
                mDistrictList = null;
                parseJsonData(context);
            }
        }
    }

    /**
     * Subclasses must supply the data path; by default the data is read from assets,
     * getResults(true) adds suffixes and getResults() does not.
     */
    public static abstract class CustomAreaHelper {
        /**
         * 是否使用assets文件夹下的自定义数据
         * @return 数据放在assets文件夹则返回true，放在sd卡则返回false
         */
        protected boolean useAssetsPath() {
            return true;
        }

        /**
         * 设置使用自定义地址库,子类实现此方法
         * @return 返回自定义地址库的文件路径
         */
        public abstract String getCustomLocationDataPath();

        /**
         * 是否使用省市地址的后缀
         * @return 默认为使用"省、市"地址的后缀
         */
        protected boolean useProvinceAndCitySuffix() {
            return true;
        }

        /**
         * 是否使用省市地址在原数据的基础上加后缀
         * @return 默认不使用
         */
        protected boolean useProvinceAndCitySuffixForOrigin() {
            return false;
        }
    }

}
