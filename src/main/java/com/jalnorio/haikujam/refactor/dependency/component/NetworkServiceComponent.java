/*
 * Declares the single injection method that supplies a ServiceModel's dependencies.
 */
package com.jalnorio.haikujam.refactor.dependency.component;

import com.jalnorio.haikujam.refactor.base.ServiceModel;

public interface NetworkServiceComponent {
    void inject(ServiceModel networkService);
}
