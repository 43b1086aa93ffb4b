/*
 * Converts between JSON text, org.json objects and plain Java maps and lists. The static helpers
 * flatten JSON into String-valued maps, descending only into the keys a caller names as nested
 * objects or object arrays, and they throw JSONException on a shape mismatch. toJsonString walks
 * HashMap/ArrayList trees into JSON text. The instance methods parse any JSON into
 * HashMap/ArrayList trees and pretty-print them with tab indents, falling back to an empty map or
 * string on failure.
 */
package com.gj.basemodule.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json字符串与指定类型的转换
 *
 */
@Deprecated
public class JsonUtil {
    /**
     * Each element becomes text via String.valueOf, so a number 3 gives "3" and a nested object
     * gives its JSON text. The input must be an array, or JSONException is thrown.
     */
    public static List<String> toStringList(String json) throws JSONException {
        ArrayList<String> strings = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i=0; i < jsonArray.length(); i++) {
            strings.add(String.valueOf(jsonArray.get(i)));
        }
        return strings;
    }

    /**
     * getString coerces non-string values, so {"n":5} maps n to "5". Nested objects stay as JSON
     * text and are not expanded.
     */
    public static Map<String, String> toStringMap(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Map<String, String> stringMap = new HashMap<String, String>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            stringMap.put(key, jsonObject.getString(key));
        }
        return stringMap;
    }

    /**
     * This is the same flattening as the String overload, applied to an object that has already
     * been parsed.
     */
    public static Map<String, String> toStringMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> stringMap = new HashMap<String, String>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            stringMap.put(key, jsonObject.getString(key));
        }
        return stringMap;
    }

    /**
     * Every array element must be an object; a number or string element makes getJSONObject throw
     * JSONException.
     */
    public static List<Map<String, String>> toMapList(String json) throws JSONException {
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i=0; i < jsonArray.length(); i++) {
            mapList.add(toStringMap(jsonArray.getJSONObject(i)));
        }
        return mapList;
    }

    public static List<Map<String, String>> toMapList(JSONArray jsonArray) throws JSONException {
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        for (int i=0; i < jsonArray.length(); i++) {
            mapList.add(toStringMap(jsonArray.getJSONObject(i)));
        }

        return mapList;
    }

    public static Map<String, Object> toNestedMap(String json, String[] nestedFields) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return toNestedMap(jsonObject, nestedFields);
    }

    /**
     * Keys listed in nestedFields are expanded one level into String maps and must hold objects;
     * all other keys are coerced to strings. The lookup list is rebuilt from the array for each
     * key.
     */
    public static Map<String, Object> toNestedMap(JSONObject jsonObject, String[] nestedFields) throws JSONException {
        Map<String, Object> stringMap = new HashMap<>();
        Object value = null;
        String key;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            key = keys.next();
            if (Arrays.asList(nestedFields).contains(key)) {
                value = JsonUtil.toStringMap(jsonObject.getJSONObject(key));
            } else {
                value = jsonObject.getString(key);
            }
            stringMap.put(key, value);
        }
        return stringMap;
    }


    public static Map<String, Object> toMapWithArrays(String json, String[] arrayFields) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return JsonUtil.toMapWithArrays(jsonObject, arrayFields);
    }

    /**
     * Keys listed in arrayFields must hold arrays of objects and become lists of String maps.
     * Example: {"a":[{"b":1}],"c":2} with ["a"] gives a={ [ {b="1"} ] } and c="2".
     */
    public static Map<String, Object> toMapWithArrays(JSONObject jsonObject, String[] arrayFields) throws JSONException {
        Map<String, Object> stringMap = new HashMap<>();
        Object value = null;
        String key;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            key = keys.next();
            if (Arrays.asList(arrayFields).contains(key)) {
                value = JsonUtil.toMapList(jsonObject.getJSONArray(key));
            } else {
                value = jsonObject.getString(key);
            }
            stringMap.put(key, value);
        }
        return stringMap;
    }

    public static List<Map<String, Object>> toNestedMapList(String json, String[] nestedFields) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        return JsonUtil.toNestedMapList(jsonArray, nestedFields);
    }

    /**
     * Each element goes through toMapWithArrays, so the named fields must hold arrays of objects,
     * not single objects.
     */
    public static List<Map<String, Object>> toNestedMapList(JSONArray jsonArray, String[] nestedFields) throws JSONException {
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        for (int i=0; i < jsonArray.length(); i++) {
            mapList.add(toMapWithArrays(jsonArray.getJSONObject(i), nestedFields));
        }
        return mapList;
    }

    public static List<Map<String, Object>> toMapWithArrayList(String json, String[] arrayListField) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        return JsonUtil.toMapWithArrayList(jsonArray, arrayListField);
    }

    /**
     * Each element goes through toNestedMap, so the named fields must hold single objects.
     */
    public static List<Map<String, Object>> toMapWithArrayList(JSONArray jsonArray, String[] arrayListFields) throws JSONException {
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        for (int i=0; i < jsonArray.length(); i++) {
            mapList.add(toNestedMap(jsonArray.getJSONObject(i), arrayListFields));
        }
        return mapList;
    }

    /**
     * Descends two levels: keys in objectField must hold objects, which are flattened by
     * toMapWithArrays using objectArrayField. Example: {"a":1,"b":{"c":[{"d":2}]}} with
     * objectField ["b"] and objectArrayField ["c"] yields a="1" and b holding c=[{d="2"}].
     */
    public static Map<String, Object> toDeepMap(JSONObject jsonObject, String[] objectField, String[] objectArrayField) throws JSONException {
        Map<String, Object> stringMap = new HashMap<String, Object>();
        Object value = null;
        String key;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            key = keys.next();
            if (Arrays.asList(objectField).contains(key)) {
                value = JsonUtil.toMapWithArrays(jsonObject.getJSONObject(key), objectArrayField);
            } else {
                value = jsonObject.getString(key);
            }
            stringMap.put(key, value);
        }
        return stringMap;
    }

    /**
     * 将map转换为JSON字符串，失败时返回空字符串
     */
    public static String toJsonString(HashMap<String,Object> map){
        JSONObject object;
        try
        {
            object = toJsonObject(map);
            return object.toString();
        }catch (Throwable t){
            t.printStackTrace();
            return "";
        }

    }

    /**
     * 将map转换为JSONObject
     */
    private static JSONObject toJsonObject(HashMap<String,Object> map) throws JSONException
    {
        JSONObject json = new JSONObject();
        for (Map.Entry<String,Object> entry: map.entrySet())
        {
            Object mapValue = entry.getValue();
            // Only HashMap and ArrayList, and their subclasses, are converted; other Map or List
            // types are handed to put unchanged.
            if (mapValue instanceof HashMap<?,?>)
            {
                mapValue = toJsonObject((HashMap<String,Object>)mapValue);
            }
            else if (mapValue instanceof ArrayList<?>)
            {
                mapValue = toJsonArray((ArrayList<Object>)mapValue);
            }

            // A null value makes JSONObject.put remove the key, so null entries are absent from
            // the output.
            json.put(entry.getKey(), mapValue);
        }

        return json;
    }

    /**
     * 将ArrayList转换为JSONArray。
     */
    private static JSONArray toJsonArray(ArrayList<Object> array) throws JSONException
    {
        JSONArray json = new JSONArray();
        Iterator<Object> itr = array.iterator();
        while (itr.hasNext())
        {
            Object value = itr.next();
            // Applies the same conversion rule as toJsonObject to each element, in list order.
            if (value instanceof HashMap<?,?>)
            {
                value = toJsonObject((HashMap<String,Object>)value);
            }
            else if (value instanceof ArrayList<?>)
            {
                value = toJsonArray((ArrayList<Object>)value);
            }

            json.put(value);
        }

        return json;
    }

    public HashMap<String,Object> parseJsonToMap(String json){
        HashMap<String,Object> map;
        try
        {
            String processedJson;
            // A top-level array is wrapped as {"fakelist":[...]} because JSONObject only parses
            // objects; "[1,2]" returns a map whose fakelist key holds [1, 2]. No trimming happens,
            // so whitespace before the bracket skips the wrap and the parse then fails.
            if (json.startsWith("[")&&json.endsWith("]"))
            {

                processedJson = "{\"fakelist\":" + json + "}";
            }
            else
            {
                processedJson = json;
            }

            JSONObject ja = new JSONObject(processedJson);
            map = toHashMap(ja);

        }catch (Throwable t){
            t.printStackTrace();
            map = new HashMap<>();
        }
        return map;
    }

    private HashMap<String,Object> toHashMap(JSONObject json) throws JSONException
    {
        HashMap<String,Object> map = new HashMap<>();
        Iterator<String> itr = json.keys();

        while (itr.hasNext())
        {
            String key = itr.next();
            Object value = json.opt(key);
            // JSON null entries are dropped, so the key is absent from the map instead of being
            // mapped to null.
            if (JSONObject.NULL.equals(value))
                value = null;

            if (value != null)
            {
                if (value instanceof JSONObject)
                {
                    value = toHashMap((JSONObject)value);
                }
                else if (value instanceof JSONArray)
                {
                    value = toArrayList((JSONArray)value);
                }

                map.put(key, value);
            }
        }

        return map;
    }

    private ArrayList<Object> toArrayList(JSONArray json) throws JSONException
    {
        ArrayList<Object> list = new ArrayList<Object>();
        int length = json.length();
        for (int i = 0; i < length; i++)
        {
            // Unlike toHashMap, this keeps JSON nulls inside arrays as the JSONObject.NULL
            // sentinel, which formatList prints as null.
            Object value = json.opt(i);
            if (value instanceof JSONObject)
            {
                value = toHashMap((JSONObject)value);
            }
            else if (value instanceof JSONArray)
            {
                value = toArrayList((JSONArray)value);
            }

            list.add(value);
        }

        return list;
    }


    /**
     * Key order follows HashMap iteration, not the input text, and a top-level array appears under
     * the fakelist key.
     */
    public  String  formatJson(String json){
        try{
            HashMap<String, Object> map = parseJsonToMap(json);
            return formatMap("", map);
        }catch (Throwable t){
            t.printStackTrace();
            return "";
        }
    }

    /**
     * A separator goes before every entry except the first, and nested values get one more tab.
     * Example: {"a":1} renders as a brace line, a tab-indented "a":1 line and a closing brace
     * line, while an empty map renders as two braces with an empty line between them. String
     * values are wrapped in quotes without escaping.
     */
    private String formatMap(String indent,HashMap<String,Object> map){

        StringBuffer sb = new StringBuffer();
        sb.append("{\n");

        int index=0;
        String nextIndent= indent + "\t";
        for(Map.Entry<String,Object> item:map.entrySet()){
            if (index++ > 0){
                sb.append(",\n");
            }
            sb.append(nextIndent);
            sb.append('"').append(item.getKey()).append("\":");

            Object val = item.getValue();
            if (val instanceof HashMap<?,?>) {
               sb.append(formatMap(nextIndent,(HashMap<String,Object>)val));
            } else if (val instanceof ArrayList<?>) {
                sb.append(formatList(nextIndent,(ArrayList<Object>)val));
            } else if (val instanceof  String){
                sb.append('"').append(val).append('"');
            }else{
                sb.append(val);
            }
        }

        sb.append('\n').append(indent).append('}');
        return sb.toString();
    }

    /**
     * Uses the same layout as formatMap but with brackets and no keys; elements keep array order.
     */
    private String formatList(String indent,ArrayList<Object> array){

        StringBuffer sb = new StringBuffer();
        sb.append("[\n");

        int index=0;
        String nextIndent= indent + "\t";
        for(Object val:array){
            if (index++ > 0){
                sb.append(",\n");
            }
            sb.append(nextIndent);

            if (val instanceof HashMap<?,?>) {
                sb.append(formatMap(nextIndent,(HashMap<String,Object>)val));
            } else if (val instanceof ArrayList<?>) {
                sb.append(formatList(nextIndent,(ArrayList<Object>)val));
            } else if (val instanceof  String){
                sb.append('"').append(val).append('"');
            }else{
                sb.append(val);
            }
        }

        sb.append('\n').append(indent).append(']');
        return sb.toString();
    }
}
