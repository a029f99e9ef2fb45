/*
 * Holds a single public boolean flag, isLoadingType, which starts false.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

public class LeaderboardItemModel
{
    public boolean isLoadingType = false;
}
