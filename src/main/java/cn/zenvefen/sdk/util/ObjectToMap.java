/*
 * Turns an object's QueryParam-annotated fields into a string map keyed by field name.
 */
package cn.zenvefen.sdk.util;

import android.util.Log;

import cn.zenvefen.sdk.entity.requestdata.kuku.QueryParam;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ObjectToMap {

	public static Map<String,String> transfer(Object o){
		Map<String,String> map = new HashMap<String, String>();
		// getDeclaredFields covers only the runtime class's own fields, not inherited ones.
		Field [] fields = o.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);// 设置属性为可进行访问的
			QueryParam keyAnnotation = fields[i].getAnnotation(QueryParam.class);
			if (keyAnnotation != null) {
				try {
					String key = fields[i].getName();
					// String.valueOf turns a null field into the text "null" instead of leaving
					// the key out.
					String value = String.valueOf(fields[i].get(o));
					map.put(key, value);
				} catch (IllegalArgumentException e) {
					// A field that cannot be read is logged and skipped, and the remaining fields
					// are still added.
					Log.d("ObjectToMap", e.getMessage(), e);
				} catch (IllegalAccessException e) {
					Log.d("ObjectToMap", e.getMessage(), e);
				}
			}
		}
		return map;
	}

}
