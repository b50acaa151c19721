/*
 * Passes category data from a loaded DataHolder to the Handler given at construction. Each key of
 * the CategoryDataList map becomes one Message, with the key as msg.what and its value as msg.obj.
 */
package com.privilin.fm.datalistener;

import android.os.Handler;
import android.os.Message;

import com.privilin.app.dataloader.DataHolder;
import com.privilin.app.dataloader.DataProvider;

import java.util.HashMap;

/**
 * 首页更多模块数据监听处理
 */

public class CategoryReqMoreDetailIntroListener implements DataProvider.DataListener {
    private Handler mHandler;

    public CategoryReqMoreDetailIntroListener(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onNoData(int errorCode) {
    }

    @Override
    public void onDataReady(DataHolder dataHolder) {
        // A null, non-HashMap or empty list sends nothing. Otherwise messages go out in HashMap
        // iteration order, which need not be key order.
        if ((dataHolder.CategoryDataList instanceof HashMap)
                && ((HashMap<Integer, Object>) dataHolder.CategoryDataList)
                        .size() > 0) {
            HashMap<Integer, Object> data = (HashMap<Integer, Object>) dataHolder.CategoryDataList;
            for (Integer integer : data.keySet()) {
                Message msg = Message.obtain();
                msg.what = integer;
                msg.obj = data.get(integer);
                mHandler.sendMessage(msg);
            }
        } else {
            return;
        }
    }
}
