/*
 * Static helpers that turn stored strings into the list and prompt enums used by the haiku,
 * profile and dialog screens, split and check phone numbers with libphonenumber, work out how the
 * stored user relates to a haiku's lines, merge profile lists and map a jambassador count to a
 * badge drawable, colour and title. The ownership checks compare line user ids with
 * AppStorage.getUserId() on every call, so they follow whatever user id is stored at that moment.
 * The two phone helpers create a PhoneNumberUtil from the Facebook SDK's application context each
 * time they run. The three jambassador methods share one set of count thresholds, so they have to
 * be changed together.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.adapters.DirectJamAdapter;
import com.jalnorio.haikujam.refactor.base.CommonPromptDialogFragment;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine;
import com.jalnorio.haikujam.refactor.modelresponse.Jar;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment;
import com.jalnorio.haikujam.utils.CustomTypefaceSpan;
import com.jalnorio.haikujam.utils.Util;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//stateless helpers for parsing list types, phone numbers, haiku ownership and jambassador badges
public final class LogicalUtils {

    private static final  Rect sTempRect = new Rect();
    /**
     * Encodes the text as UTF-8 and then reads every byte back as one ISO-8859-1 character, so the
     * result has one char per UTF-8 byte: "é" becomes two chars, while pure ASCII comes back
     * unchanged. A null argument throws NullPointerException.
     */
    public static String convertUtf8ToLatin1(String localString){
        byte[] utf8ByteArray = localString.getBytes(StandardCharsets.UTF_8);
        return new String(utf8ByteArray,StandardCharsets.ISO_8859_1);

    }


    /**
     * Returns a value from 1 to upperValue inclusive: nextInt gives 0 to upperValue-1 and the +1
     * shifts it, so upperValue 6 yields 1 to 6. upperValue must be positive or nextInt throws
     * IllegalArgumentException.
     */
    public static int getRandomNumberUpTo(int upperValue){
        Random rand=new Random();
        return rand.nextInt(upperValue)+1;
    }

    /**
     * Wraps the whole text in one bold CustomTypefaceSpan; the span runs from 0 to length with
     * SPAN_EXCLUSIVE_EXCLUSIVE, so characters later inserted at either end do not pick up the bold
     * face.
     */
    public static SpannableString createBoldTypefaceSpannable(Context context, String setText) {
        SpannableString spannableString = new SpannableString(setText);
        CustomTypefaceSpan customTypeface = new CustomTypefaceSpan(context,"",R.font.proxima_nova_alt_bold);
        spannableString.setSpan(customTypeface, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Maps a stored name to a HaikuListType by comparing it, ignoring case, with each constant's
     * toString(); the first match wins and an unmatched string falls back to HOMEFEED. A new enum
     * constant cannot be returned until it gets its own branch, and a null value throws
     * NullPointerException on the first comparison.
     */
    public static HaikuListFragment.HaikuListType parseHaikuListType(String value) {
        HaikuListFragment.HaikuListType type = HaikuListFragment.HaikuListType.HOMEFEED;
        if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.COLLECTION.toString())) {
            type = HaikuListFragment.HaikuListType.COLLECTION;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.MOSTLOVED.toString())) {
            type = HaikuListFragment.HaikuListType.MOSTLOVED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS.toString())) {
            type = HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.INCOMPLETE.toString())) {
            type = HaikuListFragment.HaikuListType.INCOMPLETE;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.JAR_HAIKUS.toString())) {
            type = HaikuListFragment.HaikuListType.JAR_HAIKUS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.HOMEFEED.toString())) {
            type = HaikuListFragment.HaikuListType.HOMEFEED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SINGLE_HAIKU.toString())) {
            type = HaikuListFragment.HaikuListType.SINGLE_HAIKU;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.GROUPHAIKUS.toString())) {
            type = HaikuListFragment.HaikuListType.GROUPHAIKUS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.JAMS_LIKED.toString())) {
            type = HaikuListFragment.HaikuListType.JAMS_LIKED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.OLDEST_JAMS_LIKED.toString())) {
            type = HaikuListFragment.HaikuListType.OLDEST_JAMS_LIKED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.FEATURED.toString())) {
            type = HaikuListFragment.HaikuListType.FEATURED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SOLO_JAMS.toString())) {
            type = HaikuListFragment.HaikuListType.SOLO_JAMS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SOLO_FEED.toString())) {
            type = HaikuListFragment.HaikuListType.SOLO_FEED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.TRENDING.toString())) {
            type = HaikuListFragment.HaikuListType.TRENDING;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.LIVE.toString())) {
            type = HaikuListFragment.HaikuListType.LIVE;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.FAVOURITE_JAMMERS_HAIKUS.toString())) {
            type = HaikuListFragment.HaikuListType.FAVOURITE_JAMMERS_HAIKUS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SEARCH_NEWEST.toString())) {
            type = HaikuListFragment.HaikuListType.SEARCH_NEWEST;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SEARCH_OLDEST.toString())) {
            type = HaikuListFragment.HaikuListType.SEARCH_OLDEST;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SEARCH_MOST_LOVED.toString())) {
            type = HaikuListFragment.HaikuListType.SEARCH_MOST_LOVED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SEARCH_JAMS_LIKED.toString())) {
            type = HaikuListFragment.HaikuListType.SEARCH_JAMS_LIKED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SEARCH_INCOMPLETE.toString())) {
            type = HaikuListFragment.HaikuListType.SEARCH_INCOMPLETE;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.OLDEST_FIRST.toString())) {
            type = HaikuListFragment.HaikuListType.OLDEST_FIRST;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.I_AM_FEELING_LUCKY.toString())) {
            type = HaikuListFragment.HaikuListType.I_AM_FEELING_LUCKY;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SEARCH_I_AM_FEELING_LUCKY.toString())) {
            type = HaikuListFragment.HaikuListType.SEARCH_I_AM_FEELING_LUCKY;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.FEATURED_FOR_USER.toString())) {
            type = HaikuListFragment.HaikuListType.FEATURED_FOR_USER;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SEARCH_FEATURED.toString())) {
            type = HaikuListFragment.HaikuListType.SEARCH_FEATURED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.MUTUAL_JAMS.toString())) {
            type = HaikuListFragment.HaikuListType.MUTUAL_JAMS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.SEARCH_MUTUAL_JAMS.toString())) {
            type = HaikuListFragment.HaikuListType.SEARCH_MUTUAL_JAMS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.OLDEST_MUTUAL_JAMS.toString())) {
            type = HaikuListFragment.HaikuListType.OLDEST_MUTUAL_JAMS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.COMMENTED_JAMS.toString())) {
            type = HaikuListFragment.HaikuListType.COMMENTED_JAMS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.CHALLENGE_HAIKU.toString())) {
            type = HaikuListFragment.HaikuListType.CHALLENGE_HAIKU;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.CHALLENGE_MOST_LOVED.toString())) {
            type = HaikuListFragment.HaikuListType.CHALLENGE_MOST_LOVED;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.CHALLENGE_FAVOURITE_JAMMERS_HAIKUS.toString())) {
            type = HaikuListFragment.HaikuListType.CHALLENGE_FAVOURITE_JAMMERS_HAIKUS;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.CHALLENGE_I_AM_FEELING_LUCKY.toString())) {
            type = HaikuListFragment.HaikuListType.CHALLENGE_I_AM_FEELING_LUCKY;
        } else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.READING_FAVOURITE_JAMMERS_HAIKUS.toString())) {
            type = HaikuListFragment.HaikuListType.READING_FAVOURITE_JAMMERS_HAIKUS;
        }  else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.CHALLENGE_TRENDING.toString())) {
            type = HaikuListFragment.HaikuListType.CHALLENGE_TRENDING;
        }
        else if (value.equalsIgnoreCase(HaikuListFragment.HaikuListType.CAMPAIGNS.toString())) {
            type = HaikuListFragment.HaikuListType.CAMPAIGNS;
        }
        return type;
    }

    /**
     * Same pattern as parseHaikuListType: a case-insensitive match against each ProfileListType's
     * toString(), with LIKE as the result for any unmatched string. LIKE has no branch of its own,
     * so "like" reaches it only through that default.
     */
    public static ProfileListFragment.ProfileListType parseProfileListType(String value) {
        ProfileListFragment.ProfileListType type = ProfileListFragment.ProfileListType.LIKE;
        if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.ONLINE.toString())) {
            type = ProfileListFragment.ProfileListType.ONLINE;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.FAVOURITED_USER.toString())) {
            type = ProfileListFragment.ProfileListType.FAVOURITED_USER;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.SOCIAL.toString())) {
            type = ProfileListFragment.ProfileListType.SOCIAL;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.BLOCKED_USERS.toString())) {
            type = ProfileListFragment.ProfileListType.BLOCKED_USERS;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.CAMPAIGN_INSIGHT_USERS.toString())) {
            type = ProfileListFragment.ProfileListType.CAMPAIGN_INSIGHT_USERS;
        }  else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.FAVOURITED_BY.toString())) {
            type = ProfileListFragment.ProfileListType.FAVOURITED_BY;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.SEARCH.toString())) {
            type = ProfileListFragment.ProfileListType.SEARCH;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.FULLSCREEN.toString())) {
            type = ProfileListFragment.ProfileListType.FULLSCREEN;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.NEWSEARCH.toString())) {
            type = ProfileListFragment.ProfileListType.NEWSEARCH;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.SMS_LIST.toString())) {
            type = ProfileListFragment.ProfileListType.SMS_LIST;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.CONTACTS_ON_HJ.toString())) {
            type = ProfileListFragment.ProfileListType.CONTACTS_ON_HJ;
        }  else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.TOP_SOCIAL_SCORE_USERS.toString())) {
            type = ProfileListFragment.ProfileListType.TOP_SOCIAL_SCORE_USERS;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.GROUP_MEMBER_LIST.toString())) {
            type = ProfileListFragment.ProfileListType.GROUP_MEMBER_LIST;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_READING.toString())) {
            type = ProfileListFragment.ProfileListType.SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_READING;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_DJ.toString())) {
            type = ProfileListFragment.ProfileListType.SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_DJ;
        } else if (value.equalsIgnoreCase(ProfileListFragment.ProfileListType.SUGGESTED_JAMMER_VERTICAL_TO_FAV.toString())) {
            type = ProfileListFragment.ProfileListType.SUGGESTED_JAMMER_VERTICAL_TO_FAV;
        }

        return type;
    }

    /**
     * Both outcomes write the same two keys, "countryCode" and "finalNumber". NumberParseException
     * from phoneNumberUtil.parse sends control to the fallback below, which keeps the raw input
     * unchanged as the number.
     */
    public static JsonObject buildPhoneNumberJson(String phoneNumber) {
        // Created anew on each call, from the application context that the Facebook SDK holds.
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(FacebookSdk.getApplicationContext());
        JsonObject jsonObject = new JsonObject();

        try {
            Phonenumber.PhoneNumber phone = phoneNumberUtil.parse(phoneNumber, "");

            // The calling code as plain digits; the raw input's first character decides below
            // whether a prefix is added.
            String isdCode = String.valueOf(phone.getCountryCode());
            // When the raw input begins with '+', the value from phone.getCountryCode() is prefixed with "00";
            // otherwise it is stored as returned.
            isdCode = String.valueOf(phoneNumber.charAt(0)).equalsIgnoreCase("+") ? "00" + isdCode : isdCode;
            // getNationalNumber() returns a long, so this string holds digits only and a leading
            // zero of the national part is not kept.
            String contact = String.valueOf(phone.getNationalNumber());

            jsonObject.addProperty("countryCode", isdCode);
            jsonObject.addProperty("finalNumber", contact);

        } catch (NumberParseException e) {
            // Fallback country code: the one saved in AppStorage, used exactly as stored; only
            // when that is null or empty does the code look up the default country's dial prefix
            // and put "00" in front of it.
            String isdCode = AppStorage.getUserCountryCode();
            if(TextUtils.isEmpty(isdCode)){
                CountryMaster masterlist = CountryMaster.getInstance(FacebookSdk.getApplicationContext());
                isdCode = "00" + masterlist.findByIso(masterlist.getDefaultCountryCode()).getmDialPrefix();
            }
            // The unparsed input goes out unchanged, so finalNumber here may still carry a '+' or
            // a calling code, unlike the parsed branch.
            String contact = String.valueOf(phoneNumber);
            jsonObject.addProperty("countryCode", isdCode);
            jsonObject.addProperty("finalNumber", contact);
        }

        return jsonObject;
    }

    /**
     * Only the last line decides the result, because every iteration overwrites result: lines by
     * the stored user, another user and the stored user give true, and an empty lines array gives
     * false. The comparison ignores case, and the boxed result is never null.
     */
    public static Boolean isLastLineOwnedByUser(Haiku haiku) {
        Boolean result = false;
        for (HaikuLine line : haiku.getLines()) {
            result = line.getUserId().equalsIgnoreCase(AppStorage.getUserId());
        }
        return result;
    }

    /**
     * Exactly three lines counts as completed; otherwise the side depends on whether the last
     * existing line belongs to the stored user, right when it does and left when it does not.
     * Example: two lines with the second by the stored user gives INCOMPLETE_DIRECT_JAM_RIGHT.
     */
    public static DirectJamAdapter.DJHaikuViewType getDirectJamViewType(Haiku mHaiku) {
        if (mHaiku.getLines().length == 3) {
            return DirectJamAdapter.DJHaikuViewType.COMPLETED_DIRECT_JAM;
        }
        boolean isthirdLineWritten = isLastLineOwnedByUser(mHaiku);
        if (isthirdLineWritten) {
            return DirectJamAdapter.DJHaikuViewType.INCOMPLETE_DIRECT_JAM_RIGHT;
        } else {
            return DirectJamAdapter.DJHaikuViewType.INCOMPLETE_DIRECT_JAM_LEFT;
        }
    }

    /**
     * Returns true when one of the first three line slots has a non-empty user id equal, ignoring
     * case, to the stored user id. Slots 0 and 1 are checked whenever they exist, but slot 2 only
     * when the array length is exactly 3; null lines and empty ids are skipped rather than
     * throwing.
     */
    public static boolean hasOwnLine(Haiku mHaiku) {
        if (mHaiku.getLines().length > 0) {
            if (mHaiku.getLines()[0] != null && !TextUtils.isEmpty(mHaiku.getLines()[0].getUserId()) && mHaiku.getLines()[0].getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                return true;
            }
        }
        if (mHaiku.getLines().length > 1) {
            if (mHaiku.getLines()[1] != null && !TextUtils.isEmpty(mHaiku.getLines()[1].getUserId()) && mHaiku.getLines()[1].getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                return true;
            }
        }
        if (mHaiku.getLines().length == 3) {
            if (mHaiku.getLines()[2] != null && !TextUtils.isEmpty(mHaiku.getLines()[2].getUserId()) && mHaiku.getLines()[2].getUserId().equalsIgnoreCase(AppStorage.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same case-insensitive toString() matching as the list parsers;
     * FROM_ONBOARDING_JAM_FIRST_LINE is the default for unmatched input and has no branch of its
     * own.
     */
    public static CommonPromptDialogFragment.CommonPromptType parseCommonPromptType(String value) {
        CommonPromptDialogFragment.CommonPromptType type = CommonPromptDialogFragment.CommonPromptType.FROM_ONBOARDING_JAM_FIRST_LINE;
        if (value.equalsIgnoreCase(CommonPromptDialogFragment.CommonPromptType.FROM_ONBOARDING_JAM_SECOND_LINE.toString())) {
            type = CommonPromptDialogFragment.CommonPromptType.FROM_ONBOARDING_JAM_SECOND_LINE;
        } else if (value.equalsIgnoreCase(CommonPromptDialogFragment.CommonPromptType.JAMBASSADOR_INFO.toString())) {
            type = CommonPromptDialogFragment.CommonPromptType.JAMBASSADOR_INFO;
        } else if (value.equalsIgnoreCase(CommonPromptDialogFragment.CommonPromptType.CHALLENGE_KNOW_MORE.toString())) {
            type = CommonPromptDialogFragment.CommonPromptType.CHALLENGE_KNOW_MORE;
        } else if (value.equalsIgnoreCase(CommonPromptDialogFragment.CommonPromptType.CHALLENGE_PRIZES.toString())) {
            type = CommonPromptDialogFragment.CommonPromptType.CHALLENGE_PRIZES;
        }
        return type;
    }

    /**
     * Returns the position of the first jar whose id equals caption, ignoring case, or -1 when
     * none matches or the list is empty; index only grows on a miss, so on a hit it equals the
     * number of jars scanned before it. Example: ids [a, B, c] and caption "b" give 1.
     */
    public static int indexOfJarById(String caption, List<Jar> jarList) {
        int index=0;
        for (Jar jar:jarList) {
            if (jar.getId().equalsIgnoreCase(caption)) {
                return index;
            }else{
                index++;
            }
        }
        return -1;
    }

    public static Comment applyCommentThread(Comment comment, Comment threadComment, boolean isReply) {
        if(comment == null){
            return null;
        }

        comment.threadComment = threadComment;
        comment.isReply = isReply;

        String hjHand = TextUtils.isEmpty(comment.getHjHandle())? "" : "@".concat(comment.getHjHandle());
        comment.setHjHandle(hjHand);
        return comment;
    }

    /**
     * Recolours an EditText cursor through reflection: it reads the cursor drawable resource id
     * from TextView, gets the internal editor object and replaces that editor's cursor drawable
     * field with two freshly loaded copies of the resource, each tinted with SRC_IN so the colour
     * replaces the drawable's own while its shape stays. color is a colour value, not a resource
     * id. A missing field, a null editor or a failed lookup ends in the catch, and the cursor is
     * left as it was.
     */
    public static void setCursorColor(EditText editText, int color) {
        try {
            Field editorField = TextView.class.getDeclaredField("mCursorDrawableRes");
            editorField.setAccessible(true);
            int drawableResId = editorField.getInt(editText);

            editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);

            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getDrawable(drawableResId);

            drawables[1] = editText.getContext().getDrawable(drawableResId);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            cursorDrawableField.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds a new list that starts as a copy of storedProfile and appends each remote profile
     * whose user name, compared case-sensitively, matches none already in the list; neither input
     * list is modified. Added profiles join the search list, so a name repeated in the remote list
     * is added once: stored [a, b] and remote [b, c, c] give [a, b, c]. A null remote profile
     * never matches and is appended, as is a remote profile with a null user name.
     */
    public static ArrayList<Profile> mergeProfilesByUserName(ArrayList<Profile> remoteProfile, ArrayList<Profile> storedProfile) {
        ArrayList<Profile> mergedProfiles = new ArrayList<>(storedProfile);
        boolean isUserNameFound;
        for (Profile remotePro : remoteProfile) {
            isUserNameFound = false;
            for (Profile storedPro : mergedProfiles) {
                if (storedPro != null && storedPro.getUserName() != null && remotePro != null && storedPro.getUserName().equals(remotePro.getUserName())) {
                    isUserNameFound = true;
                }
            }
            if (!isUserNameFound) {
                mergedProfiles.add(remotePro);
            }
        }
        return mergedProfiles;
    }


    /**
     * Parses the number with the region that libphonenumber maps to the numeric calling code in
     * countryCode, then asks isValidNumber about the result. Any failure, such as a null or
     * non-numeric countryCode (NumberFormatException) or an unparseable number
     * (NumberParseException), yields false instead of an exception.
     */
    public static boolean isValidPhoneNumber(String countryCode, String phoneNumber) {
        boolean result = false;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(FacebookSdk.getApplicationContext());

        try {
            Phonenumber.PhoneNumber phoneNumberwithCC = phoneNumberUtil.parse(phoneNumber, phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode)));
            result = phoneNumberUtil.isValidNumber(phoneNumberwithCC);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Maps an emoji code point, passed as an int, to its colon-wrapped shortcode; a code point
     * with no case falls through the switch and returns the empty string.
     */
    public static String emojiCodeToShortcode(int utf_code) {
        String str = "";
        switch (utf_code) {
            case 128514: //  :joy:
                str = " :joy:";
                break;
            case 10084: //:heart:
                str = ":heart:";
                break;
            case 128293: //:fire:
                str = ":fire:";
                break;
            case 128079: //:clap:
                str = ":clap:";
                break;
            case 128076: //:ok_hand:
                str = ":ok_hand:";
                break;
            case 128515: //:slightly_smiling_face:
                str = ":slightly_smiling_face:";
                break;
            case 128588: //:raised_hands:
                str = ":raised_hands:";
                break;
            case 10024: //:sparkles:
                str = ":sparkles:";
                break;
            case 128522: //:blush:
                str = ":blush:";
                break;
            case 128525: //:heart_eyes:
                str = ":heart_eyes:";
                break;
            case 128545: //:rage:
                str = ":rage:";
                break;
            case 128546: //:cry:
                str = ":cry:";
                break;
            case 128517: //:sweat_smile:
                str = ":sweat_smile:";
                break;
        }
        return str;
    }

    /**
     * Picks the badge from the count: 1–2, 3–4, 5–9 and 10–24 give the plain regular, bronze,
     * silver and gold badges, and 25–49, 50–74, 75–99 and 100 or more give the super ones in the
     * same order. Counts below 1, including 0 and negatives, reach the else branch and get the
     * plain regular badge, the same as a count of 1. Example: 60 fails every earlier range and
     * lands on 50–74, giving super_jambassador_bronze.
     */
    public static int getJambassadorDrawable(int jambCount) {
        int drawRes;
        if (jambCount >= 1 && jambCount < 3) {
            drawRes = R.drawable.plain_jambassador_regular;
        } else if (jambCount >= 3 && jambCount < 5) {
            drawRes = R.drawable.plain_jambassador_bronze;
        } else if (jambCount >= 5 && jambCount < 10) {
            drawRes = R.drawable.plain_jambassador_silver;
        } else if (jambCount >= 10 && jambCount < 25) {
            drawRes = R.drawable.plain_jambassador_gold;
        } else if (jambCount >= 25 && jambCount < 50) {
            drawRes = R.drawable.super_jambassador_regular;
        } else if (jambCount >= 50 && jambCount < 75) {
            drawRes = R.drawable.super_jambassador_bronze;
        } else if (jambCount >= 75 && jambCount < 100) {
            drawRes = R.drawable.super_jambassador_silver;
        } else if (jambCount >= 100) {
            drawRes = R.drawable.super_jambassador_gold;
        } else {
            drawRes = R.drawable.plain_jambassador_regular;
        }
        return drawRes;
    }

    /**
     * Uses the same eight ranges as getJambassadorDrawable but only four colours: super tiers
     * reuse the plain tier colours, so 7 and 80 both give silver_jambassador. The return value is
     * a colour resource id, which callers must resolve before using it as a colour int.
     */
    public static int getJambassadorColor(int jambCount) {
        int color;
        if (jambCount >= 1 && jambCount < 3) {
            color = R.color.regular_jambassador;
        } else if (jambCount >= 3 && jambCount < 5) {
            color = R.color.bronze_jambassador;
        } else if (jambCount >= 5 && jambCount < 10) {
            color = R.color.silver_jambassador;
        } else if (jambCount >= 10 && jambCount < 25) {
            color = R.color.gold_jambassador;
        } else if (jambCount >= 25 && jambCount < 50) {
            color = R.color.regular_jambassador;
        } else if (jambCount >= 50 && jambCount < 75) {
            color = R.color.bronze_jambassador;
        } else if (jambCount >= 75 && jambCount < 100) {
            color = R.color.silver_jambassador;
        } else if (jambCount >= 100) {
            color = R.color.gold_jambassador;
        } else {
            color = R.color.regular_jambassador;
        }
        return color;
    }


    /**
     * Returns a string resource id for the tier name, using the same ranges as the drawable and
     * colour helpers; all three must stay in step when a threshold changes, or a badge and its
     * title will disagree. Example: 25 gives super_plain_jambassador, while 24 still gives
     * gold_jambassador. Counts below 1 get plain_jambassador.
     */
    public static int getJambassadorTitle(int jambCount) {
        int title;
        if (jambCount >=1 && jambCount < 3) {
            title = R.string.plain_jambassador;
        } else if (jambCount >= 3 && jambCount < 5) {
            title = R.string.bronze_jambassador;
        } else if (jambCount >= 5 && jambCount < 10) {
            title = R.string.silver_jambassador;
        } else if (jambCount >= 10 && jambCount < 25) {
            title = R.string.gold_jambassador;
        } else if (jambCount >= 25 && jambCount < 50) {
            title = R.string.super_plain_jambassador;
        } else if (jambCount >= 50 && jambCount < 75) {
            title = R.string.super_bronze_jambassador;
        } else if (jambCount >= 75 && jambCount < 100) {
            title = R.string.super_silver_jambassador;
        } else if (jambCount>=100){
            title = R.string.super_gold_jambassador;
        } else{
            title = R.string.plain_jambassador;
        }
        return title;
    }
}
