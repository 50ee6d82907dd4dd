/*
 * Shows a draggable text button in a system-alert overlay window and lets a small control panel
 * change its text, size, transparency, colors and vertical scroll. Every control goes through a
 * package-scoped broadcast: the static senders put one of the numeric event strings into an intent
 * with the shared action, and onUpdateFloatingViewOption turns a received intent into a call on
 * the current instance. That method creates the instance on open and returns null after close, so
 * the caller must keep the returned reference. Button, context, flags, text size, alpha, color
 * indices and scroll distance are static and shared by all instances, while the window manager and
 * layout params belong to the instance and are reached by the inner button while it is dragged.
 * The methods that restyle, move or remove the button return early unless the button, the params
 * and the shown flag are all set, so a view must be built by onNewItemView and attached by
 * onDrawItemView before they act.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.activity.MtbBaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Most state is static, so an instance built after a close starts with the text size, alpha and
 * color indices left by the previous one; onRemoveItemView resets only the button, params, shown
 * flag, first-update flag and scroll distance.
 */
public class MtbFloatingDisplayView
{
    /**
     * Alpha bounds are checked before each step, not after it: lowering by 20 from 100 gives 80,
     * 60, 40, 20 and then stops because 20 is below 30, and raising by 30 gives 130, 160, 190,
     * 220, 250 and then stops because 250 is above 225. Since a decrease starts at 30 or more and
     * an increase at 225 or less, alpha always stays between 10 and 255, within what setAlpha
     * takes.
     */
    private static final int MAX_PARAM_ALPHA = 225;
    private static final int MIN_PARAM_ALPHA = 30;
    private static final String LOG_TAG = "MtbFloatingDisplayView";
    /**
     * Background color of both control-panel rows built by onInitLayout.
     */
    private static final String COLOR_BG_CFG = "#7FFFAA";

    /**
     * All commands share this one broadcast action; the event extra holds one of the codes below
     * and, for a text update only, the string extra carries the HTML text.
     */
    public static final String XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE = "xiaomi.intent.action.ACTION_DATA_FLOATING_DISPLAY_UPDATE";
    public static final String EVENT_DATA_FLOATING_DISPLAY_UPDATE = "EVENT_DATA_FLOATING_DISPLAY_UPDATE";
    public static final String STR_DATA_FLOATING_DISPLAY_UPDATE = "STR_DATA_FLOATING_DISPLAY_UPDATE";

    /**
     * Event codes are decimal strings: onUpdateFloatingViewOption matches them as strings, while
     * onUpdateFloatingViewFlag parses the received code with Integer.parseInt, so any new code
     * must stay a plain integer.
     */
    public static final String FLOAT_VIEW_CLOSE = "0";
    public static final String FLOAT_VIEW_OPEN = "1";
    public static final String FLOAT_VIEW_UPDATE_STR = "2";
    public static final String FLOAT_VIEW_TXT_BIG = "3";
    public static final String FLOAT_VIEW_TXT_SMALL = "4";
    public static final String FLOAT_VIEW_TXT_COLOR_CHANGE = "5";
    public static final String FLOAT_VIEW_BG_COLOR_CHANGE = "6";
    public static final String FLOAT_VIEW_TRANS_BIG = "7";
    public static final String FLOAT_VIEW_TRANS_SMALL = "8";
    public static final String FLOAT_VIEW_MOVE_UP = "9";
    public static final String FLOAT_VIEW_MOVE_DOWN = "10";
    /**
     * Sent only by onButtonMoveIntent, to make the current instance re-apply its stored scroll
     * distance.
     */
    public static final String FLOAT_VIEW_MOVE_UPDATE = "11";

    /**
     * Instance-owned window settings; the inner MtbFloatButton writes x and y here while dragging,
     * and onRemoveItemView sets this to null.
     */
    WindowManager.LayoutParams mParams = null;
    WindowManager mWindowManager = null;
    /**
     * Six colors indexed by the two color ids below; the text index only uses entries 0 to 4, the
     * background index all six.
     */
    private static List mColorList = Arrays.asList("#FFFFFF", "#000000", "#98FB98", "#FFFF00", "#CDBA96", "#0000FF");

