/*
 * Supplies Service by fetching a NetworkService from networkServiceProvider and wrapping it with
 * NetworkModule.createService. Together with the other two providers it forms the chain Retrofit →
 * NetworkService → Service. Each get walks that chain through the providers it was created with,
 * and a null result is rejected by Preconditions.checkNotNull.
 */
package com.jalnorio.haikujam.refactor.dependency.module;

import com.jalnorio.haikujam.refactor.network.NetworkService;
import com.jalnorio.haikujam.refactor.network.Service;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesServiceFactory implements Provider<Service> {
    private final NetworkModule module;
    private final Provider<NetworkService> networkServiceProvider;

    public NetworkModule_ProvidesServiceFactory(NetworkModule module, Provider<NetworkService> networkServiceProvider) {
        this.module = module;
        this.networkServiceProvider = networkServiceProvider;
    }

    @Override public Service get() {
        Service provided = module.createService(networkServiceProvider.get());
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static NetworkModule_ProvidesServiceFactory create(NetworkModule module, Provider<NetworkService> networkServiceProvider) {
        return new NetworkModule_ProvidesServiceFactory(module, networkServiceProvider);
    }
}
