/*
 * Declares, without implementing, what a jam-editing presenter must provide: taking recipients,
 * pulling text from a haiku, and saving a jam with all its settings.
 */
package com.jalnorio.haikujam.refactor.dm.presenters;

import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;

import java.util.ArrayList;
import java.util.List;

public abstract class JamEditingPresenter extends BasePresenter implements BasePresenterContract {


    public JamEditingPresenter(BaseViewContract view) {
        super(view);
    }

    public abstract void setRecipients(ArrayList<String> recipients);

    public abstract String extractJamText(Haiku haiku);

    /**
     * Callers must keep this long positional order, since neighbouring parameters share types,
     * such as the String runs and the two List<String> lists.
     */
    public abstract void saveJam(Haiku haiku,String jam,String color, String jamType
            , List<String> invitedMembers, List<String> recipients, boolean isJamSetFirst, boolean isForwardFlow , Campaign selectedCampaign,String circleId, String topicId);
}
