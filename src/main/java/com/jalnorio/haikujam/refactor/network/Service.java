package com.jalnorio.haikujam.refactor.network;

/**
 * Holds the NetworkService that NetworkModule creates; service models reach the endpoints through
 * it.
 */
public class Service {
    private final NetworkService networkService;

    public Service(NetworkService networkService) {
        this.networkService = networkService;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }
}
