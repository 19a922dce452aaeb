/*
 * Checks that BaseDialog.getDialog shows a dialog at once, shows a button only when its slot gets
 * both a text and a listener, and shows dividers only between visible buttons. listener() logs
 * each click as its name plus the `which` value and keeps the dialog it was handed. shown() turns
 * the five button and divider views into a pattern string, and dialog() builds a dialog from three
 * optional texts. The first test compares patterns; the second checks texts, click routing and the
 * hidden title.
 */
package com.evtanix.store.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /**
     * Robolectric's setup() drives the activity through create, start and resume, so dialogs built
     * on it can be shown.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Clicks are logged in order, for example "c2" when the listener named "c" gets which 2.
     */
    private final List<String> clicks = new ArrayList<>();
    private BaseDialog clicked;

    private DialogInterface.OnClickListener listener(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(name + which);
                // The cast fails the test if the dialog passed to onClick is not a BaseDialog.
                clicked = (BaseDialog) dialog;
            }
        };
    }

    /** Which of button one, divider one, button two, divider two, button three show: e.g. "1|2--". */
    private static String shown(BaseDialog dialog) {
        // The ids follow on-screen order and pair index by index with marks, so a hidden view
        // prints "-" in its place.
        int[] ids = {R.id.btn_dialog_one, R.id.img_dialog_one, R.id.btn_dialog_two, R.id.img_dialog_two, R.id.btn_dialog_three};
        String[] marks = {"1", "|", "2", "|", "3"};
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            out.append(dialog.findViewById(ids[i]).getVisibility() == View.VISIBLE ? marks[i] : "-");
        }
        return out.toString();
    }

    /**
     * A null text gets a null listener, so each slot is either complete or wholly absent.
     */
    private BaseDialog dialog(String b1, String b2, String b3) {
        return BaseDialog.getDialog(activity, "标题", "内容",
                b1, b1 == null ? null : listener("a"), b2, b2 == null ? null : listener("b"),
                b3, b3 == null ? null : listener("c"));
    }

    @Test
    public void buttonsAndDividersFollowTheCombination() {
        // Divider one shows when button one and any later button show ("1|--3"). Divider two shows
        // only when buttons two and three both show ("--2|3", "1|2--").
        assertEquals("1|2|3", shown(dialog("一", "二", "三")));
        assertEquals("1|2--", shown(dialog("一", "二", null)));
        assertEquals("--2|3", shown(dialog(null, "二", "三")));
        assertEquals("1|--3", shown(dialog("一", null, "三")));
        assertEquals("1----", shown(dialog("一", null, null)));
        assertEquals("--2--", shown(dialog(null, "二", null)));
        assertEquals("----3", shown(dialog(null, null, "三")));
        // No button at all, or a text without a listener: title and message still show, the
        // incomplete buttons are hidden.
        BaseDialog none = dialog(null, null, null);
        assertEquals("-----", shown(none));
        assertEquals("内容", ((TextView) none.findViewById(R.id.txt_dialog_msg)).getText().toString());
        // Button one has a text but no listener, so it is hidden. Button two has both, so it stays
        // visible.
        BaseDialog textOnly = BaseDialog.getDialog(activity, "标题", "内容", "一", null, "二", listener("b"), null, null);
        assertEquals(View.GONE, textOnly.findViewById(R.id.btn_dialog_one).getVisibility());
        assertEquals(View.VISIBLE, textOnly.findViewById(R.id.btn_dialog_two).getVisibility());
        assertEquals("标题", ((TextView) textOnly.findViewById(R.id.txt_dialog_title)).getText().toString());
    }

    @Test
    public void titleMessageAndClicksReachTheirListeners() {
        BaseDialog dialog = dialog("确定", "取消", "稍后");
        // getDialog has already shown the dialog; no show() call is needed.
        assertTrue(dialog.isShowing());
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.txt_dialog_msg)).getText().toString());
        assertEquals("取消", ((Button) dialog.findViewById(R.id.btn_dialog_two)).getText().toString());

        dialog.findViewById(R.id.btn_dialog_three).performClick();
        dialog.findViewById(R.id.btn_dialog_one).performClick();
        dialog.findViewById(R.id.btn_dialog_two).performClick();
        // The `which` value matches the slot (0, 1, 2) whatever order the buttons are clicked in.
        assertEquals("[c2, a0, b1]", clicks.toString());
        assertSame(dialog, clicked);
        // a later dialog does not take the place of the one whose button is clicked
        BaseDialog later = dialog("确定", null, null);
        dialog.findViewById(R.id.btn_dialog_one).performClick();
        assertSame(dialog, clicked);
        later.findViewById(R.id.btn_dialog_one).performClick();
        assertSame(later, clicked);

        // An empty title hides the title view rather than showing a blank line.
        BaseDialog untitled = BaseDialog.getDialog(activity, "", "确定要退出吗?", "确定", listener("a"), "取消", listener("b"), null, null);
        assertEquals(View.GONE, untitled.findViewById(R.id.txt_dialog_title).getVisibility());
    }
}
