package com.zalrovik.diarywithlock.personaldiarywithlock;

import com.zalrovik.diarywithlock.personaldiarywithlock.db.DBHanlder;

import java.lang.reflect.Field;

/**
 * DBHanlder keeps one helper for the process, bound to the first test's context; each test gets a
 * new application and data folder, so the helper is dropped before the test opens its screens.
 */
public class FreshDatabase {
	public static void reset() throws Exception {
		// The name must match DBHanlder's field, or getDeclaredField throws NoSuchFieldException.
		Field field = DBHanlder.class.getDeclaredField("dbHandler");
		field.setAccessible(true);
		// The target is null because the field is static.
		field.set(null, null);
	}
}
