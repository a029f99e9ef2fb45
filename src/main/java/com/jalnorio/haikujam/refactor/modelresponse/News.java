/*
 * Holds one news or notification entry as Gson fills it from JSON, with each field bound to the
 * key in its @SerializedName, and renders its message for display. Most members are plain getters
 * and setters over those fields. The only logic is getSpannedText: it parses message as HTML with
 * Jsoup, keeps the visible text, can add a formatted date, then bolds the text of each <b> element
 * and greys the date. The fields demacationString and showNewTooltip carry no @SerializedName and
 * have setters of their own; showNewTooltip starts false.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.utils.CustomTypefaceSpan;
import com.jalnorio.haikujam.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class News implements Serializable, Cloneable, DisplayableItem {

    @SerializedName("badgeId")
    private String badgeId;
    @SerializedName("title")
    private String title;
    @SerializedName("productId")
    public String productId;
    @SerializedName("commentId")
    public String commentId;
    @SerializedName("badgeImage")
    private String badgeImage;
    @SerializedName("subMessage")
    public String subMessage;
    @SerializedName("haikuId")
    public String haikuId;
    @SerializedName("type")
    public int type;
    @SerializedName("_id")
    public String id;
    @SerializedName("jarId")
    public String jarId;

    /**
     * Bound to the key timeStamp, not date; getSpannedText formats it with the pattern dd MMM
     * yyyy.
     */
    @SerializedName("timeStamp")
    public long date;

    /**
     * The JSON key user, not name, fills this field.
     */
    @SerializedName("user")
    public String name;
    @SerializedName("seen")
    public int seen;
    @SerializedName("user_image_cdn")
    public String profilePhoto;
    @SerializedName("campaignId")
    public String campaignID;
    @SerializedName("karmaLevel")
    public int karmaLevel;
    @SerializedName("haikuTitle")
    private String haikuTitle;
    @SerializedName("message")
    public String message;
    @SerializedName("isLiked")
    public boolean isHaikuLiked;

    @SerializedName("renga_name")
    public String rengaName;
    @SerializedName("is_author")
    public boolean isAuthor;

    /**
     * jambassadorLevel is filled from the key eventCount, so the field name itself never appears
     * in the JSON.
     */
    @SerializedName("eventCount")
    public int jambassadorLevel;
    @SerializedName("favourited")
    private int favourited;

    @SerializedName("messageCount")
    public int messageCount;

    /**
     * groupId comes from the key circleId; imageUrl and background below likewise come from
     * bgImage and bgColor.
     */
    @SerializedName("circleId")
    public String groupId;
    @SerializedName("bgImage")
    private String imageUrl;
    @SerializedName("bgColor")
    private String background;
    @SerializedName("rengaId")
    public String rengaId;

    /**
     * Nested objects such as this comment and haikuObj are built by Gson from the JSON objects
     * under their keys and stay null when the key is absent.
     */
    @SerializedName("commentObj")
    private NotificationComment notificationComment;

    @SerializedName("directJam")
    public int directJam;

    @SerializedName("position")
    public int position;

    private String demacationString;

    @SerializedName("userList")
    public ArrayList<Profile> userList;

    @SerializedName("haikuObj")
    private Haiku haikuObj;

    private boolean showNewTooltip =false;

    public String getBadgeId() {
        return badgeId;
    }

    public String getTitle() {
        return title;
    }

    public String getCampaignID() {
        return campaignID;
    }

    public String getBadgeImage() {
        return badgeImage;
    }

    public int getSeen() {
        return seen;
    }

    public int getType() {
        return type;
    }

    public int getFavourited() {
        return favourited;
    }

    public NotificationComment getNotificationComment() {
        return notificationComment;
    }

    public Haiku getHaikuObj() {
        return haikuObj;
    }

    public String getDemacationString() {
        return demacationString;
    }

    public int getDirectJam() {
        return directJam;
    }

    public String getHaikuId() {
        return haikuId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getRengaId() {
        return rengaId;
    }

    public String getProductId() {
        return productId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getJarId() {
        return jarId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public String getBackground() {
        return background;
    }

    public String getHaikuTitle() {
        return haikuTitle;
    }

    public String getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHaikuLiked() {
        return isHaikuLiked;
    }

    public String getRengaName() {
        return rengaName;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public int getKarmaLevel() {
        return karmaLevel;
    }

    /**
     * Returns the plain text of message with styling spans. showDate is unboxed, so it must not be
     * null; when true, four spaces and the date are appended.
     */
    public SpannableString getSpannedText(Context context, Boolean showDate) {
        // Jsoup parses message as an HTML document, and body().text() gives its visible text with
        // tags removed and whitespace runs collapsed; every span index below refers to this text.
        Document body = Jsoup.parse(message);
        String text = body.body().text();
        StringBuilder titleBuilder = new StringBuilder(text);
        String strDate = Util.formatDate(context, date, "dd MMM yyyy");
        // Appending after the message keeps every bold offset found in the message text valid in
        // the longer string.
        if (showDate){
            titleBuilder.append("    " + strDate);
            text = titleBuilder.toString();
        }

        SpannableString spanRange = new SpannableString(text);

        // texts of the <b> elements are rendered in bold
        Document marked = body.clone();
        // The clone is marked rather than body, so text stays untouched. Each non-empty <b> gets
        // the private-use character U+E000 put before its text to record where that element sits.
        // Empty <b> elements get neither a name nor a marker, which keeps the i-th name paired
        // with the i-th marker.
        List<String> boldNames = new ArrayList<>();
        for (Element bold : marked.select("b")) {
            if (bold.hasText()) {
                boldNames.add(bold.text());
                bold.prependText("\uE000");
            }
        }
        String markedText = marked.body().text();
        // Starting at -1 makes the first search begin at index 0; each later search starts one
        // past the previous marker.
        int markerIndex = -1;
        for (int i = 0; i < boldNames.size(); i++) {
            // Each bold text is searched from the position of its own element in the text. If it
            // is not found there, the first occurrence is used, and a result of -1 is clamped to 0.
            markerIndex = markedText.indexOf('\uE000', markerIndex + 1);
            // The prefix before the marker, with markers removed, spaces collapsed and one leading
            // space dropped, approximates the marker's offset in text. Example: for <b>Ann</b>
            // liked <b>Ann</b>'s haiku, text is Ann liked Ann's haiku. The second marker sits at
            // 11, and its prefix becomes Ann liked with length 10. indexOf then finds the second
            // Ann at 10, so that occurrence is bolded rather than the first at 0.
            int fromIndex = markerIndex < 0 ? 0 : markedText.substring(0, markerIndex).replace("\uE000", "").replaceAll(" +", " ").replaceFirst("^ ", "").length();
            int boldStartIndex = text.indexOf(boldNames.get(i), fromIndex);
            if (boldStartIndex < 0) {
                boldStartIndex = Math.max(text.indexOf(boldNames.get(i)), 0);
            }
            // The end is exclusive, as setSpan expects, so Ann found at 10 spans 10 to 13.
            int boldEndIndex = boldStartIndex + boldNames.get(i).length();
            spanRange.setSpan(new CustomTypefaceSpan(context, "", R.font.proxima_nova_alt_bold), boldStartIndex, boldEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (showDate){
            // The grey span goes on the first occurrence of strDate in text, which exists because
            // it was appended above; the black_99 colour is resolved through ContextCompat.
            int dateStartIndex = Math.max(text.indexOf(strDate), 0);
            int dateEndIndex = dateStartIndex + strDate.length();
            spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_99)), dateStartIndex, dateEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanRange;
    }

    public int getPosition() {
        return position;
    }

    public int getJambassadorLevel() {
        return jambassadorLevel;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public ArrayList<Profile> getUserList() {
        return userList;
    }

    public boolean isShowNewTooltip() {
        return showNewTooltip;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBadgeImage(String badgeImage) {
        this.badgeImage = badgeImage;
    }

    public void setCampaignID(String campaignID) {
        this.campaignID = campaignID;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFavourited(int favourited) {
        this.favourited = favourited;
    }

    public void setNotificationComment(NotificationComment notificationComment) {
        this.notificationComment = notificationComment;
    }

    public void setHaikuObj(Haiku haikuObj) {
        this.haikuObj = haikuObj;
    }

    public void setDemacationString(String demacationString) {
        this.demacationString = demacationString;
    }

    public void setDirectJam(int directJam) {
        this.directJam = directJam;
    }

    public void setHaikuId(String haikuId) {
        this.haikuId = haikuId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setRengaId(String rengaId) {
        this.rengaId = rengaId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setJarId(String jarId) {
        this.jarId = jarId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setHaikuTitle(String haikuTitle) {
        this.haikuTitle = haikuTitle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHaikuLiked(boolean haikuLiked) {
        isHaikuLiked = haikuLiked;
    }

    public void setRengaName(String rengaName) {
        this.rengaName = rengaName;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public void setKarmaLevel(int karmaLevel) {
        this.karmaLevel = karmaLevel;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setJambassadorLevel(int jambassadorLevel) {
        this.jambassadorLevel = jambassadorLevel;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setUserList(ArrayList<Profile> userList) {
        this.userList = userList;
    }

    public void setShowNewTooltip(boolean showNewTooltip) {
        this.showNewTooltip = showNewTooltip;
    }
}
