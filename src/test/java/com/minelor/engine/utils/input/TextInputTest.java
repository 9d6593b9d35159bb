/*
 * Drives the engine's on-screen text field through Robolectric and checks both the view and the
 * engine calls it reports. show builds a TextInput on the game thread and shows it; each test then
 * acts on the static ImeFixEditText the way a keyboard or user would, and said looks the resulting
 * call up in the engine transcript kept by the Game rule. TextInput.editText and
 * TextInput.inputActive are static, so a later TextInput in the same test reconfigures the view an
 * earlier one created, and a captured reference stays valid until destroyInput.
 */
package com.minelor.engine.utils.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.project.CustomGameActivity;
import com.minelor.project.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    @Rule
    public final Game game = new Game();

    /** The engine's new TextInput and show(), on the game thread. */
    private static TextInput show(String type, String text, int maxLength, String regex, boolean singleLine) {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the new input back to the caller.
        TextInput[] input = new TextInput[1];
        // input[0] is read right after this call, which relies on onGameThread finishing the block
        // before it returns.
        Game.onGameThread(() -> {
            // Place and size are unscaled units (10,20 and 300 by 40); the assertions multiply
            // them by DeviceInfo's scale to get pixels.
            input[0] = new TextInput("name", "TextField", type, text.getBytes(StandardCharsets.UTF_8), 10, 20, 300, 40,
                    singleLine, maxLength, 30, 0xff00ff00, regex);
            try {
                input[0].show();
            } catch (InterruptedException e) {
                // Rethrowing as an AssertionError fails the test at once, instead of returning a
                // null input.
                throw new AssertionError(e);
            }
        });
        return input[0];
    }

    private static boolean said(String line) {
        // Each engine call is a whole line with prefix and newline, so the argument text must
        // match exactly, not just start the same.
        return Game.engine().contains("engine: TextInput." + line + "\n");
    }

    @Test
    public void anEditIsShownTypedIntoAndEndedWithDone() {
        // Limit 5, no regex, single line, preloaded with "hi", so the cursor starts at offset 2.
        TextInput input = show("", "hi", 5, "", true);
        ImeFixEditText view = TextInput.editText;
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.hasFocus());
        assertEquals(2, view.getSelectionStart());
        assertEquals((int) (300 * DeviceInfo.getScaleX()), view.getLayoutParams().width);
        assertEquals((int) (40 * DeviceInfo.getScaleY()), view.getLayoutParams().height);
        assertTrue(said("jniBeginEditing()"));

        // The insertion is reported as the character, its start 2 and count 1, then a change
        // notice, and getText returns the UTF-8 bytes of the new text.
        view.append("你");
        assertTrue(said("jniChangeCharacter(你, 2, 1)"));
        assertTrue(said("jniDidChange()"));
        assertArrayEquals("hi你".getBytes(StandardCharsets.UTF_8), input.getText());
        view.getText().delete(2, 3);
        // A deletion is reported as a backspace character with count 0 at the offset where it
        // happened.
        assertTrue(said("jniChangeCharacter(\b, 2, 0)"));
        // "hi" plus "defg" would be 6 characters against a limit of 5, so the whole insertion is
        // refused rather than cut to fit.
        view.append("defg");
        assertEquals("hi", view.getText().toString());

        // Done hides the view, clears inputActive and reports both the end of editing and the
        // hidden keyboard.
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(said("jniEndEditing()"));
        assertTrue(said("jniNotifyKeyboardHidden()"));
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertFalse(TextInput.inputActive);
    }

    @Test
    public void filtersDropWhatTheyRefuseAndBackOrHideEndTheEdit() {
        // The regex is checked per inserted character; a maxLength of 0 sets no cap, as the
        // accepted "7" shows.
        show("", "", 0, "[0-9]", true);
        ImeFixEditText view = TextInput.editText;
        view.append("a");
        view.append("7");
        assertEquals("7", view.getText().toString());
        view.append("☺");
        assertEquals("7", view.getText().toString());
        assertEquals("Only Chinese characters, English, numbers and some punctuation marks can be input",
                ShadowToast.getTextOfLatestToast());

        // Back reaches the root layout before the IME, sent as a full down and up pair, and ends
        // the edit just as Done does.
        GameActivity.instance.getRootLayout().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameActivity.instance.getRootLayout().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(said("jniEndEditing()"));
        assertFalse(TextInput.inputActive);

        // This second input reuses the same static view, so view still points at it.
        TextInput again = show("", "x", 0, "", true);
        assertTrue(TextInput.inputActive);
        Game.onGameThread(() -> {
            try {
                again.hide();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(View.INVISIBLE, view.getVisibility());
        // Splitting on the call text gives one piece more than there are matches, so 2 means the
        // hidden keyboard was reported once for Back and once for hide.
        assertEquals(2, Game.engine().split("engine: TextInput.jniNotifyKeyboardHidden\\(\\)").length - 1);
    }

    private static void assertShownAt(View view, int x, int y) {
        // Idling the main looper runs the posted layout work, so getX and getY show the latest
        // move.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) (x * DeviceInfo.getScaleX()), (int) view.getX());
        assertEquals((int) (y * DeviceInfo.getScaleY()), (int) view.getY());
    }

    @Test
    public void theEngineSetsTextPlaceSizeCursorTypeAndClipboard() {
        TextInput input = show("", "ab", 0, "", false);
        ImeFixEditText view = TextInput.editText;
        // A key event typed into the view goes through the same change reporting as appended text:
        // 'c' at offset 2, count 1.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
        assertTrue(said("jniChangeCharacter(c, 2, 1)"));
        // One call a task: a text change waits for the game thread, as setPos waits for the UI.
        Game.onGameThread(() -> input.setPos(100, 50));
        assertShownAt(view, 100, 50);
        // setText replaces the text and addText appends to it, which gives "xyzde".
        Game.onGameThread(() -> input.setText("xyz".getBytes()));
        Game.onGameThread(() -> input.addText("de".getBytes()));
        Game.onGameThread(() -> input.setSize(200, 60));
        Game.onGameThread(() -> input.setCursorPosition(1));
        assertEquals("xyzde", view.getText().toString());
        // The position survives the later text and size changes.
        assertShownAt(view, 100, 50);
        assertEquals((int) (200 * DeviceInfo.getScaleX()), view.getLayoutParams().width);
        assertEquals(1, view.getSelectionStart());
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // After Done this edit leaves the view disabled as well as hidden.
        assertFalse(view.isEnabled());

        // names and types are parallel arrays: the type name at each index must yield the
        // InputType flags at that index.
        String[] names = {"Password", "EmailAddress", "NumberPad", "URL"};
        int[] types = {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI};
        for (int i = 0; i < names.length; i++) {
            // The constructor alone, without show or the game thread, reconfigures the shared
            // view.
            new TextInput("n", "TextField", names[i], new byte[0], 0, 0, 10, 10, true, 0, -1, 0, "");
            // The type name is the assertion message, so a failure names the mapping that broke.
            assertEquals(names[i], types[i], view.getInputType());
        }
        // "TextView" with singleLine false gives multi-line text input.
        new TextInput("n", "TextView", "", new byte[0], 0, 0, 10, 10, false, 0, -1, 0, "");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, view.getInputType());

        TextInput.copyStr("copied");
        ClipboardManager clipboard = (ClipboardManager) game.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // destroyInput clears the static reference and removes the view from the root layout.
        TextInput.destroyInput();
        assertNull(TextInput.editText);
        assertEquals(-1, GameActivity.instance.getRootLayout().indexOfChild(view));
    }
}
