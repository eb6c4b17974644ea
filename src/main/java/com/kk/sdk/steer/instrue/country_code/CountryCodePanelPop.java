/*
 * Builds the country list from R.array.CountryCodes when the popup is created, sorts it by name
 * and shows it in a ListView. The search field narrows the rows shown. The list's width and the
 * search field's height are read when the popup is built. The current country is read each time a
 * row is drawn, and the callback is read each time a country is picked.
 */
package com.kk.sdk.steer.instrue.country_code;

import android.content.Context;
import android.widget.ListView;

import com.kk.sdk.R;
import com.kk.sdk.basic.instrue.listview_adapter.CommonListviewAdapter;
import com.kk.sdk.basic.instrue.listview_adapter.ListviewViewHolder;
import com.kk.sdk.basic.widgets.EditTextWithDelete;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The countries with their dialling codes (R.array.CountryCodes), searchable by name or code; the
 * current one is ticked, and picking one hands it to the callback and closes the list.
 */
public class CountryCodePanelPop extends CenterPopupView {

    public interface Callback {
        void onCountryCode(CountryCodingV2 countryCode);
    }

    private int mW;
    private int mAnchorHeight;
    private CountryCodingV2 mCurrentCountryCode;
    private Callback mCallback;
    private final List<CountryCodingV2> mCountries = new ArrayList<>();
    private final List<CountryCodingV2> mShown = new ArrayList<>();

    public CountryCodePanelPop(Context context) {
        super(context);
    }

    /** The list's width. */
    public void setW(int w) {
        mW = w;
    }

    /** The height of the search field. */
    public void setAnchorHeight(int anchorHeight) {
        mAnchorHeight = anchorHeight;
    }

    public CountryCodingV2 getMCurrentCountryCode() {
        return mCurrentCountryCode;
    }

    public void setMCurrentCountryCode(CountryCodingV2 currentCountryCode) {
        mCurrentCountryCode = currentCountryCode;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.main_country_code_panel_pop;
    }

    @Override
    protected int getPopupWidth() {
        return mW;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Each entry is split on commas, and every entry needs at least one comma. The first part
        // is passed on as the code. The second part is a region code, named in US English and in
        // the device's language; for example, "44,GB" gives Locale("", "GB").
        for (String item : getResources().getStringArray(R.array.CountryCodes)) {
            String[] codeAndRegion = item.split(",");
            Locale region = new Locale("", codeAndRegion[1]);
            mCountries.add(new CountryCodingV2(codeAndRegion[0], codeAndRegion[1],
                    region.getDisplayCountry(Locale.US), region.getDisplayCountry(), "", "", null));
        }
        // mCountries keeps the full sorted list that searches run over; mShown is the list the
        // adapter starts with.
        Collections.sort(mCountries, Comparator.comparing(CountryCodingV2::getCountryName));
        mShown.addAll(mCountries);

        CommonListviewAdapter<CountryCodingV2> adapter = new CommonListviewAdapter<CountryCodingV2>(
                getContext(), android.R.layout.simple_list_item_1, mShown) {
            @Override
            public void convert(ListviewViewHolder helper, CountryCodingV2 item, int position) {
                // The tick is worked out again each time a row is bound, so a new current country
                // shows up as rows are redrawn.
                boolean current = item.equals(mCurrentCountryCode);
                helper.setText(android.R.id.text1, item.getFlagUnicode() + " " + item.getCountryName()
                        + "  " + item.getOnCode() + (current ? "  \u2713" : ""));
            }
        };
        ListView listView = findViewById(R.id.mCountryLs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mCallback != null) {
                mCallback.onCountryCode(mShown.get(position));
            }
            dismiss();
        });

        EditTextWithDelete search = findViewById(R.id.mSearch);
        // The default of zero leaves the field at its own minimum height.
        if (mAnchorHeight > 0) {
            search.setMinimumHeight(mAnchorHeight);
        }
        search.setOnAfterTextChanged(() -> {
            List<CountryCodingV2> found = new ArrayList<>();
            for (CountryCodingV2 country : mCountries) {
                // The search runs over the full mCountries, not over the rows shown, so deleting
                // characters widens the results again; the results keep the sorted order.
                if (country.compared(search.getTextString().trim())) {
                    found.add(country);
                }
            }
            adapter.replace(found);
        });
    }
}
