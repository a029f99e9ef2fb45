/*
 * Empty marker interface that types such as GetRoomStatsModel.Profile implement.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

public interface DisplayableItem {
}
