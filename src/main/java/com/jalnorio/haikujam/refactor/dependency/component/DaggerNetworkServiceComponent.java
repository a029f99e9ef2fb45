/*
 * Wires a network module's providers into a component that fills ServiceModel instances with a
 * Service. The Builder requires a NetworkModule, then initialize chains three factories: Retrofit
 * feeds NetworkService, which feeds Service. Each provider is wrapped in DoubleCheck, so each
 * object is created once per component on first request and reused afterwards.
 */
package com.jalnorio.haikujam.refactor.dependency.component;

import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.base.ServiceModel_MembersInjector;
import com.jalnorio.haikujam.refactor.dependency.module.NetworkModule;
import com.jalnorio.haikujam.refactor.dependency.module.NetworkModule_ProvideRetrofitFactory;
import com.jalnorio.haikujam.refactor.dependency.module.NetworkModule_ProvidesNetworkServiceFactory;
import com.jalnorio.haikujam.refactor.dependency.module.NetworkModule_ProvidesServiceFactory;
import com.jalnorio.haikujam.refactor.network.NetworkService;
import com.jalnorio.haikujam.refactor.network.Service;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerNetworkServiceComponent implements NetworkServiceComponent {
  private Provider<Retrofit> retrofitProvider;

  private Provider<NetworkService> provideNetworkServiceProvider;

  private Provider<Service> provideServiceProvider;

  private DaggerNetworkServiceComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here because each factory receives the provider assigned on the line before;
   * swapping them would pass a null provider.
   */
  private void initialize(final Builder builder) {


    this.retrofitProvider =
        DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(builder.networkModule));

    this.provideNetworkServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesNetworkServiceFactory.create(
                builder.networkModule, retrofitProvider));

    this.provideServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesServiceFactory.create(
                builder.networkModule, provideNetworkServiceProvider));
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private Builder() {}

    /**
     * Fails with IllegalStateException when networkModule was never set.
     */
    public NetworkServiceComponent build() {
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerNetworkServiceComponent(this);
    }

    public Builder networkModule(NetworkModule networkModule) {
      // A null module is rejected here with a NullPointerException, before build is reached.
      Preconditions.checkNotNull(networkModule);
      this.networkModule = networkModule;
      return this;
    }
  }

  /**
   * The first injection's get builds the whole Retrofit, NetworkService, Service chain; later
   * injections receive the same Service instance.
   */
  private ServiceModel injectServiceModel(ServiceModel instance) {
    ServiceModel_MembersInjector.injectService(instance, provideServiceProvider.get());
    return instance;
  }

  @Override
  public void inject(ServiceModel serviceModel) {
    injectServiceModel(serviceModel);
  }
}
