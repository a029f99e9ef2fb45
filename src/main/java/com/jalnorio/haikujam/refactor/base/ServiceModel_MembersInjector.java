/*
 * Assigns a given Service straight into a ServiceModel's public service field.
 */
package com.jalnorio.haikujam.refactor.base;

import com.jalnorio.haikujam.refactor.network.Service;

public final class ServiceModel_MembersInjector {

  public static void injectService(ServiceModel instance, Service service) {
    instance.service = service;
  }
}
