/*
 * Builds a context whose resources resolve in a given locale, from a copy of the current
 * configuration.
 */
package com.talrotia.library.external.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources resolve in the given language.
 */
public class MyContextWrapper extends ContextWrapper {

	public MyContextWrapper(Context base) {
		super(base);
	}

	public static ContextWrapper wrap(Context context, Locale locale) {
		Configuration config = new Configuration(context.getResources().getConfiguration());
		// Also sets the process-wide default locale, which changes locale-based formatting
		// everywhere in the app.
		Locale.setDefault(locale);
		config.setLocale(locale);
		return new MyContextWrapper(context.createConfigurationContext(config));
	}
}
