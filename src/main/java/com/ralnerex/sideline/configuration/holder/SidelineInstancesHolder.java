/*
 * Keeps one shared holder, filled with Lazy handles by the object graph, behind static getters for
 * app-wide objects. Each getter calls get() on a Lazy, so the object is obtained on first use and
 * the same one is returned afterwards. Resources and the alarm manager are both taken from that
 * context.
 */
package com.ralnerex.sideline.configuration.holder;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * Static access to injected application-wide instances.
 */
public class SidelineInstancesHolder {
	
	/**
	 * Created when the class is first used, and its constructor injects it, so the object graph
	 * must be ready before any static getter is called.
	 */
	private static SidelineInstancesHolder globalContextHolder = new SidelineInstancesHolder();

	@Inject Lazy<Context> context;
	@Inject Lazy<SharedPreferences> sharedPreferences;
	@Inject Lazy<MediaAttachmentHelper> mediaAttachmentHelper;
	@Inject Lazy<Customizer> customizer;

	public SidelineInstancesHolder() {
		ObjectGraphInjector.inject(this);
	}

	public static Context getContext() {
		return globalContextHolder.context.get();
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static SharedPreferences getSharedPreferences() {
		return globalContextHolder.sharedPreferences.get();
	}

	public static MediaAttachmentHelper getMediaAttachmentHelper() {
		return globalContextHolder.mediaAttachmentHelper.get();
	}

	public static Customizer getCustomizer() {
		return globalContextHolder.customizer.get();
	}

	public static AlarmManager getAlarmManager() {
		return (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
	}
}
