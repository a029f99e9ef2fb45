/*
 * Gson fills a jam from the server, and screens read it back through getters; only id, title,
 * lines, likes, liked and bookmark flags, comment count and list, re-jam count and the share texts
 * have setters, and brandPartner is public, so these are the values other code can change. The
 * text helpers all work from the lines array: getAllLinesAsSingleString joins getSingleLineAtIndex
 * for every index with newlines, while getLinesAsSingleStringForInCompleteJam pads to three rows
 * with "...". isMyJam compares each line's writer id to the signed-in id from AppStorage. Fields
 * with initialisers keep those values when the JSON omits the key.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.google.gson.annotations.SerializedName;
import com.jalnorio.haikujam.model.AppStorage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A jam: up to three lines by one or more writers, with its look (background colour, image,
 * pattern, font) and its counts. Subtype "2" of HaikuOrChat.
 */
public class Haiku extends BaseHaiku {

    /** An animated background picked for the jam. */
    public static class Gif implements Serializable {
        /**
         * Only the URL is mapped; toString returns it as it stands, which is null when the JSON
         * had no "url".
         */
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return url;
        }
    }

    /**
     * No default: stays null until Gson or setId supplies one.
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("title")
    private String title = "";

    /**
     * An empty array by default, so the loops in isMyJam and the line helpers run zero times
     * instead of failing when the key is absent; single entries may still be null, and each helper
     * checks for that. An explicit JSON null would leave the array null and those loops would
     * throw.
     */
    @SerializedName("lines")
    private HaikuLine[] lines = new HaikuLine[0];

    /**
     * These look fields default to "", so an absent key reads as an empty string rather than null.
     */
    @SerializedName("background")
    private String background = "";

    @SerializedName("imageUrl")
    private String imageUrl = "";

    @SerializedName("pattern")
    private String pattern = "";

    @SerializedName("fontId")
    private String fontId = "";

    @SerializedName("fontColor")
    private String fontColor = "";

    @SerializedName("gif")
    private Gif gif;

    /**
     * Public as well as exposed by a getter, so other code may assign it directly.
     */
    @SerializedName("brandPartner")
    public Brand brandPartner;

    @SerializedName("campaign")
    private Campaign campaign;

    @SerializedName("challenge")
    private Challenge challenge;

    /**
     * The JSON calls it "circle" while the Java side names it group; the object and its id (next
     * field) are mapped independently, so either can be null without the other.
     */
    @SerializedName("circle")
    private Group group;

    @SerializedName("circleId")
    private String groupId;

    /**
     * Defaults to "en" when the JSON omits the language.
     */
    @SerializedName("language")
    private String language = "en";

    @SerializedName("likes")
    private int likes;

    @SerializedName("isLiked")
    private boolean isLiked;

    @SerializedName("isBookmark")
    private boolean isBookmark;

    @SerializedName("countComments")
    private int countComments;

    /**
     * Empty by default so a missing key yields an empty list; countComments is a separate number
     * and is not derived from this list's size.
     */
    @SerializedName("commentList")
    private ArrayList<Comment> commentList = new ArrayList<>();

    @SerializedName("impressionCount")
    private int impressionCount;

    /**
     * Two separate counts under the keys "shares" and "share", each with its own getter; nothing
     * here links them.
     */
    @SerializedName("shares")
    private int shares;

    @SerializedName("share")
    private int share;

    @SerializedName("sharedBy")
    private String sharedBy;

    @SerializedName("message")
    private String message;

    @SerializedName("isFeatured")
    private boolean isFeatured;

    @SerializedName("isSoloJam")
    private boolean isSoloJam;

    @SerializedName("isReadingDailyRitualHaiku")
    private boolean isReadingDailyRitualHaiku;

    @SerializedName("reJamCount")
    private int reJamCount;

    /**
     * These longs default to 0 when absent; this class does not fix their unit.
     */
    @SerializedName("lastUpdatedTime")
    private long lastUpdatedTime;

    @SerializedName("date")
    private long date;

    @SerializedName("featuredAt")
    private long featuredAt;

    @SerializedName("likedTimeStamp")
    private long likedTimeStamp;

    /**
     * These share texts and shareImgUrl have setters but no getters in this class.
     */
    @SerializedName("emailMessage")
    private String emailMessage;

    @SerializedName("facebookMessage")
    private String facebookMessage;

    @SerializedName("instagramMessage")
    private String instagramMessage;

    @SerializedName("twitterMessage")
    private String twitterMessage;

    @SerializedName("whatsappMessage")
    private String whatsappMessage;

    @SerializedName("shareImgUrl")
    private String shareImgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HaikuLine[] getLines() {
        return lines;
    }

    public void setLines(HaikuLine[] lines) {
        this.lines = lines;
    }

    public String getBackground() {
        return background;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPattern() {
        return pattern;
    }

    public String getFontId() {
        return fontId;
    }

    public String getFontColor() {
        return fontColor;
    }

    public Gif getGif() {
        return gif;
    }

    public Brand getBrandPartner() {
        return brandPartner;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public Group getGroup() {
        return group;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLanguage() {
        return language;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isBookmark() {
        return isBookmark;
    }

    public void setBookmark(boolean bookmark) {
        isBookmark = bookmark;
    }

    public int getCountComments() {
        return countComments;
    }

    public void setCountComments(int countComments) {
        this.countComments = countComments;
    }

    public ArrayList<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<Comment> commentList) {
        this.commentList = commentList;
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public int getShares() {
        return shares;
    }

    public int getShare() {
        return share;
    }

    public String getSharedBy() {
        return sharedBy;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public boolean getIsSoloJam() {
        return isSoloJam;
    }

    public boolean isReadingDailyRitualHaiku() {
        return isReadingDailyRitualHaiku;
    }

    public int getReJamCount() {
        return reJamCount;
    }

    public void setReJamCount(int reJamCount) {
        this.reJamCount = reJamCount;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public long getDate() {
        return date;
    }

    /** When the jam was featured; the featured feed pages by it. */
    public long getFeaturedAt() {
        return featuredAt;
    }

    /** When the viewer loved the jam; the loved-jams list is ordered by it. */
    public long getLikedTimeStamp() {
        return likedTimeStamp;
    }

    public void setEmailMessage(String emailMessage) {
        this.emailMessage = emailMessage;
    }

    public void setFacebookMessage(String facebookMessage) {
        this.facebookMessage = facebookMessage;
    }

    public void setInstagramMessage(String instagramMessage) {
        this.instagramMessage = instagramMessage;
    }

    public void setTwitterMessage(String twitterMessage) {
        this.twitterMessage = twitterMessage;
    }

    public void setWhatsappMessage(String whatsappMessage) {
        this.whatsappMessage = whatsappMessage;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    /** Whether the signed-in user wrote one of the lines. */
    public boolean isMyJam() {
        // The id is read once; each line's userId is compared ignoring case, and null lines or
        // null ids are skipped. If getUserId returns null, equalsIgnoreCase(null) is false for
        // every line, so the result is false.
        String userId = AppStorage.getUserId();
        // Returns at the first matching line; with an empty lines array the result is false.
        for (HaikuLine line : lines) {
            if (line != null && line.userId != null && line.userId.equalsIgnoreCase(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lines, one per text line. With showAuthors each line is followed by its writer's name,
     * smaller, white over a picture or colour (onImage) and grey otherwise.
     */
    public SpannableString getAllLinesAsSingleString(boolean showAuthors, Context context, boolean onImage) {
        // Each row is built by getSingleLineAtIndex, so a null entry becomes an empty row but
        // still takes its place: lines {A, null, C} give "A\n\nC".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < lines.length; i++) {
            // The newline goes before every row but the first, so the result has no trailing
            // newline.
            if (i > 0) {
                builder.append("\n");
            }
            // Appending a Spanned to the builder keeps its spans, so each row's author styling
            // survives the join.
            builder.append(getSingleLineAtIndex(i, showAuthors, context, onImage));
        }
        return new SpannableString(builder);
    }

    /** One line (with its writer when showAuthors, as in getAllLinesAsSingleString); "" past the last line. */
    public SpannableString getSingleLineAtIndex(int index, boolean showAuthors, Context context, boolean onImage) {
        // Out-of-range indices and null entries give an empty string, so callers can ask for any
        // index, such as 0 to 2, on a jam with fewer lines.
        if (index < 0 || index >= lines.length || lines[index] == null) {
            return new SpannableString("");
        }
        HaikuLine line = lines[index];
        // Null text becomes "", so a line that has only an author still shows the author.
        SpannableStringBuilder builder = new SpannableStringBuilder(line.line == null ? "" : line.line);
        if (showAuthors && !TextUtils.isEmpty(line.author)) {
            // start marks where the author part begins, so the spans cover the two spaces and the
            // name but not the line text. For line "old pond" (8 chars) and author "xy", start is
            // 8, the text becomes "old pond  xy" (12 chars), and both spans run from 8 to 12.
            int start = builder.length();
            builder.append("  ").append(line.author);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the size and colour from spreading onto text appended
            // later, such as the newline and next row added in getAllLinesAsSingleString.
            builder.setSpan(new RelativeSizeSpan(0.6f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(onImage ? Color.WHITE : Color.GRAY), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new SpannableString(builder);
    }

    /** The written lines followed by "..." for each line still to come (three in all). */
    public String getLinesAsSingleStringForInCompleteJam(Context context) {
        // Always three rows whatever lines holds: lines past the third are dropped, and missing
        // entries, null entries or entries with null text show "...". For lines {A, B} the result
        // is "A\nB\n..."; unlike the span helpers, authors never appear here.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                builder.append("\n");
            }
            builder.append(i < lines.length && lines[i] != null && lines[i].line != null ? lines[i].line : "...");
        }
        return builder.toString();
    }
}
