// Stand-in for the Baidu suggestion search service: places of the seed data in the city whose name holds the keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) {
        listener = l;
    }

    public boolean requestSuggestion(SuggestionSearchOption o) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (Places p : Places.all())
            if (p.city.startsWith(o.city) && p.name.contains(o.keyword)) {
                SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
                s.key = p.name;
                s.city = p.city;
                s.district = p.district;
                s.uid = p.uid;
                s.pt = p.pt();
                found.add(s);
            }
        SuggestionResult result = new SuggestionResult(found);
        Places.answer(() -> {
            if (!destroyed) listener.onGetSuggestionResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
