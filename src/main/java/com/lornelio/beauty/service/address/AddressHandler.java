/*
 * Loads a region tree from a bundled asset into one static list and answers lookups against it.
 * init starts the load on a new thread, while getRegins returns the cached list or loads it on the
 * calling thread. getAddressList walks that tree one level per code, from country down to
 * district, and getAddress joins the names the walk found. getAddressList reads the static list
 * directly and never loads it, so init or getRegins has to run first.
 */
package com.lornelio.beauty.service.address;

import android.content.Context;

import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.lornelio.beauty.service.wheel.model.RegionModel;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressHandler {

    /**
     * Parsed tree; each node's list field holds its children, which getAddressList descends into.
     */
    private static List<RegionModel> regins;

    public static void init(final Context context) {
        new Thread() {
            public void run() {
                readRegins(context);
            }
        }.start();
    }

    public static List<RegionModel> getRegins(Context context) {
        List<RegionModel> tmp = null;
        if (!FP.empty(regins)) {
            tmp = regins;
        } else {
            try {
                // readRegins catches its own errors, so after a failed read this returns whatever
                // regins held before.
                readRegins(context);
                tmp = regins;
            } catch (Exception e) {
                MLog.error(AddressHandler.class, e);
            }
        }
        return tmp;
    }

    /**
     * 从assets中读取hunk.json文件内容，解析成地区列表(国家，省份，城市，行政区)并保存到regins变量
     */
    private static void readRegins(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("hunk.json");
            Reader r = new InputStreamReader(in);
            regins = JsonParser.gson.fromJson(r, new TypeToken<List<RegionModel>>(){}.getType());
        } catch (Exception e) {
            MLog.error(AddressHandler.class, e);
        } finally {
            // Runs whether or not parsing threw, so the asset stream is released either way.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    MLog.error(AddressHandler.class, e);
                }
            }
        }
    }

    /**
     * 根据国家编号、省份编号、城市编号、行政区编号返回地址对象 List<RegionModel>
     *
     * @param country  国家编号
     * @param province 省份编号
     * @param city     城市编号
     * @param region   行政区编号
     */
    public static List<RegionModel> getAddressList(String country, String province, String city, String region) {
        // The walk stops at the first code not found, so a known country and province with an
        // unknown city gives a two-entry list.
        List<RegionModel> tmp = new ArrayList<>();
        RegionModel countryObj = get(regins, country);
        if (countryObj != null) {
            tmp.add(countryObj);
            RegionModel provinceObj = get(countryObj.list, province);
            if (provinceObj != null) {
                tmp.add(provinceObj);
                RegionModel cityObj = get(provinceObj.list, city);
                if (cityObj != null) {
                    tmp.add(cityObj);
                    RegionModel regionObj = get(cityObj.list, region);
                    if (regionObj != null) {
                        tmp.add(regionObj);
                    }
                }
            }
        }

        return tmp;
    }

    public static String getAddress(List<RegionModel> addressList) {
        // Names are joined with no separator, so names A and B give AB; an empty list gives an
        // empty string.
        String address = "";
        if (!FP.empty(addressList)) {
            for (RegionModel r : addressList) {
                address += r.name;
            }
        }

        return address;
    }

    private static RegionModel get(List<RegionModel> list, String code) {
        RegionModel tmp = null;
        if (!FP.empty(list) && !FP.empty(code)) {
            for (RegionModel r : list) {
                if (code.equals(r.code)) {
                    tmp = r;
                    break;
                }
            }
        }

        return tmp;
    }
}
