/*
 * Delivers search results to SearchFragment by posting one Message per entry of the DataHolder's
 * SearchDataList map to the fragment's public mHandler. The map key becomes the message code and
 * the value its payload.
 */
package com.privilin.fm.datalistener;

import android.os.Message;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;
import com.privilin.fm.fragment.SearchFragment;

import java.util.HashMap;

/**
 * 搜索数据监听处理
 */

public class SearchDataListener implements DataProvider.DataListener {
    private SearchFragment searchFragment;

    public SearchDataListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataReady(DataHolder dataHolder) {
        // Null, non-HashMap or empty results post nothing, so the fragment sees no message in
        // those cases.
        if ((dataHolder.SearchDataList instanceof HashMap)
                && ((HashMap<Integer, Object>) dataHolder.SearchDataList).size() > 0) {
            HashMap<Integer, Object> data = (HashMap<Integer, Object>) dataHolder.SearchDataList;
            for (Integer integer : data.keySet()) {
                Message msg = Message.obtain();
                msg.what = integer;
                msg.obj = data.get(integer);
                // The handler is read from the fragment on every send, so the fragment's mHandler
                // must already be set when results arrive.
                searchFragment.mHandler.sendMessage(msg);
            }
        } else {
            return;
        }
    }

    @Override
    public void onNoData(int errorCode) {
    }

}