    /**
     * The overlay button shared by all instances; replaced by each constructor call and set to
     * null by onRemoveItemView.
     */
    private static MtbFloatButton mBtnFloatingView;
    /**
     * Set by the constructor and used later by onButtonMoveIntent to send its broadcast.
     */
    private static Context mItemContext;
    /**
     * True while the button is attached to the window manager; onDrawItemView adds only when it is
     * false, and the style and move methods act only when it is true.
     */
    private static boolean mViewFlag = false;
    /**
     * Set again by onRemoveItemView, so the first text update after each reopen switches the text
     * size from sp to px.
     */
    private static boolean mIsFirstFlag = true;
    /**
     * Starting look: background alpha 100 of 255, text size 18 px once applied in px, text color
     * index 0, background index 1.
     */
    private static int mBtnAlpha = 100;
    private static int mBtnTxtSize = 18;
    private static int mBtnTxtColorId = 0;
    private static int mBtnBgColorId = 1;
    /**
     * Vertical scroll of the button content in px; each move up adds mBtnMoveStep and each move
     * down subtracts it, with no limit in either direction.
     */
    private static int mBtnMoveDistance = 0;
    private static int mBtnMoveStep = 100;
    /**
     * tmpLog forwards to log only when this is true; being private and never assigned in the
     * class, it stays false.
     */
    private static boolean mTmpLogPrintFlag = false;

    private static void tmpLog(String logStr)
    {
        if (mTmpLogPrintFlag)
        {
            log(logStr);
        }
    }

    /**
     * Builds the params and button but does not attach them; onDrawItemView must follow before
     * anything is shown.
     */
    private MtbFloatingDisplayView(Context context)
    {
        log("Constructor");
        mItemContext = context;
        onInitBtnLayout();
    }

    /**
     * Factory for the private constructor; a null context gives null instead of an instance.
     */
    public static MtbFloatingDisplayView onNewItemView(Context context)
    {
        log("onNewItemView");

        if (null == context)
        {
            log("Context is null, please restart!");

            return null;
        }

        return new MtbFloatingDisplayView(context);
    }

