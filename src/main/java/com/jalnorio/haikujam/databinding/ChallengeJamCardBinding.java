/*
 * Base binding for the challenge jam card; of the card's views, only the CardView root is kept as
 * a field, and the subclass fills it once.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ChallengeJamCardBinding extends ViewDataBinding {
    public final CardView root;

    /**
     * The ten views must arrive in this parameter order, which the subclass's casts match. Every
     * view except root can be reached afterwards only through the view tree.
     */
    protected ChallengeJamCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout constraintParent, ImageView imageChallengeJamCardBg, ImageView imagePaidChallenge
        , Guideline leftGuide, TextView paidChallengeDescTv, ImageView paidChallengeIv
        , TextView paidChallengeTitleTv, MaterialButton paidChallengeButton, CardView root
        , Guideline rightGuide) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
    }
}
