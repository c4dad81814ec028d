/*
 * Walks a parsed JSON tree recursively and returns a plain Java value for each node, so callers
 * can read nested fields from maps and lists without model classes. Every array element and object
 * member goes through deserialize again, and primitives are settled in primitive().
 */
package jp.co.dalrenex.memory.socials.facebook;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON into plain Java values: objects into HashMap, arrays into ArrayList, and strings,
 * booleans, whole numbers (Long), other numbers (Double) and null as they are, nested.
 */
public class NaturalDeserializer implements JsonDeserializer<Object> {

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json.isJsonNull()) {
			return null;
		}
		if (json.isJsonPrimitive()) {
			return primitive(json.getAsJsonPrimitive());
		}
		if (json.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement element : json.getAsJsonArray()) {
				list.add(deserialize(element, typeOfT, context));
			}
			return list;
		}
		// Anything that is not null, a primitive or an array reaches this point and is read as an
		// object, each member value converted by the same recursion.
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
			map.put(entry.getKey(), deserialize(entry.getValue(), typeOfT, context));
		}
		return map;
	}

	private Object primitive(JsonPrimitive value) {
		if (value.isBoolean()) {
			return value.getAsBoolean();
		}
		if (value.isString()) {
			return value.getAsString();
		}
		// Exact whole values become Long: 3 and 1.0 both give 3L. A value of 2.5, or a whole
		// number past Long's range such as 1e30, makes longValueExact throw, so it falls back to
		// Double.
		BigDecimal number = value.getAsBigDecimal();
		try {
			return number.longValueExact();
		} catch (ArithmeticException e) {
			return number.doubleValue();
		}
	}
}
