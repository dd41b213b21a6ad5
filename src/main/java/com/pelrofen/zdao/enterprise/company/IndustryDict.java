/*
 * Maps coded industry ids to display names using a JSON asset that is read once when the lazily
 * created singleton is first requested. The asset's top-level keys become map keys, and each value
 * is read as a string. getIndustryName strips a one-character prefix, parses the rest as an
 * integer and looks it up. A code ending in 99 resolves to its parent's name followed by the
 * localized "other" suffix.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IndustryDict {

    private static IndustryDict instance;
    private HashMap<String, String> industryNames = null;

    /**
     * Reads the whole asset into memory in 1024-byte chunks before parsing it. Both streams are
     * closed in finally whether or not the read succeeded.
     */
    private void loadIndustryDict() {
        ByteArrayOutputStream stream = null;
        InputStream is = null;
        try {
            // The map is created before any reading, so a failed read or parse leaves an empty or
            // partly filled map instead of null, and later lookups just miss.
            industryNames = new HashMap<>();
            AssetManager am = ZDaoApplicationLike.getAppContext().getAssets();
            is = am.open("industryDict.json");
            stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
            }
            JSONObject root = new JSONObject(stream.toString());
            Iterator<String> it = root.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = root.getString(key);
                industryNames.put(key, value);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a null or empty id, an unparsable number or a missing key. Because the id
     * is parsed as an integer, leading zeros are dropped: "A0105" looks up "105". As an example,
     * "A1299" gives 1299, and 1299 % 100 is 99, so it returns the name under "12" plus the
     * other-suffix, while "A1205" looks up "1205" directly.
     */
    public String getIndustryName(String id) {
        if (industryNames != null && !TextUtils.isEmpty(id)) {
            try {
                // the first character is a prefix; codes ending in 99 mean "other" of the parent industry
                int intId = Integer.parseInt(id.substring(1));
                if (intId % 100 == 99) {
                    return industryNames.get("" + intId / 100) + CommonUtil.getString(R.string.zd_1_9_0_industry_other);
                }

                return industryNames.get("" + intId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private IndustryDict() {
        loadIndustryDict();
    }

    /**
     * The first call loads and parses the asset on the calling thread.
     */
    public static IndustryDict getInstance() {
        if (instance == null) {
            instance = new IndustryDict();
        }
        return instance;
    }
}
