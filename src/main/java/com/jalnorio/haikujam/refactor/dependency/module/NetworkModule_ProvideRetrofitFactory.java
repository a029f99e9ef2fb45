/*
 * Supplies a Retrofit to the dependency graph. Each get on this provider runs
 * NetworkModule.buildRetrofit afresh, and Preconditions.checkNotNull rejects a null result with
 * the message shown.
 */
package com.jalnorio.haikujam.refactor.dependency.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Provider<Retrofit> {
    private final NetworkModule module;

    public NetworkModule_ProvideRetrofitFactory(NetworkModule module) {
        this.module = module;
    }

    @Override public Retrofit get() {
        Retrofit provided = module.buildRetrofit();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module) {
        return new NetworkModule_ProvideRetrofitFactory(module);
    }
}
