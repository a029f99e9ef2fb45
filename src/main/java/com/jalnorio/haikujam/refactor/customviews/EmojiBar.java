/*
 * Builds a horizontal row of tappable emoji from a fixed list of code points and reports each tap
 * on the default EventBus. The constructor inflates the layout into this view and fills its
 * container once. onClick reads the code point stored as the tapped view's tag and posts it, with
 * activeHaikuPos and activeHaikuId, as one JsonObject.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.EmojiBarBinding;
import com.jalnorio.haikujam.utils.Util;

import org.greenrobot.eventbus.EventBus;

public class EmojiBar extends LinearLayout implements View.OnClickListener {
    private EmojiBarBinding binding;
    private Context context;
    private int activeHaikuPos;
    private String activeHaikuId;

    /**
     * These fields must stay declared above emojiCodePoints. Instance initializers run in source
     * order, so the array copies their values; if they were declared after it, the array would
     * hold zeros.
     */
    int emojiCodeSmile = 0x1F603;
    int emojiCodeJoy = 0x1F602;
    int emojiCodePraise = 0x1F64C;
    int emojiCodeHeartEyes = 0x1F60D;
    int emojiCodeCry = 0x1F622;
    int emojiCodeHeart = 0x2764;
    int emojiCodeFire = 0x1F525;
    int emojiCodeThumbsUp = 0x1F44C;
    int emojiCodeClap = 0x1F44F;
    int emojiCodeWink = 0x1F60A;
    int emojiCodeGrin = 0x1F605;
    int emojiCodeSparkles = 0x2728;
    int emojiCodeAngry = 0x1F621;

    /**
     * The order here is the left-to-right order of the buttons.
     */
    private int[] emojiCodePoints = new int[]{
            emojiCodeSmile, emojiCodeJoy, emojiCodePraise, emojiCodeHeartEyes, emojiCodeCry, emojiCodeHeart, emojiCodeFire, emojiCodeThumbsUp, emojiCodeClap, emojiCodeWink,
            emojiCodeGrin,emojiCodeSparkles,emojiCodeAngry};

    public EmojiBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(context);
    }

    public EmojiBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void bindViews(Context context) {
        this.context = context;
        // inflate with this as root attaches emoji_bar's views to this LinearLayout. The binding
        // is built from the inflated root, found by its id.
        binding = EmojiBarBinding.bind(LayoutInflater.from(context).inflate(R.layout.emoji_bar, this).findViewById(R.id.emojibar_root_layout));
        binding.container.setGravity(Gravity.CENTER_VERTICAL);
        addEmojiViews();
    }

    private void addEmojiViews() {
        // Clearing first means a second call rebuilds the buttons rather than duplicating them.
        binding.container.removeAllViews();
        binding.container.setPadding(Util.dpToPx(context, 10), 0, Util.dpToPx(context, 10), 0);
        int btnPadding = Util.dpToPx(context, 4);
        TypedValue outValue = new TypedValue();
        // The borderless ripple attribute is resolved only on Lollipop and later; on older
        // versions no background is set on the buttons.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        }
        for (int emojiCode : emojiCodePoints) {
            TextView btn = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int margin = Util.dpToPx(context, 4);
            layoutParams.setMargins(margin, margin, margin, margin);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // Character.toChars gives two chars for code points above 0xFFFF and one for the rest;
            // for example, 0x2764 and 0x2728 each give one.
            btn.setText(String.valueOf(Character.toChars(emojiCode)));
            btn.setTextColor(ContextCompat.getColor(context, R.color.black_CC));
            btn.setClickable(true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn.setBackgroundResource(outValue.resourceId);
            }
            btn.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
            // The tag is an autoboxed Integer, which onClick unboxes.
            btn.setTag(emojiCode);
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(this);
            btn.setLayoutParams(layoutParams);
            binding.container.addView(btn);
        }
    }

    /**
     * The JSON carries the keys emojiTapped, activeHaikuPos and activeHaikuId, and Gson stores a
     * null activeHaikuId as JSON null. Subscribers to JsonObject on the default bus receive it.
     */
    private void sendEmojiTapped(int emojiCode) {
        JsonObject params = new JsonObject();
        params.addProperty("emojiTapped", emojiCode);
        params.addProperty("activeHaikuPos", activeHaikuPos);
        params.addProperty("activeHaikuId", activeHaikuId);
        EventBus.getDefault().post(params);
    }

    @Override
    public void onClick(View view) {
        sendEmojiTapped((Integer) view.getTag());
    }
}
