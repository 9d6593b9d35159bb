/*
 * Drives one shared Android EditText for a native text-input widget. The constructor schedules
 * initInput on the UI thread; show() blocks until that is done, then opens the keyboard and
 * attaches listeners; closeKeyboard() or hide() ends editing. Each edit goes to the native side on
 * the GL thread through ChangeCharacterRunnable and TextInputChangedTask while the UI thread waits
 * on changeLock, so the native answer is known before the edit is kept or undone. Static fields
 * such as editText, inputActive, savedX, savedY and positionFixed are shared by every instance,
 * and String fields serve as wait/notify monitors.
 */
package com.minelor.engine.utils.input;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.Logger;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.view.MyRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class TextInput implements TextView.OnEditorActionListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener, SoftKeyboardUtil.KeyboardHeightListener, MyRelativeLayout.ImeBackKeyListener {
    /**
     * Set by InitRunnable or DelayedInitRunnable under this object's monitor; show() waits for it.
     */
    volatile boolean ready = false;
    private int maxLength;
    /**
     * Native answer from jniChangeCharacter for the latest edit; false makes syncEditable roll the
     * text back.
     */
    volatile boolean characterAccepted = true;

    private static ClipboardManager clipboardManager;

    public static InputMethodManager inputMethodManager;

    /**
     * One field for every instance: the first initInput creates it, later calls reuse it, and
     * destroyInput removes it and sets it to null.
     */
    public static ImeFixEditText editText = null;
    /**
     * Gate checked by the watcher, editor and key callbacks; true only from show() until
     * deactivate() or the next init.
     */
    public static boolean inputActive = false;

    private String inputName = null;

    String filterRegex = "";
    InputFilter charFilter;

    private boolean isTextView;
    private volatile boolean closing;
    private boolean keyboardShown;

    private boolean ignoreChanges;

    private int cursorPosition;
    /**
     * Rollback snapshot, taken in beforeTextChanged and again after an accepted edit, and written
     * back by restoreText.
     */
    private String lastText;
    private int lastBefore;

    /**
     * Completion flag shared by the changeLock and hideLock handshakes; it is reset before each
     * post so a stale true cannot end a wait.
     */
    volatile boolean callbackDone;
    volatile boolean positionDone;

    public static Timer timer;
    public static TimerTask timerTask;

    public TextInput(String name, String widgetType, String type, byte[] text, int x, int y, int width, int height, boolean singleLine, int maxLength, int fontSize, int textColor, String filterRegex) {
        charFilter = new CharacterFilter(this);
        lastText = "";
        ignoreChanges = false;
        lastBefore = 0;
        isTextView = false;


        ready = false;

        // When there is no field, or the field is invisible, it is configured as soon as the UI
        // thread runs; a visible field is reconfigured only after 1000 ms.
        if (editText == null || editText.getVisibility() == View.INVISIBLE) {
            GameActivity.instance.runOnUiThread(new InitRunnable(this, name, widgetType, type, text, x, y, width, height, singleLine, maxLength, fontSize, textColor, filterRegex));
        } else {
            GameActivity.uiHandler.postDelayed(new DelayedInitRunnable(this, name, widgetType, type, text, x, y, width, height, singleLine, maxLength, fontSize, textColor, filterRegex), 1000);
        }
    }

    /**
     * Called by InitRunnable and DelayedInitRunnable while they hold this object's monitor. Design
     * coordinates are scaled by the device factors and truncated: width 300 at scaleX 1.5 becomes
     * 450 pixels. The position is always saved, but applied here only once positionFixed is set.
     */
    final void initInput(final String name, String widgetType, String type, byte[] text, int x, int y, int width, int height, boolean singleLine, int maxLength, int fontSize, int textColor, String filterRegex) {

        this.inputName = name;
        this.singleLine = singleLine;
        this.maxLength = maxLength;

        if (widgetType.equals("TextView"))
            isTextView = true;

        final int newWidth = (int) (width * DeviceInfo.getScaleX());
        final int newHeight = (int) (height * DeviceInfo.getScaleY());

        final int newX = (int) (x * DeviceInfo.getScaleX());
        final int newY = (int) (y * DeviceInfo.getScaleY());

        DeviceInfo.getScreenHeight();
        boolean singleLineFlag = isTextView;

        // First use creates the field, invisible, with fixed padding, gravity, IME options, a
        // transparent background and 22 sp text; the line counters are reset only here.
        if (editText == null) {
            editText = new ImeFixEditText(GameActivity.instance);

            lineCount = 1;
            maxLineCount = 32;

            editText.setVisibility(View.INVISIBLE);
            editText.setPadding(2, 0, 2, 0);
            editText.setGravity(Gravity.LEFT | Gravity.TOP);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, newHeight);
            params.leftMargin = 0;
            params.topMargin = 0;
            // Added with RelativeLayout parameters, which the resize paths cast back to.
            GameActivity.instance.getRootLayout().addView(editText, params);

            editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            editText.setBackgroundColor(Color.alpha(0));
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            editText.setLayoutParams(layoutParams);
        }

        savedX = newX;
        savedY = newY;

        // Until the first edit sets positionFixed in beforeTextChanged, the field is placed there
        // instead of here.
        if (positionFixed) {
            editText.setX(newX);
            editText.setY(newY);
        }
        editText.setEnabled(false);

        // The watcher ignores this setText because the callers cleared inputActive first.
        editText.setText(new String(text));
        applyInputType(type);

        applyTextColor(0xFFFFFFFF);

        setFontSize(fontSize);
        setFilterRegex(filterRegex);
    }

    static void cleanupJni() {
        releaseJNI();
    }

    /**
     * A negative size leaves the current size; any other is scaled by two thirds in sp, so 30
     * becomes 20 and 0 stays 0.
     */
    private void setFontSize(int size) {

        if (size < 0) return;

        editText.setTextSize(size * 0.6666667F);
    }

    private void applyTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * Runs on the UI thread from afterTextChanged. A native rejection, or text longer than a
     * positive maxLength (11 characters with maxLength 10), restores lastText; a maxLength of 0 or
     * less never limits. Otherwise the accepted text becomes the new snapshot, and
     * TextInputChangedTask runs on the GL thread while this thread waits on changeLock for
     * callbackDone.
     */
    private void syncEditable(Editable s) throws InterruptedException {

        if (!characterAccepted || (maxLength > 0 && s.toString().length() > maxLength)) {
            restoreText(s);
        } else {
            lastText = editText.getText().toString();
            callbackDone = false;
            GameActivity.instance.gameView.runOnGLThread(new TextInputChangedTask(this));
            synchronized (changeLock) {
                while (!callbackDone)
                    changeLock.wait();
            }
        }
    }

    /**
     * ignoreChanges is raised around clear and append because each fires the watcher, which would
     * otherwise sync a half-restored text.
     */
    private void restoreText(Editable s) {
        ignoreChanges = true;
        s.clear();
        s.append(lastText);
        ignoreChanges = false;
    }

    /**
     * Sends a synthetic down event and an up event 500 ms later, at the same point, straight to
     * the view's onTouchEvent, then recycles both.
     */
    void simulateTap(View v, float x, float y) {

        MotionEvent e, u;
        long dwTime = SystemClock.uptimeMillis();
        e = MotionEvent.obtain(dwTime, dwTime, MotionEvent.ACTION_DOWN, x, y, 0);
        Logger.logDebug("TextInput", String.format("setSimulateClick ? %d", (10 & 0xFF00 >> 8)));

        u = MotionEvent.obtain(dwTime + 500, dwTime + 500, MotionEvent.ACTION_UP, x, y, 0);

        v.onTouchEvent(e);
        v.onTouchEvent(u);
        e.recycle();
        u.recycle();
    }

    /**
     * characterAccepted is reset to true and callbackDone to false before posting, so only this
     * edit's answer counts; the UI thread blocks until ChangeCharacterRunnable signals changeLock.
     */
    private void changeCharacter(String text, int pos, int count) throws InterruptedException {
        characterAccepted = true;
        callbackDone = false;
        GameActivity.instance.gameView.runOnGLThread(new ChangeCharacterRunnable(this, text, pos, count));
        synchronized (changeLock) {
            while (!callbackDone)
                changeLock.wait();
        }
    }

    private static native void initJNI();

    private static native void releaseJNI();

    @Override
    public void onImeBackKey() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        closeKeyboard();
    }

    /**
     * Called by KeyboardLayoutListener: an open keyboard has its height sent to the native side on
     * the game thread, and a closed one ends editing.
     */
    @Override
    public void onKeyboardHeightChanged(int height, boolean isShowed) {

        if (isShowed) {
            keyboardShown = false;
            CommonUtils.postToGameThread(new NotifyKeyboardShownRunnable(this, height));
        } else
            closeKeyboard();
    }

    /**
     * Listeners are cleared first so later layout changes cannot call back in, and closing makes
     * getText read the live field. deactivate() runs while hideLock is held; wait releases that
     * lock so EndEditingRunnable can take it and notify. Interrupts are logged and the wait goes
     * on.
     */
    private void closeKeyboard() {
        clearBackKeyListener();

        closing = true;

        callbackDone = false;
        GameActivity.instance.gameView.runOnGLThread(new EndEditingRunnable(this));
        synchronized (hideLock) {
            deactivate();
            while (!callbackDone)
                try {
                    hideLock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("TextInput", e);
                }
        }
    }

    private void clearBackKeyListener() {
        GameActivity.instance.getRootLayout().setImeBackKeyListener(null);
        SoftKeyboardUtil.setKeyboardListener(null);
    }

    /**
     * Replaces every filter on the field with the single CharacterFilter; maxLength is enforced in
     * syncEditable instead.
     */
    public void setFilterRegex(String regex) {
        filterRegex = regex;
        editText.setFilters(new InputFilter[]{charFilter});
    }

    public void addText(byte[] text) {
        GameActivity.instance.runOnUiThread(new AppendTextRunnable(this, text));
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!inputActive)
            return;
        if (ignoreChanges)
            return;
        try {
            syncEditable(s);
            GameActivity.instance.runOnUiThread(new LineCountRunnable(this));
        } catch (InterruptedException e) {
            Logger.logException("TextInput", e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

        if (!inputActive)
            return;
        if (ignoreChanges)
            return;

        Logger.logDebug("TextInput", "beforeTextChanged fix pos. keyboardHeight=" + SoftKeyboardUtil.getKeyboardHeight());
        // On the first edit, while no open keyboard has ever been measured, the field moves to the
        // saved position and positionFixed is set, so later inits place the field directly.
        if (SoftKeyboardUtil.getKeyboardHeight() == -1 && !positionFixed) {
            positionFixed = true;
            editText.setX(savedX);
            editText.setY(savedY);
            editText.requestLayout();

            Logger.logDebug("TextInput", "beforeTextChanged fix pos. x=" + savedX + ", y=" + savedY);
        }

        lastText = s.toString();
    }


    public int getCursorPosition() {
        return editText.getSelectionStart();
    }

    public String getInputName() {
        return inputName;
    }

    public int getMCursorPosition() {
        Logger.logInfo("TextInput", "getMCursorPosition: " + cursorPosition);
        return cursorPosition;
    }


    /**
     * Reads the live field if the last change replaced characters (before > 0, as a one-character
     * deletion gives 1) or while closing, and lastText otherwise. Returns UTF-8 bytes, or null if
     * encoding throws.
     */
    public byte[] getText() {
        String result;
        if (lastBefore > 0 || closing)
            result = editText.getText().toString();
        else
            result = lastText;
        try {
            return result.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public native void jniBeginEditing();

    public native boolean jniChangeCharacter(String c, int pos, int count);

    public native void jniDidChange();

    public native void jniEndEditing();

    public native void jniNotifyKeyboardHidden();

    public native void jniNotifyKeyboardShown(float w, float h);

    /**
     * Done hides the keyboard and ends editing; returning false leaves the default handling in
     * place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!inputActive)
            return false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            closeKeyboard();
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (!inputActive)
            return false;

        return false;
    }

    /**
     * lastBefore is stored before the gate so getText can use it even while inactive. A pure
     * deletion (count 0) sends a backspace at start; otherwise everything from start to the end is
     * sent, so typing x in front of abc sends "xabc" with start 0 and count 1.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastBefore = before;
        if (!inputActive)
            return;
        if (ignoreChanges)
            return;

        cursorPosition = start;
        try {
            if (count == 0) {
                changeCharacter("\b", start, 0);
            } else {
                changeCharacter(s.toString().substring(start), start, count);
            }
        } catch (InterruptedException e) {
            Logger.logException("TextInput", e);
        }
    }


    public void release() {

    }

    public void setCursorPosition(int p) {
        if (editText == null)
            return;
        GameActivity.instance.runOnUiThread(new SetCursorRunnable(this, p));
    }

    /**
     * Only stores the value returned by getMCursorPosition; the field is not touched.
     */
    public void setMCursorPosition(int p) {
        cursorPosition = p;
    }

    public void setMaxLength(int s) {
        maxLength = s;
    }

    public static int savedX, savedY;
    /**
     * Set only in beforeTextChanged and never cleared in this class.
     */
    public static boolean positionFixed = false;

    String posLock = "";

    /**
     * Blocks until SetPosRunnable has placed the field and set positionDone.
     */
    public void setPos(int x, int y) {
        // Scaled and truncated as in initInput; an interrupt is logged and the wait goes on.
        final int newX = (int) (x * DeviceInfo.getScaleX());
        final int newY = (int) (y * DeviceInfo.getScaleY());

        positionDone = false;
        GameActivity.instance.runOnUiThread(new SetPosRunnable(this, newX, newY));

        synchronized (posLock) {
            while (!positionDone) {
                try {
                    posLock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("TextInput", e);
                }
            }
        }
    }

    boolean sizeApplied = false;

    /**
     * Does nothing when there is no field. Sizes are scaled and truncated (100 at scale 1.5 gives
     * 150) and applied asynchronously.
     */
    public void setSize(int w, int h) {
        if (editText == null)
            return;

        final int newW = (int) (w * DeviceInfo.getScaleX());
        final int newH = (int) (h * DeviceInfo.getScaleY());

        Logger.logDebug("TextInput", String.format("setSize, w %d, h %d, newW %d, newH %d",
                w, h, newW, newH));

        GameActivity.instance.runOnUiThread(new ResizeRunnable(this, newW, newH));
    }

    public void setText(byte[] text) {
        GameActivity.instance.runOnUiThread(new SetTextRunnable(this, text));
    }

    /**
     * Blocks the caller, so it must not run on the UI thread, which has to execute InitRunnable.
     * positionDone is reset before posting, so only a new signal on showLock ends the second wait.
     */
    public void show() throws InterruptedException {
        synchronized (this) {
            while (!ready)
                wait();
        }
        closing = false;
        positionDone = false;

        GameActivity.uiHandler.postDelayed(new TextInputShowTask(this), 200);

        synchronized (showLock) {
            while (!positionDone)
                showLock.wait();
        }

        // Watchers are attached last, after jniBeginEditing, so no edit reaches changeCharacter
        // before native editing has begun.
        inputActive = true;

        GameActivity.instance.getRootLayout().setImeBackKeyListener(this);
        SoftKeyboardUtil.setKeyboardListener(this);
        inputMethodManager.showSoftInput(editText, 0);
        jniBeginEditing();
        attachListeners();
    }

    String hideLock = "";

    /**
     * Like closeKeyboard, but it waits for positionDone after posting TextInputHideTask, then
     * makes both native calls on the calling thread while holding hideLock.
     */
    public void hide() throws InterruptedException {

        clearBackKeyListener();

        closing = true;
        positionDone = false;
        GameActivity.uiHandler.post(new TextInputHideTask(this));
        synchronized (hideLock) {
            while (!positionDone) {
                hideLock.wait();
            }

            jniEndEditing();
            jniNotifyKeyboardHidden();
        }
    }

    /**
     * Must run before any TextInput is shown: it obtains the input-method and clipboard services,
     * starts keyboard measurement and initializes native state.
     */
    public static void initialize() {

        inputMethodManager = (InputMethodManager) GameActivity.instance.getSystemService(Activity.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) GameActivity.instance.getSystemService(Activity.CLIPBOARD_SERVICE);

        SoftKeyboardUtil.listenForLayout(GameActivity.instance);

        initJNI();
    }

    public static void copyStr(String srt) {
        clipboardManager.setText(srt);
    }

    /**
     * Native release is only posted to the GL thread and may finish after this returns; timer
     * cancel and purge failures are swallowed, and the services are dropped, so initialize() is
     * needed again before reuse.
     */
    public static void destroyInput() {

        GameActivity.instance.gameView.runOnGLThread(new ReleaseJniRunnable());

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
            }
            try {
                timer.purge();
            } catch (Exception e) {
            }
            timer = null;
        }

        if (editText != null) {
            GameActivity.instance.getRootLayout().removeView(editText);
            editText = null;
        }

        inputMethodManager = null;
        clipboardManager = null;
    }

    int lineCount = 1;
    int maxLineCount = 32;
    boolean singleLine = true;

    private void attachListeners() {
        editText.setOnFocusChangeListener(this);
        editText.setOnKeyListener(this);
        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(this);
    }

    String changeLock = "";

    String showLock = "";

    /**
     * closeKeyboard calls this under hideLock. inputActive is cleared first so callbacks fired
     * while focus drops and listeners are removed return early.
     */
    final void deactivate() {

        inputActive = false;
        editText.clearFocus();

        editText.setEnabled(false);

        editText.setOnFocusChangeListener(null);
        editText.setOnKeyListener(null);
        editText.setOnEditorActionListener(null);
        editText.removeTextChangedListener(this);

        editText.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps the widget type name to an input class. The default is TYPE_CLASS_NUMBER, which
     * NumbersAndPunctuation keeps; null, empty, ASCIICapable and unknown names give plain text. A
     * TextView adds the multi-line flag, so Password becomes text, password and multi-line.
     */
    private void applyInputType(String type) {

        int Type = InputType.TYPE_CLASS_NUMBER;

        if (type == null || type.length() < 1 || type.equals("ASCIICapable")) {
            Type = InputType.TYPE_CLASS_TEXT;
        } else if (type.equals("NumbersAndPunctuation")) {
        } else if (type.equals("URL"))
            Type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
        else if (type.equals("NumberPad"))
            Type = InputType.TYPE_CLASS_NUMBER;
        else if (type.equals("PhonePad")) {
            Type = InputType.TYPE_CLASS_PHONE;
        } else if (type.equals("NamePhonePad")) {
            Type = InputType.TYPE_CLASS_TEXT;
        } else if (type.equals("EmailAddress"))
            Type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        else if (type.equals("Password")) {
            Type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            Type = InputType.TYPE_CLASS_TEXT;
        }

        if (isTextView)
            Type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        editText.setInputType(Type);
    }
}
