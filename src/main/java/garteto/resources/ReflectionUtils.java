/*
 * Reads public static fields by name through reflection, with typed wrappers that replace null
 * with a default.
 */
package garteto.resources;

import java.lang.reflect.Field;

public class ReflectionUtils {

	public static Object getStaticValue(Class cls, String attr) {
		Object value = null;
		try {
			Field field = cls.getField(attr);
			value = field.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static String getStaticString(Class cls, String attr) {
		String value = (String) getStaticValue(cls, attr);
		return (value == null) ? "" : value;
	}

	public static Integer getStaticInteger(Class cls, String attr) {
		Integer value = (Integer) getStaticValue(cls, attr);
		return (value == null) ? 0 : value;
	}
	
	
}
