/*
 * Supplies NetworkService by taking a Retrofit from retrofitProvider and passing it to
 * NetworkModule.createNetworkService. The Retrofit is fetched on each get, not at construction, so
 * whatever instance that provider hands out at that moment is used. A null result from the module
 * is rejected by Preconditions.checkNotNull.
 */
package com.jalnorio.haikujam.refactor.dependency.module;

import com.jalnorio.haikujam.refactor.network.NetworkService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesNetworkServiceFactory implements Provider<NetworkService> {
    private final NetworkModule module;
    private final Provider<Retrofit> retrofitProvider;

    public NetworkModule_ProvidesNetworkServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override public NetworkService get() {
        NetworkService provided = module.createNetworkService(retrofitProvider.get());
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static NetworkModule_ProvidesNetworkServiceFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        return new NetworkModule_ProvidesNetworkServiceFactory(module, retrofitProvider);
    }
}
