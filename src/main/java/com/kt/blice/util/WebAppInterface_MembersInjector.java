/*
 * Sets WebAppInterface's two @Inject fields for Dagger. injectMembers asks the ObjectMapper
 * provider and then the Preferences provider for a value, and writes each one through a static
 * setter. Those setters assign the fields directly, which works because the fields are
 * package-private.
 */
package com.kt.blice.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebAppInterface_MembersInjector implements MembersInjector<WebAppInterface> {
    private final Provider<ObjectMapper> mapperProvider;

    private final Provider<Preferences> preferencesProvider;

    public WebAppInterface_MembersInjector(Provider<ObjectMapper> mapperProvider, Provider<Preferences> preferencesProvider) {
        this.mapperProvider = mapperProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<WebAppInterface> create(Provider<ObjectMapper> mapperProvider, Provider<Preferences> preferencesProvider) {
        return new WebAppInterface_MembersInjector(mapperProvider, preferencesProvider);
    }

    /**
     * This is called through the component's inject call in each WebAppInterface constructor.
     */
    @Override
    public void injectMembers(WebAppInterface instance) {
        injectMapper(instance, mapperProvider.get());
        injectPreferences(instance, preferencesProvider.get());
    }

    public static void injectMapper(WebAppInterface instance, ObjectMapper mapper) {
        instance.mapper = mapper;
    }

    public static void injectPreferences(WebAppInterface instance, Preferences preferences) {
        instance.preferences = preferences;
    }
}