    private void onInitBtnLayout()
    {
        log("onInitBtnLayout");

        // Params are built fresh here, so once onRemoveItemView has nulled them, only a new
        // instance has params to attach with.
        mWindowManager = (WindowManager) mItemContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();

        // TYPE_SYSTEM_ALERT puts the button in an overlay window above other apps, and
        // FLAG_NOT_FOCUSABLE keeps key input going to the windows behind it.
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With LEFT|TOP gravity, the x and y set by updateViewPosition are offsets from the
        // screen's top-left corner.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;

        mBtnFloatingView = new MtbFloatButton(mItemContext);
        mBtnFloatingView.setGravity(Gravity.LEFT);
        mBtnFloatingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTxtSize);
        // Colors are read from the shared indices, so a reopened view shows the colors chosen
        // before it was closed.
        mBtnFloatingView.setBackgroundColor(Color.parseColor((String) mColorList.get(mBtnBgColorId)));
        mBtnFloatingView.setTextColor(Color.parseColor((String) mColorList.get(mBtnTxtColorId)));
        mBtnFloatingView.setAllCaps(false);
        mBtnFloatingView.setTypeface(Typeface.MONOSPACE);
        // This second call overrides the px size set above, so the text starts at 5 sp.
        // mBtnTxtSize is applied in px by a size step or by the first onUpdateItemStr.
        mBtnFloatingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 5);
        // Alpha is applied to the background drawable only, so the text color keeps its own
        // opacity.
        mBtnFloatingView.getBackground().setAlpha(mBtnAlpha);
    }

    /**
     * Builds the control panel into parent: row 1 holds a title, the on/off check box and the text
     * size, transparency and config buttons; row 2 holds the move and color buttons and starts
     * hidden. It needs no instance, since every button acts through the broadcast senders below.
     */
    public static void onInitLayout(final LinearLayout parent, final Context context)
    {
        log("onInitLayout");

        final LinearLayout item_layout_line_1 = new LinearLayout(context);
        final LinearLayout item_layout_line_2 = new LinearLayout(context);
        parent.addView(item_layout_line_1);
        parent.addView(item_layout_line_2);
        item_layout_line_1.setOrientation(LinearLayout.HORIZONTAL);
        item_layout_line_1.setBackgroundColor(Color.parseColor(COLOR_BG_CFG));
        item_layout_line_2.setOrientation(LinearLayout.HORIZONTAL);
        item_layout_line_2.setBackgroundColor(Color.parseColor(COLOR_BG_CFG));

        final CheckBox item_check_box = new CheckBox(context);
        final Button item_btn_big = new Button(context);
        final Button item_btn_small = new Button(context);
        final Button item_btn_trans_big = new Button(context);
        final Button item_btn_trans_small = new Button(context);
        final Button item_btn_conf = new Button(context);
        final Button item_btn_txt_color_change = new Button(context);
        final Button item_btn_bg_color_change = new Button(context);
        final Button item_btn_move_up = new Button(context);
        final Button item_btn_move_down = new Button(context);
        final TextView item_text = new TextView(context);
        final TextView item_text_1 = new TextView(context);
        final TextView item_text_2 = new TextView(context);
        item_layout_line_1.addView(item_text);
        item_layout_line_1.addView(item_check_box);
        item_layout_line_1.addView(item_text_1);
        item_layout_line_1.addView(item_btn_trans_big);
        item_layout_line_1.addView(item_btn_trans_small);
        item_layout_line_1.addView(item_btn_big);
        item_layout_line_1.addView(item_btn_small);
        item_layout_line_1.addView(item_btn_conf);

        item_layout_line_2.addView(item_text_2);
        item_layout_line_2.addView(item_btn_move_up);
        item_layout_line_2.addView(item_btn_move_down);
        item_layout_line_2.addView(item_btn_txt_color_change);
        item_layout_line_2.addView(item_btn_bg_color_change);
        item_layout_line_2.setVisibility(View.GONE);

        // Checking enables the row-1 buttons and starts the overlay through MtbBaseActivity;
        // unchecking disables them, hides row 2 and resets the config label, so row 2's
        // always-enabled buttons can be reached only while the box is checked.
        item_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                log("isChecked = " + isChecked);

                if (isChecked)
                {
                    item_btn_big.setEnabled(true);
                    item_btn_small.setEnabled(true);
                    item_btn_trans_big.setEnabled(true);
                    item_btn_trans_small.setEnabled(true);
                    item_btn_conf.setEnabled(true);
                    MtbBaseActivity.onRunFloatingView();
                }
                else
                {
                    item_btn_big.setEnabled(false);
                    item_btn_small.setEnabled(false);
                    item_btn_trans_big.setEnabled(false);
                    item_btn_trans_small.setEnabled(false);
                    item_btn_conf.setEnabled(false);
                    item_layout_line_2.setVisibility(View.GONE);
                    item_btn_conf.setText(context.getResources().getString(R.string.tool_bar_config));
                    MtbBaseActivity.onStopFloatingView();
                }
            }
        });

        // Clearing both the TextView and View minimum heights lets the 20 px from setHeight take
        // effect instead of the button style's minimum.
        item_btn_big.setMinHeight(0);
        item_btn_big.setMinimumHeight(0);
        item_btn_big.setText(context.getResources().getString(R.string.tool_bar_float_txt_button) + "+");
        item_btn_big.setWidth(60);
        item_btn_big.setHeight(20);
        // Row-1 buttons start disabled and are enabled only by checking the box.
        item_btn_big.setEnabled(false);
        item_btn_big.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        item_btn_big.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The panel holds no instance; the command reaches the overlay only through the
                // broadcast.
                onFloatViewTxtBigger(context);
            }
        });

        item_btn_small.setMinHeight(0);
        item_btn_small.setMinimumHeight(0);
        item_btn_small.setText(context.getResources().getString(R.string.tool_bar_float_txt_button) + "-");
        item_btn_small.setWidth(60);
        item_btn_small.setHeight(20);
        item_btn_small.setEnabled(false);
        item_btn_small.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        item_btn_small.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onFloatViewTxtSmaller(context);
            }
        });

        item_btn_trans_big.setMinHeight(0);
        item_btn_trans_big.setMinimumHeight(0);
        item_btn_trans_big.setText(context.getResources().getString(R.string.tool_bar_float_trans_button) + "+");
        item_btn_trans_big.setWidth(60);
        item_btn_trans_big.setHeight(20);
        item_btn_trans_big.setEnabled(false);
        item_btn_trans_big.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        item_btn_trans_big.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onFloatViewTransparentBigger(context);
            }
        });

        item_btn_trans_small.setMinHeight(0);
        item_btn_trans_small.setMinimumHeight(0);
        item_btn_trans_small.setText(context.getResources().getString(R.string.tool_bar_float_trans_button) + "-");
        item_btn_trans_small.setWidth(60);
        item_btn_trans_small.setHeight(20);
        item_btn_trans_small.setEnabled(false);
        item_btn_trans_small.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        item_btn_trans_small.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onFloatViewTransparentSmaller(context);
            }
        });

        item_btn_conf.setMinHeight(0);
        item_btn_conf.setMinimumHeight(0);
        item_btn_conf.setText(context.getResources().getString(R.string.tool_bar_config));
        item_btn_conf.setWidth(60);
        item_btn_conf.setHeight(20);
        item_btn_conf.setEnabled(false);
        item_btn_conf.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        item_btn_conf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Toggles row 2 and swaps the label between the two config strings; unchecking the
                // box also resets both.
                if (View.GONE == item_layout_line_2.getVisibility())
                {
                    item_layout_line_2.setVisibility(View.VISIBLE);
                    item_btn_conf.setText(context.getResources().getString(R.string.tool_bar_config1));
                }
                else
                {
                    item_layout_line_2.setVisibility(View.GONE);
                    item_btn_conf.setText(context.getResources().getString(R.string.tool_bar_config));
                }
            }
        });

        item_btn_txt_color_change.setMinHeight(0);
        item_btn_txt_color_change.setMinimumHeight(0);
        item_btn_txt_color_change.setText(context.getResources().getString(R.string.tool_bar_float_txt_color_button));
        // No setWidth here, unlike the other buttons, so these two size to their labels.
        item_btn_txt_color_change.setHeight(20);
        item_btn_txt_color_change.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        item_btn_txt_color_change.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onFloatViewTxtColorChange(context);
            }
        });

        item_btn_bg_color_change.setMinHeight(0);
        item_btn_bg_color_change.setMinimumHeight(0);
        item_btn_bg_color_change.setText(context.getResources().getString(R.string.tool_bar_float_bg_color_button));
        item_btn_bg_color_change.setHeight(20);
        item_btn_bg_color_change.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        item_btn_bg_color_change.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onFloatViewBGColorChange(context);
            }
        });

        item_btn_move_up.setMinHeight(0);
        item_btn_move_up.setMinimumHeight(0);
        item_btn_move_up.setText(context.getResources().getString(R.string.tool_bar_float_move_up_button));
        item_btn_move_up.setWidth(60);
        item_btn_move_up.setHeight(20);
        item_btn_move_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        item_btn_move_up.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onFloatViewMoveUp(context);
            }
        });

        item_btn_move_down.setMinHeight(0);
        item_btn_move_down.setMinimumHeight(0);
        item_btn_move_down.setText(context.getResources().getString(R.string.tool_bar_float_move_down_button));
        item_btn_move_down.setWidth(60);
        item_btn_move_down.setHeight(20);
        item_btn_move_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        item_btn_move_down.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onFloatViewMoveDown(context);
            }
        });

        item_text.setText(context.getResources().getString(R.string.tool_bar_menu_float_title_button));
        item_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        // The two empty text views only add space: 30 px in row 1 and 333 px before the row-2
        // buttons.
        item_text_1.setWidth(30);
        item_text_2.setWidth(333);
    }

    /**
     * Asks for the overlay to be closed; like the other senders it logs and returns on a null
     * context.
     */
    public static void onCloseFloatingDisplayView(Context layoutContext)
    {
        log("onCloseFloatingDisplayView");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_CLOSE);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    public static void onOpenFloatingDisplayView(Context layoutContext)
    {
        log("onOpenFloatingDisplayView");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        // Open is sent regardless of state; onUpdateFloatingViewOption ignores it when an instance
        // already exists.
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_OPEN);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    /**
     * Sends new text only while MtbBaseActivity reports the overlay running, so updates made while
     * it is stopped are dropped; open and close have no such check.
     */
    public static void onUpdateFloatingDisplayView(String str, Context layoutContext)
    {
        log("onUpdateFloatingDisplayView, str: " + str);

        if (null == str)
        {
            log("str is null");

            return;
        }

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        if (!MtbBaseActivity.isFloatingViewRunning())
        {
            log("MtbBaseActivity.mItemFloatingViewFlag is false");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_UPDATE_STR);
        // The text travels in the string extra and is parsed as HTML by onUpdateItemStr.
        intent.putExtra(STR_DATA_FLOATING_DISPLAY_UPDATE, str);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    /**
     * Each sender below differs only in the event code it puts in the intent; none checks whether
     * the overlay is shown, leaving that to the instance methods that handle it.
     */
    static void onFloatViewTxtBigger(Context layoutContext)
    {
        log("onFloatViewTxtBigger");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_TXT_BIG);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    static void onFloatViewTxtSmaller(Context layoutContext)
    {
        log("onFloatViewTxtSmaller");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_TXT_SMALL);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    static void onFloatViewTxtColorChange(Context layoutContext)
    {
        log("onFloatViewTxtColorChange");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_TXT_COLOR_CHANGE);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    static void onFloatViewBGColorChange(Context layoutContext)
    {
        log("onFloatViewBGColorChange");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_BG_COLOR_CHANGE);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    /**
     * Sends TRANS_BIG, whose handler lowers the alpha by 20, making the background more
     * transparent.
     */
    static void onFloatViewTransparentBigger(Context layoutContext)
    {
        log("onFloatViewTransparentBigger");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_TRANS_BIG);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    /**
     * Sends TRANS_SMALL, whose handler raises the alpha by 30, making the background more opaque.
     */
    static void onFloatViewTransparentSmaller(Context layoutContext)
    {
        log("onFloatViewTransparentSmaller");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_TRANS_SMALL);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    /**
     * Move up and down shift the content inside the button by scrolling; the window itself changes
     * place only by dragging.
     */
    static void onFloatViewMoveUp(Context layoutContext)
    {
        log("onFloatViewMoveUp");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_MOVE_UP);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    static void onFloatViewMoveDown(Context layoutContext)
    {
        log("onFloatViewMoveDown");

        if (null == layoutContext)
        {
            log("layoutContext is null");

            return;
        }

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_MOVE_DOWN);
        intent.setPackage(layoutContext.getPackageName());
        layoutContext.sendBroadcast(intent);
    }

    /**
     * Decodes one broadcast intent and applies it to itemFloatingView, returning the instance to
     * keep: a new one after open, null after close, otherwise the one passed in. The event extra
     * must be present, because switching on a null String throws NullPointerException.
     */
    public static MtbFloatingDisplayView onUpdateFloatingViewOption(Intent intent, MtbFloatingDisplayView itemFloatingView, Context context)
    {
        log("onUpdateFloatingViewOption");

        String eventStr = intent.getStringExtra(MtbFloatingDisplayView.EVENT_DATA_FLOATING_DISPLAY_UPDATE);

        switch (eventStr)
        {
        case FLOAT_VIEW_CLOSE:
            log("FLOAT_VIEW_CLOSE");

            // Close with no instance does nothing and returns null.
            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to open");

                break;
            }

            // The window is detached first, then the reference is dropped so the caller stores
            // null.
            itemFloatingView.onRemoveItemView();
            itemFloatingView = null;
            break;

        case FLOAT_VIEW_OPEN:
            log("FLOAT_VIEW_OPEN");

            // An existing instance is kept, so repeated opens never attach a second button.
            if (null != itemFloatingView)
            {
                log("itemFloatingView is exist, no need to open");

                break;
            }

            itemFloatingView = MtbFloatingDisplayView.onNewItemView(context);
            itemFloatingView.onDrawItemView();
            break;

        case FLOAT_VIEW_UPDATE_STR:
            log("FLOAT_VIEW_UPDATE_STR");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to update");

                break;
            }

            // Null text is ignored; the string extra is set only by onUpdateFloatingDisplayView.
            String updateStr = intent.getStringExtra(MtbFloatingDisplayView.STR_DATA_FLOATING_DISPLAY_UPDATE);
            log("updateStr: " + updateStr);

            if (null == updateStr)
            {
                log("updateStr is null");

                break;
            }

            itemFloatingView.onUpdateItemStr(updateStr);
            break;

        // Every remaining case follows one pattern: skip when there is no instance, else call the
        // matching instance method, which does its own shown-state checks.
        case FLOAT_VIEW_TXT_BIG:
            log("FLOAT_VIEW_TXT_BIG");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to big btn");

                break;
            }

            itemFloatingView.onButtonTxtBigger();
            break;

        case FLOAT_VIEW_TXT_SMALL:
            log("FLOAT_VIEW_TXT_SMALL");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to small btn");

                break;
            }

            itemFloatingView.onButtonTxtSmaller();
            break;

        case FLOAT_VIEW_TXT_COLOR_CHANGE:
            log("FLOAT_VIEW_TXT_COLOR_CHANGE");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to change txt color");

                break;
            }

            itemFloatingView.onButtonTxtColorChange();
            break;

        case FLOAT_VIEW_BG_COLOR_CHANGE:
            log("FLOAT_VIEW_BG_COLOR_CHANGE");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to change bg color");

                break;
            }

            itemFloatingView.onButtonBGColorChange();
            break;

        case FLOAT_VIEW_TRANS_BIG:
            log("FLOAT_VIEW_TRANS_BIG");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to big btn");

                break;
            }

            itemFloatingView.onBtnTransparentBigger();
            break;

        case FLOAT_VIEW_TRANS_SMALL:
            log("FLOAT_VIEW_TRANS_SMALL");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to small btn");

                break;
            }

            itemFloatingView.onBtnTransparentSmaller();
            break;

        case FLOAT_VIEW_MOVE_UP:
            log("FLOAT_VIEW_MOVE_UP");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to move up");

                break;
            }

            itemFloatingView.onButtonMoveUp();
            break;

        case FLOAT_VIEW_MOVE_DOWN:
            log("FLOAT_VIEW_MOVE_DOWN");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to move down");

                break;
            }

            itemFloatingView.onButtonMoveDown();
            break;

        // Arrives from onButtonMoveIntent after a text, size or alpha change and restores the
        // scroll distance.
        case FLOAT_VIEW_MOVE_UPDATE:
            log("FLOAT_VIEW_MOVE_UPDATE");

            if (null == itemFloatingView)
            {
                log("itemFloatingView is null, no need to move down");

                break;
            }

            itemFloatingView.onButtonMoveUpdate();
            break;

        // Unknown codes change nothing; the instance passed in is returned.
        default:
            log("invalid eventStr: " + eventStr);
            break;
        }

        return itemFloatingView;
    }

    /**
     * Tracks whether the overlay should be on: open gives true, close gives false, and any other
     * code returns viewFlag unchanged, so code 2 with viewFlag true returns true. The event must
     * parse as an int, since Integer.parseInt throws NumberFormatException on null or non-digits.
     */
    public static boolean onUpdateFloatingViewFlag(Intent intent, boolean viewFlag)
    {
        String eventStr = intent.getStringExtra(MtbFloatingDisplayView.EVENT_DATA_FLOATING_DISPLAY_UPDATE);
        int eventId = Integer.parseInt(eventStr);

        if (Integer.parseInt(MtbFloatingDisplayView.FLOAT_VIEW_OPEN) == eventId)
        {
            log("FLOAT_VIEW_OPEN in DataDisplay");

            return true;
        }
        else if (Integer.parseInt(MtbFloatingDisplayView.FLOAT_VIEW_CLOSE) == eventId)
        {
            log("FLOAT_VIEW_CLOSE in DataDisplay");

            return false;
        }

        return viewFlag;
    }

    /**
     * Detaches the button and clears the shared state tied to that window; if any guard fails it
     * returns with nothing removed.
     */
    public void onRemoveItemView()
    {
        log("onRemoveItemView");

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        // removeView runs before the fields are cleared; with the button and params null, the
        // style and move methods return early from here on.
        mWindowManager.removeView(mBtnFloatingView);
        mViewFlag = false;
        mBtnFloatingView = null;
        mParams = null;
        // Text size, alpha and color indices are left as they are and carry over to the next view.
        mIsFirstFlag = true;
        mBtnMoveDistance = 0;
    }

    /**
     * Attaches the button built by the constructor with this instance's params, once; a call while
     * already shown does nothing.
     */
    public void onDrawItemView()
    {
        log("onDrawItemView");

        //draw the new instance(mBtnFloatingView) to Android Framework window screen
        if (!mViewFlag)
        {
            mWindowManager.addView(mBtnFloatingView, mParams);
            mViewFlag = true;
            // The freshly attached button has not been scrolled, so the stored distance is reset
            // to match.
            mBtnMoveDistance = 0;
        }
    }

    /**
     * Shows str, parsed as HTML, on the button, then broadcasts a move update so the stored scroll
     * distance is applied again after the text change.
     */
    public void onUpdateItemStr(String str)
    {
        log("onUpdateItemStr, str = " + str);

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        // on the first update, re-apply alpha and text size as they are
        if (mIsFirstFlag)
        {
            // Alpha and text size keep their values. The text size replaces the 5 sp set at
            // creation with mBtnTxtSize in px.
            mBtnFloatingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTxtSize);
            mBtnFloatingView.getBackground().setAlpha(mBtnAlpha);
            mIsFirstFlag = false;
        }

        mBtnFloatingView.setText(Html.fromHtml(str));
        mBtnFloatingView.getBackground().setAlpha(mBtnAlpha);

        log("scrollTo, mBtnMoveDistance = " + mBtnMoveDistance);

        // The scroll is restored later, when the move-update broadcast is handled by
        // onUpdateFloatingViewOption, not within this call.
        onButtonMoveIntent();
    }

    /**
     * Grows the text by 1 px per call. The limit is checked before the step, so 86 can still grow
     * to 87 and then further calls stop; together with the lower check the size stays between 1
     * and 87 px.
     */
    public void onButtonTxtBigger()
    {
        log("onButtonTxtBigger, mBtnTxtSize = " + mBtnTxtSize);

        if (mBtnTxtSize > 86)
        {
            log("mBtnTxtSize is too big");

            return;
        }

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        mBtnTxtSize++;
        mBtnFloatingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTxtSize);

        onButtonMoveIntent();
    }

    /**
     * Shrinks the text by 1 px per call; 2 can still shrink to 1, after which calls stop.
     */
    public void onButtonTxtSmaller()
    {
        log("onButtonTxtSmaller, mBtnTxtSize = " + mBtnTxtSize);

        if (mBtnTxtSize < 2)
        {
            log("mBtnTxtSize is too small");

            return;
        }

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        mBtnTxtSize--;
        mBtnFloatingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTxtSize);

        onButtonMoveIntent();
    }

    /**
     * Lowers the background alpha by 20 per call, for example from 100 to 80, making it more
     * transparent.
     */
    public void onBtnTransparentBigger()
    {
        log("onBtnTransparentBigger");

        if (mBtnAlpha < MIN_PARAM_ALPHA)
        {
            log("mBtnAlpha is too small");

            return;
        }

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        mBtnAlpha -= 20;

        // The button is detached, given the new alpha and attached again with the same params, so
        // the dragged position held in mParams is kept.
        mWindowManager.removeView(mBtnFloatingView);
        mBtnFloatingView.getBackground().setAlpha(mBtnAlpha);
        mWindowManager.addView(mBtnFloatingView, mParams);

        onButtonMoveIntent();
    }

    public void onBtnTransparentSmaller()
    {
        log("onBtnTransparentSmaller");

        if (mBtnAlpha > MAX_PARAM_ALPHA)
        {
            log("mBtnAlpha is too big");

            return;
        }

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        // Raises alpha by 30, for example from 100 to 130, making the background more opaque.
        mBtnAlpha += 30;

        mWindowManager.removeView(mBtnFloatingView);
        mBtnFloatingView.getBackground().setAlpha(mBtnAlpha);
        mWindowManager.addView(mBtnFloatingView, mParams);

        onButtonMoveIntent();
    }

    public void onButtonTxtColorChange()
    {
        log("onButtonTxtColorChange");

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        // The index wraps to 0 on reaching size() - 1, which is 5, then steps past the
        // background's index once. So only entries 0 to 4 are ever chosen. For example, with the
        // background at 1, the text index goes 0 → 2.
        mBtnTxtColorId++;
        if (mBtnTxtColorId >= (mColorList.size() - 1))
        {
            log("mBtnTxtColorId reset to 0");
            mBtnTxtColorId = 0;
        }
        // Example with the background at 0: text index 4 steps to 5, wraps to 0, meets the
        // background and moves on to 1. After this step the text and background indices always
        // differ.
        if (mBtnTxtColorId == mBtnBgColorId)
        {
            log("mBtnTxtColorId == mBtnBgColorId");
            mBtnTxtColorId = (mBtnTxtColorId + 1) % (mColorList.size() - 1);
        }
        mBtnFloatingView.setTextColor(Color.parseColor((String) mColorList.get(mBtnTxtColorId)));
    }

    public void onButtonBGColorChange()
    {
        log("onButtonBGColorChange");

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        // The index wraps to 0 on reaching the list size, then steps past the text color's index
        // once, so every entry can be chosen.
        mBtnBgColorId++;
        if (mBtnBgColorId >= mColorList.size())
        {
            log("mBtnBgColorId reset to 0");
            mBtnBgColorId = 0;
        }
        // Example with the text at 0: background index 5 steps to 6, wraps to 0, meets the text
        // and moves on to 1. The text index never exceeds 4, so this second step cannot wrap back
        // onto it.
        if (mBtnBgColorId == mBtnTxtColorId)
        {
            log("mBtnBgColorId == mBtnTxtColorId");
            mBtnBgColorId = (mBtnBgColorId + 1) % mColorList.size();
        }
        mBtnFloatingView.setBackgroundColor(Color.parseColor((String) mColorList.get(mBtnBgColorId)));
    }

    /**
     * Adds 100 px to the scroll; a positive y in scrollTo shows lower content, so the text moves
     * up inside the button. Two ups and one down leave the distance at 100.
     */
    public void onButtonMoveUp()
    {
        log("onButtonMoveUp");

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        mBtnMoveDistance = mBtnMoveDistance + mBtnMoveStep;
        mBtnFloatingView.scrollTo(0, mBtnMoveDistance);
    }

    /**
     * Subtracts 100 px; below 0 the text sits lower than where it started.
     */
    public void onButtonMoveDown()
    {
        log("onButtonMoveDown");

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        mBtnMoveDistance = mBtnMoveDistance - mBtnMoveStep;
        mBtnFloatingView.scrollTo(0, mBtnMoveDistance);
    }

    /**
     * Re-applies the stored distance without changing it; reached only through the move-update
     * event.
     */
    public void onButtonMoveUpdate()
    {
        log("onButtonMoveUpdate");

        if (null == mBtnFloatingView)
        {
            log("mBtnFloatingView");

            return;
        }

        if (null == mParams)
        {
            log("mParams is null");

            return;
        }

        if (!mViewFlag)
        {
            log("mViewFlag == false");

            return;
        }

        mBtnFloatingView.scrollTo(0, mBtnMoveDistance);
    }

    /**
     * Uses the static context from the constructor to send the move-update event within its own
     * package; the scroll is applied only when that broadcast is handled.
     */
    public void onButtonMoveIntent()
    {
        log("onButtonMoveIntent");

        Intent intent = new Intent(XIAOMI_ACTION_DATA_FLOATING_DISPLAY_UPDATE);
        intent.putExtra(EVENT_DATA_FLOATING_DISPLAY_UPDATE, FLOAT_VIEW_MOVE_UPDATE);
        intent.setPackage(mItemContext.getPackageName());
        mItemContext.sendBroadcast(intent);
    }

    /**
     * Only logs; no view or field is released here, which is done by onRemoveItemView.
     */
    public static void dispose()
    {
        log("dispose");
    }

    /**
     * Every message goes through ModemUtils.logd under LOG_TAG with an MTB_ prefix.
     */
    static void log(String logStr)
    {
        ModemUtils.logd(LOG_TAG, "MTB_ " + logStr);
    }

    /**
     * An inner, non-static class so it can use the outer instance's mParams and mWindowManager to
     * move its own window.
     */
    public class MtbFloatButton extends Button
    {
        /**
         * Touch position inside the button at ACTION_DOWN, kept so dragging moves the window
         * without jumping its corner to the finger.
         */
        private float mTouchStartX = 0;
        private float mTouchStartY = 0;

        public MtbFloatButton(Context context)
        {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Raw coordinates are screen-relative, unlike getX and getY; 25 px is taken off y
            // before it is used for positioning below.
            float xCurrseen = event.getRawX();
            float yCurrseen = event.getRawY() - 25;
            log("onTouchEvent, currX = " + xCurrseen + ", currY = " + yCurrseen);

            // Returning true for every event consumes it without calling super, so the button gets
            // no click or pressed handling and only drags.
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                log("onTouchEvent ACTION_DOWN, startX = " + mTouchStartX + ", startY = " + mTouchStartY
                        + ", currX = " + xCurrseen + ", currY = " + yCurrseen);
                break;

            case MotionEvent.ACTION_MOVE:
                log("onTouchEvent ACTION_MOVE, startX = " + mTouchStartX + ", startY = " + mTouchStartY
                        + ", currX = " + xCurrseen + ", currY = " + yCurrseen);
                // Move and up both reposition, so the place of the last event is applied when the
                // finger lifts.
                updateViewPosition(xCurrseen, yCurrseen);
                break;

            case MotionEvent.ACTION_UP:
                log("onTouchEvent ACTION_UP, startX = " + mTouchStartX + ", startY = " + mTouchStartY + ", currX = "
                        + xCurrseen + ", currY = " + yCurrseen);
                updateViewPosition(xCurrseen, yCurrseen);
                // Offsets are cleared after the final position is set, ready for the next
                // ACTION_DOWN.
                mTouchStartX = mTouchStartY = 0;
                break;

            default:
                log("onTouchEvent do nothing, startX = " + mTouchStartX + ", startY = " + mTouchStartY + ", currX = "
                        + xCurrseen + ", currY = " + yCurrseen);
            }

            return true;
        }

        /**
         * Places the window's top-left corner so the touched point stays under the finger.
         * Example: touched at (10, 5) inside the button with the finger at raw (300, 425), y
         * becomes 400, so the window goes to (290, 395).
         */
        private void updateViewPosition(float x, float y)
        {
            mParams.x = (int) (x - mTouchStartX);
            mParams.y = (int) (y - mTouchStartY);
            // updateViewLayout moves the already attached window with the new params without
            // removing it.
            mWindowManager.updateViewLayout(this, mParams);
        }
    }
}
