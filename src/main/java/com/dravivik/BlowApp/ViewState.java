/*
 * Republishes View's state-set arrays, which View declares protected, as public static constants
 * of this subclass. All but PRESSED_STATE_SET are read directly through inheritance.
 * PRESSED_STATE_SET is fetched with the reflection helpers while the class initializes, and it is
 * null if that lookup fails. The constructors only forward to View.
 */
package com.dravivik.BlowApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewState extends View {
	public static final int[] ENABLED_STATE_SET = View.ENABLED_STATE_SET;
	public static final int[] FOCUSED_STATE_SET = View.FOCUSED_STATE_SET;
	public static final int[] SELECTED_STATE_SET = View.SELECTED_STATE_SET;
	// 通过反射读取View中的PRESSED_STATE_SET
	public static final int[] PRESSED_STATE_SET = (int[]) getStaticFieldValue(
			View.class, "PRESSED_STATE_SET");
	public static final int[] WINDOW_FOCUSED_STATE_SET = View.WINDOW_FOCUSED_STATE_SET;
	public static final int[] ENABLED_FOCUSED_STATE_SET = View.ENABLED_FOCUSED_STATE_SET;
	public static final int[] ENABLED_SELECTED_STATE_SET = View.ENABLED_SELECTED_STATE_SET;
	public static final int[] ENABLED_WINDOW_FOCUSED_STATE_SET = View.ENABLED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] FOCUSED_SELECTED_STATE_SET = View.FOCUSED_SELECTED_STATE_SET;
	public static final int[] FOCUSED_WINDOW_FOCUSED_STATE_SET = View.FOCUSED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] SELECTED_WINDOW_FOCUSED_STATE_SET = View.SELECTED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] ENABLED_FOCUSED_SELECTED_STATE_SET = View.ENABLED_FOCUSED_SELECTED_STATE_SET;
	public static final int[] ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET = View.ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] PRESSED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] PRESSED_SELECTED_STATE_SET = View.PRESSED_SELECTED_STATE_SET;
	public static final int[] PRESSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] PRESSED_FOCUSED_STATE_SET = View.PRESSED_FOCUSED_STATE_SET;
	public static final int[] PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] PRESSED_FOCUSED_SELECTED_STATE_SET = View.PRESSED_FOCUSED_SELECTED_STATE_SET;
	public static final int[] PRESSED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] PRESSED_ENABLED_STATE_SET = View.PRESSED_ENABLED_STATE_SET;
	public static final int[] PRESSED_ENABLED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_ENABLED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] PRESSED_ENABLED_SELECTED_STATE_SET = View.PRESSED_ENABLED_SELECTED_STATE_SET;
	public static final int[] PRESSED_ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] PRESSED_ENABLED_FOCUSED_STATE_SET = View.PRESSED_ENABLED_FOCUSED_STATE_SET;
	public static final int[] PRESSED_ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET;
	public static final int[] PRESSED_ENABLED_FOCUSED_SELECTED_STATE_SET = View.PRESSED_ENABLED_FOCUSED_SELECTED_STATE_SET;
	public static final int[] PRESSED_ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;

	public ViewState(Context context) {
		super(context);

	}

	public ViewState(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ViewState(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * 获得某个类的静态变量值
	 * 
	 * @param clazz
	 *            类
	 * @param fieldName
	 *            字段名
	 * @return Object
	 */
	public final static Object getStaticFieldValue(Class<?> clazz,
			String fieldName) {
		// Returns null when no field is found or reading it throws. For a static field, Field.get
		// ignores its argument, so passing the class works.
		Object result = null;
		Field field = getDeclaredField(clazz, fieldName);

		if (field != null) {
			makeAccessible(field);
			try {
				result = field.get(clazz);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	protected static Field getDeclaredField(final Class<?> clazz,
			String fieldName) {
		// Walks from clazz up through each superclass and returns the first declared field with
		// that name, whatever its access. The walk stops before Object, so Object's own fields are
		// never searched, and null means no match.
		Class<?> superClass = clazz;

		while (superClass != Object.class) {
			try {
				return superClass.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {

			}

			superClass = superClass.getSuperclass();
		}

		return null;
	}

	protected static void makeAccessible(Field field) {
		// setAccessible is called only when the field or its declaring class is not public, so a
		// public field of a public class is read without it.
		if (!Modifier.isPublic(field.getModifiers())
				|| !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
			field.setAccessible(true);
		}
	}
}
