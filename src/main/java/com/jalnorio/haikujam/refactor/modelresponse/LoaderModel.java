/*
 * An empty DisplayableItem that can stand as an entry in a list of displayable items without
 * carrying any data.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

public class LoaderModel implements DisplayableItem {
    //dummy model
}
