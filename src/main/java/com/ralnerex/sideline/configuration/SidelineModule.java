/*
 * Supplies the application context, the default shared preferences, a media attachment helper and
 * a Customizer to the object graph, and names the twelve classes that may be injected from it. The
 * preferences and the helper call provideApplicationContext() directly rather than receiving the
 * context from the graph. The Customizer is created once in init(), so init() must run before
 * anyone requests it.
 */
package com.ralnerex.sideline.configuration;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.AgendaControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.control.NewsControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.rest.interceptor.SidelineRequestInterceptor;
import com.ralnerex.sideline.ui.WelcomeActivity;
import com.ralnerex.sideline.ui.fragment.LoginFragment;
import com.ralnerex.sideline.ui.fragment.PostNewsArticleFragment;
import com.ralnerex.sideline.ui.fragment.UpdateUserInfoFragment;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(complete = false, injects = {
	SidelineInstancesHolder.class,
	LoginFragment.class,
	Customizer.class,
	PostNewsArticleFragment.class,
	UpdateUserInfoFragment.class,
	NewsControl.class,
	TeamsControl.class,
	SidelineRequestInterceptor.class,
	ClubsControl.class,
	AgendaControl.class,
	AccountControl.class,
	WelcomeActivity.class
})
public class SidelineModule implements ObjectGraphInjector.ObjectGraphModule {

	// Kept for the module's lifetime; every Context handed out comes from its
	// getApplicationContext().
	private final Application application;

	public SidelineModule(final Application application) {
		this.application = application;
	}

	// Null until init() runs. provideCustomizationEngine returns it unchanged, so an early request
	// yields null.
	private Customizer customizer;

	@Override
	public void init() {
		customizer = new Customizer();
	}
	
	@Provides
	@Singleton
	public Context provideApplicationContext() {
		return application.getApplicationContext();
	}

	@Provides
	@Singleton
	public SharedPreferences provideSharedPreferences() {
		// Uses the application's default preferences file, so every caller reading through this
		// binding sees the same stored values.
		return PreferenceManager.getDefaultSharedPreferences(provideApplicationContext());
	}

	@Provides
	@Singleton
	public MediaAttachmentHelper provideMediaAttachmentHelper() {
		return new MediaAttachmentHelper(provideApplicationContext());
	}
	
	@Provides
	@Singleton
	public Customizer provideCustomizationEngine() {
		return customizer;
	}
}
