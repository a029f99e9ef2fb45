/*
 * Provides the five onboarding pages for a pager, built in a fixed order: agreement, signup/login,
 * username handle, profile photo and profile info. The pages get the shared parent contract, and
 * later pages also get the signup flag and profile stored here, so set those values before the
 * pager asks for those pages.
 */
package com.jalnorio.haikujam.refactor.onboarding.views

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.onboarding.contracts.OnboardingParentContract

class OnboardingFragmentsStatePagerAdapter(fm: FragmentManager,
                                           private val mOnboardingParentContract: OnboardingParentContract
): FragmentStatePagerAdapter(fm) {

    /**
     * Passed to the signup/login page. It is read only when getItem builds that page.
     */
    private var signupLogin = false
    /**
     * Stays null until setProfile is called. The handle, photo and info pages receive whatever
     * value is stored here when they are built.
     */
    private var profile: Profile? = null

    /**
     * Builds a new fragment each time the pager asks for a position. Any position outside 0..4
     * falls back to the agreement page.
     */
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> AgreementFragment.newInstance(mOnboardingParentContract)
            1 -> SignupLoginFragment.newInstance(mOnboardingParentContract, signupLogin)
            2 -> UsernameHandleFragment.newInstance(mOnboardingParentContract, profile)
            3 -> ProfilePhotoFragment.newInstance(mOnboardingParentContract, profile)
            4 -> UserProfileInfoFragment.newInstance(mOnboardingParentContract, profile)
            else -> return AgreementFragment.newInstance(mOnboardingParentContract)
        }
    }

    /**
     * Fixed at five, which keeps normal requests within the positions 0..4 handled by getItem.
     */
    override fun getCount(): Int {
        return 5
    }

    fun setSignupLogin(signupLogin: Boolean) {
        this.signupLogin = signupLogin
    }

    fun setProfile(profile: Profile) {
        this.profile = profile
    }
}
