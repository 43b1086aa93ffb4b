/*
 * Loads a region tree from the local base-info file, the same file BaseInfoConvertor reads, and
 * caches it for the process. get reads the text through readJson and takes the cityList array. It
 * builds each entry with parse, which in turn builds that entry's city array with parseChildren.
 * Top nodes get lvl 1 and no parent, and children get lvl 2 and a link back to their top node.
 * JSON errors are printed and swallowed, so callers get whatever was parsed before the failure.
 */
package com.zenlemex.chatapp.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlemex.login.model.MFConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.defaults.view.Division;

import tv.zenlemex.core.util.IOUtils;

public class Divisions {

    /**
     * Set by get and returned as the same list on later calls; only a null or empty read leaves it
     * null.
     */
    private static List<DivisionModel> divisions;

    /**
     * Builds one lvl 1 node. A missing or mistyped key stops filling at that point, so later
     * fields keep their defaults. For example, a missing parentId leaves children null, and a
     * missing city leaves it an empty list.
     */
    private static DivisionModel parse(final JSONObject jObj) {
        DivisionModel cityList = new DivisionModel();
        try {
            cityList.id = jObj.getInt("id");
            cityList.name = jObj.getString("name");
            cityList.lvl = 1;
            cityList.parent = null;
            cityList.parentId = jObj.getInt("parentId");

            cityList.children = new ArrayList<>();

            // The city value is read as text and re-parsed by parseChildren into the list created
            // just above.
            final String children = jObj.getString("city");
            parseChildren(cityList, cityList.children, children);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return cityList;
    }

    /**
     * Appends one lvl 2 node per array element and links each to parent. A bad element ends the
     * loop, and the nodes added before it are kept.
     */
    private static void parseChildren(final DivisionModel parent, final List<Division> children, final String json) {
        try {
            final JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject obj = jsonArray.getJSONObject(i);

                final DivisionModel city = new DivisionModel();
                city.id = obj.getInt("id");
                city.name = obj.getString("name");
                city.lvl = 2;
                city.parentId = obj.getInt("parentId");
                city.parent = parent;
                children.add(city);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<DivisionModel> get(final Context context) {
        if (divisions != null) return divisions;
        final String json = readJson(context);
        // A missing file returns an empty list without caching it, so a later call reloads it.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // 4000 is only the initial capacity; the list grows past it when needed.
        divisions = new ArrayList<>(4000);
        try {
            JSONObject object = new JSONObject(json);
            // A missing cityList key throws here after the cache was assigned, so get returns, and
            // keeps, an empty list.
            String citiesJson = object.getString("cityList");
            final JSONArray jsonArray = new JSONArray(citiesJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jObj = jsonArray.getJSONObject(i);
                final DivisionModel divisionModel = parse(jObj);
                divisions.add(divisionModel);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return divisions;
    }


    /**
     * Reads the whole file into a String with the platform default charset. Returns null when the
     * file is absent and "[]" when reading fails.
     */
    private static String readJson(Context context) {
        FileInputStream inputStream = null;
        try {
            File document = MFConfig.getInstance().getLocalBaseInfoFile();
            if (document != null && document.exists()) {
                inputStream = new FileInputStream(document);
            } else {
                return null;
            }
            // The buffer is sized by available() and filled by one read, whose byte count bounds
            // the decoded string.
            int available = inputStream.available();
            byte[] b = new byte[available];
            int length = inputStream.read(b);
            inputStream.close();
            return new String(b, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the exception path that skips the explicit close
            // above.
            IOUtils.closeQuietly(inputStream);
        }
        return "[]";
    }
}
