/*
 * An empty type whose instances carry no data beyond their class.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

public class Logout {
}
